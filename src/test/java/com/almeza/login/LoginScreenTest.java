/*
 * Checks how the login screen reacts to its Remote Config values. With the values Session
 * provides, all three buttons are clickable and the session holds the backend URL and the expected
 * key names. Setting the EKO value to empty through a system property leaves the buttons
 * unclickable and puts the retry text on the login button.
 */
package com.almeza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.almeza.R;
import com.almeza.activity.LoginActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login screen's Remote Config gate: Login, Forgot and Register stay disabled until every
 * fetched value is stored and passes the checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void storedRemoteConfigEnablesLogin() {
        LoginActivity login = Session.openLogin();
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        assertTrue(login.findViewById(R.id.btn_forgot).isClickable());
        assertTrue(login.findViewById(R.id.btn_reg).isClickable());
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // The stored domain is compared with the backend's URL, and the login and user-id keys
        // with their expected names.
        assertEquals(Session.backend().url(), session.getDomain());
        assertEquals("logins", session.getUserLogins());
        assertEquals("userid", session.getUserId());
    }

    @Test
    public void missingConfigKeepsLoginDisabledWithRetryText() {
        // Starts the backend before the empty value is set. The screen is then built directly
        // rather than through Session.openLogin.
        Session.backend();
        System.setProperty("firebase.rc.EKO", "");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Button button = login.findViewById(R.id.btn_login);
            String retry = login.getString(R.string.something_try);
            // The retry text appears only after the fetch is processed, so it is polled first. If
            // the wait times out, the assertion below reports it as a text mismatch.
            Session.idleUntil(() -> button.getText().toString().equals(retry));
            assertEquals(retry, button.getText().toString());
            assertFalse(button.isClickable());
            assertFalse(login.findViewById(R.id.btn_forgot).isClickable());
            assertFalse(login.findViewById(R.id.btn_reg).isClickable());
        } finally {
            // Clears the property so later tests get the normal value.
            System.clearProperty("firebase.rc.EKO");
        }
    }
}
