/*
 * Pays a member from the vendor's wallet along two lookup paths. In the first, the mobile is
 * typed; in the second, the member's QR is built from the stored key and fed through the QR
 * scanner screen as a camera picture, and the scanner's result is passed back to the scan screen
 * by hand. Both paths end on the member screen. There an amount and remark are paid and confirmed,
 * and balances on both sides are checked. An unknown mobile and an amount above the balance are
 * refused.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.QRScannerActivity;
import com.almeza.activity.ScanPayActivity;
import com.almeza.prefs.UserSession;
import com.almeza.qrcodescanner.QrCodeActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paying a member from the wallet: the member's mobile typed or read from the member's QR
 * (through the QR scanner screen, the camera's picture handed back as the camera app would), the
 * member shown, then amount and remark; an unknown member and an amount over the balance are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMemberTest {

    /** The member screen the lookup opens. */
    private static QRScannerActivity member(ScanPayActivity scan) {
        // The lookup itself starts QRScannerActivity; the screen is opened here from the intent it
        // started, so its extras reach the member screen.
        return Wallets.open(QRScannerActivity.class, Wallets.started(QRScannerActivity.class));
    }

    private static void pay(QRScannerActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.input_info)).setText("for supplies");
        screen.findViewById(R.id.btn_pay).performClick();
        // Paying asks for confirmation first, and the payment only goes ahead once that dialog is
        // confirmed.
        Screens.confirm();
    }

    /** A member QR as the app reads it: the JSON payload encrypted with the stored key, drawn as a QR code picture. */
    private static Bitmap memberQr(UserSession session, String mobile) throws Exception {
        // A random 16-byte IV goes in front of the ciphertext, so the reader can take it from the
        // first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // The AES key is the first 16 bytes of the SHA-256 of the session key, giving AES-128 in
        // CBC mode with PKCS5 padding.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(session.getKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(iv));
        // The payload is a one-entry JSON object keyed by the session's username, with the
        // member's mobile as its value.
        byte[] sealed = cipher.doFinal(("{\"" + session.getUsername() + "\":\"" + mobile + "\"}").getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, data, 0, 16);
        System.arraycopy(sealed, 0, data, 16, sealed.length);
        // The IV and ciphertext are Base64-encoded without line breaks and encoded as a 240×240 QR
        // matrix.
        BitMatrix matrix = new QRCodeWriter().encode(Base64.encodeToString(data, Base64.NO_WRAP), BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Each set module becomes a black pixel and the rest white, which is the picture a
                // camera would return.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    @Test
    public void typedMobileFindsTheMemberAndPaysHim() {
        Wallets.vendor();
        BigDecimal vendor = Wallets.balance(Wallets.VENDOR, "balance");
        BigDecimal member = Wallets.balance(Wallets.MEMBER, "balance");
        ScanPayActivity scan = Wallets.open(ScanPayActivity.class);
        ((EditText) scan.findViewById(R.id.input_number)).setText(Wallets.MEMBER);
        QRScannerActivity screen = member(scan);
        assertEquals("Arjun Mehta", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        pay(screen, "150");
        assertTrue(Screens.awaitPopup(screen.getString(R.string.success)).contains("150.00"));
        assertEquals(vendor.subtract(new BigDecimal("150")), Wallets.balance(Wallets.VENDOR, "balance"));
        assertEquals(member.add(new BigDecimal("150")), Wallets.balance(Wallets.MEMBER, "balance"));

        // vendor is the balance from before the 150 payment, so this asks for 150 more than is
        // left.
        pay(screen, vendor.toPlainString());
        assertTrue(Screens.awaitPopup(screen.getString(R.string.oops)).contains("Insufficient balance"));
        // The refused payment must leave the member's balance at the value after the first
        // payment.
        assertEquals(member.add(new BigDecimal("150")), Wallets.balance(Wallets.MEMBER, "balance"));
    }

    @Test
    public void scannedMemberQrFindsTheMember() throws Exception {
        UserSession session = Wallets.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScanPayActivity scan = Wallets.open(ScanPayActivity.class);
        scan.findViewById(R.id.QRCODE_IMG).performClick();
        // The scanner is started for a result with an explicit component, unlike the camera's
        // action-only intent.
        ShadowActivity.IntentForResult scanner = Wallets.startedForResult(scan, intent -> intent.getComponent() != null);
        QrCodeActivity qr = Wallets.open(QrCodeActivity.class, scanner.intent);
        ShadowActivity.IntentForResult camera = Wallets.startedForResult(qr, intent -> MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        shadowOf(qr).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", memberQr(session, Wallets.MEMBER)));
        // The scanner finishes as soon as it reads the picture.
        assertTrue(qr.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // scanner's code and intent are delivered to the scan screen here.
        shadowOf(scan).receiveResult(scanner.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(Wallets.MEMBER, ((TextView) member(scan).findViewById(R.id.userid)).getText().toString());
    }

    @Test
    public void unknownMemberIsRefused() {
        Wallets.vendor();
        ScanPayActivity scan = Wallets.open(ScanPayActivity.class);
        ((EditText) scan.findViewById(R.id.input_number)).setText("9999999999");
        // Nothing is tapped after typing, so the popup has to come from the typed number alone.
        assertTrue(Screens.awaitPopup(scan.getString(R.string.oops)).contains("No member"));
    }
}
