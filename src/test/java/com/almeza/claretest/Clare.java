package com.almeza.claretest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.claredmr.clare.ClareMoneyActivity;
import com.almeza.claredmr.clare.MoneyIconTextTabsActivity;
import com.almeza.claredmr.session.SessionData;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import backend.Store;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Shared steps of the Clare tests: the vendor logged in, the sender's tabs, their lists, the app's popups. */
final class Clare {

    static final String VENDOR = "9000000001";
    /** The seed's sender, with beneficiaries 950001 (Priya Singh, 60012345678) and 950002, and one transfer. */
    static final String SENDER = "9833300011";

    private Clare() {
    }

    /** Logs the vendor in and waits for the settings (the Clare limits) the login loads. */
    static void vendor() {
        Session.login(VENDOR, "vendor@123");
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2 && !"0".equals(SessionData.transferRequest.getFee())));
    }

    /** Enters the sender's mobile on the Clare screen and opens the tabs it leads to. */
    static MoneyIconTextTabsActivity tabs(String mobile) {
        ClareMoneyActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ClareMoneyActivity.class));
        Screens.type(screen, R.id.customer_no, mobile);
        screen.findViewById(R.id.validate).performClick();
        Intent next = Screens.started(MoneyIconTextTabsActivity.class);
        assertNotNull("no tabs for " + mobile, next);
        return Screens.open(next);
    }

    /** The view of the tab held by a fragment of this class (the pager made current on its position first). */
    static View tab(MoneyIconTextTabsActivity tabs, int position, Class<?> fragment) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(position);
        View[] view = new View[1];
        assertTrue(Session.idleUntil(() -> {
            for (Fragment shown : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(shown) && shown.getView() != null) {
                    view[0] = shown.getView();
                    return true;
                }
            }
            return false;
        }));
        return view[0];
    }

    /** The list shown on the current tab, once it has an adapter. */
    static StickyListHeadersListView list(View tab) {
        assertTrue(Session.idleUntil(() -> tab.findViewById(R.id.activity_stickylistheaders_listview) != null
                && ((StickyListHeadersListView) tab.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter() != null));
        return tab.findViewById(R.id.activity_stickylistheaders_listview);
    }

    /** The showing popup as "title: message", or null. */
    static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.popup_message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.popup_title)).getText() + ": " + ((TextView) dialog.findViewById(R.id.popup_message)).getText();
    }

    /** Waits for a popup whose "title: message" ends with this text; returns what showed last. */
    static String awaitPopup(String end) {
        Session.idleUntil(() -> popup() != null && popup().endsWith(end));
        return popup();
    }

    /** Taps the showing popup's positive button. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> beneficiary(String id) {
        return Session.backend().store.find("clarebeneficiaries", "id", id);
    }

    static BigDecimal dmrBalance() {
        return Store.money(Session.backend().store.user(VENDOR), "dmrbalance");
    }
}
