/*
 * Walks the app's start screens under Robolectric, from SplashScreenActivity through
 * LanguageSwitch, WelcomeActivity and PinActivity to SplashActivity. Each test sets up UserSession
 * or network state, builds one activity and reads the intent it starts next. The splash decides on
 * another thread, so awaitStarted and idle alternate between running the main looper and real
 * sleeps. awaitStarted consumes the started intent, while peekNextStartedActivity only checks that
 * none is waiting. The stored flags (first time, language, PIN) decide the route, so a test that
 * sets them must do so before the splash is built.
 */
package com.almeza.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.SplashScreenActivity;
import com.almeza.activity.WelcomeActivity;
import com.almeza.language.LanguageSwitch;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start chain: splash, language, welcome slides, PIN creation, then the login part's SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Each test reads and writes UserSession through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartGoesThroughLanguageAndWelcomeToPinCreation() {
        Intent next = startSplash();
        assertEquals(LanguageSwitch.class.getName(), next.getComponent().getClassName());

        LanguageSwitch language = Robolectric.buildActivity(LanguageSwitch.class, next).setup().get();
        TextView hint = language.findViewById(R.id.language_select_hi);
        assertEquals("Please select your preferred language", hint.getText().toString());
        language.findViewById(R.id.button_hindi).performClick();
        // The hint changes as soon as Hindi is tapped, before the choice is saved. It is stored in
        // UserSession only when Next is pressed.
        assertEquals("आपकी पसन्द की भाषा चुनिए", hint.getText().toString());
        language.findViewById(R.id.next_action_button).performClick();
        assertEquals("hi", new UserSession(app).getChangeLanguage());
        next = awaitStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        TextView button = welcome.findViewById(R.id.btn_next);
        // Three taps move through the first three slides, and none of them may start an activity.
        for (int slide = 1; slide < 4; slide++) {
            assertNull(shadowOf(app).peekNextStartedActivity());
            button.performClick();
        }
        assertEquals(welcome.getString(R.string.done), button.getText().toString());
        // The first-time flag stays true until the last slide's button is pressed, and becomes
        // false only after the PIN screen is started.
        assertTrue(new UserSession(app).isFirstTime());
        button.performClick();
        next = awaitStarted();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        // TYPE "0" is what the splash passes for PIN creation.
        // fiveWrongPinsRefuseEvenTheRightOneForAWhile opens the entry screen with "1" instead.
        assertEquals("0", next.getStringExtra("TYPE"));
        assertFalse(new UserSession(app).isFirstTime());
    }

    @Test
    public void samePinTwiceIsStoredAndGoesOnToSplashActivity() {
        PinActivity pin = openPinCreation();
        TextView title = pin.findViewById(R.id.title_text_view);
        assertEquals(pin.getString(R.string.lock_screen_title_pin_cr), title.getText().toString());

        type(pin, "2580");
        // The first entry only records the PIN and switches the title to the confirmation prompt.
        // A toast is shown, and no activity is started yet.
        assertEquals("Pin Generated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(pin.getString(R.string.lock_screen_title_pin), title.getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(pin, "2580");
        Intent next = awaitStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pin.isFinishing());
        // The confirmed PIN is read back through getKey3, while the other tests store one with
        // setKey.
        assertEquals("2580", new UserSession(app).getKey3());
    }

    @Test
    public void differentSecondPinIsRefused() {
        PinActivity pin = openPinCreation();
        type(pin, "2580");
        type(pin, "1234");
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(pin.isFinishing());
        // A mismatched second entry leaves the stored first PIN in place and keeps the screen
        // open.
        assertEquals("2580", new UserSession(app).getKey3());
    }

    @Test
    public void fiveWrongPinsRefuseEvenTheRightOneForAWhile() {
        // A stored PIN with TYPE "1" opens the screen for entering an existing PIN, not for
        // creating one.
        new UserSession(app).setKey("2580");
        Intent lock = new Intent(app, PinActivity.class).putExtra("TYPE", "1");
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, lock).setup().get();
        for (int attempt = 0; attempt < 5; attempt++) {
            type(pin, "1234");
            // After each wrong entry the test long-presses delete, so the next attempt starts from
            // an empty entry.
            pin.findViewById(R.id.button_delete).performLongClick();
        }
        type(pin, "2580");
        // After five wrong entries even the correct PIN is refused with a lockout toast, and the
        // screen neither advances nor closes.
        assertEquals("Too many wrong attempts, try again in 30 seconds", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(pin.isFinishing());
    }

    @Test
    public void startWithPinStoredSkipsLanguageWelcomeAndPin() {
        UserSession session = new UserSession(app);
        // With the first-time flag cleared and a PIN stored, the splash goes straight to
        // SplashActivity.
        session.setFirstTime(false);
        session.setKey("2580");
        Intent next = startSplash();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineSplashShowsNoNetworkPanelAndGoesOnWhenNetworkReturns() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View panel = splash.findViewById(R.id.no_net_connection_view);
        // Polls for up to 10 s of real time because the panel is shown from the splash's timer
        // thread. The assertion then reports a timeout.
        for (long end = System.currentTimeMillis() + 10000; panel.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(shadowOf(app).peekNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Restoring a connected Wi-Fi network alone lets the waiting splash go on, without any
        // tap. Since no flags were set, it then goes to the language screen.
        Intent next = awaitStarted();
        assertEquals(LanguageSwitch.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The splash as the launcher starts it, up to the screen it hands over to. */
    private Intent startSplash() {
        // Only the intent the splash starts matters, so the controller is not kept.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return awaitStarted();
    }

    /** A start where the welcome slides were seen but no PIN was made: the splash opens PIN creation. */
    private PinActivity openPinCreation() {
        // First-time is cleared but no PIN is stored, which routes the splash to PIN creation.
        new UserSession(app).setFirstTime(false);
        Intent next = startSplash();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PinActivity.class, next).setup().get();
    }

    private static void type(Activity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Button ids are found by name, so digit '2' maps to the id named button_2. A missing
            // id would make findViewById return null and the click fail.
            int id = pin.getResources().getIdentifier("button_" + digit, "id", pin.getPackageName());
            pin.findViewById(id).performClick();
        }
    }

    /** The splash decides on a timer thread: idle the main looper until an activity is started (10 s at most). */
    private Intent awaitStarted() {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // once.
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no activity started", next);
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The real sleep gives the splash's timer thread time to post its work before the next
            // idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helper can be called without a throws clause.
            throw new RuntimeException(e);
        }
    }
}
