/*
 * Checks the dealer's view of a downline user's transactions. A recharge is made as the vendor
 * first; then the dealer logs in, picks Ravi Kumar in DownActivity's user spinner and searches.
 * The first row of the result must name that user, so the vendor's recharge has to appear in the
 * dealer's search.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.DownActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A downline user's transactions, picked from the downline list. */
@RunWith(RobolectricTestRunner.class)
public class DownlineHistoryTest {

    private static ListAdapter rows(DownActivity down) {
        return ((StickyListHeadersListView) down.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
    }

    @Test
    public void thePickedDownlineUsersTransactionsAreListed() {
        UserSession vendor = Reports.loggedIn();
        // Recharging as the vendor first means the downline search has at least one row to return.
        Reports.recharge(vendor, "1", "9811122701", "15");
        Reports.loggedIn(Reports.DEALER, "dealer@123");
        DownActivity down = Robolectric.buildActivity(DownActivity.class).setup().get();
        Spinner users = down.findViewById(R.id.status);
        // The spinner is filled by a backend call; more than one entry means users have loaded
        // beyond position 0.
        assertTrue(Session.idleUntil(() -> users.getCount() > 1));
        // Ravi Kumar's position is found by comparing each spinner label with the name; if several
        // match, the last one wins.
        int ravi = -1;
        for (int i = 0; i < users.getCount(); i++) {
            if ("Ravi Kumar".equals(users.getItemAtPosition(i))) {
                ravi = i;
            }
        }
        users.setSelection(ravi);
        // Idling the main looper lets the spinner's selection callback run before the search tap
        // reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        down.findViewById(R.id.icon_search).performClick();
        assertTrue(Session.idleUntil(() -> rows(down) != null && rows(down).getCount() > 0));

        View latest = rows(down).getView(0, null, down.findViewById(R.id.activity_stickylistheaders_listview));
        assertEquals("Ravi Kumar", ((TextView) latest.findViewById(R.id.list_username)).getText().toString());
    }
}
