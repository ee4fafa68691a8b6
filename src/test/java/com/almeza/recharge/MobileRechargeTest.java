/*
 * Robolectric tests drive PrepaidActivity from number entry to the result popup. openWithNumber
 * builds the screen, types a number and waits for the operator lookup, and enterAmount fills the
 * amount and its confirmation. Pay then goes through Recharges.confirmPopup and, when the PIN is
 * on, through TransactionPinActivity. Each test checks the outcome against the wallet balance and
 * the transactions recorded in the backend.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almeza.R;
import com.almeza.activity.PrepaidActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.secure.TransactionPinActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

/** The mobile recharge screen, with and without the transaction PIN, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {

    /** The screen with a number typed in and its operator looked up (Airtel for the 98 series, BSNL for 94). */
    private PrepaidActivity openWithNumber(String number, String operatorName) {
        // Typing the number starts the operator lookup, and the helper waits until the op field
        // shows the expected operator name.
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText(number);
        TextView operator = prepaid.findViewById(R.id.input_op);
        assertTrue(Session.idleUntil(() -> operator.getText().toString().equals(operatorName)));
        return prepaid;
    }

    private static void enterAmount(PrepaidActivity prepaid, String amount, String confirm) {
        ((EditText) prepaid.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) prepaid.findViewById(R.id.input_conf)).setText(confirm);
    }

    @Test
    public void rechargeWithoutPinDebitsWalletAndShowsStatusAndBalance() {
        Recharges.loggedIn().setEnp("false");
        PrepaidActivity prepaid = openWithNumber("9876543210", "Airtel");
        BigDecimal before = Recharges.balance();
        enterAmount(prepaid, "299", "299");
        prepaid.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();

        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        BigDecimal after = before.subtract(new BigDecimal("299"));
        assertEquals(after, Recharges.balance());
        // The balance label shows "₹ " followed by the double value, so 19701.00 appears as "₹
        // 19701.0".
        assertEquals("₹ " + after.doubleValue(), ((TextView) prepaid.findViewById(R.id.balance)).getText().toString());
        Map<String, Object> record = Recharges.lastTransaction();
        assertEquals("SUCCESS", record.get("status"));
        assertEquals("9876543210", record.get("mn"));
        // This Airtel prepaid recharge is recorded with code "1" and type "Prepaid".
        assertEquals("1", record.get("code"));
        assertEquals("Prepaid", record.get("type"));
    }

    @Test
    public void withPinOnTheRechargeWaitsForTheRightPin() {
        UserSession session = Recharges.loggedIn();
        // With enp "true" and key "1234", confirming the recharge opens TransactionPinActivity
        // instead of paying at once.
        session.setEnp("true");
        session.setKey("1234");
        PrepaidActivity prepaid = openWithNumber("9876543210", "Airtel");
        enterAmount(prepaid, "100", "100");
        prepaid.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();
        Intent pinIntent = Session.awaitStarted();
        assertEquals(TransactionPinActivity.class.getName(), pinIntent.getComponent().getClassName());

        TransactionPinActivity pin = Robolectric.buildActivity(TransactionPinActivity.class, pinIntent).setup().get();
        int recorded = Recharges.transactions().size();
        // Four presses of 9 make a wrong PIN: a toast reports the error and no transaction is
        // recorded.
        for (int key : new int[]{R.id.button_9, R.id.button_9, R.id.button_9, R.id.button_9}) {
            pin.findViewById(key).performClick();
        }
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        assertEquals(recorded, Recharges.transactions().size());

        // A long press on delete clears the digits already entered before the right PIN is typed.
        pin.findViewById(R.id.button_delete).performLongClick();
        BigDecimal before = Recharges.balance();
        // The right PIN, 1234, goes through on the fourth digit with no separate submit, and the
        // recharge succeeds.
        for (int key : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4}) {
            pin.findViewById(key).performClick();
        }
        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        assertEquals(before.subtract(new BigDecimal("100")), Recharges.balance());
        assertEquals("9876543210", Recharges.lastTransaction().get("mn"));
    }

    @Test
    public void shortNumberMismatchedAmountsAndUncoveredAmountAreRefused() {
        Recharges.loggedIn().setEnp("false");
        PrepaidActivity prepaid = openWithNumber("9876543210", "Airtel");
        int recorded = Recharges.transactions().size();
        TextView numberError = prepaid.findViewById(R.id.errorprepaidNumber);
        TextView confirmError = prepaid.findViewById(R.id.errorinputConf);

        // Mismatched amounts, 299 and 199, give an inline error on the confirmation field.
        enterAmount(prepaid, "299", "199");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, confirmError.getVisibility());
        assertEquals("invalid Amount", confirmError.getText().toString());

        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText("98765");
        enterAmount(prepaid, "299", "299");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, numberError.getVisibility());
        assertEquals("invalid Mobile Number", numberError.getText().toString());
        assertEquals(recorded, Recharges.transactions().size());

        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText("9876543210");
        BigDecimal before = Recharges.balance();
        // One more than the integer part of the balance, for example "19702" for 19701.50. The
        // server answers FAILED and the balance is unchanged, but a FAILED transaction is still
        // recorded.
        String tooMuch = String.valueOf(before.intValue() + 1);
        enterAmount(prepaid, tooMuch, tooMuch);
        prepaid.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();
        assertTrue(Session.idleUntil(() -> "FAILED".equals(Recharges.popupTitle())));
        assertEquals("Insufficient balance", Recharges.popupMessage());
        assertEquals(before, Recharges.balance());
        assertEquals("FAILED", Recharges.lastTransaction().get("status"));
    }

    @Test
    public void rechargeWithTheServerUnreachableEndsInTheServerErrorPopup() {
        Recharges.loggedIn().setEnp("false");
        PrepaidActivity prepaid = openWithNumber("9876543210", "Airtel");
        enterAmount(prepaid, "299", "299");
        // The backend is stopped after the operator lookup has finished, so only the payment
        // request fails.
        Session.backend().stop();
        prepaid.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();

        assertTrue(Session.idleUntil(() -> prepaid.getString(R.string.oops).equals(Recharges.popupTitle())));
        assertEquals(Constants.errorServerTitle, Recharges.popupMessage());
    }

    @Test
    public void operatorWithRequiredListFieldRechargesOnceAValueIsPicked() {
        Recharges.loggedIn().setEnp("false");
        // A 94-series number looks up BSNL, code "4", whose required list field must be filled
        // from the picker before the recharge goes through.
        PrepaidActivity prepaid = openWithNumber("9412345678", "BSNL");
        prepaid.findViewById(R.id.search).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf((ListView) picker.findViewById(R.id.banklist)).performItemClick(0);
        picker.dismiss();
        // Picking the first entry writes "Topup" into the list field.
        assertEquals("Topup", ((EditText) prepaid.findViewById(R.id.drop_field_one)).getText().toString());
        BigDecimal before = Recharges.balance();
        enterAmount(prepaid, "199", "199");
        prepaid.findViewById(R.id.recharge).performClick();
        Recharges.confirmPopup();

        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Recharges.popupTitle())));
        assertEquals(before.subtract(new BigDecimal("199")), Recharges.balance());
        assertEquals("4", Recharges.lastTransaction().get("code"));
    }
}
