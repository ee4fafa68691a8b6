/*
 * Tests the Eko transfer screen, which takes its location from Robolectric's LocationManager
 * shadow, and the refund of a failed transfer from the history tab. transferScreen sets the
 * providers before the screen opens: the network provider is off, and GPS is either on with one
 * fix or off. Each test compares the vendor's dmrbalance and the ekotransfers count before and
 * after. Two tests count the location listeners to show that updates are removed when a fix
 * arrives or when the screen is destroyed.
 */
package com.almeza.ekotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.almeza.R;
import com.almeza.activity.DMRHistoryActivity;
import com.almeza.eko.activity.AddBeneMain;
import com.almeza.eko.activity.ResendRf;
import com.almeza.eko.activity.TransferActivity;
import com.almeza.eko.beneficiary.AllBeneficiariesFragment;
import com.almeza.eko.beneficiary.AllTransactionsFragment;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The Eko history with a failed transfer's refund OTP, and a transfer with the device's location (and what it refuses), both in the DMR ledger. */
@RunWith(RobolectricTestRunner.class)
public class EkoTransferTest {

    private static BigDecimal dmrBalance() {
        // Read from the backend store rather than the screen, so the ledger itself is checked.
        return Store.money(Eko.store().user(Eko.VENDOR), "dmrbalance");
    }

    /** A GPS fix taken now. */
    private static Location gpsFix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // Stamped with the current clock, so the fix's age is near zero when the screen reads it.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Turns the GPS on with a fix (or off without one), then opens the transfer screen from Rahul Verma's row. */
    private static TransferActivity transferScreen(boolean located) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, GPS is the only provider whose state matters.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, located);
        if (located) {
            // The fix is delivered before the screen opens. The located case then differs from the
            // unlocated one only by this fix and the GPS state.
            shadowOf(manager).simulateLocation(gpsFix(28.6139, 77.209, 12f));
        }
        AddBeneMain tabs = Eko.tabs(Eko.CUSTOMER);
        // Rahul Verma's row, found by his account number.
        View row = Screens.row(Eko.tab(tabs, 0, AllBeneficiariesFragment.class), "30012345678");
        row.findViewById(R.id.trans).performClick();
        Intent intent = Screens.started(TransferActivity.class);
        assertNotNull(intent);
        return Screens.open(intent);
    }

    private static void send(TransferActivity screen, String amount) {
        View root = screen.findViewById(android.R.id.content);
        // The proof and pincode are filled on every send, so only the amount varies between calls.
        Screens.type(root, R.id.input_proof, "ABCDE1234F");
        Screens.type(root, R.id.input_pincode, "110001");
        Screens.type(root, R.id.input_amt, amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    @Test
    public void aTransferWithTheLocationDebitsTheWalletAndIsRecorded() {
        Eko.vendor();
        TransferActivity screen = transferScreen(true);
        BigDecimal before = dmrBalance();
        List<Map<String, Object>> transfers = Eko.store().table("ekotransfers");
        int count = transfers.size();

        send(screen, "300");
        // The confirm popup shows the recipient's account, and no transfer is sent until it is
        // confirmed.
        Screens.awaitPopup("30012345678");
        Screens.confirm();
        // The transaction id grows with the table size. For example, if the table holds only the
        // seed's EK100001, count is 1 and the expected id is EK100002.
        assertEquals("Rs 300 sent to Rahul Verma, transaction id EK" + (100001 + count), Screens.awaitPopup(screen.getString(R.string.success)));
        assertEquals(before.subtract(new BigDecimal("300")), dmrBalance());
        Map<String, Object> record = transfers.get(count);
        assertEquals("7001", Store.str(record, "recipient"));
        // The location is stored as latitude, longitude and accuracy, joined by commas. The float
        // 12f prints as 12.0.
        assertEquals("28.6139,77.209,12.0", Store.str(record, "location"));

        // The whole part of the balance before the first transfer. After the 300 debit it is over
        // the balance: for example, 5000.00 gives 5000 against 4700.00 left.
        String over = before.toBigInteger().toString();
        send(screen, over);
        Screens.awaitPopup("30012345678");
        Screens.confirm();
        // The refusal reports the balance after the first debit, not the one taken before it.
        assertEquals("Insufficient balance: Rs " + dmrBalance().toPlainString(), Screens.awaitPopup("FAILED"));
        // Only the first transfer is recorded; the refused one adds no row.
        assertEquals(count + 1, transfers.size());

        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMRHistoryActivity.class);
        // The history screen is opened with type DMR, so it lists the ledger into which the Eko
        // transfer must have been written.
        intent.putExtra(session.getType(), "DMR");
        intent.putExtra(session.getTitle(), screen.getString(R.string.title_nav_dmr_history));
        View history = Screens.<DMRHistoryActivity>open(intent).findViewById(android.R.id.content);
        // The ledger row may load after the screen opens, so the test waits for it by transaction
        // id before reading it.
        assertTrue(Session.idleUntil(() -> Screens.row(history, "EK" + (100001 + count)) != null));
        assertTrue(Screens.texts(Screens.row(history, "EK" + (100001 + count))).contains("Rahul Verma"));
    }

    @Test
    public void theLocationUpdatesStopOnceAFixArrives() {
        Eko.vendor();
        transferScreen(true);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The screen still registers for updates even though a fix was delivered before it opened.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        shadowOf(manager).simulateLocation(gpsFix(28.6140, 77.2091, 8f));
        // Delivering a new fix and draining the main looper must leave no listener, so one fix
        // ends the updates.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void leavingTheTransferScreenBeforeAFixStopsItsLocationUpdates() {
        Eko.vendor();
        TransferActivity screen = transferScreen(true);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // Calls onDestroy directly, with no fix delivered after the screen opened. That call alone
        // must remove the listener.
        ReflectionHelpers.callInstanceMethod(screen, "onDestroy");
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutALocationNoTransferIsSent() {
        Eko.vendor();
        TransferActivity screen = transferScreen(false);
        BigDecimal before = dmrBalance();
        int count = Eko.store().table("ekotransfers").size();
        // With no fix, the refresh button is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_refersh).getVisibility());
        send(screen, "300");
        // The condition never holds, so the queued work gets the whole wait. Any request the tap
        // had sent would have finished before the checks below.
        Session.idleUntil(() -> false);
        // No popup, no debit and no new transfer record: without a location, the send stops before
        // any request.
        assertNull(Screens.popup());
        assertEquals(before, dmrBalance());
        assertEquals(count, Eko.store().table("ekotransfers").size());
    }

    @Test
    public void aFailedTransferInTheHistoryIsRefundedWithItsOtp() {
        Eko.vendor();
        AddBeneMain tabs = Eko.tabs(Eko.CUSTOMER);
        View history = Eko.tab(tabs, 2, AllTransactionsFragment.class);
        // The seed's failed transfer may arrive after the tab is shown, so the test waits for its
        // row.
        Session.idleUntil(() -> Screens.row(history, "EK100001") != null);
        View row = Screens.row(history, "EK100001");
        assertNotNull(row);
        row.findViewById(R.id.refund).performClick();
        ResendRf screen = Screens.open(Screens.started(ResendRf.class));
        View root = screen.findViewById(android.R.id.content);
        // The balance is taken after the refund screen opens, so only the OTP steps can change it.
        BigDecimal before = dmrBalance();

        screen.findViewById(R.id.re_otc).performClick();
        assertEquals("Refund OTP sent to " + Eko.CUSTOMER, Screens.awaitPopup(screen.getString(R.string.success)));
        Screens.confirm();
        // The refund code is held under the transaction id, not the customer's mobile.
        String otp = Eko.store().otps.get("eko:refund:EK100001");
        assertNotNull(otp);

        Screens.type(root, R.id.input_otc, "000000");
        screen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Wrong refund OTP", Screens.awaitPopup(screen.getString(R.string.oops)));
        Screens.confirm();
        // A wrong refund code must leave the balance unchanged.
        assertEquals(before, dmrBalance());

        Screens.type(root, R.id.input_otc, otp);
        screen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Rs 500.00 refunded for transaction EK100001", Screens.awaitPopup(screen.getString(R.string.success)));
        // The right code credits the 500 back and marks the transfer REFUNDED.
        assertEquals(before.add(new BigDecimal("500")), dmrBalance());
        assertEquals("REFUNDED", Store.str(Eko.find("ekotransfers", "tid", "EK100001"), "status"));
        Map<String, Object> credit = Eko.find("dmrtransactions", "tranid", "EK100001");
        assertEquals("500.00", Store.str(credit, "amt"));
        // The refund appears in the DMR ledger under the same transaction id, as an amount of
        // 500.00 with a deduction of 0.
        assertEquals("0", Store.str(credit, "deduction"));
    }
}
