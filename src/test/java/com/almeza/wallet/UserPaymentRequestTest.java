/*
 * The vendor files two fund requests through the backend's request endpoint, and the dealer then
 * opens the request list. That list must show every pending request whose parent is the dealer.
 * Accepting the 450 row and confirming marks it Accepted and moves 450 from the dealer to the
 * vendor. Rejecting the 90 row marks it Rejected, leaves the balances alone, and each action
 * removes one row from the list.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import com.almeza.R;
import com.almeza.activity.UserPaymentRequestActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The upline accepts (credits the requester) or rejects a downline's fund request. */
@RunWith(RobolectricTestRunner.class)
public class UserPaymentRequestTest {

    /** The vendor asks the dealer for money through the stand-in's request endpoint; returns the stored request. */
    private static Map<String, Object> vendorRequests(String amount) {
        // Logs the vendor in again on each call, so the request is filed under the vendor's token.
        UserSession vendor = Wallets.vendor();
        String answer = Wallets.post(Wallets.backend().config.v5("USER_PAYREQ"), vendor, "PARAM_AMOUNT", amount,
                "PARAM_PAYMENTMODEID", "CLIENT_GUID_1", "PARAM_BANKID", "B1", "PARAM_TYPE", "main", "PARAM_PAYMENTINFO", "cash deposit");
        // The server's answer is passed as the message, so a failure shows the body.
        assertTrue(answer, answer.contains("SUCCESS"));
        java.util.List<Map<String, Object>> requests = Wallets.backend().store.table("payreqs");
        // The newest "payreqs" row is taken as the request just filed.
        return requests.get(requests.size() - 1);
    }

    private static View row(StickyListHeadersListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row on each call.
        return adapter.getView(position, null, list.getWrappedList());
    }

    /** The row showing this amount. */
    private static View rowOf(StickyListHeadersListView list, String amount) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            // Matched by suffix on the amount text, and the first matching row is returned.
            if (((android.widget.TextView) row.findViewById(R.id.amt)).getText().toString().endsWith(amount)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + amount);
    }

    private static int count(StickyListHeadersListView list) {
        // Gives -1 while no adapter is set, so it never equals a pending count of 0 before the
        // list loads.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void acceptCreditsTheRequesterAndRejectOnlyMarksIt() {
        Map<String, Object> accepted = vendorRequests("450");
        Map<String, Object> rejected = vendorRequests("90");
        // Both balances are read after both requests are filed and before either is handled.
        BigDecimal vendorBefore = Wallets.balance(Wallets.VENDOR, "balance");
        BigDecimal dealerBefore = Wallets.balance(Wallets.DEALER, "balance");
        Wallets.login(Wallets.DEALER, "dealer@123");
        UserPaymentRequestActivity screen = Wallets.open(UserPaymentRequestActivity.class);
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        // Counts the store's rows that are Pending with the dealer as parent, seeded rows
        // included.
        int pending = Wallets.backend().store.table("payreqs").stream().filter(r -> "Pending".equals(r.get("status")) && Wallets.DEALER.equals(r.get("parent"))).toArray().length;
        assertTrue(Session.idleUntil(() -> count(list) == pending));

        rowOf(list, "450.00").findViewById(R.id.accept).performClick();
        Screens.confirm();
        // Accepting removes one row, so the list should shrink to pending - 1.
        assertTrue(Session.idleUntil(() -> "Accepted".equals(accepted.get("status")) && count(list) == pending - 1));
        assertEquals(vendorBefore.add(new BigDecimal("450")), Wallets.balance(Wallets.VENDOR, "balance"));
        assertEquals(dealerBefore.subtract(new BigDecimal("450")), Wallets.balance(Wallets.DEALER, "balance"));

        rowOf(list, "90.00").findViewById(R.id.reject).performClick();
        Screens.confirm();
        assertTrue(Session.idleUntil(() -> "Rejected".equals(rejected.get("status")) && count(list) == pending - 2));
        // The vendor is still up by 450 only; the reject moved no money.
        assertEquals(vendorBefore.add(new BigDecimal("450")), Wallets.balance(Wallets.VENDOR, "balance"));
    }
}
