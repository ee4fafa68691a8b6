package com.almeza.reports;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Shared steps of the report tests: the logged-in seed vendor, transactions made through the stand-in's endpoints, the app's popups. */
final class Reports {

    static final String VENDOR = "9000000001";
    static final String DEALER = "9000000002";

    private Reports() {
    }

    /** Logs the seed vendor in through the login screen; the session then holds the API token. */
    static UserSession loggedIn() {
        return loggedIn(VENDOR, "vendor@123");
    }

    static UserSession loggedIn(String userId, String password) {
        Session.login(userId, password);
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
        return session;
    }

    static BackendServer backend() {
        return Session.backend();
    }

    /** A recharge through the stand-in's USER_CALL endpoint with the logged-in user's token; returns its transaction id. */
    static String recharge(UserSession session, String code, String number, String amount) {
        BackendServer b = backend();
        String answer = post(b.config.v5("USER_CALL"), session,
                "PARAM_CODE", code, "PARAM_MOBILE_NUMBER", number, "PARAM_AMOUNT", amount);
        int at = answer.indexOf("\"reqid\":\"") + 9;
        return answer.substring(at, answer.indexOf('"', at));
    }

    /**
     * Posts form parameters with the user's API token to a stand-in path; returns the body. Names
     * are setting keys (PARAM_...), or literal names after "@".
     */
    static String post(String path, UserSession session, String... keysAndValues) {
        BackendServer b = backend();
        try {
            StringBuilder body = new StringBuilder(b.config.get("PARAM_API") + "=" + session.getUserApiToken());
            for (int i = 0; i < keysAndValues.length; i += 2) {
                String name = keysAndValues[i].startsWith("@") ? keysAndValues[i].substring(1) : b.config.get(keysAndValues[i]);
                body.append('&').append(name).append('=')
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

    /** Taps a RecyclerView row as a finger would (the menus listen through RecyclerItemClickListener). */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(Session.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null));
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Today as the report date fields hold it. */
    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    static List<Map<String, Object>> transactions() {
        return backend().store.table("recharges");
    }

    static Dialog popup() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's popup (PopupDialog) shown last and still showing, or null. */
    static String popupMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(R.id.popup_message);
            if (message != null && shown.get(i).isShowing()) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
