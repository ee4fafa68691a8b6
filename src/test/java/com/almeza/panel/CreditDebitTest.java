/*
 * Tests the credit and debit screens, which move money between a logged-in user and a downline
 * user's wallet. form opens the simple screen and fills in payment mode, user, amount, received
 * amount and remarks. The tests tap submit and compare store balances read through Panels before
 * and after. A credit moves the amount from dealer to vendor and refreshes the shown balance,
 * while an oversized debit or a member's submit leaves the balances unchanged. The full form fills
 * its received amount from the counted cash notes.
 */
package com.almeza.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.almeza.R;
import com.almeza.activity.CreditAndDebitActivity;
import com.almeza.activity.CreditAndDebitNewActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** Crediting and debiting a downline user's wallet through the stand-in, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class CreditDebitTest {

    /**
     * Amount and received amount get the same value. Callers tap submit themselves and may switch
     * to debit first.
     */
    private static CreditAndDebitActivity form(String userId, String amount) {
        CreditAndDebitActivity screen = Panels.open(CreditAndDebitActivity.class);
        Panels.choose(screen.findViewById(R.id.select_paymentmode), "Cash");
        Panels.type(screen, R.id.input_username, userId);
        Panels.type(screen, R.id.input_amount, amount);
        Panels.type(screen, R.id.input_receamount, amount);
        Panels.type(screen, R.id.input_info, "cash at counter");
        return screen;
    }

    @Test
    public void creditMovesMoneyAndRefreshesTheBalance() {
        Panels.dealer();
        BigDecimal mine = Panels.balance(Panels.DEALER);
        BigDecimal theirs = Panels.balance(Panels.VENDOR);
        CreditAndDebitActivity screen = form(Panels.VENDOR, "150");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertTrue(Panels.awaitPopup(screen.getString(R.string.success)).contains("credited"));
        assertEquals(theirs.add(new BigDecimal("150")), Panels.balance(Panels.VENDOR));
        assertEquals(mine.subtract(new BigDecimal("150")), Panels.balance(Panels.DEALER));
        // The shown balance is the rupee symbol from Constants followed by the double value. For
        // example, 1000 less 150 shows as the symbol then 850.0.
        String shown = Constants.rupeeSymbol + mine.subtract(new BigDecimal("150")).doubleValue();
        assertTrue(Session.idleUntil(() -> shown.equals(Panels.text(screen, R.id.bal_current))));
    }

    @Test
    public void debitBeyondTheUsersBalanceIsRefused() {
        Panels.dealer();
        BigDecimal theirs = Panels.balance(Panels.VENDOR);
        CreditAndDebitActivity screen = form(Panels.VENDOR, "9999999");
        // Debit is selected before submitting, and the backend refuses the debit because the
        // vendor holds less than 9999999.
        screen.findViewById(R.id.debit).performClick();
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertTrue(Panels.awaitPopup(screen.getString(R.string.oops)).contains("less than the amount"));
        assertEquals(theirs, Panels.balance(Panels.VENDOR));
    }

    @Test
    public void memberCannotSubmit() {
        Panels.login("9000000003", "member@123");
        BigDecimal balance = Panels.balance("9000000003");
        CreditAndDebitActivity screen = form(Panels.VENDOR, "50");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        Panels.settle();
        // A member's submit produces no popup and leaves its own balance as it was.
        assertNull(Panels.popup());
        assertEquals(balance, Panels.balance("9000000003"));
    }

    @Test
    public void cashNotesFillTheReceivedAmountOfTheFullForm() {
        UserSession session = Panels.dealer();
        Constants.isSyncEnabled = true;
        BigDecimal theirs = Panels.balance(Panels.VENDOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditAndDebitNewActivity.class);
        // The target user is passed under the key name returned by UserSession.getUsername.
        intent.putExtra(session.getUsername(), Panels.VENDOR);
        CreditAndDebitNewActivity screen = Panels.open(intent, CreditAndDebitNewActivity.class);
        Panels.choose(screen.findViewById(R.id.select_paymentmode), "Cash");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes).getVisibility());
        Panels.type(screen, R.id.input_five_hundred, "3");
        Panels.type(screen, R.id.input_ten, "2");
        // Three 500 notes and two 10 notes give 1500 + 20 = 1520 in the received amount.
        assertEquals("1520", Panels.text(screen, R.id.input_receamount));
        Panels.type(screen, R.id.input_amount, "1520");
        Panels.type(screen, R.id.input_info, "notes counted");
        screen.findViewById(R.id.btn_credit_debit).performClick();
        assertTrue(Panels.awaitPopup(screen.getString(R.string.success)).contains("credited"));
        // The counted amount is credited to the vendor in full.
        assertEquals(theirs.add(new BigDecimal("1520")), Panels.balance(Panels.VENDOR));
    }
}
