/*
 * Robolectric tests of the outstanding-credit screens. Each test first creates credit on the
 * backend, either by posting to USER_ADD with Reports.post or by filling the full credit form. It
 * then opens the list screen as the user who should see that credit and polls with
 * Session.idleUntil until the sticky-header list's adapter holds rows. It builds a row through
 * that adapter, taps its details button and builds the details activity from the intent that tap
 * started. Cash collection is checked against the backend's "collections" table rather than on
 * screen.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.CreditAndDebitNewActivity;
import com.almeza.activity.DownlineOutActivity;
import com.almeza.activity.DownlineOutDetailsActivity;
import com.almeza.activity.FosOutDetailsActivity;
import com.almeza.activity.FosReportActivity;
import com.almeza.activity.OutActivity;
import com.almeza.activity.OutDetailsActivity;
import com.almeza.activity.UserListActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Outstanding credit: the user's own, the downline's with cash collection, the FOS report. */
@RunWith(RobolectricTestRunner.class)
public class OutstandingTest {

    /**
     * Finds the list by id anywhere under the given root, so it works on any screen whose layout
     * uses this id; the adapter is null until the screen sets it.
     */
    private static ListAdapter rows(View root) {
        return ((StickyListHeadersListView) root.findViewById(R.id.activity_stickylistheaders_listview)).getAdapter();
    }

    /**
     * Returning 0 while no adapter is set lets the idleUntil polls call this before data arrives
     * without a NullPointerException.
     */
    private static int count(View root) {
        return rows(root) == null ? 0 : rows(root).getCount();
    }

    /**
     * Builds a fresh view from the adapter with no view to reuse, so it is not the row drawn on
     * screen; tapping a button on it only has an effect if the adapter wires its listeners while
     * building the view.
     */
    private static View row(View root, int position) {
        return rows(root).getView(position, null, root.findViewById(R.id.activity_stickylistheaders_listview));
    }

    /**
     * Throws if the id is missing from the row or is not a TextView, so a layout change fails the
     * test here.
     */
    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The dealer gives the vendor balance on credit through the stand-in's USER_ADD. */
    private static void dealerCredits(String amount) {
        credits(Reports.DEALER, "dealer@123", Reports.VENDOR, amount);
    }

    /** A distributor gives a retailer of its downline balance on credit through the stand-in's USER_ADD. */
    private static void credits(String dealerId, String password, String retailer, String amount) {
        // Logging in as the dealer replaces the current session, so the caller stays logged in as
        // the dealer until another login.
        UserSession dealer = Reports.loggedIn(dealerId, password);
        // Reports.post resolves each PARAM_ key to a form field name through the backend config
        // and sends the dealer's API token with it.
        Reports.post(Reports.backend().config.v5("USER_ADD"), dealer, "PARAM_USERID", retailer, "PARAM_AMOUNT", amount,
                "PARAM_TYPE", "main", "PARAM_PAYMENTMODEID", "CLIENT_GUID_1", "PARAM_PAYMENTINFO", "on credit");
    }

    /**
     * Fails at once if no activity was started; otherwise it builds the screen with the captured
     * intent, so the extras the tap put in reach it.
     */
    private static <T extends Activity> T openStarted(Class<T> screen) {
        Intent next = Session.awaitStarted();
        assertNotNull(next);
        // Comparing the component's class name makes sure the tap opened the expected screen and
        // not another one.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The dealer credits the vendor 950 in Cash on the full credit form, counted as 200 x 4 and 50 x 3. */
    private static void dealerCreditsCashNotes() {
        UserSession dealer = Reports.loggedIn(Reports.DEALER, "dealer@123");
        // This is a static flag, set before the form is built so the form's setup reads it;
        // nothing here sets it back.
        Constants.isSyncEnabled = true;
        // The extra's key is the string the session's getUsername returns, and its value is the
        // vendor id the form credits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditAndDebitNewActivity.class).putExtra(dealer.getUsername(), Reports.VENDOR);
        CreditAndDebitNewActivity form = Robolectric.buildActivity(CreditAndDebitNewActivity.class, intent).setup().get();
        Spinner modes = form.findViewById(R.id.select_paymentmode);
        // Waits until the payment-mode spinner's adapter holds more than one entry before
        // searching it for Cash.
        assertTrue(Session.idleUntil(() -> modes.getAdapter() != null && modes.getAdapter().getCount() > 1));
        // If "Cash" is not listed, nothing is selected and the wait below fails; if it is listed
        // twice, the last one is selected.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            if ("Cash".equals(modes.getAdapter().getItem(i))) {
                modes.setSelection(i);
            }
        }
        // The selection is confirmed through getSelectedItem before the note counts are typed.
        assertTrue(Session.idleUntil(() -> "Cash".equals(modes.getSelectedItem())));
        ((EditText) form.findViewById(R.id.input_two_hundred)).setText("4");
        ((EditText) form.findViewById(R.id.input_fifty)).setText("3");
        ((EditText) form.findViewById(R.id.input_amount)).setText("950");
        ((EditText) form.findViewById(R.id.input_info)).setText("on credit");
        // The typed notes add up to the typed amount: 200 x 4 = 800 plus 50 x 3 = 150 gives 950.
        form.findViewById(R.id.btn_credit_debit).performClick();
        // Success is recognised only by a popup that is still showing and whose message contains
        // "credited".
        assertTrue(Session.idleUntil(() -> Reports.popupMessage() != null && Reports.popupMessage().contains("credited")));
    }

    @Test
    public void myOutstandingShowsTheUplinesCreditAndItsDetails() {
        // The dealer is logged in while crediting, so the next line logs the vendor back in before
        // the vendor's own screen opens.
        dealerCreditsCashNotes();
        Reports.loggedIn();
        OutActivity out = Robolectric.buildActivity(OutActivity.class).setup().get();
        View root = out.getWindow().getDecorView();
        // Exactly one row is expected: the vendor's single upline.
        assertTrue(Session.idleUntil(() -> count(root) == 1));
        View mine = row(root, 0);
        // The check uses at least 950, not exactly 950, so any credit the vendor already owed is
        // still accepted.
        assertTrue(new BigDecimal(shown(mine, R.id.amtgiven)).compareTo(new BigDecimal("950")) >= 0);

        mine.findViewById(R.id.view_details).performClick();
        OutDetailsActivity details = openStarted(OutDetailsActivity.class);
        ExpandableListView credits = details.findViewById(R.id.list_view);
        assertTrue(Session.idleUntil(() -> credits.getExpandableListAdapter() != null && credits.getExpandableListAdapter().getGroupCount() > 0));
        View credit = credits.getExpandableListAdapter().getGroupView(0, false, null, credits);
        // The first group is expected to be the credit just made, shown with two decimals.
        assertEquals("950.00", shown(credit, R.id.amtgiven));
        // Expects a two-digit day, two-digit month, four-digit year, then hours:minutes and AM or
        // PM; the shown text is the failure message.
        assertTrue(shown(credit, R.id.timestamp), shown(credit, R.id.timestamp).matches("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2} (AM|PM)"));
        // The note counts typed on the credit form come back as "value x count".
        assertEquals("200 x 4", shown(credit, R.id.two_hundred));
        assertEquals("50 x 3", shown(credit, R.id.fifty));
    }

    @Test
    public void cashIsCollectedAgainstADownlineCredit() {
        // dealerCredits leaves the dealer logged in, so the downline screen below lists the
        // dealer's retailers.
        dealerCredits("500");
        DownlineOutActivity down = Robolectric.buildActivity(DownlineOutActivity.class).setup().get();
        View root = down.getWindow().getDecorView();
        assertTrue(Session.idleUntil(() -> count(root) > 0));
        View vendor = null;
        // Every row is rebuilt while scanning; if several rows show the same name, the last one is
        // kept.
        for (int i = 0; i < count(root); i++) {
            if (shown(row(root, i), R.id.user).equals("Ravi Kumar")) {
                vendor = row(root, i);
            }
        }
        assertNotNull(vendor);
        vendor.findViewById(R.id.view_details).performClick();
        DownlineOutDetailsActivity details = openStarted(DownlineOutDetailsActivity.class);
        ExpandableListView credits = details.findViewById(R.id.list_view);
        assertTrue(Session.idleUntil(() -> credits.getExpandableListAdapter() != null && credits.getExpandableListAdapter().getGroupCount() > 0));
        View latest = credits.getExpandableListAdapter().getGroupView(0, false, null, credits);
        // The transaction id is read before any collection so that both sums below count only rows
        // for this credit.
        String tranId = shown(latest, R.id.tranid);
        latest.findViewById(R.id.collect_amt).performClick();
        // The collect button opens a dialog; the most recent dialog is taken to be that one.
        Dialog collect = ShadowDialog.getLatestDialog();
        ((EditText) collect.findViewById(R.id.input_amount)).setText("200");
        collect.findViewById(R.id.submit).performClick();

        // Waits until the backend has recorded this collection: 200 against the transaction id.
        assertTrue(Session.idleUntil(() -> collected(tranId).compareTo(new BigDecimal("200")) == 0));

        // Taps the same built row again for a second, partial collection.
        latest.findViewById(R.id.collect_amt).performClick();
        Dialog part = ShadowDialog.getLatestDialog();
        ((EditText) part.findViewById(R.id.input_amount)).setText("150.50");
        part.findViewById(R.id.submit).performClick();
        // The sums add up, 200 + 150.50 = 350.50; compareTo ignores scale, so 350.5 also passes.
        assertTrue(Session.idleUntil(() -> collected(tranId).compareTo(new BigDecimal("350.50")) == 0));
    }

    /**
     * Sums the amount of every "collections" record whose tranid equals the given id, or returns
     * zero if none match. Amounts go through String.valueOf, so numbers and strings both parse,
     * but a missing amount becomes "null" and throws NumberFormatException. The id is compared
     * with String.equals, so a tranid stored as a number never matches.
     */
    private static BigDecimal collected(String tranId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> collection : Reports.backend().store.table("collections")) {
            if (tranId.equals(collection.get("tranid"))) {
                sum = sum.add(new BigDecimal(String.valueOf(collection.get("amount"))));
            }
        }
        return sum;
    }

    @Test
    public void fosReportListsADistributorsRetailersAndTheirCredits() {
        // User 9000000006 credits 400 to retailer 9000000007 through USER_ADD, leaving that user
        // logged in.
        credits("9000000006", "dealer6@123", "9000000007", "400");
        // Logs in as 9000000005, the user whose distributor list is opened next.
        UserSession mdealer = Reports.loggedIn("9000000005", "mdealer@123");
        // The panel's distributor tile: the user list of role "Dealer".
        Intent dealers = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
        // The extra's key is the string the session's getRole returns, and its value "Dealer"
        // selects that role's user list.
        dealers.putExtra(mdealer.getRole(), "Dealer");
        View list = Robolectric.buildActivity(UserListActivity.class, dealers).setup().get().getWindow().getDecorView();
        // Waits until the list shows a row for the distributor who gave the credit.
        assertTrue(Session.idleUntil(() -> Screens.row(list, "9000000006") != null));
        Screens.row(list, "9000000006").findViewById(R.id.list_fos_report).performClick();

        // Screens.started returns the intent that the row's FOS report tap started, and the report
        // is built with it.
        FosReportActivity fos = Robolectric.buildActivity(FosReportActivity.class, Screens.started(FosReportActivity.class)).setup().get();
        ViewPager pages = fos.findViewById(R.id.viewpager);
        // Switches the pager to its second page, index 1, before the list is read.
        pages.setCurrentItem(1);
        View root = fos.getWindow().getDecorView();
        // Exactly one row is expected: the single retailer that was credited.
        assertTrue(Session.idleUntil(() -> count(root) == 1));
        View retailer = row(root, 0);
        assertEquals("Imran Khan", shown(retailer, R.id.user));
        assertEquals("400.00", shown(retailer, R.id.amtgiven));

        retailer.findViewById(R.id.view_details).performClick();
        FosOutDetailsActivity details = Robolectric.buildActivity(FosOutDetailsActivity.class, Screens.started(FosOutDetailsActivity.class)).setup().get();
        ExpandableListView credits = details.findViewById(R.id.list_view);
        // Exactly one credit group is expected, matching the single USER_ADD post.
        assertTrue(Session.idleUntil(() -> credits.getExpandableListAdapter() != null && credits.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals("400.00", shown(credits.getExpandableListAdapter().getGroupView(0, false, null, credits), R.id.amtgiven));
    }
}
