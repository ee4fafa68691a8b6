/*
 * Tests the Clare IMPS transfer, from the beneficiary row through the confirm popup to the
 * backend, and the transactions tab. Before sending, each transfer test takes the vendor's
 * dmrbalance and the size of claretransfers. A success must lower the balance by exactly the
 * amount and append one record. A refusal must leave both unchanged. transferScreen needs
 * Clare.vendor to have run first; send fills only the amount field and taps transfer.
 */
package com.almeza.claretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import com.almeza.R;
import com.almeza.claredmr.clare.ClareTransferActivity;
import com.almeza.claredmr.clare.MoneyIconTextTabsActivity;
import com.almeza.claredmr.fragment.BeneficiariesFragment;
import com.almeza.claredmr.fragment.TransactionsFragment;
import java.util.HashMap;
import org.robolectric.RuntimeEnvironment;
import com.almeza.prefs.UserSession;
import com.almeza.claredmr.request.TransactionListRequest;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Store;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A Clare transfer (debit, record, the amounts refused) and the transactions tab. */
@RunWith(RobolectricTestRunner.class)
public class ClareTransferTest {

    /** Opens the transfer screen from the row of the seed beneficiary Priya Singh. */
    private static ClareTransferActivity transferScreen() {
        MoneyIconTextTabsActivity tabs = Clare.tabs(Clare.SENDER);
        StickyListHeadersListView list = Clare.list(Clare.tab(tabs, 1, BeneficiariesFragment.class));
        // The transfer button sits on the list row of account 60012345678, so that beneficiary's
        // details go to ClareTransferActivity.
        Screens.listRow(list, "60012345678").findViewById(R.id.transfer).performClick();
        Intent intent = Screens.started(ClareTransferActivity.class);
        assertNotNull(intent);
        return Screens.open(intent);
    }

    private static void send(ClareTransferActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amt)).setText(amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    @Test
    public void aTransferDebitsTheWalletAndIsRecorded() {
        Clare.vendor();
        ClareTransferActivity screen = transferScreen();
        BigDecimal before = Clare.dmrBalance();
        // This list is read again after the transfer at index count, so the test relies on it
        // showing the record the backend appends.
        List<Map<String, Object>> transfers = Session.backend().store.table("claretransfers");
        int count = transfers.size();

        send(screen, "300");
        // The first popup asks for confirmation: it starts with the beneficiary's name and account
        // and ends with the imps_confirm text. No money moves until Clare.confirm taps its
        // positive button.
        assertTrue(Clare.awaitPopup(screen.getString(R.string.imps_confirm)).startsWith("Priya Singh ( 60012345678 )"));
        Clare.confirm();
        // The RRN grows with the table size. For example, a table holding 1 record before the send
        // gives count 1, so the expected RRN is 402100000002.
        String rrn = String.valueOf(402100000001L + count);
        assertEquals(screen.getString(R.string.success) + ": Rs 300 sent to Priya Singh, RRN " + rrn, Clare.awaitPopup(rrn));
        // Only the 300 is subtracted, so the expected debit to dmrbalance includes no fee.
        assertEquals(before.subtract(new BigDecimal("300")), Clare.dmrBalance());
        Map<String, Object> record = transfers.get(count);
        assertEquals(Clare.SENDER, Store.str(record, "transferer"));
        assertEquals("60012345678", Store.str(record, "acno"));
        assertEquals("IMPS", Store.str(record, "type"));
    }

    @Test
    public void anAmountUnderTheMinimumOrOverTheBalanceIsRefused() {
        Clare.vendor();
        ClareTransferActivity screen = transferScreen();
        BigDecimal before = Clare.dmrBalance();
        int count = Session.backend().store.table("claretransfers").size();

        // 50 is below the 100 minimum named in the message. It is refused on the amount field's
        // TextInputLayout error. The null popup shows no confirmation was offered, so nothing was
        // sent.
        send(screen, "50");
        assertEquals("Enter an amount from Rs 100 to Rs 25000", String.valueOf(((TextInputLayout) screen.findViewById(R.id.input_layout_amount)).getError()));
        assertNull(Clare.popup());

        // One rupee over the balance, as a whole number. For example, a balance of 1000.50 gives
        // 1001.50, which truncates to 1001, still above 1000.50.
        send(screen, before.add(BigDecimal.ONE).toBigInteger().toString());
        Clare.awaitPopup(screen.getString(R.string.imps_confirm));
        Clare.confirm();
        // Unlike the minimum check, this refusal comes from the backend after confirmation. The
        // message carries the balance in plain notation, which is why toPlainString is used both
        // here and as the text to wait for.
        assertEquals("FAILED: Insufficient balance: Rs " + before.toPlainString(), Clare.awaitPopup(before.toPlainString()));
        assertEquals(before, Clare.dmrBalance());
        // A refused transfer must add no record to claretransfers.
        assertEquals(count, Session.backend().store.table("claretransfers").size());
    }

    @Test
    public void theTransactionsTabListsTheSendersTransfers() {
        Clare.vendor();
        MoneyIconTextTabsActivity tabs = Clare.tabs(Clare.SENDER);
        // Pager position 2 holds TransactionsFragment; the seed transfer is found by its RRN text.
        StickyListHeadersListView list = Clare.list(Clare.tab(tabs, 2, TransactionsFragment.class));
        String row = Screens.texts(Screens.listRow(list, "RRN 402011500001"));
        // The expected prefix fixes the order of the row's texts: name, account, IFSC, amount
        // twice, status, one empty text, RRN and time. startsWith leaves any later texts
        // unchecked.
        assertTrue(row, row.startsWith("Priya Singh|60012345678|ICIC0000001|₹ 700.00|₹ 700.00|SUCCESS||RRN 402011500001|2024-01-15 14:10:00|"));
    }

    @Test
    public void twoListRequestsInFlightAnswerEachTheirOwnCaller() {
        Clare.vendor();
        UserSession prefs = new UserSession(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getApi(), prefs.getUserApiToken());
        params.put(prefs.getParamClareTransferer(), Clare.SENDER);
        params.put(prefs.getFormat(), prefs.getJsonFile());
        // The same shared-caller check as the delete test, here for the transaction list request
        // of Clare.SENDER.
        List<List<String>> replies = Session.sentTwice(caller -> TransactionListRequest.getInstance(RuntimeEnvironment.getApplication())
                .sendRequest(caller, prefs.getDomain() + prefs.getClareWs() + prefs.getClareGetTransactionUrl(), params));
        // Each caller must get its own single list reply.
        assertEquals("[[LIST: Load], [LIST: Load]]", replies.toString());
    }
}
