/*
 * Covers the Eko steps before a transfer, starting from the lookup result. An unknown mobile leads
 * to CreateCustomerActivity, the unverified seed customer to OTCActivity, and the verified one to
 * the AddBeneMain tabs. Each test starts with Eko.vendor, then checks both the popups and the
 * backend's ekocustomers, ekorecipients and otps entries. Codes are read from the store's otps map
 * under keys built from the mobile, so a test can enter the right code without receiving a
 * message.
 */
package com.almeza.ekotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.eko.activity.AddBeneMain;
import com.almeza.eko.activity.CreateCustomerActivity;
import com.almeza.eko.activity.OTCActivity;
import com.almeza.eko.beneficiary.AddBeneficiaryFragment;
import com.almeza.eko.beneficiary.AllBeneficiariesFragment;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Eko customer lookup, creation and OTC verification; recipients listed, added (with the account check) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EkoCustomerTest {

    @Test
    public void anUnknownCustomerIsCreatedAndGetsAnOtc() {
        Eko.vendor();
        // A mobile with no customer in the seed, so the lookup must start the create screen rather
        // than the tabs.
        CreateCustomerActivity create = Screens.open(Eko.lookUp("9844400099", CreateCustomerActivity.class));
        Screens.type(create.findViewById(android.R.id.content), R.id.input_name, "Lata Mehra");
        create.findViewById(R.id.btn_add).performClick();
        Intent otc = Screens.started(OTCActivity.class);
        assertNotNull(otc);
        // The OTC screen is handed the name typed on the create screen.
        assertEquals("Lata Mehra", otc.getStringExtra(Constants.emptyString));
        Map<String, Object> customer = Eko.find("ekocustomers", "mobile", "9844400099");
        // The new customer is stored as not yet verified, and an OTC is held for its mobile.
        assertEquals("0", Eko.field(customer, "verified"));
        assertNotNull(Eko.store().otps.get("eko:customer:9844400099"));
    }

    @Test
    public void aCustomerAwaitingVerificationIsVerifiedWithItsOtcAfterAWrongOneAndAResend() {
        Eko.vendor();
        OTCActivity screen = Screens.open(Eko.lookUp(Eko.UNVERIFIED, OTCActivity.class));
        View root = screen.findViewById(android.R.id.content);

        // A code other than the one issued must get the oops popup with "Wrong OTC", and the popup
        // is dismissed before the next tap.
        Screens.type(root, R.id.input_otc, "000000");
        screen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Wrong OTC", Screens.awaitPopup(screen.getString(R.string.oops)));
        Screens.confirm();

        screen.findViewById(R.id.re_otc).performClick();
        assertEquals("OTC sent to " + Eko.UNVERIFIED, Screens.awaitPopup(screen.getString(R.string.success)));
        Screens.confirm();
        // The code is read only after the resend, so the test enters the code that is current
        // after the resend.
        String otc = Eko.store().otps.get("eko:customer:" + Eko.UNVERIFIED);
        assertNotNull(otc);

        Screens.type(root, R.id.input_otc, otc);
        screen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Customer verified", Screens.awaitPopup(screen.getString(R.string.success)));
        Screens.confirm();
        // Confirming the success popup moves on to the recipient tabs, and the stored verified
        // flag changes from 0 to 1.
        assertNotNull(Screens.started(AddBeneMain.class));
        assertEquals("1", Eko.field(Eko.find("ekocustomers", "mobile", Eko.UNVERIFIED), "verified"));
    }

    @Test
    public void aRecipientIsCheckedAddedListedAndDeleted() {
        Eko.vendor();
        AddBeneMain tabs = Eko.tabs(Eko.CUSTOMER);
        // Tab 0 lists the customer's recipients; the seed recipient must be among them.
        assertNotNull(Screens.row(Eko.tab(tabs, 0, AllBeneficiariesFragment.class), "Rahul Verma"));

        View form = Eko.tab(tabs, 1, AddBeneficiaryFragment.class);
        Screens.type(form, R.id.input_name, "A");
        Screens.type(form, R.id.input_number, "91020030040");
        Screens.type(form, R.id.input_ifsc, "UTIB0000456");
        Screens.type(form, R.id.input_mobile, "9811122233");
        form.findViewById(R.id.btn_validate).performClick();
        // The check first asks for confirmation in a popup titled with the title string. Only
        // after that is confirmed does the SUCCESS popup, naming the bank for the IFSC, appear.
        Screens.awaitPopup(tabs.getString(R.string.title));
        Screens.confirm();
        assertTrue(Screens.awaitPopup("SUCCESS").contains("Axis Bank"));
        assertEquals("Arjun Singh", ((EditText) form.findViewById(R.id.input_name)).getText().toString());
        Screens.confirm();

        // The recipient is added under the name the check filled in, and is stored against the
        // customer's mobile.
        form.findViewById(R.id.btn_addbenef).performClick();
        assertEquals("Recipient Arjun Singh added", Screens.awaitPopup(tabs.getString(R.string.success)));
        Map<String, Object> added = Eko.find("ekorecipients", "account", "91020030040");
        assertEquals(Eko.CUSTOMER, Eko.field(added, "customer"));
        Screens.confirm();

        // Adding starts AddBeneMain again, and the new recipient is looked for in that reopened
        // screen's list.
        AddBeneMain reopened = Screens.open(Screens.started(AddBeneMain.class));
        assertTrue(Session.idleUntil(() -> Screens.row(Eko.tab(reopened, 0, AllBeneficiariesFragment.class), "91020030040") != null));
        // The row is looked up again after the wait, because each Eko.tab call finds the
        // fragment's current view.
        View row = Screens.row(Eko.tab(reopened, 0, AllBeneficiariesFragment.class), "91020030040");
        row.findViewById(R.id.del).performClick();
        Screens.awaitPopup(reopened.getString(R.string.are));
        Screens.confirm();
        assertEquals("Recipient Arjun Singh deleted", Screens.awaitPopup(reopened.getString(R.string.success)));
        // Deleting after the "are" popup is confirmed removes the account from ekorecipients.
        assertNull(Eko.find("ekorecipients", "account", "91020030040"));
    }
}
