package com.almeza.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Shared steps of the wallet tests: seed users logged in, the stand-in's state, lists (popups: Screens). */
final class Wallets {

    static final String VENDOR = "9000000001";
    static final String DEALER = "9000000002";
    static final String MEMBER = "9000000003";

    private Wallets() {
    }

    static BackendServer backend() {
        return Session.backend();
    }

    static Map<String, Object> user(String userId) {
        return backend().store.user(userId);
    }

    static BigDecimal balance(String userId, String field) {
        return Store.money(user(userId), field);
    }

    /** Logs a seed user in through the login screen; the session then holds the API token. */
    static UserSession login(String userId, String password) {
        Session.login(userId, password);
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
        return session;
    }

    static UserSession vendor() {
        return login(VENDOR, "vendor@123");
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity of this class the app starts, waiting up to 10 s (other started intents are skipped). */
    static Intent started(Class<?> screen) {
        Intent found = Screens.started(screen);
        assertTrue("no " + screen.getSimpleName() + " started", found != null);
        return found;
    }

    /** The next intent a screen starts for a result, waiting up to 10 s (others' are skipped). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity screen, java.util.function.Predicate<Intent> which) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        Session.idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                if (which.test(next.intent)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertTrue("nothing started for a result", found[0] != null);
        return found[0];
    }

    /** Lets the app run for about a second (to see that nothing more happens). */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SystemClock.sleep(40);
        }
    }

    /** Lays a list out on a phone-sized area and returns the view of one row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Whether some row of the list shows the text. */
    static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (row != null && Screens.texts(row).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The newest wallet move the stand-in recorded. */
    static Map<String, Object> lastMove() {
        java.util.List<Map<String, Object>> moves = backend().store.table("walletmoves");
        return moves.get(moves.size() - 1);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a RecyclerView row as a finger would: a down and an up over it. */
    static void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Posts form parameters (setting keys and values in turn) with the session's API token to a stand-in path; returns the body. */
    static String post(String path, UserSession session, String... keysAndValues) {
        BackendServer b = backend();
        try {
            StringBuilder body = new StringBuilder(b.config.get("PARAM_API") + "=" + session.getUserApiToken());
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append('&').append(b.config.get(keysAndValues[i])).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(b.url() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
