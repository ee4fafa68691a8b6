/*
 * Walks KYC from the document upload through the OTP to a completed registration, and PAN
 * verification, checking both the screen text and the backend's user record. Profiles.loggedIn
 * takes extra key-value pairs that seed the user's KYC status and remark, so the screen opens in
 * the state that asks for an upload. The class runs with Robolectric's native graphics mode, so
 * image handling of the picked photos uses real graphics code.
 */
package com.almeza.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.KycActivity;
import com.almeza.activity.KycipayOTPActivity;
import com.almeza.activity.PanVerifyActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** KYC upload with its OTP registration, and PAN verification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void kycUploadChangesTheStatusAndTheRightOtpCompletesTheRegistration() {
        Map<String, Object> user = Profiles.loggedIn("9100000011", "kycstatus", "REQUIRED", "kycremark", "Upload your documents");
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        assertEquals("Your KYC is REQUIRED", text(kyc, R.id.kyc_status));
        assertEquals("Upload your documents", text(kyc, R.id.kyc_reason));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());

        ((EditText) kyc.findViewById(R.id.input_aadhaarnumber)).setText("234567890123");
        ((EditText) kyc.findViewById(R.id.input_pan)).setText("ABCPK1234F");
        ((EditText) kyc.findViewById(R.id.input_gst)).setText("07ABCPK1234F1Z5");
        // Each picker tap is followed by Profiles.pickPhoto, which hands a photo back to the
        // screen; only the Aadhaar front and shop photos are given before upload.
        kyc.findViewById(R.id.aadhaar_front_click).performClick();
        Profiles.pickPhoto(kyc);
        kyc.findViewById(R.id.shop_click).performClick();
        Profiles.pickPhoto(kyc);
        kyc.findViewById(R.id.btn_upload).performClick();

        Intent otpScreen = Session.awaitStarted();
        assertEquals(KycipayOTPActivity.class.getName(), otpScreen.getComponent().getClassName());
        // After upload the status becomes SCREENING and the documents are stored in a kyc map on
        // the user, with the shop picture saved under an /uploads/ path.
        assertEquals("SCREENING", user.get("kycstatus"));
        Map<?, ?> documents = (Map<?, ?>) user.get("kyc");
        assertEquals("234567890123", documents.get("aadhaarnumber"));
        assertEquals("07ABCPK1234F1Z5", documents.get("gstin"));
        assertTrue(String.valueOf(documents.get("shoppicturepath")).startsWith("/uploads/"));

        KycipayOTPActivity otp = Robolectric.buildActivity(KycipayOTPActivity.class, otpScreen).setup().get();
        ((EditText) otp.findViewById(R.id.input_otp)).setText("000000x");
        otp.findViewById(R.id.btn_otc).performClick();
        assertTrue(Session.idleUntil(() -> "Invalid OTP".equals(Profiles.popupMessage())));
        assertNull(user.get("kycregistration"));
        ((EditText) otp.findViewById(R.id.input_otp)).setText(Session.backend().store.otps.get("9100000011"));
        otp.findViewById(R.id.btn_otc).performClick();
        assertTrue(Session.idleUntil(() -> "KYC registration completed".equals(Profiles.popupMessage())));
        Map<?, ?> registration = (Map<?, ?>) user.get("kycregistration");
        assertEquals("Ravi", registration.get("firstname"));
        assertEquals("110001", registration.get("pincode"));
    }


    @Test
    public void knownPanShowsTheHolderAndUnknownOrMalformedPanIsRefused() {
        Profiles.loggedIn("9100000013");
        PanVerifyActivity screen = Robolectric.buildActivity(PanVerifyActivity.class).setup().get();
        EditText pan = screen.findViewById(R.id.input_amount);

        pan.setText("ABC12");
        screen.findViewById(R.id.validate).performClick();
        // A five-character PAN fails the format check on the screen, and the message is shown in
        // the field whose id is errorinputAmount.
        assertEquals(screen.getString(R.string.err_msg_v_pan), text(screen, R.id.errorinputAmount));

        pan.setText("ABCPK1234F");
        screen.findViewById(R.id.validate).performClick();
        // The result card becomes visible only after a successful lookup; each field carries its
        // label as a prefix.
        assertTrue(Session.idleUntil(() -> screen.findViewById(R.id.card_view).getVisibility() == View.VISIBLE));
        assertEquals("Pan Number : ABCPK1234F", text(screen, R.id.pan_no));
        assertEquals("First Name : RAVI", text(screen, R.id.firstname));
        assertEquals("LastName : KUMAR", text(screen, R.id.lastname));

        pan.setText("ZZZPZ9999Z");
        screen.findViewById(R.id.validate).performClick();
        assertTrue(Session.idleUntil(() -> "No record found for PAN ZZZPZ9999Z".equals(Profiles.popupTitle())));
        // An unknown PAN gets a popup title naming it, and the card that was visible before is
        // GONE again.
        assertEquals(View.GONE, screen.findViewById(R.id.card_view).getVisibility());
    }
}
