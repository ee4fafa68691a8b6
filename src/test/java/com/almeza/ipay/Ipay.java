package com.almeza.ipay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Shared steps of the iPay tests: the vendor logged in, the sender dashboard, the stand-in's state (screen steps and popups: Screens). */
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

    /** Looks the sender up on the iPay screen and opens the sender dashboard it leads to. */
    static com.almeza.ipaydmr.activity.IPayTabsActivity dashboard(String mobile) {
        com.almeza.ipaydmr.activity.MoneyIPayActivity screen = Screens.open(com.almeza.ipaydmr.activity.MoneyIPayActivity.class);
        Screens.type(screen, R.id.customer_no, mobile);
        screen.findViewById(R.id.validate).performClick();
        Intent next = Screens.started(com.almeza.ipaydmr.activity.IPayTabsActivity.class);
        assertTrue("no dashboard for " + mobile, next != null);
        com.almeza.ipaydmr.activity.IPayTabsActivity tabs = Screens.open(next);
        assertTrue(Session.idleUntil(() -> Screens.text(tabs, R.id.sendername).contains(mobile)));
        return tabs;
    }

    /** The view of the row of the beneficiaries tab that shows this text (with its click listeners), or null. */
    static View beneficiaryRow(Activity tabs, String shown) {
        Session.idleUntil(() -> tabs.findViewById(R.id.activity_stickylistheaders_listview) != null);
        return Screens.listRow(tabs.findViewById(R.id.activity_stickylistheaders_listview), shown);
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
