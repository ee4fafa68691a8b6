/*
 * Drives the home screen's navigation drawer after a login made through HomeScreenTest.openHome,
 * and checks what each drawer action starts or changes. Started screens are read from the
 * Robolectric application shadow's queue of started intents, one intent per click, so each check
 * uses up the intent that the click before it produced. Logout is checked on the device side
 * through UserSession values and on the backend side through the token record and a later HTTP
 * call. The language test starts ChangeLanguage directly, then builds a fresh CustomMain so the
 * header is inflated in the new locale.
 */
package com.almeza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.AboutUsActivity;
import com.almeza.activity.BalanceReportsActivity;
import com.almeza.activity.ChangePasswordActivity;
import com.almeza.activity.CustomMain;
import com.almeza.activity.DthTollfreeActivity;
import com.almeza.activity.KycActivity;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.MainProfileActivity;
import com.almeza.activity.NotificationsActivity;
import com.almeza.activity.PanVerifyActivity;
import com.almeza.activity.QRechargeActivity;
import com.almeza.activity.ReportsActivity;
import com.almeza.activity.SettingsActivity;
import com.almeza.language.ChangeLanguage;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The navigation drawer of the home screen: its header, its entries, logout, and the language change it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The shadow of this application records every activity started by any screen, so one queue
     * serves all the checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Removes and returns the oldest started intent that has not been read yet, as a class name,
     * or null if nothing new was started. Because reading removes it, each click's intent can be
     * checked only once.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void headerShowsTheUserAndEachEntryStartsItsScreen() {
        CustomMain main = HomeScreenTest.openHome("9000000001", "vendor@123");
        View header = HomeScreenTest.header(main);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("ravi.kumar@example.com", ((TextView) header.findViewById(R.id.outletname)).getText().toString());

        // Parallel arrays: the click on entries[i] must start screens[i], so a new drawer entry
        // needs its screen at the same index.
        int[] entries = {R.id.imageView, R.id.my_kyc, R.id.my_pan, R.id.my_tollfree, R.id.que_rech, R.id.my_accountreport,
                R.id.my_change_password, R.id.my_others, R.id.my_about_us, R.id.my_settings, R.id.my_language};
        Class<?>[] screens = {MainProfileActivity.class, KycActivity.class, PanVerifyActivity.class, DthTollfreeActivity.class,
                QRechargeActivity.class, BalanceReportsActivity.class, ChangePasswordActivity.class, ReportsActivity.class,
                AboutUsActivity.class, SettingsActivity.class, ChangeLanguage.class};
        // Each click is checked right after it is made. A click that started two activities would
        // leave an extra intent in the queue and shift every later comparison by one.
        for (int i = 0; i < entries.length; i++) {
            header.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        // The notification icon is on the activity layout, not in the drawer header, so it is
        // looked up on main.
        main.findViewById(R.id.notification).performClick();
        assertEquals(NotificationsActivity.class.getName(), started());
    }

    @Test
    public void logoutEndsTheTokenClearsTheLoginAndShowsTheLoginScreen() throws Exception {
        CustomMain main = HomeScreenTest.openHome("9000000001", "vendor@123");
        UserSession session = new UserSession(app);
        String token = session.getUserApiToken();
        // This proves the token is live on the backend before logout, so the null check at the end
        // shows that logout removed it.
        assertEquals("9000000001", Session.backend().store.userByToken(token).get("userid"));

        HomeScreenTest.header(main).findViewById(R.id.my_logout).performClick();
        // A one-element array lets the lambda pass the polled class name out, because a lambda can
        // only capture effectively final locals.
        final String[] next = new String[1];
        // Logout completes only after a backend round trip, so the test polls until any activity
        // starts; the first one started must be the login screen.
        assertTrue(Session.idleUntil(() -> (next[0] = started()) != null));
        assertEquals(LoginActivity.class.getName(), next[0]);
        assertTrue(main.isFinishing());
        // After logout the session holds the fixed markers "logout" and "00" in place of the
        // user's login and token.
        assertEquals("logout", session.getUserLogin());
        assertEquals("00", session.getUserApiToken());
        assertNull(Session.backend().store.userByToken(token));
    }

    @Test
    public void oldTokenIsRefusedAfterLogout() throws Exception {
        CustomMain main = HomeScreenTest.openHome("9000000001", "vendor@123");
        UserSession session = new UserSession(app);
        // The offers endpoint is built from the session's domain, version and path parts. The
        // request body is a single form field, named by getApi(), that carries the token.
        String offers = session.getDomain() + session.getV5() + session.getUserOffers();
        String token = session.getUserApiToken();
        // A 200 before logout shows the token and request are accepted, so the 401 afterwards can
        // only come from the logout.
        assertEquals(200, post(offers, session.getApi() + "=" + token));

        HomeScreenTest.header(main).findViewById(R.id.my_logout).performClick();
        // The test waits for "00", the token value logout stores, which marks the round trip as
        // done.
        assertTrue(Session.idleUntil(() -> "00".equals(session.getUserApiToken())));
        assertEquals(401, post(offers, session.getApi() + "=" + token));
    }

    /**
     * Sends the body as a real HTTP POST and returns only the status code; the response body is
     * never read. The try-with-resources closes the output stream before getResponseCode sends the
     * request.
     */
    private static int post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }

    @Test
    public void changedLanguageIsStoredAndTheTextsFollowIt() {
        HomeScreenTest.openHome("9000000001", "vendor@123");
        // Built directly, because the drawer test only checks that the language entry starts this
        // screen.
        ChangeLanguage language = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        language.findViewById(R.id.button_hindi).performClick();
        language.findViewById(R.id.next_action_button).performClick();

        assertEquals("hi", new UserSession(app).getChangeLanguage());
        assertEquals(CustomMain.class.getName(), started());
        assertTrue(language.isFinishing());
        // The application's own resources now resolve to the Hindi text, so the locale change
        // applies to the whole process and not only to ChangeLanguage.
        assertEquals("रिचार्ज", app.getString(R.string.recharges_text));
        // A new CustomMain is needed because the one opened earlier inflated its header with the
        // previous language.
        CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
        assertEquals("भाषा बदलें", ((TextView) HomeScreenTest.header(main).findViewById(R.id.my_language)).getText().toString());
    }
}
