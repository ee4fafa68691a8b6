/*
 * Opens each information screen in Robolectric and checks what it shows or starts: the bank list
 * and its search, policy and travel web pages, the about screen's version, store link and debug
 * log, toll-free dialing with and without the call permission, feedback and loan submissions
 * recorded in the backend's store, contact details taken from the settings table, and the
 * coming-soon title. Screens that talk to the backend first log in a different seeded user through
 * Profiles.loggedIn. Tests that change a static field or a settings row put the old value back in
 * a finally block.
 */
package com.almeza.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.almeza.MainActivity;
import com.almeza.R;
import com.almeza.activity.AboutUsActivity;
import com.almeza.activity.ApplyLoanActivity;
import com.almeza.activity.BankDetailsActivity;
import com.almeza.activity.ComingSoonActivity;
import com.almeza.activity.ContactUsActivity;
import com.almeza.activity.DthTollfreeActivity;
import com.almeza.activity.FeedbackActivity;
import com.almeza.activity.PolicyActivity;
import com.almeza.activity.WebViewActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Bank details, policies, about, DTH toll-free numbers, travel, feedback, contact us, loan and coming soon. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bankDetailsListTheOperatorsAccountsAndSearchFiltersThem() {
        Profiles.loggedIn("9100000041");
        BankDetailsActivity screen = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        // The accounts arrive asynchronously, so the test waits for both; the row at position 1 is
        // then built straight from the adapter without any layout.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(1, null, list.getWrappedList());
        assertEquals("HDFC Bank", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("HDFC0000003", ((TextView) row.findViewById(R.id.ifsc)).getText().toString());

        // The search button reveals the search field, and typing filters at once: the count is
        // checked right after setText without running the looper, and the query leaves one of the
        // two accounts.
        screen.findViewById(R.id.search_btn).performClick();
        ((EditText) screen.findViewById(R.id.search_field)).setText("sbin");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void policyPagesOpenTheDomainsPages() throws Exception {
        Profiles.loggedIn("9100000042");
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // The URL is later opened with java.net.URL, so the session's domain must answer plain
        // HTTP requests while the tests run.
        String url = session.getDomain() + "/refund-policy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra(Constants.keyTitle, "Refund policy").putExtra(Constants.keyTypeUpper, url);
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.content);
        // The WebView shadow records the last loaded URL; nothing is rendered.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("refunded to your wallet"));
        }
    }

    @Test
    public void aPageStartAfterThePolicyScreenIsDestroyedShowsNoDialog() {
        Profiles.loggedIn("9100000045");
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        String url = session.getDomain() + "/refund-policy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra(Constants.keyTitle, "Refund policy").putExtra(Constants.keyTypeUpper, url);
        ActivityController<PolicyActivity> controller = Robolectric.buildActivity(PolicyActivity.class, intent).setup();
        WebView page = controller.get().findViewById(R.id.content);
        // The client is taken before the screen is destroyed so that onPageStarted can be called
        // afterwards, as a late callback would be; the test passes if no dialog exists or the
        // latest one is not showing.
        WebViewClient client = shadowOf(page).getWebViewClient();
        controller.pause().stop().destroy();
        client.onPageStarted(page, url, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndStoreLinkAndTheLogOnlyInDebug() {
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The expected text is the version label followed by the app's version name.
        assertEquals(about.getString(R.string.version) + " 1.0", text(about, R.id.ver));
        assertEquals(View.GONE, about.findViewById(R.id.log).getVisibility());
        about.findViewById(R.id.btn_update).performClick();
        // The update button starts a view of the app's own store page through the market scheme.
        assertEquals("market://details?id=com.almeza", shadowOf(app).getNextStartedActivity().getDataString());

        // The about screen shows its log button only when this static flag is true; it is reset in
        // finally so later tests see false even if an assert fails.
        Constants.isFirstLaunch = true;
        try {
            AboutUsActivity debug = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            assertEquals(View.VISIBLE, debug.findViewById(R.id.log).getVisibility());
            debug.findViewById(R.id.log).performClick();
            Intent log = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), log.getComponent().getClassName());
            // Building MainActivity from the log intent checks that it starts without error.
            Robolectric.buildActivity(MainActivity.class, log).setup();
        } finally {
            Constants.isFirstLaunch = false;
        }
    }

    @Test
    public void tollFreeButtonsDialTheirNumbersOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        DthTollfreeActivity screen = Robolectric.buildActivity(DthTollfreeActivity.class).setup().get();
        screen.findViewById(R.id.tatasky_one).performClick();
        // Without the CALL_PHONE permission a tap shows the call toast and starts nothing.
        assertEquals(screen.getString(R.string.call), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.dishtv_two).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once the permission is granted, a tap starts ACTION_CALL with a tel: URI directly rather
        // than opening the dialer.
        assertEquals("tel:18002583474", call.getDataString());
    }

    @Test
    public void travelOpensItsPageInTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.keyBeneficiaryId, Constants.iconIndiaLoginUrl).putExtra(Constants.keyAccountHolder, "true");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The screen sets its WebView as the first child of the content root rather than finding
        // it by an id.
        WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Constants.iconIndiaLoginUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndAnUnchosenTypeIsRefused() {
        Map<String, Object> user = Profiles.loggedIn("9100000043");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_text)).setText("Please add more DTH operators");
        // With the type spinner still at position 0, submitting is refused with the select_feed
        // popup.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.select_feed), Profiles.popupMessage());

        ((Spinner) screen.findViewById(R.id.feedback)).setSelection(1);
        // A condition that is already true lets queued main-thread work run, such as the spinner's
        // selection callback, before the second submit.
        Session.idleUntil(() -> true);
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(Session.idleUntil(() -> "Thank you for your feedback".equals(Profiles.popupMessage())));
        List<Map<String, Object>> sent = Session.backend().store.table("feedbacks");
        // The last row of the feedbacks table is the one just sent; spinner position 1 is stored
        // as the title "Suggestion".
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(user.get("userid"), last.get("userid"));
        assertEquals("Suggestion", last.get("title"));
        assertEquals("Please add more DTH operators", last.get("message"));
    }

    @Test
    public void loanApplicationIsChargedItsFeeAndAShortAadhaarIsRefused() {
        Map<String, Object> user = Profiles.loggedIn("9100000044");
        java.math.BigDecimal before = new java.math.BigDecimal(String.valueOf(user.get("balance")));
        ApplyLoanActivity screen = Robolectric.buildActivity(ApplyLoanActivity.class).setup().get();
        EditText aadhaar = screen.findViewById(R.id.input_aadhaarnumber);
        aadhaar.setText("12345");
        screen.findViewById(R.id.btn_upload).performClick();
        // A five-digit Aadhaar number is refused with an error on the TextInputLayout; the
        // twelve-digit one below passes.
        assertEquals(screen.getString(R.string.err_msg_kyc_valid_aadhaar),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.input_layout_aadhaar)).getError()));

        aadhaar.setText("234567890123");
        screen.findViewById(R.id.btn_upload).performClick();
        assertTrue(Session.idleUntil(() -> "SUCCESS".equals(Profiles.popupTitle())));
        assertEquals(screen.getString(R.string.success_Activation), Profiles.popupMessage());
        List<Map<String, Object>> records = Session.backend().store.table("recharges");
        Map<String, Object> last = records.get(records.size() - 1);
        // The loan fee is recorded as a recharge row with code "511" and the user's number under
        // mn.
        assertEquals("511", last.get("code"));
        assertEquals("9100000044", last.get("mn"));
        // compareTo ignores scale, so a balance of 500.00 before gives 401.00 after and still
        // equals 401; the balance goes through String.valueOf because the store may hold it as a
        // number or as text.
        assertEquals(0, before.subtract(new java.math.BigDecimal("99")).compareTo(new java.math.BigDecimal(String.valueOf(user.get("balance")))));
    }

    @Test
    public void contactUsShowsTheSupportDetailsFromTheSettings() {
        // The first settings row is edited in place before the screen loads and restored in
        // finally, so other tests see the seeded support hours.
        Map<String, Object> settings = Session.backend().store.table("settings").get(0);
        Object hours = settings.get("supporthrs");
        settings.put("supporthrs", "9 AM to 9 PM, all week");
        try {
            Session.openLogin();
            ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
            // The details arrive asynchronously, so the test waits on the hours field; the phone
            // and email fields are checked once it has arrived.
            assertTrue(Session.idleUntil(() -> text(screen, R.id.support_hour).equals("9 AM to 9 PM, all week")));
            assertEquals("9876543210", text(screen, R.id.customer_care_no));
            assertEquals("support@example.com", text(screen, R.id.support_email));
        } finally {
            settings.put("supporthrs", hours);
        }
    }

    @Test
    public void comingSoonOpens() {
        ComingSoonActivity screen = Robolectric.buildActivity(ComingSoonActivity.class).setup().get();
        // The toolbar title is the only check; the screen has no other behaviour tested here.
        assertEquals(screen.getString(R.string.title_nav_coming_soon),
                ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
