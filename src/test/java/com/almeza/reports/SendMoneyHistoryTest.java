/*
 * Robolectric tests of the UPI and bank-transfer history screen, opened with a type extra "0" or
 * "1". The scan-to-pay test first posts a payment to the backend and then expects it on the list.
 * The send-money test searches a date range and expects one transfer. Rows are read by creating
 * and binding a fresh ViewHolder from the list's adapter.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.GetDMRHistoryActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scan-to-pay (type 0) and send-money (type 1) histories. */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyHistoryTest {

    /**
     * The extras are keyed by the strings the session's getType and getTitle return; the type
     * value picks which history the screen loads.
     */
    private static GetDMRHistoryActivity open(UserSession session, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetDMRHistoryActivity.class);
        intent.putExtra(session.getType(), type);
        intent.putExtra(session.getTitle(), "History");
        return Robolectric.buildActivity(GetDMRHistoryActivity.class, intent).setup().get();
    }

    /** The text a list row shows in one of its views. */
    private static String shown(GetDMRHistoryActivity history, int position, int id) {
        // Creates and binds a new holder for the position, so the text comes from the adapter's
        // binding code and not from a row on screen.
        RecyclerView list = history.findViewById(R.id.activity_listview);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while no adapter is set, so the idleUntil polls can run before data arrives.
     */
    private static int count(GetDMRHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.activity_listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void scanToPayListsTheDaysUpiPayments() {
        UserSession session = Reports.loggedIn();
        // The "@" prefix sends upidata and amount as literal field names, while PARAM_PAYMENTINFO
        // is resolved through the backend config.
        Reports.post(Reports.backend().config.get("V5") + "/vpatransfer", session,
                "@upidata", "kirana.store@ybl", "@amount", "35", "PARAM_PAYMENTINFO", "groceries");
        // Type "0" selects the scan-to-pay history.
        GetDMRHistoryActivity history = open(session, "0");
        assertTrue(Session.idleUntil(() -> count(history) > 0));
        assertEquals("kirana.store@ybl", shown(history, 0, R.id.accountnumber));
    }

    @Test
    public void sendMoneyListsTheBankTransfersOfTheDates() {
        UserSession session = Reports.loggedIn();
        GetDMRHistoryActivity history = open(session, "1");
        ((EditText) history.findViewById(R.id.inputDate1)).setText("15-01-2024");
        ((EditText) history.findViewById(R.id.inputDate2)).setText("15-01-2024");
        history.findViewById(R.id.icon_search).performClick();
        // Exactly one transfer is expected for that day.
        assertTrue(Session.idleUntil(() -> count(history) == 1));
        assertEquals("30012345678", shown(history, 0, R.id.accountnumber));
    }
}
