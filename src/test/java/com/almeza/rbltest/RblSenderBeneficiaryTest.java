/*
 * Robolectric tests for the RBL money-transfer flows: the sender lookup, registering a new sender,
 * and adding, activating and deleting beneficiaries. Each test logs in the vendor with Rbl.vendor,
 * types a mobile on MoneyRBLActivity and follows the screen the lookup starts. That screen is
 * RBLTabsActivity for a known sender or RBLCreateSenderActivity for an unknown one. Beneficiary
 * changes go through RBLOTPActivity. The tests read the right code from the store's otps map,
 * keyed "rbl:beneficiary:<code>" or "rbl:remove:<code>", instead of receiving a message. Results
 * are checked on screen, in popups and in the store's rblsessions, rblsenders and rblbeneficiaries
 * tables.
 */
package com.almeza.rbltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.RBLCreateSenderActivity;
import com.almeza.rbldmr.activity.RBLOTPActivity;
import com.almeza.rbldmr.activity.RBLTabsActivity;
import com.almeza.rbldmr.ui.BeneficiaryListFragment;
import com.almeza.rbldmr.ui.CreateBeneficiaryFragment;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The sender lookup under an RBL session, a new sender, and adding, activating and deleting beneficiaries with their OTPs. */
@RunWith(RobolectricTestRunner.class)
public class RblSenderBeneficiaryTest {

    @Test
    public void aKnownSenderOpensTheDashboardUnderTheRblSession() {
        UserSession session = Rbl.vendor();
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        assertEquals("Priya Sharma", Screens.text(tabs, R.id.sendername));
        // The limit label is the AVAILLIMIT string followed by the amount as a double, so 23000
        // shows as "23000.0".
        assertEquals(tabs.getString(R.string.AVAILLIMIT) + "23000.0", Screens.text(tabs, R.id.limit));
        // The RBL session the lookup kept in UserSession must be a row in rblsessions owned by the
        // vendor.
        Map<String, Object> started = Rbl.find("rblsessions", "session", session.getRblSession());
        assertEquals(Rbl.VENDOR, Rbl.field(started, "userid"));
        assertNotNull(Rbl.row(tabs, BeneficiaryListFragment.class, "30012345678"));
    }

    @Test
    public void anUnknownSenderIsRegisteredWithNameGenderBirthAndPincode() {
        Rbl.vendor();
        // This mobile is not among the seed's senders, so the lookup opens the registration screen
        // with the mobile prefilled.
        String mobile = "9855500099";
        RBLCreateSenderActivity screen = Screens.open(Rbl.lookUp(mobile, RBLCreateSenderActivity.class));
        assertEquals(mobile, Screens.text(screen, R.id.input_username));
        Screens.type(screen, R.id.input_first, "Meena");
        screen.findViewById(R.id.female).performClick();
        screen.findViewById(R.id.calendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 7 is August, and the field shows 15-08-1990
        // in dd-MM-yyyy form.
        picker.updateDate(1990, 7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field is filled in the dialog's callback, so the test waits for it; the
        // assertion on the next line does the checking.
        Session.idleUntil(() -> !Screens.text(screen, R.id.input_birth).isEmpty());
        assertEquals("15-08-1990", Screens.text(screen, R.id.input_birth));
        Screens.type(screen, R.id.input_address, "560001");

        // The last name is still empty, so this first click must show only the last-name error and
        // register nothing.
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals(screen.getString(R.string.err_msg_last_name), Screens.text(screen, R.id.errorinputLast));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputLast).getVisibility());

        Screens.type(screen, R.id.input_last, "Iyer");
        screen.findViewById(R.id.btn_add).performClick();
        // awaitPopup waits for a popup with the given title and returns its message.
        assertEquals("Sender Meena Iyer registered", Screens.awaitPopup(screen.getString(R.string.success)));
        Map<String, Object> sender = Rbl.find("rblsenders", "mobile", mobile);
        assertEquals("FEMALE", Rbl.field(sender, "gender"));
        assertEquals("15-08-1990", Rbl.field(sender, "dob"));
        assertEquals("560001", Rbl.field(sender, "pincode"));
        // Confirming the success popup closes the registration screen.
        Screens.confirm();
        assertTrue(screen.isFinishing());

        // Looking up the same mobile again now reaches the dashboard, showing the new sender's
        // full name.
        RBLTabsActivity tabs = Screens.open(Rbl.lookUp(mobile, RBLTabsActivity.class));
        assertTrue(Session.idleUntil(() -> Screens.text(tabs, R.id.sendername).equals("Meena Iyer")));
    }

    @Test
    public void aCheckedAccountIsAddedAndActivatedWithItsOtpAfterAResend() {
        Rbl.vendor();
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // A one-element array lets the lambda hand the found view back out, since a lambda can
        // only capture effectively final locals.
        View[] form = new View[1];
        assertTrue(Session.idleUntil(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CreateBeneficiaryFragment && fragment.getView() != null) {
                    form[0] = fragment.getView();
                }
            }
            return form[0] != null;
        }));
        Screens.type(form[0], R.id.input_name, "Arjun");
        Screens.type(form[0], R.id.input_mobile, "9812345678");
        Screens.type(form[0], R.id.input_number, "91020030040");
        Screens.type(form[0], R.id.input_ifsc, "UTIB0000456");

        // Validate first asks for confirmation with RBL_VALID_TEXT. Only after that is confirmed
        // does the account check run and show its SUCCESS popup.
        form[0].findViewById(R.id.btn_validate).performClick();
        assertEquals(tabs.getString(R.string.RBL_VALID_TEXT), Screens.popupMessage());
        Screens.confirm();
        assertEquals("Account verified: Arjun Singh, Axis Bank", Screens.awaitPopup("SUCCESS"));
        // A verified account replaces the typed name with the holder's name from the check.
        assertEquals("Arjun Singh", Screens.texts(form[0].findViewById(R.id.input_name)));
        Screens.confirm();

        form[0].findViewById(R.id.btn_add).performClick();
        Intent intent = Screens.started(RBLOTPActivity.class);
        assertNotNull(intent);
        // Adding stores the beneficiary as INACTIVE and opens the OTP screen. Its code is what
        // keys the OTP in the otps map.
        Map<String, Object> added = Rbl.find("rblbeneficiaries", "account", "91020030040");
        assertEquals("INACTIVE", Rbl.field(added, "status"));
        assertEquals("Arjun Singh", Rbl.field(added, "name"));
        String code = Rbl.field(added, "code");
        RBLOTPActivity otpScreen = Screens.open(intent);

        String first = Rbl.store().otps.get("rbl:beneficiary:" + code);
        // wrong always returns a different six-digit code: for "000000" it gives "111111", for
        // anything else "000000".
        Screens.type(otpScreen, R.id.input_otp, Rbl.wrong(first));
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Invalid OTP", Screens.awaitPopup(otpScreen.getString(R.string.oops)));
        // added is read again without another find, here and at the end. So these checks rely on
        // find returning the store's own record map.
        assertEquals("INACTIVE", Rbl.field(added, "status"));
        Screens.confirm();

        // The resend popup names the sender's mobile. The OTP is read from the store again
        // afterwards because the resend may have replaced it.
        otpScreen.findViewById(R.id.re_otc).performClick();
        assertEquals("OTP sent to " + Rbl.SENDER, Screens.awaitPopup(otpScreen.getString(R.string.success)));
        Screens.confirm();
        Screens.type(otpScreen, R.id.input_otp, Rbl.store().otps.get("rbl:beneficiary:" + code));
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Beneficiary Arjun Singh activated", Screens.awaitPopup(otpScreen.getString(R.string.success)));
        assertEquals("ACTIVE", Rbl.field(added, "status"));
    }

    @Test
    public void anInactiveBeneficiaryIsActivatedFromTheList() {
        Rbl.vendor();
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        View row = Rbl.row(tabs, BeneficiaryListFragment.class, "50100200300");
        // The validate button shows on this inactive beneficiary's row. Tapping it asks for
        // confirmation with the ACTIVE string before the OTP screen opens.
        assertEquals(View.VISIBLE, row.findViewById(R.id.validates).getVisibility());
        row.findViewById(R.id.validates).performClick();
        assertEquals(tabs.getString(R.string.ACTIVE), Screens.popupMessage());
        Screens.confirm();
        RBLOTPActivity otpScreen = Screens.open(Screens.started(RBLOTPActivity.class));
        // The activation OTP is keyed by the listed beneficiary's code, RB30002, the same way as
        // for a newly added one.
        Screens.type(otpScreen, R.id.input_otp, Rbl.store().otps.get("rbl:beneficiary:RB30002"));
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Beneficiary Sunita Devi activated", Screens.awaitPopup(otpScreen.getString(R.string.success)));
        assertEquals("ACTIVE", Rbl.field(Rbl.find("rblbeneficiaries", "code", "RB30002"), "status"));
    }

    @Test
    public void aBeneficiaryIsDeletedWithItsOtp() {
        Rbl.vendor();
        RBLTabsActivity tabs = Rbl.dashboard(Rbl.SENDER);
        Rbl.row(tabs, BeneficiaryListFragment.class, "40040040040").findViewById(R.id.del).performClick();
        assertEquals(tabs.getString(R.string.del), Screens.popupMessage());
        Screens.confirm();
        RBLOTPActivity otpScreen = Screens.open(Screens.started(RBLOTPActivity.class));
        // The delete flow's OTP screen hides the resend button, and its code is stored under the
        // rbl:remove prefix.
        assertEquals(View.GONE, otpScreen.findViewById(R.id.re_otc).getVisibility());
        Screens.type(otpScreen, R.id.input_otp, Rbl.store().otps.get("rbl:remove:RB30003"));
        otpScreen.findViewById(R.id.btn_otc).performClick();
        assertEquals("Beneficiary Old Savings removed", Screens.awaitPopup(otpScreen.getString(R.string.success)));
        // A correct OTP removes the record itself rather than changing its status, so find returns
        // null.
        assertNull(Rbl.find("rblbeneficiaries", "code", "RB30003"));
    }
}
