/*
 * Opens the send-money menu as the vendor and tries each of six tiles in turn. Each tile must be
 * visible, and a click on it must start the screen paired with it. The two arrays are matched by
 * index, so they must keep the same length and order.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.almeza.R;
import com.almeza.activity.DyanmicActivity;
import com.almeza.activity.ScanPayActivity;
import com.almeza.activity.SendMoneyActivity;
import com.almeza.activity.TransferDMRActivity;
import com.almeza.settlement.act.SettlementActivity;
import com.almeza.upiqrcode.UPIPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The send-money menu opens each option's screen; UPI id and own bank show when the login answer enables them. */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {

    @Test
    public void eachOptionOpensItsScreen() {
        Wallets.vendor();
        SendMoneyActivity menu = Wallets.open(SendMoneyActivity.class);
        int[] tiles = {R.id.send_to_bank, R.id.send_to_icon, R.id.send_to_paytm, R.id.send_to_amazon, R.id.send_to_upiid, R.id.send_to_ownbank};
        // The Paytm and Amazon tiles both lead to DyanmicActivity.
        Class<?>[] screens = {TransferDMRActivity.class, ScanPayActivity.class, DyanmicActivity.class, DyanmicActivity.class, UPIPayActivity.class, SettlementActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            View tile = menu.findViewById(tiles[i]);
            assertEquals(View.VISIBLE, tile.getVisibility());
            tile.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
