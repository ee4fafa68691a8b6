/*
 * Robolectric tests pay for a DTH recharge and for a new DTH connection, and check the plan
 * screen's answer for an operator with no plans. operatorScreen builds the extras an operator
 * choice would carry: type, code, empty icon and name. Payments are confirmed through
 * Recharges.confirmPopup and checked by the balance drop and the last transaction recorded in the
 * backend.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.DTHCActivity;
import com.almeza.activity.DthActivity;
import com.almeza.config.Constants;
import com.almeza.plan.activity.PlanActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

/** DTH recharge (customer info, plans, pay) and a new DTH connection (set-top box, customer, pay). */
@RunWith(RobolectricTestRunner.class)
public class DthRechargeTest {

    /**
     * The intent names no component; buildActivity fills in the target class when the screen is
     * built.
     */
    private static Intent operatorScreen(String type, String code, String name) {
        return new Intent().putExtra(Constants.keyType, type).putExtra(Constants.keyOpCode, code)
                .putExtra(Constants.keyOpIcon, "").putExtra(Constants.keyOpName, name);
    }

    @Test
    public void dthRechargeShowsCustomerInfoTakesAPlanPriceAndPays() {
        Recharges.loggedIn().setEnp("false");
        DthActivity dth = Robolectric.buildActivity(DthActivity.class,
                operatorScreen(Constants.serviceDth, "11", "Tata Play")).setup().get();
        ((EditText) dth.findViewById(R.id.input_number)).setText("1234567890");
        // The customer-info button looks up the subscriber by number; the test waits for the name
        // text, then checks that the card is shown.
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        TextView name = dth.findViewById(R.id.CustomerName);
        assertTrue(Session.idleUntil(() -> name.getText().toString().equals("Name: Anil Verma")));
        assertEquals(View.VISIBLE, dth.findViewById(R.id.card_view).getVisibility());

        dth.findViewById(R.id.mdi_dthplan).performClick();
        // The plan button starts PlanActivity, which is built from the recorded intent.
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, Session.awaitStarted()).setup().get();
        // Waits until the first pager page exists and has its view, so that its recycler view can
        // be read.
        assertTrue(Session.idleUntil(() -> PlanTest.page(plans, 0) != null && PlanTest.page(plans, 0).getView() != null));
        ViewPager pager = plans.findViewById(R.id.viewpagerrecharge);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Plan", pager.getAdapter().getPageTitle(0));
        RecyclerView list = PlanTest.page(plans, 0).getView().findViewById(R.id.recycler_view);
        // Waits for the single plan row. Tapping its "three" view copies the price 849 into both
        // the amount and the confirmation fields of the DTH screen.
        assertTrue(Session.idleUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.three).performClick();
        assertEquals("849", ((EditText) dth.findViewById(R.id.input_amount)).getText().toString());
        assertEquals("849", ((EditText) dth.findViewById(R.id.input_conf)).getText().toString());

        BigDecimal before = Recharges.balance();
        dth.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();
        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        assertEquals(before.subtract(new BigDecimal("849")), Recharges.balance());
        Map<String, Object> record = Recharges.lastTransaction();
        assertEquals("DTH", record.get("type"));
        assertEquals("1234567890", record.get("mn"));
    }

    @Test
    public void anOperatorWithoutPlansSaysSo() {
        Recharges.loggedIn();
        // PlanActivity is opened directly for Dish TV, code "12", and setClass gives the intent
        // its component.
        Robolectric.buildActivity(PlanActivity.class, operatorScreen(Constants.serviceDth, "12", "Dish TV")
                .setClass(RuntimeEnvironment.getApplication(), PlanActivity.class)).setup();
        // Checks that the latest dialog has a popup_message view before reading the message, so
        // that a dialog of another kind does not match.
        assertTrue(Session.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.popup_message) != null
                && "No plans for this operator".equals(Recharges.popupMessage())));
    }

    @Test
    public void newConnectionPaysForTheChosenSetTopBox() {
        Recharges.loggedIn();
        DTHCActivity connection = Robolectric.buildActivity(DTHCActivity.class,
                operatorScreen(Constants.serviceDthConnection, "13", "Airtel Digital TV Connection")).setup().get();
        Spinner boxes = connection.findViewById(R.id.drop_field_box);
        // Waits until the box spinner has its three entries loaded.
        assertTrue(Session.idleUntil(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 3));
        // Starts at index 1, skipping the first entry, and finds the HD box by its label so the
        // test does not depend on entry order.
        int hd = 1;
        while (!"Airtel HD Box".equals(boxes.getAdapter().getItem(hd))) {
            hd++;
        }
        boxes.setSelection(hd);
        EditText amount = connection.findViewById(R.id.input_amount);
        // Choosing the box fills in its price, 1500, as the amount.
        assertTrue(Session.idleUntil(() -> amount.getText().toString().equals("1500")));
        ((EditText) connection.findViewById(R.id.text_field_name)).setText("Meena Gupta");
        ((EditText) connection.findViewById(R.id.text_field_mobile)).setText("9811122233");
        ((EditText) connection.findViewById(R.id.text_field_pin)).setText("110001");
        ((EditText) connection.findViewById(R.id.text_field_add)).setText("7 Park Street");

        BigDecimal before = Recharges.balance();
        connection.findViewById(R.id.proceed_btn).performClick();
        Recharges.confirmPopup();
        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        assertEquals(before.subtract(new BigDecimal("1500")), Recharges.balance());
        Map<String, Object> record = Recharges.lastTransaction();
        // A connection is recorded with type "DTH CONNECTION" and the customer's mobile number as
        // "mn".
        assertEquals("DTH CONNECTION", record.get("type"));
        assertEquals("9811122233", record.get("mn"));
    }
}
