package com.almeza.rbltest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.MoneyRBLActivity;
import com.almeza.rbldmr.activity.RBLTabsActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Store;

/** Shared steps of the RBL tests: the vendor logged in, the sender lookup, tab list rows, the stand-in's state (screen steps and popups: Screens). */
final class Rbl {

    static final String VENDOR = "9000000001";
    /** The seed's sender (FEMALE) with beneficiaries RB30001 (active), RB30002 (inactive), RB30003 (active) and transfers R7001, R7002 (marked for refund). */
    static final String SENDER = "9855500011";

    private Rbl() {
    }

    static Store store() {
        return Session.backend().store;
    }

    static UserSession vendor() {
        Session.login(VENDOR, "vendor@123");
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
        return session;
    }

    /** Types the sender's mobile on the RBL screen (which starts the RBL session), taps Validate; returns the screen the lookup opens. */
    static Intent lookUp(String mobile, Class<?> next) {
        MoneyRBLActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MoneyRBLActivity.class));
        Screens.type(screen, R.id.customer_no, mobile);
        assertTrue(Session.idleUntil(() -> screen.findViewById(R.id.validate).getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.validate).performClick();
        Intent intent = Screens.started(next);
        assertNotNull("lookup of " + mobile + " did not open " + next.getSimpleName(), intent);
        return intent;
    }

    /** The sender dashboard of a known sender, once its beneficiaries are shown. */
    static RBLTabsActivity dashboard(String mobile) {
        RBLTabsActivity tabs = Screens.open(lookUp(mobile, RBLTabsActivity.class));
        assertTrue(Session.idleUntil(() -> row(tabs, com.almeza.rbldmr.ui.BeneficiaryListFragment.class, "") != null));
        return tabs;
    }

    /** The row of the list of this tab fragment that shows this text (with its click listeners), or null. */
    static View row(FragmentActivity tabs, Class<? extends Fragment> tab, String shown) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                View row = Screens.row(fragment.getView(), shown);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** An OTP other than the one sent. */
    static String wrong(String otp) {
        return "000000".equals(otp) ? "111111" : "000000";
    }

    static Map<String, Object> find(String table, String field, String value) {
        return store().find(table, field, value);
    }

    static String field(Map<String, Object> record, String field) {
        return Store.str(record, field);
    }
}
