/*
 * Drives the customer screens of the money-transfer part under Robolectric: each test first calls
 * Spaisa.vendor(), then opens screens, types into fields and taps buttons. It checks both the
 * popups shown and the records that Spaisa.find reads by table and column. The static helpers
 * page, beneficiaryRow, confirmOtc and add are shared with SpaisaTransferTest. page and
 * beneficiaryRow poll through Session.idleUntil because fragments and lists fill in after the main
 * looper runs. add returns the OTC screen's intent, and confirmOtc finishes that step by entering
 * a wrong code before the right one.
 */
package com.almeza.spaisatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.almeza.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.almeza.spdmr.sptransfer.SPOTCActivity;
import com.almeza.spdmr.transactions.AddBeneficiaryFragment;
import com.almeza.spdmr.transactions.BeneficiariesFragment;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Looking a customer up, registering one with its OTC, and its beneficiaries (list, add, verify, delete). */
@RunWith(RobolectricTestRunner.class)
public class SpaisaCustomerTest {

    /** The view of the tabs' fragment of this class, once it is shown. */
    static View page(SPAddBeneAndBeneDataTabsActivity tabs, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand its match out, since a lambda cannot assign a
        // local variable. If the wait ends without a match, the array slot stays null and null is
        // returned.
        View[] found = new View[1];
        Session.idleUntil(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                // A fragment that is attached but has no view yet is skipped, so the poll keeps
                // going until its layout exists.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment.getView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The beneficiaries tab's row showing this account, waiting for the list to load. */
    static View beneficiaryRow(SPAddBeneAndBeneDataTabsActivity tabs, String account) {
        View[] row = new View[1];
        // page is called again on every poll instead of once, so a view that appears later is
        // still found. The assignment inside the condition keeps the last result, which stays null
        // if no row ever shows the account.
        Session.idleUntil(() -> (row[0] = Screens.row(page(tabs, BeneficiariesFragment.class), account)) != null);
        return row[0];
    }

    /** Types the OTC last sent for the screen's reference and taps verify; returns the success message. */
    static String confirmOtc(Intent otcIntent) {
        SPOTCActivity otc = Screens.open(otcIntent);
        String ref = otcIntent.getStringExtra(com.almeza.config.Constants.bankTypeOtc);
        // The first code typed is chosen to differ from the real one: "111111" when the real code
        // is "000000", otherwise "000000". This makes the failure popup certain.
        Screens.type(otc, R.id.input_otc, "000000".equals(Spaisa.otc(ref)) ? "111111" : "000000");
        otc.findViewById(R.id.btn_otc).performClick();
        // The failed attempt shows the popup titled FAILED. The test then types over the same
        // field, so the screen must stay open after a wrong code.
        assertEquals("Invalid OTC", Screens.awaitPopup("FAILED"));
        // Spaisa.otc is read again here, after any resend, so the code entered is the latest one
        // for this reference.
        Screens.type(otc, R.id.input_otc, Spaisa.otc(ref));
        otc.findViewById(R.id.btn_otc).performClick();
        return Screens.awaitPopup(otc.getString(R.string.success));
    }

    /** Fills the add tab with a beneficiary and taps add; returns the intent of the OTC screen it opens. */
    static Intent add(SPAddBeneAndBeneDataTabsActivity tabs, String name, String mobile, String account, String ifsc) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager was moved to index 2 on the line above, so page waits for the add fragment's
        // view to exist.
        View add = page(tabs, AddBeneficiaryFragment.class);
        Screens.type(add, R.id.input_name, name);
        Screens.type(add, R.id.input_mobile, mobile);
        Screens.type(add, R.id.input_number, account);
        Screens.type(add, R.id.input_ifsc, ifsc);
        add.findViewById(R.id.btn_add).performClick();
        // The tap must start SPOTCActivity. Screens.started skips any other activity started in
        // between.
        Intent otcIntent = Screens.started(SPOTCActivity.class);
        assertNotNull(otcIntent);
        return otcIntent;
    }

    @Test
    public void aKnownCustomerOpensItsTabsWithItsBeneficiariesAndLimit() {
        Spaisa.vendor();
        SPAddBeneAndBeneDataTabsActivity tabs = Spaisa.tabs();
        // endsWith tolerates whatever label text comes before the amount.
        assertTrue(((TextView) tabs.findViewById(R.id.limit)).getText().toString().endsWith("24000.0"));
        assertTrue(((TextView) tabs.findViewById(R.id.card)).getText().toString().endsWith("2000.0"));
        View row = beneficiaryRow(tabs, "50100200300");
        assertNotNull(row);
        assertTrue(Screens.texts(row).contains("HDFC Bank"));
    }

    @Test
    public void anUnknownCustomerRegistersWithTheOtcSentAgain() {
        Spaisa.vendor();
        String number = "9822200033";
        Intent intent = Spaisa.lookUp(number, SPCustomerRegisterActivity.class);
        assertNotNull(intent);
        SPCustomerRegisterActivity register = Screens.open(intent);
        assertEquals(number, ((TextView) register.findViewById(R.id.input_customer_no)).getText().toString());
        Screens.type(register, R.id.input_first, "Kiran");
        Screens.type(register, R.id.input_last, "Rao");
        register.findViewById(R.id.btn_reg_cust).performClick();
        Intent otcIntent = Screens.started(SPOTCActivity.class);
        assertNotNull(otcIntent);
        // The customer record exists before the OTC is confirmed, with verified still "0".
        assertEquals("0", Spaisa.field(Spaisa.find("spaisacustomers", "number", number), "verified"));

        SPOTCActivity otc = Screens.open(otcIntent);
        // Asks for the code again, so confirmOtc below must succeed with the resent code for the
        // same reference.
        otc.findViewById(R.id.re_otc).performClick();
        assertEquals("OTC sent again to " + number, Screens.awaitPopup(otc.getString(R.string.success)));
        assertEquals("Customer registered", confirmOtc(otcIntent));
        assertEquals("1", Spaisa.field(Spaisa.find("spaisacustomers", "number", number), "verified"));
        // Once verified, looking up the same number leads to the tabs screen instead of
        // registration.
        assertNotNull(Spaisa.lookUp(number, SPAddBeneAndBeneDataTabsActivity.class));
    }

    @Test
    public void theNumberTypedOnTheFormIsTheOneConfirmedWithTheOtc() {
        Spaisa.vendor();
        SPCustomerRegisterActivity register = Screens.open(Spaisa.lookUp("9822200066", SPCustomerRegisterActivity.class));
        // Overwrites the prefilled number, so the checks that follow show that the typed number,
        // not the looked-up one, is the one registered and verified.
        Screens.type(register, R.id.input_customer_no, "9822200077");
        Screens.type(register, R.id.input_first, "Meena");
        Screens.type(register, R.id.input_last, "Iyer");
        register.findViewById(R.id.btn_reg_cust).performClick();
        assertEquals("Customer registered", confirmOtc(Screens.started(SPOTCActivity.class)));
        assertEquals("1", Spaisa.field(Spaisa.find("spaisacustomers", "number", "9822200077"), "verified"));
    }

    @Test
    public void aBeneficiaryIsAddedWithItsOtcAndListed() {
        Spaisa.vendor();
        SPAddBeneAndBeneDataTabsActivity tabs = Spaisa.tabs();
        assertNotNull(beneficiaryRow(tabs, "50100200300"));
        Intent otcIntent = add(tabs, "Arjun Singh", "9822200044", "91020030040", "utib0000456");
        // The map fetched here, before confirmation, is read again after it. The test therefore
        // expects that record's status to change from "0" to "1".
        Map<String, Object> added = Spaisa.find("spaisabeneficiaries", "account", "91020030040");
        assertEquals("0", Spaisa.field(added, "status"));
        assertEquals("Beneficiary Arjun Singh added", confirmOtc(otcIntent));
        assertEquals("1", Spaisa.field(added, "status"));
        // The bank name is expected to be filled in for the IFSC typed, which was entered in
        // lowercase.
        assertEquals("Axis Bank", Spaisa.field(added, "bank"));
        // A fresh tabs screen is opened so its list includes the new beneficiary, with the IFSC
        // shown in uppercase.
        assertTrue(Screens.texts(beneficiaryRow(Spaisa.tabs(), "91020030040")).contains("UTIB0000456"));
    }

    @Test
    public void aBeneficiaryIsVerifiedWithItsBankAndDeletedWithItsOtc() {
        Spaisa.vendor();
        SPAddBeneAndBeneDataTabsActivity tabs = Spaisa.tabs();
        assertNotNull(beneficiaryRow(tabs, "50100200300"));
        // Adds and confirms a beneficiary that the rest of the test then verifies and deletes.
        assertEquals("Beneficiary Rahul Verma added", confirmOtc(add(tabs, "Rahul Verma", "9822200055", "30012345678", "SBIN0000001")));
        tabs = Spaisa.tabs();
        View row = beneficiaryRow(tabs, "30012345678");
        row.findViewById(R.id.validates).performClick();
        // The verify tap first shows a confirmation popup, and the bank check runs only after it
        // is accepted.
        Screens.confirm();
        String shown = Screens.awaitPopup(tabs.getString(R.string.success));
        assertTrue(shown, shown.contains("Account Name : Rahul Verma"));
        assertTrue(shown, shown.contains("Bank : State Bank of India"));

        // The row is looked up again after the verify popup instead of reusing the old view.
        row = beneficiaryRow(tabs, "30012345678");
        row.findViewById(R.id.del).performClick();
        Screens.confirm();
        Intent otcIntent = Screens.started(SPOTCActivity.class);
        assertNotNull(otcIntent);
        // Deleting only starts the OTC step, so the record must remain until the code is
        // confirmed.
        assertNotNull(Spaisa.find("spaisabeneficiaries", "account", "30012345678"));
        assertEquals("Beneficiary Rahul Verma deleted", confirmOtc(otcIntent));
        assertNull(Spaisa.find("spaisabeneficiaries", "account", "30012345678"));
    }
}
