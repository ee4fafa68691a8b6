package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

/** Job 12: AEPS settlement to own bank: the accounts and the unsettled amount, adding an account, settling to it, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    @Test
    public void accountIsAddedSettledToAndDeleted() {
        UserSession session = Wallets.vendor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        session.setDeviceLocation("28.6315,77.2167");
        BigDecimal unsettled = Wallets.balance(Wallets.VENDOR, "aepsbalance");
        SettlementActivity screen = Wallets.open(SettlementActivity.class);
        RecyclerView accounts = screen.findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.count(accounts) > 0));
        int before = Wallets.count(accounts);
        assertEquals("Rs " + unsettled.toPlainString(), ((TextView) screen.findViewById(R.id.bal)).getText().toString());

        screen.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ac_no)).setText("50100987654321");
        ((EditText) add.findViewById(R.id.ifsc)).setText("HDFC0001234");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("Settlement account added", Screens.awaitPopup("SUCCESS"));
        RecyclerView reopened = Wallets.open(SettlementActivity.class).findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before + 1));
        assertTrue(Wallets.shows(reopened, "50100987654321"));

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
        assertEquals(unsettled.subtract(new BigDecimal("200")), Wallets.balance(Wallets.VENDOR, "aepsbalance"));

        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before + 1));
        Wallets.row(reopened, row).findViewById(R.id.del).performClick();
        Screens.confirm();
        assertTrue(Session.idleUntil(() -> Wallets.count(reopened) == before));
        for (Map<String, Object> account : Wallets.backend().store.table("settlementaccounts")) {
            assertTrue(!"50100987654321".equals(account.get("accountno")));
        }
    }
}
