/*
 * Tests HistoryActivity for the recharge and pay-bill histories: filtering by number, paging, a
 * refused date range, and a complaint raised from a row. Each test logs in with Reports.loggedIn,
 * creates its transactions with Reports.recharge, opens the screen with open, searches with
 * search, and then reads the adapter. count treats a missing adapter as zero rows, so it can be
 * polled before the first load and checked after a refused search.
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
import com.almeza.activity.HistoryActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The recharge and pay-bill histories (dates, number, paging) and complaints on a row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** The history screen as the reports hub opens it, with the ledger path under the session's type key. */
    private static HistoryActivity open(UserSession session, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        // The ledger path goes under session.getType(): either session.getUserRechargeHistory() or
        // a literal path such as transactionsdmrpaybill.
        intent.putExtra(session.getType(), type);
        intent.putExtra(session.getTitle(), "History");
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(HistoryActivity history) {
        return ((StickyListHeadersListView) history.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
    }

    private static int count(HistoryActivity history) {
        ListAdapter adapter = rows(history);
        // The adapter is null until a result has been set.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static void search(HistoryActivity history, String number) {
        ((EditText) history.findViewById(R.id.inputnumber)).setText(number);
        history.findViewById(R.id.icon_search).performClick();
    }

    @Test
    public void searchListsTheNumbersRechargesAndAComplaintIsSent() {
        UserSession session = Reports.loggedIn();
        // recharge returns the transaction id, used later to check the row and to find the stored
        // record.
        String tranId = Reports.recharge(session, "1", "9811122201", "20");
        Reports.recharge(session, "1", "9811122202", "30");
        HistoryActivity history = open(session, session.getUserRechargeHistory());
        search(history, "9811122201");
        // Two recharges exist, but the number filter narrows the list to one.
        assertTrue(Session.idleUntil(() -> count(history) == 1));

        View row = rows(history).getView(0, null, history.findViewById(R.id.activity_stickylistheaders_listview));
        assertEquals("9811122201", ((TextView) row.findViewById(R.id.mn)).getText().toString());
        assertEquals("SUCCESS", ((TextView) row.findViewById(R.id.status_first)).getText().toString());
        assertEquals("Txn. ID : " + tranId, ((TextView) row.findViewById(R.id.txnid)).getText().toString());
        // request_refund opens a confirmation popup; its positive button leads to a reason popup
        // with input_reason and btn_submit.
        row.findViewById(R.id.request_refund).performClick();
        Reports.popup().findViewById(R.id.popup_positive).performClick();
        ((EditText) Reports.popup().findViewById(R.id.input_reason)).setText("Talktime not credited");
        Reports.popup().findViewById(R.id.btn_submit).performClick();

        // The message names the transaction, and the backend stores the typed reason on that
        // recharge's record under complaint.
        assertTrue(Session.idleUntil(() -> ("Complaint registered for transaction " + tranId).equals(Reports.popupMessage())));
        Map<String, Object> record = Reports.backend().store.find("recharges", "tranid", tranId);
        assertEquals("Talktime not credited", record.get("complaint"));
    }

    @Test
    public void theListLoadsTheNextPageAtItsLastRow() {
        UserSession session = Reports.loggedIn();
        // 55 recharges on one number; the first load is expected to stop at 50, leaving 5 for a
        // second page.
        for (int i = 0; i < 55; i++) {
            Reports.recharge(session, "2", "9811122203", "10");
        }
        HistoryActivity history = open(session, session.getUserRechargeHistory());
        search(history, "9811122203");
        assertTrue(Session.idleUntil(() -> count(history) == 50));

        // Asking the adapter for row 49, the last of the first 50, makes it fetch the next page,
        // so the count grows to 50 + 5 = 55.
        rows(history).getView(49, null, history.findViewById(R.id.activity_stickylistheaders_listview));
        assertTrue(Session.idleUntil(() -> count(history) == 55));
    }

    @Test
    public void payBillHistoryListsBillPaymentsOnly() {
        UserSession session = Reports.loggedIn();
        // A bill payment and a prepaid recharge share one number; the pay-bill ledger is expected
        // to return only the bill payment.
        Reports.recharge(session, "21", "9811122204", "150");
        Reports.recharge(session, "1", "9811122204", "15");
        HistoryActivity history = open(session, "transactionsdmrpaybill");
        search(history, "9811122204");
        assertTrue(Session.idleUntil(() -> count(history) == 1));

        View row = rows(history).getView(0, null, history.findViewById(R.id.activity_stickylistheaders_listview));
        assertEquals("Airtel Postpaid", ((TextView) row.findViewById(R.id.provider)).getText().toString());
    }

    @Test
    public void anEndDateBeforeTheStartDateIsRefused() {
        UserSession session = Reports.loggedIn();
        HistoryActivity history = open(session, session.getUserRechargeHistory());
        ((EditText) history.findViewById(R.id.inputDate1)).setText("02-01-2024");
        ((EditText) history.findViewById(R.id.inputDate2)).setText("01-01-2024");
        // The end date is a day before the start; the search runs with an empty number, and the
        // dates are checked.
        search(history, "");

        assertTrue(Session.idleUntil(() -> "The end date is before the start date".equals(Reports.popupMessage())));
        // The refused search leaves no adapter or an empty one, so count is zero.
        assertEquals(0, count(history));
    }
}
