package com.almeza.spaisatest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.almeza.R;
import com.almeza.spdmr.sptransfer.MoneySPaisaActivity;
import com.almeza.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** Shared steps of the SPaisa tests: the vendor logged in, the customer lookup, the stand-in's state (screen steps and popups: Screens). */
final class Spaisa {

    static final String VENDOR = "9000000001";
    /** The seed's registered customer, with one beneficiary (SB7001, account 50100200300) and a failed transfer SP6002. */
    static final String CUSTOMER = "9822200011";

    private Spaisa() {
    }

    static BackendServer backend() {
        return Session.backend();
    }

    static void vendor() {
        Session.login(VENDOR, "vendor@123");
        assertTrue(Session.idleUntil(() -> new com.almeza.prefs.UserSession(RuntimeEnvironment.getApplication()).getUserApiToken().length() > 2));
    }

    /** Types the customer number on the SPaisa screen, taps validate and returns the intent of the screen expected next (null if another or none opened). */
    static Intent lookUp(String number, Class<?> next) {
        MoneySPaisaActivity screen = Screens.open(MoneySPaisaActivity.class);
        Screens.type(screen, R.id.customer_no, number);
        screen.findViewById(R.id.validate).performClick();
        return Screens.started(next);
    }

    /** The customer's tabs (beneficiaries, transactions, add), opened through the lookup. */
    static SPAddBeneAndBeneDataTabsActivity tabs() {
        Intent intent = lookUp(CUSTOMER, SPAddBeneAndBeneDataTabsActivity.class);
        assertNotNull("no tabs for " + CUSTOMER, intent);
        return Screens.open(intent);
    }

    static Map<String, Object> find(String table, String field, String value) {
        return backend().store.find(table, field, value);
    }

    static String field(Map<String, Object> record, String field) {
        return Store.str(record, field);
    }

    /** The OTC last sent for this reference, as the SMS would bring it. */
    static String otc(String ref) {
        return backend().store.otps.get("spaisa:otc:" + ref);
    }
}
