/*
 * Covers the password change screen, the PIN settings screen, the app reset, and a direct check of
 * the password-change request with two calls in flight. The password tests each log in a different
 * seeded user through Profiles.loggedIn, so a password changed in one test does not break another.
 * The PIN test writes the key and the transaction-PIN flag straight into UserSession instead of
 * logging in. The reset test catches the process exit with a security manager that it always
 * removes in a finally block.
 */
package com.almeza.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.ChangePasswordActivity;
import com.almeza.activity.CustomMain;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.SettingsActivity;
import java.util.List;
import java.util.HashMap;
import com.almeza.api.StatusRequest3;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ForgotMpinActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;
import java.util.Map;

/** Changing the password, and the PIN settings with the app reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Fills the old, new and confirm fields and taps the submit button, whose id is recharge; both
     * the on-screen checks and the request start from this one click.
     */
    private static void passwords(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.input_old)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new)).setText(fresh);
        ((EditText) screen.findViewById(R.id.input_conf)).setText(confirm);
        screen.findViewById(R.id.recharge).performClick();
    }

    @Test
    public void rightOldPasswordChangesItAndSendsTheUserToLogin() {
        Map<String, Object> user = Profiles.loggedIn("9100000021");
        // The home screen is built first so the test can later check that a successful change
        // finishes it together with the password screen.
        CustomMain home = Robolectric.buildActivity(CustomMain.class).setup().get();
        home.findViewById(R.id.my_change_password).performClick();
        Intent opened = Session.awaitStarted();
        assertEquals(ChangePasswordActivity.class.getName(), opened.getComponent().getClassName());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();
        passwords(screen, Profiles.PASSWORD, "fresh@2024", "fresh@2024");

        Intent next = Session.awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After success both screens finish, the store holds the new password and the session's
        // login value becomes "logout", so the user must sign in again.
        assertTrue(home.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals("fresh@2024", user.get("password"));
        assertEquals("logout", new UserSession(RuntimeEnvironment.getApplication()).getUserLogin());
    }

    @Test
    public void wrongOldPasswordOrShortNewOneIsRefused() {
        Map<String, Object> user = Profiles.loggedIn("9100000022");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // The old password is right here, so only the five-character new password is refused, with
        // the error shown under the new-password field.
        passwords(screen, Profiles.PASSWORD, "abc12", "abc12");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputNew).getVisibility());
        assertEquals(screen.getString(R.string.err_msg_new_v), ((TextView) screen.findViewById(R.id.errorinputNew)).getText().toString());

        passwords(screen, "wrong@123", "fresh@2024", "fresh@2024");
        // A wrong old password is refused by the backend and shown in a popup; the stored password
        // is unchanged and the screen stays open.
        assertTrue(Session.idleUntil(() -> "The old password is wrong".equals(Profiles.popupMessage())));
        assertEquals(Profiles.PASSWORD, user.get("password"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pinSettingsChangeThePinAndTurnTheTransactionPinOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        UserSession session = new UserSession(app);
        // The PIN written with setKey is what getKey3 returns afterwards, as the asserts after
        // each tap show.
        session.setKey("1234");
        session.setEnp("true");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.forgot_pin).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgotMpinActivity.class.getName(), next.getComponent().getClassName());
        ForgotMpinActivity pin = Robolectric.buildActivity(ForgotMpinActivity.class, next).setup().get();

        ((EditText) pin.findViewById(R.id.input_pin)).setText("9999");
        ((EditText) pin.findViewById(R.id.input_newpin)).setText("5678");
        pin.findViewById(R.id.btn_forgot).performClick();
        // A wrong current PIN, 9999 against 1234, shows enter_pin_wrong and leaves the PIN at
        // 1234.
        assertEquals(pin.getString(R.string.enter_pin_wrong), ((TextView) pin.findViewById(R.id.errorinputpin)).getText().toString());
        assertEquals("1234", session.getKey3());

        ((EditText) pin.findViewById(R.id.input_pin)).setText("1234");
        // input_newpin still holds 5678 from above, so the right current PIN now replaces 1234
        // with 5678.
        pin.findViewById(R.id.btn_forgot).performClick();
        assertEquals("5678", session.getKey3());

        ((EditText) pin.findViewById(R.id.input_oldpin)).setText("1234");
        // Disabling checks input_oldpin against the current PIN: 1234 is now stale, so the flag
        // stays "true", and only 5678 turns it "false". Enable is then tapped with 5678 still in
        // the field.
        pin.findViewById(R.id.disable).performClick();
        assertEquals("true", session.getEnp());
        ((EditText) pin.findViewById(R.id.input_oldpin)).setText("5678");
        pin.findViewById(R.id.disable).performClick();
        assertEquals("false", session.getEnp());
        pin.findViewById(R.id.enable).performClick();
        assertEquals("true", session.getEnp());
    }

    @Test
    public void resetClearsTheAppsData() {
        Application app = RuntimeEnvironment.getApplication();
        new UserSession(app).setKey("1234");
        // The shared_prefs directory sits beside the cache directory in the app's data directory;
        // waiting until it holds a file means the later check that it is gone shows the reset
        // deleted it.
        File prefs = new File(app.getCacheDir().getParentFile(), "shared_prefs");
        assertTrue(Session.idleUntil(() -> prefs.list() != null && prefs.list().length > 0));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.reset).performClick();
        // The reset acts only after its confirmation popup is accepted.
        Profiles.confirmPopup();

        assertFalse(prefs.exists());
        // About 15 s later the screen stops its countdown, finishes and ends the process
        // (System.exit); the exit is refused here so that the test JVM keeps running.
        int[] exit = {-1};
        // checkPermission allows every other check, so only the exit is refused; checkExit records
        // the status and throws, which turns System.exit into an exception inside the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit refused");
            }
        });
        try {
            // A condition that never holds makes each call run for as long as the helper waits;
            // two calls give the countdown time to reach its exit.
            Session.idleUntil(() -> false);
            Session.idleUntil(() -> false);
        } catch (SecurityException refused) {
        } finally {
            // Removing the security manager in finally keeps it from affecting later tests,
            // whether or not the exit was reached.
            System.setSecurityManager(null);
        }
        // exit starts at -1, so 0 here shows that the process exit was called with status 0.
        assertEquals(0, exit[0]);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void twoPasswordChangesInFlightAnswerEachTheirOwnCaller() {
        Profiles.loggedIn("9100000024");
        UserSession prefs = new UserSession(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        // The parameter names come from UserSession getters and the values are the token, the two
        // passwords and the format; the URL is built from the domain, V5 and the user-changes path
        // in the same way.
        params.put(prefs.getApi(), prefs.getUserApiToken());
        params.put(prefs.getOldPassword(), "wrong@123");
        params.put(prefs.getNewPassword(), "fresh@2024");
        params.put(prefs.getFormat(), prefs.getJsonFile());
        // Session.sentTwice sends the same request for two callers and collects each caller's
        // replies; the expected text holds one failure per caller, so no reply went to the wrong
        // caller or arrived twice. The old password is wrong on purpose, so neither call changes
        // the stored password.
        List<List<String>> replies = Session.sentTwice(caller -> StatusRequest3.getInstance(RuntimeEnvironment.getApplication())
                .request(caller, prefs.getDomain() + prefs.getV5() + prefs.getUserChanges(), params));
        assertEquals("[[FAILED: The old password is wrong], [FAILED: The old password is wrong]]", replies.toString());
    }
}
