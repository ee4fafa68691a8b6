/*
 * Checks the receive screen for the vendor's wallet end to end. It waits for the QR image, hands
 * that same bitmap to the scanner screen as the camera's picture, and expects the scanner to
 * return the wallet's UPI payment URI. It then taps download and checks that a share chooser wraps
 * a PNG send intent whose stream belongs to the app's share provider.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.almeza.R;
import com.almeza.activity.AcceptPaymentActivity;
import com.almeza.qrcodescanner.QrCodeActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** My receive QR for the chosen wallet, readable by a scanner, shared as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcceptPaymentTest {

    @Test
    public void showsTheWalletsQrAndSharesItAsAnImage() {
        Wallets.vendor();
        AcceptPaymentActivity screen = Wallets.open(AcceptPaymentActivity.class);
        ImageView qr = screen.findViewById(R.id.QR_CODE);
        // The QR is drawn after the screen opens, so the main looper runs until the ImageView has
        // a drawable; idleUntil gives up after 10 s and the assertion then fails.
        assertTrue(Session.idleUntil(() -> qr.getDrawable() != null));
        QrCodeActivity scanner = Wallets.open(QrCodeActivity.class);
        ShadowActivity.IntentForResult camera = Wallets.startedForResult(scanner, intent -> MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        // The camera result carries the screen's own bitmap under "data", so the decoded text can
        // only match if the drawn QR is readable.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", ((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("upi://pay?pa=almeza.9000000001@upi&pn=Ravi%20Mobile%20Point&cu=INR", shadowOf(scanner).getResultIntent().getStringExtra("got_qr_scan_relult"));

        screen.findViewById(R.id.download).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser holds the real send intent as its EXTRA_INTENT, so type and stream are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("com.almeza.share.provider", image.getAuthority());
    }
}
