/*
 * Exercises registration and password reset starting from the login screen. open taps a login
 * button, checks which activity was started, and builds that activity from the same intent.
 * Results are read from the popup message and from the backend's users table. Tests that create or
 * change a user undo it in a finally block, removing the new row or restoring the seed password,
 * so later tests see the same seed data.
 */
package com.almeza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.activity.ForgotActivity;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.RegisterActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * Registration and the forgotten-password reset, opened from the login screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registeredUserCanLogIn() {
        RegisterActivity register = open(R.id.btn_reg, RegisterActivity.class);
        type(register, R.id.input_number, "9876500001");
        type(register, R.id.input_email, "asha.rao@example.com");
        type(register, R.id.input_name, "Asha Rao");
        register.findViewById(R.id.btn_reg).performClick();
        // The backend answer is shown in a popup, read with the awaitPopupMessage helper from
        // LoginTest.
        assertEquals("Registration successful. Your password has been sent to 9876500001", LoginTest.awaitPopupMessage());

        Store store = Session.backend().store;
        Map<String, Object> user = store.user("9876500001");
        try {
            // Confirming the success popup returns to the login screen. The password the backend
            // stored for the new user is then used for a real login.
            ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive).performClick();
            assertEquals(LoginActivity.class.getName(), Session.awaitStarted().getComponent().getClassName());
            Intent home = Session.login("9876500001", Store.str(user, "password"));
            assertEquals(CustomMain.class.getName(), home.getComponent().getClassName());
        } finally {
            // Removes the new user even when an assertion fails, so the same number can be
            // registered again.
            store.table("users").remove(user);
        }
    }

    @Test
    public void tooShortMobileIsRefusedByTheScreen() {
        RegisterActivity register = open(R.id.btn_reg, RegisterActivity.class);
        type(register, R.id.input_number, "98765");
        type(register, R.id.input_email, "asha.rao@example.com");
        type(register, R.id.input_name, "Asha Rao");
        register.findViewById(R.id.btn_reg).performClick();
        TextView error = register.findViewById(R.id.error_usernumber);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(register.getString(R.string.err_v_msg_number), error.getText().toString());
        // A five-digit mobile is caught on the screen: no dialog appears and no user is stored.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Session.backend().store.user("98765"));
    }

    @Test
    public void forgotPasswordResetsAKnownUserAndRefusesAnUnknownOne() {
        ForgotActivity forgot = open(R.id.btn_forgot, ForgotActivity.class);
        type(forgot, R.id.input_username, "9999999999");
        forgot.findViewById(R.id.btn_forgot).performClick();
        assertEquals("No user with this user id", LoginTest.awaitPopupMessage());

        Map<String, Object> user = Session.backend().store.user("9000000002");
        try {
            // Clears the refusal popup so that the next awaitPopupMessage cannot return it.
            ShadowDialog.reset();
            type(forgot, R.id.input_username, "9000000002");
            forgot.findViewById(R.id.btn_forgot).performClick();
            assertEquals("A new password has been sent to your registered mobile number", LoginTest.awaitPopupMessage());
            // The reset writes a new password into the stored user map, and the finally block puts
            // the seed password back.
            assertNotEquals("dealer@123", Store.str(user, "password"));
        } finally {
            user.put("password", "dealer@123");
        }
    }

    /** Taps a login-screen button and opens the screen it starts. */
    private static <T extends android.app.Activity> T open(int button, Class<T> screen) {
        LoginActivity login = Session.openLogin();
        login.findViewById(button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Stops the test if the button started a different screen, before the target is built and
        // set up from the intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
