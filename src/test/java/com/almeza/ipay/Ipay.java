package com.almeza.ipay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Shared steps of the iPay tests: the vendor logged in, the screens, the app's popups, the stand-in's state. */
final class Ipay {

    static final String VENDOR = "9000000001";
    /** The seed's verified sender, with one active beneficiary (920001) and one transfer. */
    static final String SENDER = "9811100011";

    private Ipay() {
    }

    static BackendServer backend() {
        return Session.backend();
    }

    static UserSession vendor() {
        Session.login(VENDOR, "vendor@123");
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
        return session;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity of this class the app starts, waiting up to 10 s (others are skipped); null if none. */
    static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        Session.idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Looks the sender up on the iPay screen and opens the sender dashboard it leads to. */
    static com.almeza.ipaydmr.activity.IPayTabsActivity dashboard(String mobile) {
        com.almeza.ipaydmr.activity.MoneyIPayActivity screen = open(com.almeza.ipaydmr.activity.MoneyIPayActivity.class);
        type(screen, R.id.customer_no, mobile);
        screen.findViewById(R.id.validate).performClick();
        Intent next = started(com.almeza.ipaydmr.activity.IPayTabsActivity.class);
        assertTrue("no dashboard for " + mobile, next != null);
        com.almeza.ipaydmr.activity.IPayTabsActivity tabs = open(next);
        assertTrue(Session.idleUntil(() -> text(tabs, R.id.sendername).contains(mobile)));
        return tabs;
    }

    /** The view of the row of the beneficiaries tab that shows this text (with its click listeners), or null. */
    static View beneficiaryRow(Activity tabs, String shown) {
        Session.idleUntil(() -> tabs.findViewById(R.id.activity_stickylistheaders_listview) != null);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = tabs.findViewById(R.id.activity_stickylistheaders_listview);
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.getWrappedList());
            if (texts(row).contains(shown)) {
                return row;
            }
        }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** All the texts a view shows, joined. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    static Dialog popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.popup_message) != null ? dialog : null;
    }

    static String popupTitle() {
        Dialog dialog = popup();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString();
    }

    static String popupMessage() {
        Dialog dialog = popup();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString();
    }

    /** Waits for a popup with this title; returns its message (or what showed instead). */
    static String awaitPopup(String title) {
        Session.idleUntil(() -> title.equals(popupTitle()));
        return title.equals(popupTitle()) ? popupMessage() : "no popup " + title + " (last: " + popupTitle() + ": " + popupMessage() + ")";
    }

    /** Taps the showing popup's positive button. */
    static void confirm() {
        popup().findViewById(R.id.popup_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> sender(String mobile) {
        return backend().store.find("ipaysenders", "mobile", mobile);
    }

    static Map<String, Object> beneficiary(String id) {
        return backend().store.find("ipaybeneficiaries", "id", id);
    }

    static String otp(String purpose, String id) {
        return backend().store.otps.get("ipay:" + purpose + ":" + id);
    }

    static String field(Map<String, Object> record, String field) {
        return Store.str(record, field);
    }
}
