/*
 * Robolectric tests for editing the profile from the drawer (MainProfileActivity) and for the
 * forced profile shown after login (ProfileActivity). Native graphics mode lets the app decode the
 * real PNG that Profiles.pickPhoto writes. Each test logs in its own copy of the seed user, so
 * writes land in that test's map. Assertions then read the map, the UserSession and the screen's
 * fields. Pictures are requested with startActivityForResult, and pickPhoto answers the most
 * recent such request with a photo file.
 */
package com.almeza.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.activity.MainProfileActivity;
import com.almeza.activity.ProfileActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Editing the profile from the drawer, and the forced profile after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Sets the text directly, with no key events, so only checks the screen makes when a button is
     * clicked can react.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileAndPhotoAreStoredAndShownAfterTheRelogin() {
        // The returned map is the record the backend updates, so the later user.get calls see what
        // the save request stored.
        Map<String, Object> user = Profiles.loggedIn("9100000001");
        MainProfileActivity screen = Robolectric.buildActivity(MainProfileActivity.class).setup().get();
        // The fields are prefilled from the copied seed user before any edit.
        assertEquals("Ravi", text(screen, R.id.input_first));
        assertEquals("ravi.kumar@example.com", text(screen, R.id.input_email));

        screen.findViewById(R.id.imageView).performClick();
        // The photo button opens a chooser dialog; its gallery entry starts the picture request
        // that pickPhoto then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick).performClick();
        Profiles.pickPhoto(screen);
        type(screen, R.id.input_first, "Kiran");
        type(screen, R.id.input_last, "Das");
        type(screen, R.id.input_email, "kiran.das@example.com");
        type(screen, R.id.input_dbo, "1991-02-03");
        screen.findViewById(R.id.btn_reg).performClick();

        // The save is asynchronous, so the test waits for the success popup's message instead of
        // checking right after the click.
        assertTrue(Session.idleUntil(() -> "Profile updated successfully".equals(Profiles.popupMessage())));
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // The picture path reaches the session separately and may arrive after the popup, so it
        // gets its own wait.
        assertTrue(Session.idleUntil(() -> session.getKycProfilePicturePath().length() > 0));
        assertEquals("Kiran", session.getFirst());
        assertEquals("Kiran", text(screen, R.id.input_first));
        assertEquals("kiran.das@example.com", text(screen, R.id.input_email));
        assertEquals("Das", user.get("lastname"));
        assertEquals("1991-02-03", user.get("dob"));
        // The path the session keeps must equal the one stored under the user's kyc map.
        assertEquals(((Map<?, ?>) user.get("kyc")).get("profilepicturepath"), session.getKycProfilePicturePath());
    }

    @Test
    public void invalidEmailAndEmptyNameAreRefusedByTheScreen() {
        Map<String, Object> user = Profiles.loggedIn("9100000002");
        MainProfileActivity screen = Robolectric.buildActivity(MainProfileActivity.class).setup().get();

        // "kiran.das@" has no domain part, so the screen must show the email error text and send
        // nothing.
        type(screen, R.id.input_email, "kiran.das@");
        screen.findViewById(R.id.btn_reg).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputEmail).getVisibility());
        assertEquals(screen.getString(R.string.err_v_msg_email), text(screen, R.id.errorinputEmail));

        type(screen, R.id.input_email, "kiran.das@example.com");
        // A single space must count as an empty first name.
        type(screen, R.id.input_first, " ");
        screen.findViewById(R.id.btn_reg).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputFirst).getVisibility());
        assertEquals(screen.getString(R.string.err_msg_firsttname), text(screen, R.id.errorinputFirst));
        // The condition never holds, so this just runs queued work until idleUntil's limit. Any
        // update request that had wrongly been sent would finish, and the assertions below would
        // then fail.
        Session.idleUntil(() -> false);
        assertEquals("Ravi", user.get("firstname"));
        assertEquals("ravi.kumar@example.com", user.get("email"));
    }

    /** The forced profile as login opens it: with the true flag keyed by the PAN parameter's name. */
    private static ProfileActivity openForcedProfile() {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(session.getPanCardNo(), true);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /** Taps the attachment icon at the end of a document field. */
    private static void tapAttachment(EditText field) {
        long now = SystemClock.uptimeMillis();
        // The touch is placed at x = getRight(), at or past the field's right edge where an end
        // icon sits, and y = 1. Only an ACTION_UP is dispatched, with down and event time both
        // now.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight(), 1, 0));
    }

    @Test
    public void forcedProfileStoresDocumentsAndOpensHome() {
        Map<String, Object> user = Profiles.loggedIn("9100000003");
        ProfileActivity screen = openForcedProfile();
        // Skip is shown here because the seed settings allow skipping; the last test turns that
        // off.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_skip).getVisibility());

        // A 12-digit Aadhaar, a 10-character PAN and a 15-character GSTIN are used as valid
        // values; each attachment tap starts its own picture request for pickPhoto to answer.
        type(screen, R.id.input_aadhaar, "234567890123");
        tapAttachment(screen.findViewById(R.id.input_aadhaar));
        Profiles.pickPhoto(screen);
        type(screen, R.id.input_pancard, "ABCPK1234F");
        tapAttachment(screen.findViewById(R.id.input_pancard));
        Profiles.pickPhoto(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_attachment_aadhaar).getVisibility());
        type(screen, R.id.input_gstin, "07ABCPK1234F1Z5");
        screen.findViewById(R.id.btn_reg).performClick();

        // Submitting opens the home screen and finishes the forced profile; awaitStarted returns
        // the intent of the activity started next.
        Intent next = Session.awaitStarted();
        assertEquals(CustomMain.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("234567890123", user.get("aadhaarnumber"));
        assertEquals("ABCPK1234F", user.get("pancard"));
        assertEquals("07ABCPK1234F1Z5", user.get("gstin"));
        // The attachment path the backend stores starts with /uploads/, which shows the file was
        // uploaded rather than only kept locally.
        assertTrue(String.valueOf(user.get("aadhaarfilepath")).startsWith("/uploads/"));
        assertEquals("234567890123", new UserSession(RuntimeEnvironment.getApplication()).getAadhaarNumber());
    }

    @Test
    public void theCameraWritesTheAadhaarPhotoThroughAContentUri() throws Exception {
        Profiles.loggedIn("9100000005");
        ProfileActivity screen = openForcedProfile();
        // The camera is installed before the attachment tap so that takePhoto can choose it from
        // the request the tap starts.
        Screens.installCamera();

        type(screen, R.id.input_aadhaar, "234567890123");
        tapAttachment(screen.findViewById(R.id.input_aadhaar));
        ShadowActivity.IntentForResult chooser = Screens.takePhoto(screen);
        // Before a result arrives the preview is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_attachment_aadhaar).getVisibility());
        // The result carries no data intent, as when a camera writes to the output URI it was
        // given, so the preview can only come from the file behind that URI.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_attachment_aadhaar).getVisibility());
    }

    @Test
    public void malformedAadhaarOrPanIsRefusedAndSkipFollowsTheSettings() {
        // The settings row is shared by every test, so the finally block puts allowgstskip back to
        // true even when an assertion fails.
        Session.backend().store.table("settings").get(0).put("allowgstskip", "false");
        try {
            Map<String, Object> user = Profiles.loggedIn("9100000004");
            ProfileActivity screen = openForcedProfile();
            // With skipping disallowed the skip button is GONE, not just hidden.
            assertEquals(View.GONE, screen.findViewById(R.id.btn_skip).getVisibility());

            // Five digits fail the Aadhaar check, and the error appears on the field's
            // TextInputLayout.
            type(screen, R.id.input_aadhaar, "12345");
            screen.findViewById(R.id.btn_reg).performClick();
            assertEquals(screen.getString(R.string.err_msg_v_aadhaar),
                    String.valueOf(((TextInputLayout) screen.findViewById(R.id.input_layout_aadhaar)).getError()));

            // Clearing the Aadhaar lets this click reach the PAN check; "ABC123" is too short to
            // be a valid PAN.
            type(screen, R.id.input_aadhaar, "");
            type(screen, R.id.input_pancard, "ABC123");
            screen.findViewById(R.id.btn_reg).performClick();
            assertEquals(screen.getString(R.string.err_msg_v_pan),
                    String.valueOf(((TextInputLayout) screen.findViewById(R.id.input_layout_pancard)).getError()));
            // Both refusals keep the screen open and leave the user record without a pancard.
            assertFalse(screen.isFinishing());
            assertNull(user.get("pancard"));
        } finally {
            Session.backend().store.table("settings").get(0).put("allowgstskip", "true");
        }
    }
}
