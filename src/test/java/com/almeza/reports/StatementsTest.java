/*
 * Robolectric tests of list-style statement screens that all share one sticky-header list id. The
 * helpers read that list's adapter from the activity and build rows through it. Each test logs the
 * vendor in, sometimes makes a recharge first, opens a screen and polls until the list is filled
 * before checking a row's text.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.AccountFillsActivity;
import com.almeza.activity.CashBackActivity;
import com.almeza.activity.DMRAccountFillsActivity;
import com.almeza.activity.SPRFActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Cash-back awards, the main and DMR account statements, today's transactions by status. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    /**
     * The adapter is null until the screen sets it, which count treats as no rows.
     */
    private static ListAdapter rows(Activity screen) {
        return ((StickyListHeadersListView) screen.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
    }

    private static int count(Activity screen) {
        return rows(screen) == null ? 0 : rows(screen).getCount();
    }

    /**
     * Builds a new row view through the adapter instead of reading the drawn one, and throws if
     * the id is not a TextView.
     */
    private static String shown(Activity screen, int position, int id) {
        View row = rows(screen).getView(position, null, screen.findViewById(R.id.activity_stickylistheaders_listview));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cashBackListsTheAwardsOfTheUserAndDownline() {
        Reports.loggedIn();
        CashBackActivity awards = Robolectric.buildActivity(CashBackActivity.class).setup().get();
        // Exactly two awards are expected; the first row's scheme name and the second row's amount
        // are checked.
        assertTrue(Session.idleUntil(() -> count(awards) == 2));
        assertEquals("New year DTH cash-back", shown(awards, 0, R.id.schemename));
        assertEquals("100.00", shown(awards, 1, R.id.awardedamount));
    }

    @Test
    public void accountStatementListsTheDaysDebits() {
        UserSession session = Reports.loggedIn();
        Reports.recharge(session, "4", "9811122601", "60");
        AccountFillsActivity statement = Robolectric.buildActivity(AccountFillsActivity.class).setup().get();
        assertTrue(Session.idleUntil(() -> count(statement) > 0));
        // The first row is expected to be the recharge just made, with operator name, number and
        // status joined by spaces.
        assertEquals("BSNL 9811122601 SUCCESS", shown(statement, 0, R.id.info));
        // Debits show "₹ " and one decimal, so 60 appears as "₹ 60.0".
        assertEquals("₹ 60.0", shown(statement, 0, R.id.dr));
    }

    @Test
    public void dmrStatementListsTheTransfersOfTheDates() {
        Reports.loggedIn();
        DMRAccountFillsActivity statement = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        ((EditText) statement.findViewById(R.id.inputDate1)).setText("15-01-2024");
        ((EditText) statement.findViewById(R.id.inputDate2)).setText("15-01-2024");
        // The search reads the two date fields typed above; the same date on both limits it to one
        // day.
        statement.findViewById(R.id.icon_search).performClick();
        assertTrue(Session.idleUntil(() -> count(statement) == 1));
        // The single transfer of that day is shown as a debit of 1510 with one decimal.
        assertEquals("₹ 1510.0", shown(statement, 0, R.id.dr));
    }

    @Test
    public void todaysFailedTransactionsAreListed() {
        UserSession session = Reports.loggedIn();
        Reports.recharge(session, "1", "9811122602", "50000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPRFActivity.class);
        // The extra is keyed by the string the session's getStatus returns; its value "1" picks
        // the status to list.
        intent.putExtra(session.getStatus(), "1");
        SPRFActivity failed = Robolectric.buildActivity(SPRFActivity.class, intent).setup().get();
        assertTrue(Session.idleUntil(() -> count(failed) > 0));
        // Every row listed, not just the first, must show FAILED.
        for (int i = 0; i < count(failed); i++) {
            assertEquals("FAILED", shown(failed, i, R.id.status_first));
        }
    }
}
