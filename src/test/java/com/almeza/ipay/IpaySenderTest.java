/*
 * Drives the iPay money-transfer screens under Robolectric: a mobile number is typed into the
 * lookup screen and validated, and the test then checks which screen was started next. Each test
 * first calls Ipay.vendor(), and lookUp is the shared first step. For a known sender, the started
 * dashboard intent is opened and polled until its name, limit and beneficiary list appear. For a
 * new number, the registration form is filled and an OTP is requested, and the sender's verified
 * field is read from the backend before and after a correct OTP.
 */
package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.almeza.R;
import com.almeza.ipaydmr.activity.IPayCreateSenderActivity;
import com.almeza.ipaydmr.activity.IPayTabsActivity;
import com.almeza.ipaydmr.activity.MoneyIPayActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Looking a sender up, and registering a new one with its OTP. */
@RunWith(RobolectricTestRunner.class)
public class IpaySenderTest {

    /**
     * Opens a fresh lookup screen, types the number and taps validate. It returns the screen so
     * callers can inspect its error state; the screen started next is found through
     * Screens.started.
     */
    private static MoneyIPayActivity lookUp(String mobile) {
        MoneyIPayActivity screen = Screens.open(MoneyIPayActivity.class);
        Screens.type(screen, R.id.customer_no, mobile);
        screen.findViewById(R.id.validate).performClick();
        return screen;
    }

    @Test
    public void aKnownSenderOpensTheDashboardWithNameLimitsAndBeneficiaries() {
        Ipay.vendor();
        lookUp(Ipay.SENDER);
        Intent next = Screens.started(IPayTabsActivity.class);
        assertNotNull(next);

        IPayTabsActivity tabs = Screens.open(next);
        // The sender name is filled in asynchronously, so the text is polled until the name
        // appears. Only then is the exact format compared: the name, then the mobile in brackets
        // with the +91 prefix.
        assertTrue(Session.idleUntil(() -> Screens.text(tabs, R.id.sendername).contains("Rahul Verma")));
        assertEquals("Rahul Verma ( +91 " + Ipay.SENDER + " )", Screens.text(tabs, R.id.sendername));
        assertTrue(Screens.text(tabs, R.id.totallimit).endsWith("25000.0"));
        assertTrue(Session.idleUntil(() -> tabs.findViewById(R.id.activity_stickylistheaders_listview) != null));
        StickyListHeadersListView beneficiaries = tabs.findViewById(R.id.activity_stickylistheaders_listview);
        ListAdapter adapter = beneficiaries.getAdapter();
        // Builds the first beneficiary row from the sticky-header adapter against the wrapped list
        // and checks that its texts include the seed account number.
        assertTrue(Screens.texts(adapter.getView(0, null, beneficiaries.getWrappedList())).contains("30012345678"));
    }

    @Test
    public void anUnknownSenderGoesToRegistrationAndAShortNumberIsRefused() {
        Ipay.vendor();
        // A five-digit number is refused on the screen: the validate button becomes invisible, the
        // input layout carries the error, and no dashboard is started.
        MoneyIPayActivity screen = lookUp("98111");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.validate).getVisibility());
        TextInputLayout layout = screen.findViewById(R.id.input_layout_customernumber);
        assertEquals(screen.getString(R.string.err_msg_cust_numberp), String.valueOf(layout.getError()));
        assertNull(Screens.started(IPayTabsActivity.class));

        lookUp("9822200022");
        assertNotNull(Screens.started(IPayCreateSenderActivity.class));
    }

    @Test
    public void aNewSenderIsRegisteredWithTheOtpAndAWrongOtpIsRefused() {
        Ipay.vendor();
        String mobile = "9833300033";
        lookUp(mobile);
        IPayCreateSenderActivity form = Screens.open(Screens.started(IPayCreateSenderActivity.class));
        assertEquals(mobile, Screens.text(form, R.id.input_username));
        Screens.type(form, R.id.input_first, "Sunita");
        Screens.type(form, R.id.input_surname, "Rao");
        Screens.type(form, R.id.input_address, "560001");
        form.findViewById(R.id.btn_sendotp).performClick();
        assertEquals("OTP sent to " + mobile, Screens.awaitPopup(form.getString(R.string.success)));
        Screens.confirm();
        String otp = Ipay.otp("sender", mobile);

        // Types an OTP that cannot equal the stored one: if the real OTP is 000000 the wrong one
        // is 111111, otherwise it is 000000.
        Screens.type(form, R.id.input_otp, "000000".equals(otp) ? "111111" : "000000");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Invalid OTP", Screens.awaitPopup(form.getString(R.string.oops)));
        Screens.confirm();
        // The refused OTP leaves the sender's verified field at 0.
        assertEquals("0", Ipay.field(Ipay.sender(mobile), "verified"));

        Screens.type(form, R.id.input_otp, otp);
        form.findViewById(R.id.btn_add).performClick();
        assertTrue(Session.idleUntil(() -> "1".equals(Ipay.field(Ipay.sender(mobile), "verified"))));
        // Waits for a popup whose title is not the error title, so that the success popup is the
        // one confirmed rather than a leftover one. The wait's result is not asserted, because the
        // verified check above has already passed.
        Session.idleUntil(() -> Screens.popup() != null && !form.getString(R.string.oops).equals(Screens.popupTitle()));
        Screens.confirm();
        assertNotNull(Screens.started(IPayTabsActivity.class));
    }
}
