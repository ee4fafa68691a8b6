/*
 * Robolectric tests of the two reports menus, driven by tapping RecyclerView rows with Reports.tap
 * as a finger would. The balance hub test taps tiles found by code and checks either the balance
 * text or the intent the tap started. The others-screen test finds each tab's menu list through
 * the attached fragment of that class and checks which activity each tap starts.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.AccountFillsActivity;
import com.almeza.activity.BalanceReportsActivity;
import com.almeza.activity.HistoryActivity;
import com.almeza.activity.ReportsActivity;
import com.almeza.fragment.TransactionReportsFragment;
import com.almeza.fragment.TransactionReportsFragment2;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** The two reports menus: the reports hub's balance and tiles, the others screen's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class ReportsMenuTest {

    /**
     * Returns the position of the first item whose code equals the given code; an AssertionError
     * names the code when none matches.
     */
    private static int tile(List<TransactionRecord> items, String code) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode().equals(code)) {
                return i;
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /** The menu list of a page of the others screen. */
    private static RecyclerView page(ReportsActivity others, Class<? extends Fragment> type) {
        // Looks among the fragments attached to the activity's fragment manager; the first
        // instance of the type is used, and its view must already exist.
        for (Fragment fragment : others.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void viewBalanceShowsTheBalanceAfterReLoginAndATileOpensItsReport() {
        UserSession session = Reports.loggedIn();
        Reports.recharge(session, "1", "9811122801", "11");
        // The expected text is the backend's balance after the recharge, at two decimals;
        // setScale(2) throws if the stored value has more decimals than that.
        String balance = new BigDecimal(String.valueOf(Reports.backend().store.user(Reports.VENDOR).get("balance"))).setScale(2).toPlainString();
        BalanceReportsActivity hub = Robolectric.buildActivity(BalanceReportsActivity.class).setup().get();
        RecyclerView tiles = hub.findViewById(R.id.recycler_view);
        TextView shown = hub.findViewById(R.id.bal_current);

        // After the tile with code "0" is tapped, the balance label must start with "₹ " and the
        // balance, for example "₹ 989.00".
        Reports.tap(tiles, tile(hub.getReportItems(), "0"));
        assertTrue(Session.idleUntil(() -> shown.getText().toString().startsWith("₹ " + balance)));

        // A second tap on the same hub, on the tile with code "7", must start HistoryActivity.
        Reports.tap(tiles, tile(hub.getReportItems(), "7"));
        Intent report = Session.awaitStarted();
        assertEquals(HistoryActivity.class.getName(), report.getComponent().getClassName());
        // The extra's key is the string the session's getType returns, and its value must be the
        // session's recharge-history value.
        assertEquals(session.getUserRechargeHistory(), report.getStringExtra(session.getType()));
    }

    @Test
    public void theOthersScreenHostsTheReportsMenuBesideTheOthersMenu() {
        UserSession session = Reports.loggedIn();
        ReportsActivity others = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        ViewPager pages = others.findViewById(R.id.viewpager);
        // The pager holds exactly two pages.
        assertEquals(2, pages.getAdapter().getCount());

        RecyclerView reports = page(others, TransactionReportsFragment2.class);
        // The reports page is read without switching pages, so its fragment view must exist while
        // the pager shows the first page.
        Reports.tap(reports, 1);
        Intent history = Session.awaitStarted();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(session.getUserRechargeHistory(), history.getStringExtra(session.getType()));

        // Moves to the second page before its fragment's list is looked up.
        pages.setCurrentItem(1);
        RecyclerView menu = page(others, TransactionReportsFragment.class);
        Reports.tap(menu, 1);
        assertEquals(AccountFillsActivity.class.getName(), Session.awaitStarted().getComponent().getClassName());
    }
}
