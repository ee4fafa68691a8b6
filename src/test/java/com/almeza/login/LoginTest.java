/*
 * Covers login by password, login by OTP and the automatic login at start-up, against users seeded
 * in the backend store. Session.login drives the login screen and returns the started intent. The
 * tests then build UserSession from the application to check the stored state, and look the user
 * up by the saved API token to confirm it belongs to the right account. awaitPopupMessage is the
 * shared way to read a popup's message, and AccountTest uses it too. A seed password changed for a
 * test is restored in finally.
 */
package com.almeza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.OTPActivity;
import com.almeza.prefs.UserSession;
import com.almeza.splash.SplashActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * Login by password and by OTP, and the automatic login at the next start, against the backend
 * stand-in's seed users.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Application used to build UserSession and to ask Robolectric which activity was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rightPasswordOpensHomeWithNameAndBalances() {
        Intent next = Session.login("9000000001", "vendor@123");
        assertEquals(CustomMain.class.getName(), next.getComponent().getClassName());
        UserSession session = new UserSession(app);
        assertEquals("login", session.getUserLogin());
        assertEquals("Ravi", session.getFirst());
        assertEquals("Kumar", session.getLast());
        // The token saved in the session must map back to the same user in the store. The saved
        // balances must equal the store amounts in plain-string form.
        Map<String, Object> user = Session.backend().store.userByToken(session.getUserApiToken());
        assertEquals("9000000001", user.get("userid"));
        assertEquals(Store.money(user, "balance").toPlainString(), session.getUserBalance());
        assertEquals(Store.money(user, "dmrbalance").toPlainString(), session.getDmrUserBalance());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = Session.openLogin();
        type(login, "9000000001", "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid user id or password", awaitPopupMessage());
        // A refused login starts no activity and leaves the session marked logout.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("logout", new UserSession(app).getUserLogin());
    }

    @Test
    public void emptyUserIdOrPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = Session.openLogin();
        type(login, "", "vendor@123");
        login.findViewById(R.id.btn_login).performClick();
        TextView userError = login.findViewById(R.id.errorinputUserName);
        assertEquals(View.VISIBLE, userError.getVisibility());
        assertEquals(login.getString(R.string.err_msg_userid), userError.getText().toString());

        // A single space is refused like an empty password.
        type(login, "9000000001", " ");
        login.findViewById(R.id.btn_login).performClick();
        TextView passwordError = login.findViewById(R.id.errorinputPassword);
        assertEquals(login.getString(R.string.err_msg_password), passwordError.getText().toString());
        // No dialog at all means no progress dialog was shown, which is taken to mean no request
        // was sent.
        assertNull("a request was sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void otpLoginOpensHomeWithTheRightOtpAndRefusesAWrongOne() {
        // This seed user is sent to the OTP screen instead of home. The OTP it was sent is then
        // read from the store's otps map.
        Intent next = Session.login("9000000004", "otpuser@123");
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next).setup().get();
        String sent = Session.backend().store.otps.get("9000000004");

        ((EditText) otp.findViewById(R.id.input_otp)).setText("000000".equals(sent) ? "111111" : "000000");
        // The wrong OTP is chosen so that it can never equal the sent one. It is refused without
        // logging in.
        otp.findViewById(R.id.btn_otp).performClick();
        assertEquals("Invalid OTP", awaitPopupMessage());
        assertEquals("logout", new UserSession(app).getUserLogin());

        ((EditText) otp.findViewById(R.id.input_otp)).setText(sent);
        otp.findViewById(R.id.btn_otp).performClick();
        // Home is started from the OTP screen, so it is awaited rather than taken from the login
        // result.
        next = Session.awaitStarted();
        assertEquals(CustomMain.class.getName(), next.getComponent().getClassName());
        UserSession session = new UserSession(app);
        assertEquals("login", session.getUserLogin());
        assertEquals("9000000004", Session.backend().store.userByToken(session.getUserApiToken()).get("userid"));
    }

    @Test
    public void savedLoginLogsInAtStartAndARefusedOneOpensLogin() {
        Session.login("9000000003", "member@123");
        // After a login, a fresh splash start logs in again with the saved credentials and opens
        // home.
        assertEquals(CustomMain.class.getName(), startSplash().getComponent().getClassName());

        Map<String, Object> user = Session.backend().store.user("9000000003");
        // Changing the password in the store makes the saved login fail, so the splash opens the
        // login screen instead.
        user.put("password", "changed-elsewhere");
        try {
            assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
        } finally {
            user.put("password", "member@123");
        }
    }

    private Intent startSplash() {
        // Builds and runs the splash screen, then waits for whichever activity it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Session.awaitStarted();
    }

    private static void type(LoginActivity login, String userId, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(userId);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
    }

    /** The message of the PopupDialog the screen shows, once it is shown (the progress dialog goes first). */
    static String awaitPopupMessage() {
        // Polls until the latest dialog has a popup_message view. This skips the progress dialog,
        // which comes first and has no such view.
        Session.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.popup_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString();
    }
}
