package com.almeza.panel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import backend.Store;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Shared steps of the panel tests: seed users logged in, screens, spinners, list rows, the app's popups. */
final class Panels {

    static final String VENDOR = "9000000001";
    static final String DEALER = "9000000002";
    static final String MDEALER = "9000000005";

    private Panels() {
    }

    static Map<String, Object> user(String userId) {
        return Session.backend().store.user(userId);
    }

    static BigDecimal balance(String userId) {
        return Store.money(user(userId), "balance");
    }

    /** How many users of this role the stand-in holds under this parent. */
    static int downline(String parent, String role) {
        int count = 0;
        for (Map<String, Object> user : Session.backend().store.table("users")) {
            count += parent.equals(user.get("parent")) && role.equals(user.get("role")) ? 1 : 0;
        }
        return count;
    }

    /** Logs a user in through the login screen; the session then holds the API token. */
    static UserSession login(String userId, String password) {
        Session.login(userId, password);
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
        return session;
    }

    static UserSession dealer() {
        return login(DEALER, "dealer@123");
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app starts, or null. */
    static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the spinner's entries, then selects the one with this text. */
    static void choose(Spinner spinner, String item) {
        assertTrue("no " + item, Session.idleUntil(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (item.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        }));
        Session.idleUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The app's popup showing last, or null. */
    static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.popup_message) != null ? dialog : null;
    }

    /** Waits for a popup with this title; returns its message. */
    static String awaitPopup(String title) {
        Session.idleUntil(() -> popup() != null && title.equals(((TextView) popup().findViewById(R.id.popup_title)).getText().toString()));
        Dialog dialog = popup();
        String shown = dialog == null ? "none" : ((TextView) dialog.findViewById(R.id.popup_title)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.popup_message)).getText();
        return dialog != null && shown.startsWith(title + ": ") ? shown.substring(title.length() + 2) : "no popup " + title + " (" + shown + ")";
    }

    /** Taps the popup's positive button. */
    static void confirm() {
        popup().findViewById(R.id.popup_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for about a second (to see that nothing more happens). */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(40);
        }
    }

    /** Waits for the user list to show this many rows, laid out on a phone-sized area. */
    static ListView rows(Activity screen, int count) {
        StickyListHeadersListView sticky = screen.findViewById(R.id.activity_stickylistheaders_listview);
        ListView list = sticky.getWrappedList();
        assertTrue("rows: " + count, Session.idleUntil(() -> {
            sticky.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            sticky.layout(0, 0, 480, 4000);
            return sticky.getAdapter() != null && sticky.getAdapter().getCount() == count && list.getChildCount() >= count;
        }));
        return list;
    }

    /** The row that shows this user id. */
    static View row(ListView list, String userId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.list_username);
            if (id != null && userId.equals(id.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + userId);
    }
}
