/*
 * Drives the AEPS module from the host's AEPS screen under Robolectric through the Aeps helpers.
 * Most tests open a service from the module's menu, type the customer's details, answer the RD
 * service's intents, and then check both the screens' text and the backend store's records. Tests
 * share the static flags of RdServiceActivity and the store's balances and transaction table.
 * Values are read before an action and compared afterwards.
 */
package com.almeza.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.AepsServiceActivity;
import com.almeza.activity.DMRFundReceivedActivity;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.act.SettlementActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.lordafen.aepssdk.core.AepsSdkHolder;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity;
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.math.BigDecimal;
import java.util.Map;

import backend.Store;
import rdservice.RdServiceActivity;

/** AEPS: the AEPS screen, balance enquiry, cash withdrawal and its refusals, mini statement, the device's location. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    /**
     * Tests that unplug the device or lift the finger set RdServiceActivity's static flags.
     * Restoring both here keeps a later test from starting with a failing device.
     */
    @After
    public void plugTheDeviceBackIn() {
        RdServiceActivity.connected = true;
        RdServiceActivity.fingerPlaced = true;
    }

    @Test
    public void aepsScreenOpensSettlementAndTheModuleMenu() {
        AepsServiceActivity screen = Aeps.openAepsScreen();
        Aeps.tapTile(screen, 0);
        // Tile 0 must start the settlement screen, and started fails the test if none starts.
        Aeps.started(SettlementActivity.class);

        MainActivity menu = Aeps.openModule(screen);
        // Opening the module must pass the logged-in user's API token to the SDK as the retailer's
        // token. It is read back through the configuration that the splash saved.
        assertEquals(new UserSession(RuntimeEnvironment.getApplication()).getUserApiToken(),
                AepsSdkHolder.SdkInstance.sdk.getConfiguration().getRetailerDetail().getApiToken());
        // Three tiles, at the positions openService uses: 0 withdrawal, 1 enquiry, 2 mini
        // statement.
        assertEquals(3, ((RecyclerView) menu.findViewById(R.id.menuRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void balanceEnquiryShowsTheCustomersBalance() {
        ActionActivity action = Aeps.openService(1);
        IntentForResult request = Aeps.proceed(action, Aeps.AADHAAR, "");
        ScanFingerPrintActivity scan = Aeps.openScan(request);
        Aeps.scanAndProcess(action, request, scan);

        // The expected text comes from the stored balance via toPlainString. A stored 1500.50, for
        // example, must end the result as "Account balance: Rs 1500.50".
        String balance = Store.money(Aeps.customer(Aeps.AADHAAR), "balance").toPlainString();
        assertTrue(Screens.text(action, R.id.resultTextView), Screens.text(action, R.id.resultTextView).endsWith("Account balance: Rs " + balance));
        assertEquals("BALANCE_INFO", Aeps.str(Aeps.lastTransaction(), "sp_key"));
    }

    @Test
    public void withdrawalDebitsTheCustomerAndCreditsTheRetailer() {
        ActionActivity action = Aeps.openService(0);
        Map<String, Object> retailer = Session.backend().store.user(Aeps.VENDOR);
        // Both balances are read before the withdrawal, so the checks below compare changes rather
        // than seed values.
        BigDecimal unsettled = Store.money(retailer, "aepsbalance");
        BigDecimal customerBalance = Store.money(Aeps.customer(Aeps.AADHAAR), "balance");

        IntentForResult request = Aeps.proceed(action, Aeps.AADHAAR, "500");
        Aeps.scanAndProcess(action, request, Aeps.openScan(request));

        assertTrue(Screens.text(action, R.id.resultTextView), Screens.text(action, R.id.resultTextView).startsWith("Rs 500.00 withdrawn"));
        // BigDecimal equals also compares scale, so the stored balance must come back with the
        // same scale as the computed sum.
        assertEquals(unsettled.add(new BigDecimal("500.00")), Store.money(retailer, "aepsbalance"));
        assertEquals(customerBalance.subtract(new BigDecimal("500.00")), Store.money(Aeps.customer(Aeps.AADHAAR), "balance"));
        assertEquals("SUCCESS", Aeps.str(Aeps.lastTransaction(), "status"));
        assertEquals("9876543210", Aeps.str(Aeps.lastTransaction(), "mobile"));

        // The reports hub's AEPS tile: the DMR received statement with its "AEPS" filter.
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // The report screen's extras are keyed by the session's type and title values, so the
        // filter and title are put under those keys.
        Intent report = new Intent(RuntimeEnvironment.getApplication(), DMRFundReceivedActivity.class);
        report.putExtra(session.getType(), "AEPS");
        report.putExtra(session.getTitle(), action.getString(R.string.aeps_reports));
        RecyclerView rows = Robolectric.buildActivity(DMRFundReceivedActivity.class, report).setup().get().findViewById(R.id.activity_listview);
        String rrn = Aeps.str(Aeps.lastTransaction(), "bank_rrn");
        // The row appears only after the report's request returns, so the check polls. The RRN
        // ties the row to this withdrawal.
        assertTrue(Session.idleUntil(() -> Aeps.shows(rows, "AEPS cash withdrawal " + rrn)));
    }

    @Test
    public void withdrawalIsRefusedForABadAadhaarNoDeviceAndAFailedCapture() {
        ActionActivity action = Aeps.openService(0);
        // An Aadhaar number the module refuses must start no scan, so proceed returns null and the
        // reason shows in the result text.
        assertNull(Aeps.proceed(action, "123456789012", "500"));
        assertEquals(action.getString(R.string.aeps_invalid_aadhaar), Screens.text(action, R.id.resultTextView));

        // Counting the transaction rows first lets the last check show that none of the refused
        // attempts reached the backend.
        int transactions = Session.backend().store.table("aepstransactions").size();
        RdServiceActivity.connected = false;
        ScanFingerPrintActivity scan = Aeps.openScan(Aeps.proceed(action, Aeps.AADHAAR, "500"));
        // With the device unplugged, one RD answer is enough to show the status, and no further RD
        // request may follow.
        Aeps.answerRdService(scan);
        assertEquals(scan.getString(R.string.aeps_device_not_connected), Screens.text(scan, R.id.deviceStatusTextView));
        assertNull(Aeps.startedForResult(scan, "rdservice"));

        RdServiceActivity.connected = true;
        RdServiceActivity.fingerPlaced = false;
        // After Retry, two RD requests are answered, and with no finger placed the capture ends as
        // a timeout.
        scan.findViewById(R.id.retryButton).performClick();
        Aeps.answerRdService(scan);
        Aeps.answerRdService(scan);
        assertEquals("Capture timed out", Screens.text(scan, R.id.deviceStatusTextView));
        // A failed capture keeps the scan screen open for another try.
        assertFalse(scan.isFinishing());
        assertEquals(transactions, Session.backend().store.table("aepstransactions").size());
    }

    @Test
    public void miniStatementListsTheAccountsRows() {
        ActionActivity action = Aeps.openService(2);
        IntentForResult request = Aeps.proceed(action, Aeps.AADHAAR, "");
        Aeps.scanAndProcess(action, request, Aeps.openScan(request));

        DisplayMiniStatementActivity statement = Robolectric.buildActivity(DisplayMiniStatementActivity.class,
                Aeps.started(DisplayMiniStatementActivity.class)).setup().get();
        RecyclerView rows = statement.findViewById(R.id.statementRecyclerView);
        // The screen must show one row per entry of the customer's stored statement list.
        assertEquals(((java.util.List<?>) Aeps.customer(Aeps.AADHAAR).get("statement")).size(), rows.getAdapter().getItemCount());
    }

    @Test
    public void locationIsAskedForThenSent() {
        ActionActivity action = Aeps.openService(1);
        LocationManager locations = Aeps.locationManager();
        // GPS is off before the scan screen opens, so the screen's first request is for the
        // location settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        IntentForResult request = Aeps.proceed(action, Aeps.AADHAAR, "");
        ScanFingerPrintActivity scan = Aeps.openScan(request);

        // GPS is off: the module asks for the location settings, and the device is not called yet.
        IntentForResult settings = Aeps.startedForResult(scan, "LOCATION");
        assertNull(Aeps.startedForResult(scan, "rdservice"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.209);
        // A fix is simulated before the settings result arrives, so a location is there once GPS
        // is on.
        shadowOf(locations).simulateLocation(here);
        shadowOf(scan).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        Aeps.scanAndProcess(action, request, scan);

        // The stored coordinates must match the simulated values as strings.
        assertEquals("28.6139", Aeps.str(Aeps.lastTransaction(), "latitude"));
        assertEquals("77.209", Aeps.str(Aeps.lastTransaction(), "longitude"));
    }
}
