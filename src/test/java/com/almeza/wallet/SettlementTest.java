/*
 * Two tests on the own-bank settlement screen. The first grants fine location, stores a device
 * location and reads the vendor's "aepsbalance". It then checks the balance label, adds an account
 * through the add dialog and finds it on a reopened screen. Next it settles 200 to that account
 * and sees the balance fall by 200, then deletes the account and checks the "settlementaccounts"
 * table. The second turns GPS off so that tapping add raises the location-settings prompt, answers
 * it once declined and once accepted, and checks that no second add dialog appears.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.act.SettlementActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

/** AEPS settlement to own bank: the accounts and the unsettled amount, adding an account, settling to it, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    @Test
    public void accountIsAddedSettledToAndDeleted() {
        UserSession session = Wallets.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location is kept in the session as one "latitude,longitude" string.
        session.setDeviceLocation("28.6315,77.2167");
        // Read before the screen opens, so the label must show this starting value; for example
        // 1500.00 gives "Rs 1500.00". toPlainString keeps exponent notation out of the text.
        BigDecimal unsettled = Wallets.balance(Wallets.VENDOR, "aepsbalance");
        SettlementActivity screen = Wallets.open(SettlementActivity.class);
        RecyclerView accounts = screen.findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.count(accounts) > 0));
        // The row count before adding; later waits expect before + 1 after the add and before
        // again after the delete.
        int before = Wallets.count(accounts);
        assertEquals("Rs " + unsettled.toPlainString(), ((TextView) screen.findViewById(R.id.bal)).getText().toString());

        screen.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ac_no)).setText("50100987654321");
        ((EditText) add.findViewById(R.id.ifsc)).setText("HDFC0001234");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Settlement account added", Screens.awaitPopup("SUCCESS"));
        // A freshly opened screen is used to see the new account; every later step works on this
        // reopened list.
        RecyclerView reopened = Wallets.open(SettlementActivity.class).findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before + 1));
        assertTrue(Wallets.shows(reopened, "50100987654321"));

        // Stays -1 if no row shows the account number, and the last matching row wins. The shows
        // check above ensures a match exists.
        int row = -1;
        for (int i = 0; i < Wallets.count(reopened); i++) {
            if (Screens.texts(Wallets.row(reopened, i)).contains("50100987654321")) {
                row = i;
            }
        }
        Wallets.row(reopened, row).findViewById(R.id.transfer).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        ((EditText) transfer.findViewById(R.id.amt)).setText("200");
        transfer.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.awaitPopup("SUCCESS").contains("HDFC Bank"));
        // BigDecimal.equals also compares scale, so the stored value must keep the scale of the
        // starting balance; for example 1500.00 minus 200 gives 1300.00.
        assertEquals(unsettled.subtract(new BigDecimal("200")), Wallets.balance(Wallets.VENDOR, "aepsbalance"));

        // The list must still hold before + 1 rows after the transfer, so the saved row index is
        // used again for the delete.
        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before + 1));
        Wallets.row(reopened, row).findViewById(R.id.del).performClick();
        Screens.confirm();
        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before));
        // Every remaining account is checked, so no copy of the deleted number may be left.
        for (Map<String, Object> account : Wallets.backend().store.table("settlementaccounts")) {
            assertTrue(!"50100987654321".equals(account.get("accountno")));
        }
    }

    @Test
    public void answeringTheLocationPromptOpensNoSecondAddDialog() {
        Wallets.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, tapping add starts the location-settings screen for a result.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SettlementActivity screen = Wallets.open(SettlementActivity.class);
        screen.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Intents started for a result that are not the settings action are taken off the queue
        // and skipped.
        IntentForResult prompt = Wallets.startedForResult(screen, intent -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction()));

        // Declined: the prompt is not raised again and the open dialog stays the only one.
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_CANCELED, new Intent());
        // Runs the main looper for about a second so that late reactions to the declined result
        // happen before the checks.
        Wallets.settle();
        // Drains every intent still queued for a result; none of them may be another settings
        // prompt.
        for (IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.intent.getAction());
        }
        // assertSame needs the very same Dialog object, so any new dialog would fail the check.
        assertSame(add, ShadowDialog.getLatestDialog());

        // Accepted: location is turned on under the same dialog.
        add.findViewById(R.id.cancel).performClick();
        screen.findViewById(R.id.add).performClick();
        add = ShadowDialog.getLatestDialog();
        prompt = Wallets.startedForResult(screen, intent -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction()));
        // The provider is enabled before the result arrives, as if location had been switched on
        // in settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        Wallets.settle();
        assertSame(add, ShadowDialog.getLatestDialog());
    }
}
