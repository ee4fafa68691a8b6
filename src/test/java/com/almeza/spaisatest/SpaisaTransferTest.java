/*
 * Tests the transfer flow of the money-transfer part: a transfer started from the seed
 * beneficiary's row, amounts the screen or the backend refuses, and re-initiating a failed
 * transfer from the transactions tab or the re-transfer screen. The tests reuse
 * SpaisaCustomerTest's helpers to open tabs, find rows and add beneficiaries with their OTC. They
 * read the backend store directly, through Spaisa.backend().store, to compare the wallet balance,
 * the customer's consumed amount and the transfer table before and after each action. The expected
 * transaction ids are computed from the transfer count taken before the action.
 */
package com.almeza.spaisatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.almeza.spdmr.sptransfer.SPReTransferActivity;
import com.almeza.spdmr.sptransfer.SPTransferActivity;
import com.almeza.spdmr.transactions.AllTransactionsFragment;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The transactions tab, a transfer with the amounts it refuses, and re-initiating a failed transfer. */
@RunWith(RobolectricTestRunner.class)
public class SpaisaTransferTest {

    /**
     * Reads the vendor's wallet balance as a BigDecimal, so assertEquals also compares the scale,
     * and 100 would not equal 100.00.
     */
    private static BigDecimal dmrBalance() {
        return Store.money(Spaisa.backend().store.user(Spaisa.VENDOR), "dmrbalance");
    }

    /** Opens the transfer screen from the seed beneficiary's row. */
    private static SPTransferActivity transferScreen() {
        // Each call opens a new tabs screen and waits until the seed beneficiary's row has loaded.
        View row = SpaisaCustomerTest.beneficiaryRow(Spaisa.tabs(), "50100200300");
        assertNotNull(row);
        row.findViewById(R.id.trans).performClick();
        Intent intent = Screens.started(SPTransferActivity.class);
        assertNotNull(intent);
        return Screens.open(intent);
    }

    private static void send(SPTransferActivity screen, String amount) {
        Screens.type(screen, R.id.input_amt, amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    @Test
    public void aTransferDebitsTheWalletAndTheCustomersLimit() {
        Spaisa.vendor();
        SPTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();
        Map<String, Object> customer = Spaisa.find("spaisacustomers", "number", Spaisa.CUSTOMER);
        BigDecimal consumed = Store.money(customer, "consumed");
        List<Map<String, Object>> transfers = Spaisa.backend().store.table("spaisatransfers");
        // The size taken before sending gives both the list index of the new record and its id.
        // For example, with 2 records already present, the new one sits at index 2 and is numbered
        // SP6003.
        int count = transfers.size();

        send(screen, "300");
        // The confirmation popup is titled with the beneficiary's account number, and nothing is
        // sent until it is confirmed.
        assertTrue(Screens.awaitPopup("50100200300").contains("Amount 300"));
        Screens.confirm();
        assertEquals("Rs 300 sent to Sunita Devi, transaction id SP" + (6001 + count), Screens.awaitPopup(screen.getString(R.string.success)));
        assertEquals(before.subtract(new BigDecimal("300")), dmrBalance());
        assertEquals(consumed.add(new BigDecimal("300")), Store.money(customer, "consumed"));
        // transfers was fetched before sending, so the test expects this same list to gain the new
        // record at its end.
        Map<String, Object> record = transfers.get(count);
        assertEquals("SB7001", Spaisa.field(record, "benecode"));
        assertEquals("SUCCESS", Spaisa.field(record, "Status"));
    }

    @Test
    public void amountsUnderTheMinimumOrOverTheBalanceAreRefused() {
        Spaisa.vendor();
        SPTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();
        int count = Spaisa.backend().store.table("spaisatransfers").size();

        // 50 is below the Rs 100 minimum in the error text. The refusal shows as a field error,
        // not a popup.
        send(screen, "50");
        TextInputLayout layout = screen.findViewById(R.id.input_layout_amount);
        assertEquals(" Enter an amount from Rs 100 to Rs 25000", String.valueOf(layout.getError()));
        // No popup means the confirmation step never opened for the refused amount.
        assertNull(Screens.popup());

        // Adds one to the balance and drops the fraction, giving a whole amount just above it. For
        // example, a balance of 1234.50 becomes 1235.50, which is sent as "1235".
        send(screen, before.add(BigDecimal.ONE).toBigInteger().toString());
        Screens.awaitPopup("50100200300");
        Screens.confirm();
        // Unlike the minimum, this refusal comes only after the confirmation popup is accepted,
        // and it is shown in the oops popup with the balance in plain notation.
        assertEquals("Insufficient balance: Rs " + before.toPlainString(), Screens.awaitPopup(screen.getString(R.string.oops)));
        assertEquals(before, dmrBalance());
        // Both the unchanged balance and the unchanged count show that no debit and no transfer
        // record were made.
        assertEquals(count, Spaisa.backend().store.table("spaisatransfers").size());
    }

    @Test
    public void theReinitiateScreenPaysTheChosenOfTwoSameNamedBeneficiaries() {
        Spaisa.vendor();
        SPAddBeneAndBeneDataTabsActivity tabs = Spaisa.tabs();
        assertNotNull(SpaisaCustomerTest.beneficiaryRow(tabs, "50100200300"));
        // Adds a second beneficiary named Sunita beside the seed's Sunita Devi, so the spinner
        // holds two entries whose names both start with Sunita.
        SpaisaCustomerTest.confirmOtc(SpaisaCustomerTest.add(tabs, "Sunita", "9822200099", "60070080090", "SBIN0000777"));
        assertNotNull(SpaisaCustomerTest.beneficiaryRow(Spaisa.tabs(), "60070080090"));
        SPReTransferActivity screen = Screens.open(SPReTransferActivity.class);
        ((Spinner) screen.findViewById(R.id.select_paymentbenf)).setSelection(1);
        // The account line is filled in after the selection, so the test waits until it contains a
        // digit.
        Session.idleUntil(() -> Screens.text(screen, R.id.acno).matches(".*\\d.*"));
        // The seed account shows for position 1, so the screen picks the beneficiary by its
        // position in the list, not by its name.
        assertEquals("A/C Number : 50100200300", Screens.text(screen, R.id.acno));
    }

    @Test
    public void theTransactionsTabReinitiatesAFailedTransfer() {
        Spaisa.vendor();
        SPAddBeneAndBeneDataTabsActivity tabs = Spaisa.tabs();
        assertNotNull(SpaisaCustomerTest.beneficiaryRow(tabs, "50100200300"));
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A one-element holder, because the lambda below cannot assign a local variable.
        View[] row = new View[1];
        Session.idleUntil(() -> (row[0] = Screens.row(SpaisaCustomerTest.page(tabs, AllTransactionsFragment.class), "MR6002")) != null);
        assertNotNull(row[0]);
        assertTrue(Screens.texts(row[0]).contains("Status : FAILED"));
        // The re-initiate button is visible on the failed transfer's row.
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.re_initi).getVisibility());
        // The re-initiate button is hidden on MR6001's row, which belongs to another transfer.
        assertEquals(View.GONE, Screens.row(SpaisaCustomerTest.page(tabs, AllTransactionsFragment.class), "MR6001").findViewById(R.id.re_initi).getVisibility());

        row[0].findViewById(R.id.re_initi).performClick();
        Intent intent = Screens.started(SPReTransferActivity.class);
        assertNotNull(intent);
        SPReTransferActivity screen = Screens.open(intent);
        // The amount field is prefilled from the failed transfer, in two-decimal form.
        assertEquals("500.00", ((TextView) screen.findViewById(R.id.input_amt)).getText().toString());
        ((Spinner) screen.findViewById(R.id.select_paymentbenf)).setSelection(1);
        // The test waits for the chosen beneficiary's account to show before counting, so the
        // count and balance are taken just before sending.
        Session.idleUntil(() -> ((TextView) screen.findViewById(R.id.acno)).getText().toString().contains("50100200300"));
        BigDecimal before = dmrBalance();
        int count = Spaisa.backend().store.table("spaisatransfers").size();

        screen.findViewById(R.id.btn_retransfer).performClick();
        Screens.awaitPopup("50100200300");
        Screens.confirm();
        assertTrue(Screens.awaitPopup(screen.getString(R.string.success)).contains("SP" + (6001 + count)));
        assertEquals(before.subtract(new BigDecimal("500")), dmrBalance());
        // After the re-initiation, the original failed transfer has its Reinitiate flag at "0",
        // and the new record points back to it through OriginalTransId.
        assertEquals("0", Spaisa.field(Spaisa.find("spaisatransfers", "AgentTransId", "SP6002"), "Reinitiate"));
        assertEquals("SP6002", Spaisa.field(Spaisa.find("spaisatransfers", "AgentTransId", "SP" + (6001 + count)), "OriginalTransId"));
    }
}
