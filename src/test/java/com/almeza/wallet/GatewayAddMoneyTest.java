package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.LoadMoneyActivity;
import com.almeza.activity.RLoadMoneyActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.bhimapp.upisdk.UpiSdk;
import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Adding money through the payment gateway. The gateway stand-in answers unpaid and the
 * screen shows the failure; set paid by the test, the signed payment credits the wallet. Amounts
 * outside the configured range are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayAddMoneyTest {

    /**
     * Both paid flags are static, so they are reset after every test; otherwise a paid setting
     * would leak into the next test's unpaid step.
     */
    @After
    public void unpaidAgain() {
        Checkout.setTestPaid(false);
        UpiSdk.setTestPaid(false);
    }

    /**
     * Each call opens a fresh screen, so the second load does not reuse the first screen's state.
     */
    private static RLoadMoneyActivity load(String amount) {
        RLoadMoneyActivity screen = Wallets.open(RLoadMoneyActivity.class);
        ((EditText) screen.findViewById(R.id.load_amount)).setText(amount);
        screen.findViewById(R.id.btn_load).performClick();
        return screen;
    }

    @Test
    public void unpaidCheckoutShowsTheFailureAndPaidOneCreditsTheWallet() {
        Wallets.vendor();
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        load("700");
        assertTrue(Screens.awaitPopup("FAILED").contains("failed or cancelled"));
        assertEquals(before, Wallets.balance(Wallets.VENDOR, "balance"));

        Checkout.setTestPaid(true);
        load("700");
        assertTrue(Screens.awaitPopup("Payment Successful").contains("700.00"));
        assertEquals(before.add(new BigDecimal("700")), Wallets.balance(Wallets.VENDOR, "balance"));
    }

    @Test
    public void amountsOutsideTheConfiguredRangeAreRefused() {
        Wallets.vendor();
        // The pgorders row count taken before the attempts lets the end of the test prove that
        // neither refused amount created an order.
        int orders = Wallets.backend().store.table("pgorders").size();
        RLoadMoneyActivity low = load("5");
        // 5 is below the minimum of 10, so the screen shows the default-amount notice instead of
        // charging 5.
        assertEquals("Paying Default Amount ₹ 10", ((TextView) low.findViewById(R.id.valid)).getText().toString());
        RLoadMoneyActivity high = load("50001");
        assertEquals("Paying Max Amount ₹ 50000", ((TextView) high.findViewById(R.id.valid)).getText().toString());
        // Pending work is settled before counting, so a late order would still be seen.
        Wallets.settle();
        assertEquals(orders, Wallets.backend().store.table("pgorders").size());
    }

    private static void sdkLoad(String amount) {
        LoadMoneyActivity screen = Wallets.open(LoadMoneyActivity.class);
        ((EditText) screen.findViewById(R.id.load_amount)).setText(amount);
        screen.findViewById(R.id.btn_load).performClick();
    }

    @Test
    public void upiSdkUnpaidLoadShowsTheFailureAndPaidOneCreditsTheWallet() {
        UserSession session = Wallets.vendor();
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        sdkLoad("400");
        assertTrue(Screens.awaitPopup("FAILED").contains("Payment not received"));
        assertEquals(before, Wallets.balance(Wallets.VENDOR, "balance"));

        UpiSdk.setTestPaid(true);
        sdkLoad("400");
        assertTrue(Screens.awaitPopup("SUCCESS").contains("400.00"));
        BigDecimal after = before.add(new BigDecimal("400"));
        assertEquals(after, Wallets.balance(Wallets.VENDOR, "balance"));
        // The stored session balance is updated after the popup, so the test waits for it.
        // compareTo ignores scale, so a stored "400.00" and a sum like 400 still compare equal,
        // where equals would not.
        assertTrue(Session.idleUntil(() -> new BigDecimal(session.getUserBalance()).compareTo(after) == 0));
    }
}
