package com.almeza.ekotest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.eko.activity.AddBeneMain;
import com.almeza.eko.activity.MoneyEkoActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Store;

/** Shared steps of the Eko tests: the vendor logged in, the customer's tabs, the stand-in's state (screen steps and popups: Screens). */
final class Eko {

    static final String VENDOR = "9000000001";
    /** The seed's verified customer: recipients 7001 (Rahul Verma) and 7002, and the failed transfer EK100001. */
    static final String CUSTOMER = "9844400011";
    /** The seed's customer still awaiting its OTC. */
    static final String UNVERIFIED = "9844400022";

    private Eko() {
    }

    static Store store() {
        return Session.backend().store;
    }

    static void vendor() {
        Session.login(VENDOR, "vendor@123");
        com.almeza.prefs.UserSession session = new com.almeza.prefs.UserSession(RuntimeEnvironment.getApplication());
        assertTrue(Session.idleUntil(() -> session.getUserApiToken().length() > 2));
    }

    /** Looks the customer up on the Eko screen; returns the intent of the screen it leads to. */
    static Intent lookUp(String mobile, Class<?> next) {
        MoneyEkoActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MoneyEkoActivity.class));
        Screens.type(screen.findViewById(android.R.id.content), R.id.customer_no, mobile);
        screen.findViewById(R.id.validate).performClick();
        Intent intent = Screens.started(next);
        assertNotNull("no " + next.getSimpleName() + " for " + mobile, intent);
        return intent;
    }

    /** The customer's tabs, built once the recipients have arrived. */
    static AddBeneMain tabs(String mobile) {
        AddBeneMain tabs = Screens.open(lookUp(mobile, AddBeneMain.class));
        assertTrue(Session.idleUntil(() -> ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter() != null));
        return tabs;
    }

    /** The view of the tab's fragment of this class (the tab is selected first). */
    static View tab(AddBeneMain tabs, int index, Class<? extends Fragment> kind) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(index);
        View[] view = new View[1];
        assertTrue(Session.idleUntil(() -> {
            for (Fragment fragment : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && fragment.getView() != null) {
                    view[0] = fragment.getView();
                    return true;
                }
            }
            return false;
        }));
        return view[0];
    }

    static Map<String, Object> find(String table, String field, String value) {
        return store().find(table, field, value);
    }

    static String field(Map<String, Object> record, String field) {
        return Store.str(record, field);
    }
}
