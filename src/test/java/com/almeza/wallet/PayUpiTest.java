/*
 * Pays UPI payees from the wallet through two routes. In the first, a scanned UPI URI is returned
 * to the UPI screen as the scanner's result; in the second, a typed UPI id is verified. Both open
 * the payment screen with the payee's name, and paying deducts the amount from the vendor's
 * balance. An intent built by hand for an unverified id reaches the payment screen but is refused
 * without a charge. A QR with no payee name only fills the id field.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.almeza.upiqrcode.UPIPayActivity;
import com.almeza.upiqrcode.UPIQRScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Paying a UPI id (verified first) or a scanned UPI QR from the wallet; an unverified id is refused. */
@RunWith(RobolectricTestRunner.class)
public class PayUpiTest {

    /**
     * Camera, storage and location permissions are granted before each test, so the screens open
     * without asking for them.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The payment screen the UPI screen opens. */
    private static UPIQRScanActivity payScreen(UPIPayActivity upi) {
        return Wallets.open(UPIQRScanActivity.class, Wallets.started(UPIQRScanActivity.class));
    }

    private static void pay(UPIQRScanActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.input_info)).setText("groceries");
        screen.findViewById(R.id.btn_pay).performClick();
        Screens.confirm();
    }

    @Test
    public void scannedUpiQrIsPaidFromTheWallet() {
        Wallets.vendor();
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        UPIPayActivity upi = Wallets.open(UPIPayActivity.class);
        ShadowActivity.IntentForResult scanner = Wallets.startedForResult(upi, intent -> intent.getComponent() != null);
        // The scanner's answer is delivered by hand under "got_qr_scan_relult", the same extra the
        // scanner screen returns.
        shadowOf(upi).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("got_qr_scan_relult", "upi://pay?pa=kirana.store@ybl&pn=Gupta%20Kirana%20Store&cu=INR"));
        UPIQRScanActivity screen = payScreen(upi);
        // The name comes from the URI's pn parameter, with %20 decoded to a space.
        assertEquals("Gupta Kirana Store", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        pay(screen, "75");
        assertTrue(Screens.awaitPopup(screen.getString(R.string.success)).contains("kirana.store@ybl"));
        assertEquals(before.subtract(new BigDecimal("75")), Wallets.balance(Wallets.VENDOR, "balance"));
    }

    @Test
    public void typedIdIsVerifiedAndAnUnverifiedOneRefused() {
        Wallets.vendor();
        UPIPayActivity upi = Wallets.open(UPIPayActivity.class);
        EditText id = upi.findViewById(R.id.input_upiid);
        id.setText("nobody@upi");
        upi.findViewById(R.id.verify).performClick();
        // An id that fails verification only shows a toast and opens no payment screen.
        assertTrue(Session.idleUntil(() -> "This UPI ID could not be verified".equals(ShadowToast.getTextOfLatestToast())));

        id.setText("rahul.verma@okaxis");
        upi.findViewById(R.id.verify).performClick();
        UPIQRScanActivity screen = payScreen(upi);
        assertEquals("Rahul Verma", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        // This intent skips the verify step on purpose, so the payment refusal has to come from
        // the payment itself.
        Intent unverified = new Intent(RuntimeEnvironment.getApplication(), UPIQRScanActivity.class)
                .putExtra("acname", "Nobody").putExtra("upihandle", "nobody@upi").putExtra("upidata", "nobody@upi");
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        pay(Wallets.open(UPIQRScanActivity.class, unverified), "20");
        assertTrue(Screens.awaitPopup(screen.getString(R.string.oops)).contains("not verified"));
        // The refused payment leaves the vendor's balance unchanged.
        assertEquals(before, Wallets.balance(Wallets.VENDOR, "balance"));
    }

    @Test
    public void scannedUpiQrWithoutAPayeeNameFillsTheUpiIdWithoutAnError() {
        Wallets.vendor();
        UPIPayActivity upi = Wallets.open(UPIPayActivity.class);
        ShadowActivity.IntentForResult scanner = Wallets.startedForResult(upi, intent -> intent.getComponent() != null);
        shadowOf(upi).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("got_qr_scan_relult", "upi://pay?pa=kirana.store@ybl&cu=INR"));
        assertEquals("kirana.store@ybl", ((EditText) upi.findViewById(R.id.input_upiid)).getText().toString());
        // Without a pn parameter, the latest toast must not be the generic error string; the id
        // alone is still taken from pa.
        assertNotEquals(upi.getString(R.string.something), ShadowToast.getTextOfLatestToast());
    }
}
