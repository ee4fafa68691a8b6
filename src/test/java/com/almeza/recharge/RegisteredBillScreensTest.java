/*
 * Opens PostpaidActivity, BroadbandActivity and RechargeBillActivity directly with the type,
 * operator code, icon, name and title extras, then pays a bill on each for the logged-in vendor.
 * The first test takes a table of screens through fetch, number change, refetch and payment,
 * checking the customer and amount shown, the balance drop and the operator code recorded. The
 * other two use an operator whose first field comes from a list dialog and whose second is typed,
 * and check that both reach the stored transaction.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.BroadbandActivity;
import com.almeza.activity.PostpaidActivity;
import com.almeza.activity.RechargeBillActivity;
import com.almeza.config.Constants;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/**
 * The two-field bill screens nothing in the app starts (registered in the manifest),
 * opened with the extras the operator picker gives a bill screen: each fetches its bill and pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredBillScreensTest {

    /** The stand-in wallet holds enough for every payment here, whatever earlier tests spent. */
    private static void topUp() {
        // Writes straight into the backend store's user record rather than going through the app,
        // with two decimals to match the scale balance() compares at.
        Session.backend().store.user(Recharges.USER).put("balance", new BigDecimal("20000.00"));
    }

    @Test
    public void postpaidBroadbandAndRechargeBillScreensFetchAndPayTheBill() {
        Recharges.loggedIn();
        topUp();
        // Each row holds the screen class, service type, operator code, operator name, account
        // number, expected customer name and expected bill amount; RechargeBillActivity reuses the
        // postpaid row, so the same bill is fetched and paid twice.
        Object[][] screens = {
                {PostpaidActivity.class, Constants.servicePostpaid, "21", "Airtel Postpaid", "9810012345", "Rahul Mehta", "899.00"},
                {BroadbandActivity.class, Constants.serviceBroadband, "22", "ACT Fibernet", "1040506070", "Kavita Singh", "1178.82"},
                {RechargeBillActivity.class, Constants.servicePostpaid, "21", "Airtel Postpaid", "9810012345", "Rahul Mehta", "899.00"}};
        for (Object[] s : screens) {
            Intent intent = new Intent().putExtra(Constants.keyType, (String) s[1]).putExtra(Constants.keyOpCode, (String) s[2])
                    .putExtra(Constants.keyOpIcon, "").putExtra(Constants.keyOpName, (String) s[3]).putExtra(Constants.keyTitle, (String) s[3]);
            // The class comes out of an Object array, so it needs an unchecked cast before
            // buildActivity accepts it.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0], intent).setup().get();
            // Each screen starts with its fetch button showing.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.view_bill).getVisibility());
            ((EditText) screen.findViewById(R.id.input_postpaidnumber)).setText((String) s[4]);
            screen.findViewById(R.id.view_bill).performClick();
            // txt becomes visible once the bill response is shown; the name and amount are read
            // only after that.
            assertTrue(Session.idleUntil(() -> screen.findViewById(R.id.txt).getVisibility() == View.VISIBLE));
            assertEquals(s[5], ((TextView) screen.findViewById(R.id.bill_cust_name)).getText().toString());
            assertEquals(s[6], ((TextView) screen.findViewById(R.id.input_amount)).getText().toString());
            // a changed number has no bill yet: Recharge waits for its fetch
            ((EditText) screen.findViewById(R.id.input_postpaidnumber)).setText("9810099999");
            assertEquals(View.GONE, screen.findViewById(R.id.recharge).getVisibility());
            ((EditText) screen.findViewById(R.id.input_postpaidnumber)).setText((String) s[4]);
            // The bill is fetched again for the restored number, and Recharge is awaited after
            // that fetch.
            screen.findViewById(R.id.view_bill).performClick();
            assertTrue(Session.idleUntil(() -> screen.findViewById(R.id.recharge).getVisibility() == View.VISIBLE));

            // The balance is read before paying so the drop can be checked; on the first pass
            // 20000.00 less 899.00 gives 19101.00. BigDecimal.equals also compares scale, and both
            // sides have two decimals.
            BigDecimal before = Recharges.balance();
            screen.findViewById(R.id.recharge).performClick();
            // Recharge first shows a confirmation popup; its positive button sends the payment,
            // and the SUCCESS title appears once the response arrives.
            Recharges.confirmPopup();
            assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
            assertEquals(before.subtract(new BigDecimal((String) s[6])), Recharges.balance());
            // The newest stored transaction carries this row's operator code, tying the payment to
            // the screen under test.
            assertEquals(s[2], Recharges.lastTransaction().get("code"));
        }
    }

    @Test
    public void broadbandScreenSendsThePickedRowAndTheTypedFieldTwo() {
        // Both screens share the same steps; only the reference differs, so each run's field2 is
        // distinct.
        payWithListRowAndTypedFieldTwo(BroadbandActivity.class, "BBREF-71Q");
    }

    @Test
    public void rechargeBillScreenSendsThePickedRowAndTheTypedFieldTwo() {
        payWithListRowAndTypedFieldTwo(RechargeBillActivity.class, "RBREF-33K");
    }

    /** Pays the seed's Spectra Fiber (field one a list, field two a text box) on a screen, and checks the fields the stand-in got. */
    private static void payWithListRowAndTypedFieldTwo(Class<? extends Activity> type, String reference) {
        Recharges.loggedIn();
        topUp();
        Intent intent = new Intent().putExtra(Constants.keyType, Constants.serviceBroadband).putExtra(Constants.keyOpCode, "27")
                .putExtra(Constants.keyOpIcon, "").putExtra(Constants.keyOpName, "Spectra Fiber").putExtra(Constants.keyTitle, "Spectra Fiber");
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ((EditText) screen.findViewById(R.id.input_postpaidnumber)).setText("SPX204518");
        // search opens a dialog whose banklist holds the field-one choices; row 1 is picked here.
        screen.findViewById(R.id.search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf((ListView) picker.findViewById(R.id.banklist)).performItemClick(1);
        picker.dismiss();
        ((EditText) screen.findViewById(R.id.input_field2)).setText(reference);
        ((EditText) screen.findViewById(R.id.input_amount)).setText("650");
        ((EditText) screen.findViewById(R.id.input_conf)).setText("650");
        screen.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();
        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        assertEquals("27", Recharges.lastTransaction().get("code"));
        // field1 is stored as the picked row's value, BIZ, and field2 as the typed reference
        // unchanged.
        assertEquals("BIZ", Recharges.lastTransaction().get("field1"));
        assertEquals(reference, Recharges.lastTransaction().get("field2"));
    }
}
