/*
 * Runs DMRHistoryActivity in two modes chosen by its type extra: the DMR ledger searched over a
 * date range, and RECHARGECOM, which lists commission rows for one number. open puts the type and
 * title under the keys the session returns, so the screen reads them with the same keys. rows
 * reads the list's adapter, and row renders one entry as the list would.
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
import com.almeza.activity.DMRHistoryActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The DMR wallet's ledger, and the commission its recharges earn (RECHARGECOM). */
@RunWith(RobolectricTestRunner.class)
public class DmrHistoryTest {

    private static DMRHistoryActivity open(UserSession session, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMRHistoryActivity.class);
        // The key comes from session.getType(), so the value lands under whatever key the screen
        // reads, whatever that key is.
        intent.putExtra(session.getType(), type);
        intent.putExtra(session.getTitle(), "DMR");
        return Robolectric.buildActivity(DMRHistoryActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(DMRHistoryActivity history) {
        return ((StickyListHeadersListView) history.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
    }

    private static View row(DMRHistoryActivity history, int position) {
        return rows(history).getView(position, null, history.findViewById(R.id.activity_stickylistheaders_listview));
    }

    @Test
    public void dmrHistoryListsTheDaysTransfersAndTheCommissionReportOnlyCommission() {
        UserSession session = Reports.loggedIn();
        DMRHistoryActivity history = open(session, "DMR");
        ((EditText) history.findViewById(R.id.inputDate1)).setText("15-01-2024");
        ((EditText) history.findViewById(R.id.inputDate2)).setText("15-01-2024");
        // Start and end are the same day, so only that day's two transfers come back.
        history.findViewById(R.id.icon_search).performClick();
        assertTrue(Session.idleUntil(() -> rows(history) != null && rows(history).getCount() == 2));
        assertEquals("Txn. ID : D5002", ((TextView) row(history, 0).findViewById(R.id.txnid)).getText().toString());
        // D5002, a failed transfer, is expected as the first row.
        assertEquals("FAILED", ((TextView) row(history, 0).findViewById(R.id.status_first)).getText().toString());

        // A 200 recharge on a fresh number produces the commission entry that the second screen
        // then searches for by that number.
        Reports.recharge(session, "1", "9811122301", "200");
        DMRHistoryActivity commission = open(session, "RECHARGECOM");
        ((EditText) commission.findViewById(R.id.inputnumber)).setText("9811122301");
        commission.findViewById(R.id.icon_search).performClick();
        assertTrue(Session.idleUntil(() -> rows(commission) != null && rows(commission).getCount() == 1));
        assertEquals("RECHARGECOM", ((TextView) row(commission, 0).findViewById(R.id.status_first)).getText().toString());
        // The commission amount is shown as 5.0, a plain double, without the two-decimal format
        // used elsewhere.
        assertEquals("5.0", ((TextView) row(commission, 0).findViewById(R.id.amt)).getText().toString());
    }
}
