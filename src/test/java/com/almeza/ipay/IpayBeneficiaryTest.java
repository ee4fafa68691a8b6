/*
 * Tests the iPay beneficiary life cycle against the backend: adding, activating with an OTP,
 * resending the OTP, and removing with an OTP. Each test logs the vendor in through Ipay.vendor
 * and opens the seed sender's dashboard. OTPs and beneficiary records are read straight from the
 * backend's store, so the codes typed are the ones actually issued. add() is the shared step; the
 * removal test uses it to create its own beneficiary, which leaves the seeded one untouched.
 */
package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.ipaydmr.activity.IPayOTPActivity;
import com.almeza.ipaydmr.activity.IPayTabsActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a beneficiary and activating it with its OTP; removing one with its OTP. */
@RunWith(RobolectricTestRunner.class)
public class IpayBeneficiaryTest {

    /** Adds a beneficiary on the dashboard's third tab; returns the OTP screen it leads to. */
    private static IPayOTPActivity add(IPayTabsActivity tabs, String name, String account) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager creates the third tab's form only after setCurrentItem, so the test waits for
        // its fields to exist.
        assertTrue(Session.idleUntil(() -> tabs.findViewById(R.id.input_name) != null));
        Screens.type(tabs, R.id.input_name, name);
        Screens.type(tabs, R.id.input_mobile, "9844400044");
        Screens.type(tabs, R.id.input_number, account);
        Screens.type(tabs, R.id.input_ifsc, "HDFC0001234");
        tabs.findViewById(R.id.btn_add).performClick();
        // The add request goes to the backend. The OTP screen it starts carries the new
        // beneficiary id as an extra.
        Intent otp = Screens.started(IPayOTPActivity.class);
        assertNotNull(otp);
        return Screens.open(otp);
    }

    @Test
    public void anAddedBeneficiaryIsActivatedWithItsOtpAndTheOtpCanBeResent() {
        Ipay.vendor();
        IPayOTPActivity otpScreen = add(Ipay.dashboard(Ipay.SENDER), "Amit Shah", "50100200300");
        String id = otpScreen.getIntent().getStringExtra(Constants.keyBeneficiaryIdSnake);
        // A new beneficiary is stored with status "0", and its bank is filled in from the IFSC
        // code.
        assertEquals("0", Ipay.field(Ipay.beneficiary(id), "status"));
        assertEquals("HDFC Bank", Ipay.field(Ipay.beneficiary(id), "bank"));
        // awaitPopup takes the popup title and returns its message.
        assertEquals(otpScreen.getString(R.string.otp_send), Screens.awaitPopup(otpScreen.getString(R.string.success)));
        Screens.confirm();
        // The first OTP is kept so the test can show that a resend issues a different code.
        String first = Ipay.otp("beneficiary", id);

        otpScreen.findViewById(R.id.re_otc).performClick();
        assertEquals(otpScreen.getString(R.string.otp_send), Screens.awaitPopup(otpScreen.getString(R.string.success)));
        Screens.confirm();
        // A resend replaces the stored OTP, and only the latest code is typed.
        assertNotEquals(first, Ipay.otp("beneficiary", id));
        Screens.type(otpScreen, R.id.input_otp, Ipay.otp("beneficiary", id));
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Beneficiary activated", Screens.awaitPopup(otpScreen.getString(R.string.success)));
        // A correct OTP changes the status from "0" to "1".
        assertEquals("1", Ipay.field(Ipay.beneficiary(id), "status"));
        Screens.confirm();
        // Confirming the success popup starts the dashboard again.
        assertNotNull(Screens.started(IPayTabsActivity.class));
    }

    @Test
    public void aBeneficiaryIsRemovedOnlyWithTheRightOtp() {
        Ipay.vendor();
        IPayOTPActivity added = add(Ipay.dashboard(Ipay.SENDER), "Kiran Das", "60200300400");
        String id = added.getIntent().getStringExtra(Constants.keyBeneficiaryIdSnake);

        // A fresh dashboard is opened so the beneficiaries list includes the one just added.
        IPayTabsActivity tabs = Ipay.dashboard(Ipay.SENDER);
        View row = Ipay.beneficiaryRow(tabs, "60200300400");
        assertNotNull(row);
        row.findViewById(R.id.del).performClick();
        assertEquals(tabs.getString(R.string.del), Screens.awaitPopup(tabs.getString(R.string.are)));
        Screens.confirm();
        Intent intent = Screens.started(IPayOTPActivity.class);
        assertNotNull(intent);
        // The removal flow starts the OTP screen with "true" under the stringFalse key, which sets
        // it apart from the activation flow.
        assertEquals("true", intent.getStringExtra(Constants.stringFalse));
        IPayOTPActivity otpScreen = Screens.open(intent);
        String otp = Ipay.otp("remove", id);
        assertNotNull(otp);

        // Picks a six-digit code that is sure to differ from the issued one.
        Screens.type(otpScreen, R.id.input_otp, otp.equals("000000") ? "111111" : "000000");
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Invalid OTP", Screens.awaitPopup(otpScreen.getString(R.string.oops)));
        Screens.confirm();
        // A wrong code leaves the record in place.
        assertNotNull(Ipay.beneficiary(id));

        Screens.type(otpScreen, R.id.input_otp, otp);
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Beneficiary removed", Screens.awaitPopup(otpScreen.getString(R.string.success)));
        assertNull(Ipay.beneficiary(id));
        // Only the chosen beneficiary is removed; the seeded 920001 remains.
        assertNotEquals(null, Ipay.beneficiary("920001"));
    }
}
