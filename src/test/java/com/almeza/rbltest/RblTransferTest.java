/*
 * Robolectric tests drive the RBL money-transfer screens against the backend store reached through
 * Rbl and Session, then check that store's tables and the vendor's DMR wallet to confirm each
 * outcome. transferScreen logs the vendor in, waits for the amount settings and opens the transfer
 * screen from the sender's beneficiary row. send types an amount and taps transfer, and historyRow
 * switches the dashboard to its second tab and waits for a given transaction. Each test reads
 * balances, limits or row counts before acting, so its assertions are relative to whatever earlier
 * tests left behind.
 */
package com.almeza.rbltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.DMRHistoryActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.RBLRefundActivity;
import com.almeza.rbldmr.activity.RBLTabsActivity;
import com.almeza.rbldmr.activity.RBLTransferActivity;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.rbldmr.ui.BeneficiaryListFragment;
import com.almeza.rbldmr.ui.BeneficiaryListFragment2;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Store;

/** An RBL transfer (V5 + RBL_TRANSFER, code 89) and its refusals, the history, and the refund of a transfer marked for refund, both in the DMR ledger. */
@RunWith(RobolectricTestRunner.class)
public class RblTransferTest {

    /** The vendor logged in (with the RBL amount settings loaded) on the transfer screen of the seed's beneficiary RB30001. */
    private static RBLTransferActivity transferScreen() {
        Rbl.vendor();
        // Waits until the settings fee reads "25000", because the limit checks below compute the
        // available limit as 25000 minus consumed; without the wait the transfer screen could open
        // before the settings arrive.
        assertTrue(Session.idleUntil(() -> "25000".equals(DataStore.settings.getFee())));
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        // Finds the beneficiary row by its account number and taps its transfer button, which
        // starts the transfer screen through an intent that Screens.started returns.
        Rbl.row(tabs, BeneficiaryListFragment.class, "30012345678").findViewById(R.id.trans).performClick();
        Intent intent = Screens.started(RBLTransferActivity.class);
        assertNotNull(intent);
        // Robolectric only records started intents, so the transfer screen is opened by hand from
        // the recorded intent.
        RBLTransferActivity screen = Screens.open(intent);
        assertEquals("Rahul Verma", Screens.text(screen, R.id.acname));
        assertEquals("Priya Sharma", Screens.text(screen, R.id.sendername));
        return screen;
    }

    private static BigDecimal dmrBalance() {
        // Reads the vendor's DMR wallet as a BigDecimal straight from the store rather than from
        // any screen text.
        return Store.money(Rbl.store().user(Rbl.VENDOR), "dmrbalance");
    }

    private static void send(RBLTransferActivity screen, String amount) {
        Screens.type(screen, R.id.input_amt, amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    /** The history tab of the sender's dashboard, once it shows this transaction id. */
    private static View historyRow(String tranid) {
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The one-element array lets the lambda keep the row it found. The result of idleUntil is
        // ignored so that the assertNotNull below can name the missing transaction id.
        View[] row = new View[1];
        Session.idleUntil(() -> (row[0] = Rbl.row(tabs, BeneficiaryListFragment2.class, tranid)) != null);
        assertNotNull("no history row " + tranid, row[0]);
        return row[0];
    }

    @Test
    public void aTransferDebitsTheWalletAndTheLimitAndShowsInTheHistory() {
        RBLTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();
        Map<String, Object> sender = Rbl.find("rblsenders", "mobile", Rbl.SENDER);
        BigDecimal consumed = Store.money(sender, "consumed");
        List<Map<String, Object>> transfers = Rbl.store().table("rbltransfers");
        int count = transfers.size();
        // Predicts the new id from the table size: with 3 transfers already stored, the next id is
        // "R7004". This holds only while ids follow the row count from that base.
        String tranid = "R" + (7001 + count);

        send(screen, "250");
        // The confirmation popup names the beneficiary before anything is sent, and
        // Screens.confirm accepts it.
        assertTrue(Screens.popupMessage().contains("Rahul Verma"));
        Screens.confirm();
        assertEquals("Rs 250 sent to Rahul Verma, transaction id " + tranid, Screens.awaitPopup("SUCCESS"));
        // The wallet falls by exactly 250 and the sender's consumed limit rises by 250, so no
        // extra charge is taken from the wallet.
        assertEquals(before.subtract(new BigDecimal("250")), dmrBalance());
        assertEquals(consumed.add(new BigDecimal("250")), Store.money(sender, "consumed"));
        assertEquals("30012345678", Rbl.field(transfers.get(count), "account"));
        // Expected limit text: with consumed at 1750 it is 25000 - 1750 = 23250, shown as the
        // AVAILLIMIT label followed by "23250.0". toBigInteger drops any fraction before ".0" is
        // appended.
        String limit = screen.getString(R.string.AVAILLIMIT) + new BigDecimal("25000").subtract(Store.money(sender, "consumed")).toBigInteger() + ".0";
        assertTrue(Session.idleUntil(() -> Screens.text(screen, R.id.limit).equals(limit)));

        View row = historyRow(tranid);
        assertTrue(Screens.texts(row).contains("SUCCESS"));
        assertTrue(Screens.texts(row).contains("250.00"));

        // DMRHistoryActivity reads its mode and title from extras whose keys come from UserSession
        // getters, so the keys are taken from a session and not written out.
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMRHistoryActivity.class);
        intent.putExtra(session.getType(), "DMR");
        intent.putExtra(session.getTitle(), screen.getString(R.string.title_nav_dmr_history));
        View history = Screens.<DMRHistoryActivity>open(intent).findViewById(android.R.id.content);
        assertTrue(Session.idleUntil(() -> Screens.row(history, tranid) != null));
        assertTrue(Screens.texts(Screens.row(history, tranid)).contains("Rahul Verma"));
    }

    @Test
    public void aTransferWithTheServerUnreachableEndsInTheServerErrorPopup() {
        RBLTransferActivity screen = transferScreen();
        // Stopping the backend before sending makes the transfer request fail, so the screen ends
        // in the oops popup carrying the server-error text.
        Session.backend().stop();
        send(screen, "250");
        Screens.confirm();
        assertEquals(Constants.errorServerTitle, Screens.awaitPopup(screen.getString(R.string.oops)));
    }

    @Test
    public void amountsUnderTheMinimumOrOverTheBalanceAreRefused() {
        RBLTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();
        int count = Rbl.store().table("rbltransfers").size();

        // 50 is under the minimum, so an inline error appears and no popup opens at all.
        send(screen, "50");
        assertEquals("Enter an amount from Rs 100 to Rs 25000", Screens.text(screen, R.id.errorinputAmt));
        assertEquals(null, Screens.popup());

        // One rupee more than the whole balance gets through the confirmation and is refused by
        // the server, which quotes the balance. The wallet and the transfer table stay unchanged.
        send(screen, before.add(BigDecimal.ONE).toBigInteger().toString());
        Screens.confirm();
        assertEquals("Insufficient balance: Rs " + before.toPlainString(), Screens.awaitPopup("FAILED"));
        assertEquals(before, dmrBalance());
        assertEquals(count, Rbl.store().table("rbltransfers").size());
    }

    @Test
    public void aTransferMarkedForRefundIsRefundedWithItsOtp() {
        // Only the vendor login is needed here. The seed must already hold R7002 as a 1500
        // transfer marked for refund, with an OTP stored under "rbl:refund:R7002".
        Rbl.vendor();
        View row = historyRow("R7002");
        assertEquals(View.VISIBLE, row.findViewById(R.id.refund).getVisibility());
        row.findViewById(R.id.refund).performClick();
        RBLRefundActivity screen = Screens.open(Screens.started(RBLRefundActivity.class));
        Map<String, Object> sender = Rbl.find("rblsenders", "mobile", Rbl.SENDER);
        BigDecimal consumed = Store.money(sender, "consumed");
        // Before the refund, the refund screen shows the same available-limit text as the transfer
        // screen, computed from the current consumed amount.
        assertEquals(screen.getString(R.string.AVAILLIMIT) + new BigDecimal("25000").subtract(consumed).toBigInteger() + ".0", Screens.text(screen, R.id.limit));
        BigDecimal before = dmrBalance();

        // A value made from the stored OTP by Rbl.wrong is submitted first, and the server answers
        // "Invalid OTP".
        Screens.type(screen, R.id.input_otp, Rbl.wrong(Rbl.store().otps.get("rbl:refund:R7002")));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid OTP", Screens.awaitPopup(screen.getString(R.string.oops)));
        Screens.confirm();

        // After the resend, the OTP is read again from the store, so the test follows whatever
        // value the resend left under that key.
        screen.findViewById(R.id.re_otp).performClick();
        assertEquals("Refund OTP sent to " + Rbl.SENDER, Screens.awaitPopup(screen.getString(R.string.success)));
        Screens.confirm();
        Screens.type(screen, R.id.input_otp, Rbl.store().otps.get("rbl:refund:R7002"));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Rs 1500.00 of transaction R7002 refunded to your wallet", Screens.awaitPopup(screen.getString(R.string.success)));
        // The refund credits 1500 to the wallet and releases 1500 of the sender's consumed limit.
        // It marks the transfer REFUNDED and writes a dmrtransactions credit row with amount
        // 1500.00 and no deduction.
        assertEquals(before.add(new BigDecimal("1500")), dmrBalance());
        assertEquals(consumed.subtract(new BigDecimal("1500")), Store.money(sender, "consumed"));
        assertEquals("REFUNDED", Rbl.field(Rbl.find("rbltransfers", "tranid", "R7002"), "status"));
        Map<String, Object> credit = Rbl.find("dmrtransactions", "tranid", "R7002");
        assertEquals("1500.00", Rbl.field(credit, "amt"));
        assertEquals("0", Rbl.field(credit, "deduction"));
    }
}
