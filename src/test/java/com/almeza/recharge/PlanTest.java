/*
 * Checks that the prepaid screen's browse-plan and offer buttons open PlanActivity, and that
 * tapping a row copies its price into the prepaid amount field. The number is typed first, and the
 * test waits for its operator lookup before browsing. page reaches the ViewPager's pages through
 * the plan fragment's child fragment manager, and price reads the price text of a row that is
 * already laid out.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.PrepaidActivity;
import com.almeza.plan.activity.PlanActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plan and special-offer lists of the mobile screen; a tapped price goes back into the amount. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /** The fragment the plan pager shows as its page; the pages belong to the plan fragment shown. */
    static Fragment page(FragmentActivity activity, int position) {
        // findFragmentById returns null until the plan fragment is attached, which is why callers
        // poll page through idleUntil.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.container_mplan);
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's view id and the
        // position, so the tag finds the page without going through the adapter.
        return host == null ? null : host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerrecharge + ":" + position);
    }

    private static String price(RecyclerView list, int position) {
        // findViewByPosition only returns rows that are laid out, so callers first wait on
        // getChildCount before reading a position.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void plansByCircleAndTheNumbersOffersFillTheAmount() {
        Recharges.loggedIn();
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText("9876543210");
        TextView operator = prepaid.findViewById(R.id.input_op);
        // The operator lookup runs in the background; the test waits until input_op shows Airtel
        // before opening plans.
        assertTrue(Session.idleUntil(() -> operator.getText().toString().equals("Airtel")));
        EditText amount = prepaid.findViewById(R.id.input_amount);

        prepaid.findViewById(R.id.mdi_browseplan).performClick();
        Intent simple = Session.awaitStarted();
        assertEquals(PlanActivity.class.getName(), simple.getComponent().getClassName());
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, simple).setup().get();
        // The circle spinner appears asynchronously; selecting position 1 starts the plan load,
        // and the pages only exist after it, hence the next wait.
        Session.idleUntil(() -> plans.findViewById(R.id.select_circle) != null);
        ((Spinner) plans.findViewById(R.id.select_circle)).setSelection(1);
        assertTrue(Session.idleUntil(() -> page(plans, 0) != null && page(plans, 0).getView() != null));
        ViewPager pager = plans.findViewById(R.id.viewpagerrecharge);
        // The load yields three plan categories, and the first is titled FULLTT.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("FULLTT", pager.getAdapter().getPageTitle(0));
        RecyclerView fullTalktime = page(plans, 0).getView().findViewById(R.id.recycler_view);
        // Rows bind asynchronously; two children means positions 0 and 1 are laid out, so price at
        // position 1 finds a view.
        assertTrue(Session.idleUntil(() -> fullTalktime.getChildCount() == 2));
        assertEquals("719", price(fullTalktime, 1));
        // Tapping a row's liner writes its price into prepaid's amount and finishes PlanActivity,
        // which the next two asserts check.
        fullTalktime.getLayoutManager().findViewByPosition(1).findViewById(R.id.liner).performClick();
        assertEquals("719", amount.getText().toString());
        assertTrue(plans.isFinishing());

        // roffer opens PlanActivity again, this time showing the number's offers in
        // activity_listview rather than in a pager.
        prepaid.findViewById(R.id.mdi_roffer).performClick();
        PlanActivity offers = Robolectric.buildActivity(PlanActivity.class, Session.awaitStarted()).setup().get();
        assertTrue(Session.idleUntil(() -> offers.findViewById(R.id.activity_listview) != null
                && ((RecyclerView) offers.findViewById(R.id.activity_listview)).getChildCount() == 2));
        RecyclerView list = offers.findViewById(R.id.activity_listview);
        assertEquals("49", price(list, 1));
        // The tapped offer replaces the 719 already in the amount with 49.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.liner).performClick();
        assertEquals("49", amount.getText().toString());
    }
}
