package com.almeza.aeps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.AepsServiceActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.lordafen.aepssdk.network.AepsNetworkClient;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

import backend.Store;
import rdservice.RdServiceActivity;

/** Shared steps of the AEPS tests: the module opened from the AEPS screen, the RD service's answers, the stand-in's state. */
final class Aeps {

    static final String VENDOR = "9000000001";
    /** A customer of the seed with a State Bank of India account (IIN 607094). */
    static final String AADHAAR = "234567890123";

    private Aeps() {
    }

    /** The vendor logged in, with the module's service setting pointing at the backend stand-in; the AEPS screen. */
    static AepsServiceActivity openAepsScreen() {
        Session.login(VENDOR, "vendor@123");
        System.setProperty(AepsNetworkClient.BASE_URL_SETTING, Session.backend().url() + "/");
        RdServiceActivity.connected = true;
        RdServiceActivity.fingerPlaced = true;
        return Robolectric.buildActivity(AepsServiceActivity.class).setup().get();
    }

    /** Taps a tile of the AEPS screen's grid. */
    static void tapTile(AepsServiceActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** From the AEPS screen's module tile through the module's splash to its menu. */
    static MainActivity openModule(AepsServiceActivity screen) {
        tapTile(screen, 1);
        Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup();
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
    }

    /** A service picked from the module's menu (0 withdrawal, 1 enquiry, 2 mini statement), its bank list loaded. */
    static ActionActivity openService(int position) {
        MainActivity menu = openModule(openAepsScreen());
        RecyclerView list = menu.findViewById(R.id.menuRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started(ActionActivity.class)).setup().get();
        Spinner banks = action.findViewById(R.id.bankSpinner);
        assertTrue("no banks", Session.idleUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0));
        return action;
    }

    /** Types the customer's details, taps Proceed and returns the request for the scan screen (null when refused). */
    static IntentForResult proceed(ActionActivity action, String aadhaar, String amount) {
        ((EditText) action.findViewById(R.id.aadhaarEditText)).setText(aadhaar);
        ((EditText) action.findViewById(R.id.mobileEditText)).setText("9876543210");
        ((EditText) action.findViewById(R.id.amountEditText)).setText(amount);
        action.findViewById(R.id.proceedButton).performClick();
        return startedForResult(action, ScanFingerPrintActivity.class.getName());
    }

    static ScanFingerPrintActivity openScan(IntentForResult request) {
        return Robolectric.buildActivity(ScanFingerPrintActivity.class, request.intent).setup().get();
    }

    /** The RD service stand-in answers the next intent the scan screen sent it, as the other app would. */
    static void answerRdService(ScanFingerPrintActivity scan) {
        IntentForResult request = startedForResult(scan, "rdservice");
        assertNotNull("nothing sent to the RD service", request);
        Activity rd = Robolectric.buildActivity(RdServiceActivity.class, new Intent(request.intent)).setup().get();
        shadowOf(scan).receiveResult(request.intent, shadowOf(rd).getResultCode(), shadowOf(rd).getResultIntent());
    }

    /** Device info and capture answered, then the transaction processed: the scan screen's result handed back to the service screen. */
    static void scanAndProcess(ActionActivity action, IntentForResult request, ScanFingerPrintActivity scan) {
        answerRdService(scan);
        answerRdService(scan);
        assertTrue("the scan screen did not finish", Session.idleUntil(scan::isFinishing));
        shadowOf(action).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Whether a row of the list, laid out on a phone-sized area, shows the text. */
    static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static Map<String, Object> customer(String aadhaar) {
        return Session.backend().store.find("aepsaccounts", "aadhaar", aadhaar);
    }

    /** The stand-in's last AEPS transaction record. */
    static Map<String, Object> lastTransaction() {
        java.util.List<Map<String, Object>> records = Session.backend().store.table("aepstransactions");
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    static String str(Map<String, Object> record, String field) {
        return Store.str(record, field);
    }

    /**
     * The next intent a screen sends for a result to this activity class, or with an action
     * containing this text (others are skipped); null when it sends none within a second.
     */
    static IntentForResult startedForResult(Activity screen, String which) {
        IntentForResult[] found = new IntentForResult[1];
        long end = System.currentTimeMillis() + 1000;
        Session.idleUntil(() -> {
            IntentForResult next;
            while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                String target = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : next.intent.getAction();
                if (next.requestCode >= 0 && target != null && target.contains(which)) {
                    found[0] = next;
                    return true;
                }
            }
            return System.currentTimeMillis() > end;
        });
        return found[0];
    }

    /** The next activity of this class the app starts, waiting up to 10 s (others are skipped). */
    static Intent started(Class<?> screen) {
        Intent found = Screens.started(screen);
        assertNotNull("no " + screen.getSimpleName() + " started", found);
        return found;
    }
}
