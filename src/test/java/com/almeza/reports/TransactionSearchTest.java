/*
 * Robolectric test that makes a recharge for one mobile number, searches that number on the
 * transaction screen and checks the single row found. The row is read by creating and binding a
 * ViewHolder from the list's adapter.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.TransactionActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transactions of a mobile number. */
@RunWith(RobolectricTestRunner.class)
public class TransactionSearchTest {

    @Test
    public void searchListsTheNumbersTransactions() {
        UserSession session = Reports.loggedIn();
        // Keeps the transaction id that Reports.recharge reads from the response's reqid field.
        String tranId = Reports.recharge(session, "3", "9811122501", "25");
        TransactionActivity search = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_trans)).setText("9811122501");
        search.findViewById(R.id.search_btn1).performClick();
        RecyclerView list = search.findViewById(R.id.activity_listview);
        // Exactly one transaction is expected for this number.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));

        // View type 0 is used directly, not asked from the adapter as the history test does.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Vi", ((TextView) row.itemView.findViewById(R.id.provider_name)).getText().toString());
        // The row shows the id with the "Trans. ID : " prefix.
        assertEquals("Trans. ID : " + tranId, ((TextView) row.itemView.findViewById(R.id.tranid)).getText().toString());
    }
}
