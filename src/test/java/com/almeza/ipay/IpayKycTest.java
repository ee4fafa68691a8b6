/*
 * Tests sender KYC on the iPay dashboard for a seed sender that has not done KYC. The flow covers
 * the banner, an OTP requested with an Aadhaar number, a front photo taken from the gallery or the
 * camera, and, on submit, kycstatus "1" with the limit raised from 25000.0 to 200000.0. Both tests
 * grant storage and camera permissions first, so the pick and capture paths run without a
 * permission prompt. Photo input is faked: the gallery case uses a content stream registered with
 * the shadow resolver, and the camera case uses Screens.installCamera and takePhoto.
 */
package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.almeza.R;
import com.almeza.ipaydmr.activity.IPayKycActivity;
import com.almeza.ipaydmr.activity.IPayTabsActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The dashboard's KYC banner, and the sender KYC with the Aadhaar photo raising the limit. */
@RunWith(RobolectricTestRunner.class)
public class IpayKycTest {

    /**
     * A seed sender whose dashboard shows the KYC banner and a 25000.0 limit.
     */
    private static final String SENDER = "9811100022";

    @Test
    public void theKycWithOtpAndAadhaarPhotoRaisesTheSendersLimit() {
        Ipay.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        IPayTabsActivity tabs = Ipay.dashboard(SENDER);
        // The limit text ends with the double's formatting, hence "25000.0".
        assertTrue(Screens.text(tabs, R.id.totallimit).endsWith("25000.0"));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ipaykyc).getVisibility());
        assertEquals(tabs.getString(R.string.IPAY_REQUIRED), Screens.text(tabs, R.id.ipaykyc));
        tabs.findViewById(R.id.ipaykyc).performClick();
        Intent intent = Screens.started(IPayKycActivity.class);
        assertNotNull(intent);
        IPayKycActivity kyc = Screens.open(intent);

        // A 12-digit Aadhaar number; pressing continue asks the backend to send the OTP.
        Screens.type(kyc, R.id.input_aadhaar, "123412341234");
        kyc.findViewById(R.id.btn_continue).performClick();
        assertEquals("OTP sent", Screens.awaitPopup(kyc.getString(R.string.success)));
        Screens.confirm();
        // The OTP field is made visible only after the OTP has been sent.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.layout_otp).getVisibility());

        kyc.findViewById(R.id.gallery2).performClick();
        // The gallery button starts an activity for result. The pending request is read so its
        // exact intent can be answered.
        ShadowActivity.IntentForResult pick = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is encoded so the screen can decode it when it opens the registered
        // stream.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(kyc.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Answers the pick with the photo URI, as a gallery app would.
        shadowOf(kyc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.aadhaar_front_photo).getVisibility());

        // The KYC OTP is stored under the "kyc" purpose and keyed by the sender's mobile.
        Screens.type(kyc, R.id.input_otp, Ipay.otp("kyc", SENDER));
        kyc.findViewById(R.id.btn_submit).performClick();
        assertEquals("KYC completed", Screens.awaitPopup(kyc.getString(R.string.success)));
        assertEquals("1", Ipay.field(Ipay.sender(SENDER), "kycstatus"));
        Screens.confirm();
        IPayTabsActivity after = Screens.open(Screens.started(IPayTabsActivity.class));
        // A new dashboard reloads the sender, so the test polls until the raised limit appears.
        assertTrue(Session.idleUntil(() -> Screens.text(after, R.id.totallimit).endsWith("200000.0")));
        after.findViewById(R.id.ipaykyc).performClick();
        // After KYC, clicking the banner leaves it GONE.
        assertEquals(View.GONE, after.findViewById(R.id.ipaykyc).getVisibility());
    }

    @Test
    public void theCameraWritesTheAadhaarPhotoThroughAContentUri() throws Exception {
        Ipay.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        IPayTabsActivity tabs = Ipay.dashboard(SENDER);
        tabs.findViewById(R.id.ipaykyc).performClick();
        IPayKycActivity kyc = Screens.open(Screens.started(IPayKycActivity.class));
        // Lets the camera intent resolve to an app, so the capture path does not stop for lack of
        // one.
        Screens.installCamera();

        kyc.findViewById(R.id.camera2).performClick();
        ShadowActivity.IntentForResult chooser = Screens.takePhoto(kyc);
        // The result carries no data because the camera writes to the content URI given in the
        // intent, yet the photo must still be shown.
        shadowOf(kyc).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.aadhaar_front_photo).getVisibility());
    }
}
