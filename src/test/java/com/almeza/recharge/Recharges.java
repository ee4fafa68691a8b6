package com.almeza.recharge;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;
import com.almeza.utils.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** Shared steps of the recharge tests: the logged-in state with the operator list, the app's popups, the stand-in's wallet. */
final class Recharges {

    static final String USER = "9000000001";

    private Recharges() {
    }

    /**
     * Logs the seed vendor in; the home screen loads the operator list and, as on the program's
     * next start of the home screen, parses it into AppData.providers.
     */
    static UserSession loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = Session.login(USER, "vendor@123");
        UserSession session = new UserSession(app);
        Robolectric.buildActivity(CustomMain.class, home).setup();
        assertTrue(Session.idleUntil(() -> session.getAuthToken().length() > 0));
        Robolectric.buildActivity(CustomMain.class, home).setup();
        assertTrue(AppData.providers != null && !AppData.providers.isEmpty());
        return session;
    }

    /** The title of the popup shown last. */
    static String popupTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.popup_title);
        return title == null ? null : title.getText().toString();
    }

    static String popupMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_message)).getText().toString();
    }

    /** Taps the positive button of the popup shown last. */
    static void confirmPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive).performClick();
    }

    /** The vendor's wallet balance in the stand-in. */
    static BigDecimal balance() {
        return new BigDecimal(String.valueOf(Session.backend().store.user(USER).get("balance"))).setScale(2);
    }

    /** The transactions the stand-in has recorded so far. */
    static List<Map<String, Object>> transactions() {
        return Session.backend().store.table("recharges");
    }

    static Map<String, Object> lastTransaction() {
        List<Map<String, Object>> all = transactions();
        return all.get(all.size() - 1);
    }
}
