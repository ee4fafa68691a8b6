/*
 * Moves 500 from the vendor's DMR balance to the main wallet and checks that both balances shift
 * by that amount. It then asks for slightly more than what is left and expects a refusal that
 * leaves the DMR balance unchanged.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.almeza.R;
import com.almeza.activity.MoveWalletActivity;
import com.almeza.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Moving DMR balance to the main wallet; more than the DMR balance is refused. */
@RunWith(RobolectricTestRunner.class)
public class MoveWalletTest {

    private static void move(MoveWalletActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.validate).performClick();
    }

    @Test
    public void movesTheAmountAndRefusesMoreThanTheDmrBalance() {
        Wallets.vendor();
        BigDecimal dmr = Wallets.balance(Wallets.VENDOR, "dmrbalance");
        BigDecimal main = Wallets.balance(Wallets.VENDOR, "balance");
        MoveWalletActivity screen = Wallets.open(MoveWalletActivity.class);
        move(screen, "500");
        assertTrue(Screens.awaitPopup("SUCCESS").contains("500"));
        assertEquals(dmr.subtract(new BigDecimal("500")), Wallets.balance(Wallets.VENDOR, "dmrbalance"));
        assertEquals(main.add(new BigDecimal("500")), Wallets.balance(Wallets.VENDOR, "balance"));

        // After the first move, dmr - 500 remains, so dmr - 499.99 is exactly 0.01 too much; with
        // dmr = 1000, 500 remains and 500.01 is asked.
        move(screen, dmr.subtract(new BigDecimal("499.99")).toPlainString());
        assertTrue(Screens.awaitPopup("FAILED").contains("Insufficient DMR balance"));
        // The refused move must leave the DMR balance where the successful move put it.
        assertEquals(dmr.subtract(new BigDecimal("500")), Wallets.balance(Wallets.VENDOR, "dmrbalance"));
    }
}
