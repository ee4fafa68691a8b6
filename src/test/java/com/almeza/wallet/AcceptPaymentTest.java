package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.almeza.R;
import com.almeza.activity.AcceptPaymentActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: my receive QR for the chosen wallet, shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class AcceptPaymentTest {

    @Test
    public void showsTheWalletsQrAndSharesItAsAnImage() {
        Wallets.vendor();
        AcceptPaymentActivity screen = Wallets.open(AcceptPaymentActivity.class);
        ImageView qr = screen.findViewById(R.id.QR_CODE);
        assertTrue(Session.idleUntil(() -> qr.getDrawable() != null));

        screen.findViewById(R.id.download).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertEquals("com.almeza.share.provider", image.getAuthority());
    }
}
