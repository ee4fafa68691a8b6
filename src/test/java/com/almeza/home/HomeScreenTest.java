/*
 * Covers the home screen after a real login: the loads it runs on start, the service grid and its
 * popups, provider search, the shortcut buttons and a balance refresh. openHome is the shared
 * entry point, and DrawerTest uses it too. It logs in through Session, builds the CustomMain named
 * by the login intent, and polls until the session values and both banner sliders show that every
 * start-up load has answered. The checks then read the Robolectric queue of started intents, the
 * latest dialog, and the rows in the backend's store. Grid and popup clicks call populateItems
 * first, because a Robolectric GridView creates no child views until asked to.
 */
package com.almeza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.activity.AcceptPaymentActivity;
import com.almeza.activity.AddMoneyActivity;
import com.almeza.activity.AepsServiceActivity;
import com.almeza.activity.CustomMain;
import com.almeza.activity.DthActivity;
import com.almeza.activity.OperatorsActivity;
import com.almeza.activity.PanelActivity;
import com.almeza.activity.PayFeesIconActivity;
import com.almeza.activity.PaymentRequestActivity;
import com.almeza.activity.WebViewActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.testutil.Session;
import com.almeza.upiqrcode.UPIPayActivity;
import com.almeza.utils.AppData;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The home screen (CustomMain hosting HomeFragment) after a real login against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The application whose shadow records the intents that next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs a seed user in and opens the home screen the login started; waits until its loads have answered. */
    static CustomMain openHome(String userId, String password) {
        // Session.login returns the intent that the login screen started. Asserting its class
        // catches a login that led to an error or to another screen.
        Intent home = Session.login(userId, password);
        assertEquals(CustomMain.class.getName(), home.getComponent().getClassName());
        // Building with the login intent gives CustomMain the same extras it gets after a real
        // login.
        final CustomMain main = Robolectric.buildActivity(CustomMain.class, home).setup().get();
        final UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // Polls until the auth token and contact are non-empty, offers are enabled, and both
        // sliders have adapters. If any of these never happens, the assertion fails with this
        // message instead of letting later checks see a half-loaded screen.
        assertTrue("home loads did not answer", Session.idleUntil(() -> session.getAuthToken().length() > 0
                && session.getContact().length() > 0 && session.getOffersEnable().equals("true")
                && slider(main, R.id.banner_slider1).getAdapter() != null && slider(main, R.id.banner_bottom).getAdapter() != null));
        return main;
    }

    static View header(CustomMain main) {
        // The drawer's entries live in the first header view of the NavigationView, not in its
        // menu.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    static ViewPager slider(CustomMain main, int id) {
        return main.findViewById(id);
    }

    /** Whether the slider's page at this position shows an image (a remote banner's only once its download is answered). */
    private static boolean shown(ViewPager slider, int page) {
        // The child count is checked first so that a page not yet created returns false instead of
        // failing the cast on a missing child. The drawable stays null until the image has been
        // set.
        return slider.getChildCount() > page && ((ImageView) slider.getChildAt(page)).getDrawable() != null;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void clickItem(GridView grid, int position) {
        // Without populateItems, getChildAt returns null and the click would have no view. The
        // position also serves as the row id.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps the popup item with this label in the tile popup shown last. */
    private static void clickPopupItem(String label) {
        // Only the most recent dialog is searched, so this must come right after the tile click
        // that opened the popup.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridviewpop);
        shadowOf(grid).populateItems();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Labels must match exactly, including any trailing newline, as the DTH entry shows.
            if (((TextView) grid.getChildAt(i).findViewById(R.id.android_gridview_text)).getText().toString().equals(label)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Reached only when no child has the label, so a missing item fails instead of silently
        // clicking nothing.
        throw new AssertionError("no popup item " + label);
    }

    @Test
    public void homeLoadsOperatorsSettingsOffersBannersAndNotice() {
        CustomMain main = openHome("9000000001", "vendor@123");
        UserSession session = new UserSession(app);

        // AppData.providers is static and filled by the operators load. Equal sizes show that
        // every row of the backend's operators table was kept.
        assertEquals(Session.backend().store.table("operators").size(), AppData.providers.size());
        assertEquals("9876543210", session.getContact());
        assertEquals(2, slider(main, R.id.banner_slider1).getAdapter().getCount());
        // the one bottom banner, then the bundled one the fragment always appends
        assertEquals(2, slider(main, R.id.banner_bottom).getAdapter().getCount());
        // Image downloads finish after the adapters are set, so they are awaited separately. Only
        // bottom page 0, the served banner, is waited on.
        assertTrue("banner images not served", Session.idleUntil(() -> shown(slider(main, R.id.banner_slider1), 0)
                && shown(slider(main, R.id.banner_slider1), 1) && shown(slider(main, R.id.banner_bottom), 0)));
        assertTrue(((TextView) main.findViewById(R.id.marqueetext)).getText().toString().contains("Recharges and bill payments are available all day."));

        // The offers entry is in the drawer header, and it shows a dialog instead of starting a
        // screen.
        header(main).findViewById(R.id.offers).performClick();
        Dialog offers = ShadowDialog.getLatestDialog();
        assertEquals("Festive cashback", ((TextView) offers.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void vendorTilesAndPopupItemsOpenTheirScreensWithTheirExtras() {
        CustomMain main = openHome("9000000001", "vendor@123");
        UserSession session = new UserSession(app);
        GridView grid = main.findViewById(R.id.gridviewtab);
        // A vendor gets 8 tiles at positions 0 to 7. The contact test below relies on position 7.
        assertEquals(8, grid.getAdapter().getCount());

        clickItem(grid, 0);
        // The DTH label ends with "\n", and the same text, newline included, is passed on as the
        // title extra.
        clickPopupItem(main.getString(R.string.DTH_HOME) + "\n");
        Intent intent = next();
        assertEquals(OperatorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.serviceDth, intent.getStringExtra(Constants.keyType));
        assertEquals(main.getString(R.string.DTH_HOME) + "\n", intent.getStringExtra(Constants.keyTitle));

        clickItem(grid, 1);
        clickPopupItem(main.getString(R.string.ELECTRICITY_HOME));
        intent = next();
        assertEquals(OperatorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.serviceElectricity, intent.getStringExtra(Constants.keyType));
        // Electricity differs: the popup label is ELECTRICITY_HOME, but the title extra is
        // TITLE_ELECTRICITY_HOME.
        assertEquals(main.getString(R.string.TITLE_ELECTRICITY_HOME), intent.getStringExtra(Constants.keyTitle));

        // Tiles 2, 4, 5 and 6 start their screens directly with no popup. Tile 3 needs a popup and
        // is checked last.
        clickItem(grid, 2);
        assertEquals(AepsServiceActivity.class.getName(), next().getComponent().getClassName());
        clickItem(grid, 4);
        intent = next();
        assertEquals(PaymentRequestActivity.class.getName(), intent.getComponent().getClassName());
        // The extra's key is the session's username value, not a constant, and its value is "REQ".
        assertEquals("REQ", intent.getStringExtra(session.getUsername()));
        clickItem(grid, 5);
        assertEquals(PanelActivity.class.getName(), next().getComponent().getClassName());
        clickItem(grid, 6);
        assertEquals(PayFeesIconActivity.class.getName(), next().getComponent().getClassName());

        clickItem(grid, 3);
        clickPopupItem(main.getString(R.string.FLIGHT_HOME));
        intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // the keys WebViewActivity reads its URL and POST flag under
        assertEquals(Constants.iconIndiaLoginUrl, intent.getStringExtra(Constants.keyBeneficiaryId));
        assertEquals("true", intent.getStringExtra(Constants.keyAccountHolder));
    }

    @Test
    public void otherRolesGetOnlyAepsPaymentRequestPanelAndContact() {
        // Logging in as the dealer seed user covers a role other than vendor.
        CustomMain main = openHome("9000000002", "dealer@123");
        GridView grid = main.findViewById(R.id.gridviewtab);
        // Needed here because the labels are read from the child views.
        shadowOf(grid).populateItems();
        assertEquals(4, grid.getAdapter().getCount());
        String[] labels = {main.getString(R.string.aeps), main.getString(R.string.payment_req), main.getString(R.string.panel), main.getString(R.string.title_nav_contact_us)};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.android_gridview_text)).getText().toString());
        }
    }

    @Test
    public void contactPopupCallsSupportAndRequestsACallBack() {
        CustomMain main = openHome("9000000001", "vendor@123");
        GridView grid = main.findViewById(R.id.gridviewtab);

        // Tile 7 is contact. Its call item dials the support number loaded at start, which is the
        // contact asserted in the first test, with a +91 prefix added.
        clickItem(grid, 7);
        clickPopupItem(main.getString(R.string.Call_TO));
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876543210", call.getDataString());

        clickItem(grid, 7);
        // The call-back item posts a request to the backend. Its answer appears in a popup titled
        // "CALL", and the backend records a callbacks row whose mobile is the user id.
        clickPopupItem(main.getString(R.string.Call_Me_req));
        assertTrue(Session.idleUntil(() -> "CALL".equals(popupText(R.id.popup_title))));
        assertEquals("Our team will call you on 9000000001 shortly", popupText(R.id.popup_message));
        Map<String, Object> callback = Session.backend().store.find("callbacks", "userid", "9000000001");
        assertEquals("9000000001", callback.get("mobile"));
    }

    /**
     * Returns null while no dialog or no matching view exists, so idleUntil can poll it before the
     * popup appears.
     */
    private static String popupText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void providerSearchOpensTheOperatorScreen() {
        openHome("9000000001", "vendor@123");
        // as on the next start of the home screen, the search box lists the operators stored by the last load
        CustomMain main = Robolectric.buildActivity(CustomMain.class).setup().get();
        AutoCompleteTextView search = main.findViewById(R.id.search_box);
        main.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        // A standalone ListView wraps the box's adapter so its items can be read by position
        // without opening the dropdown.
        ListView list = new ListView(main);
        list.setAdapter(search.getAdapter());
        int position = -1;
        // Walks every item: the closed operator must never be listed, and the position of the
        // wanted operator is remembered. If that operator is missing, position stays -1.
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(!"Old Telecom (closed)".equals(list.getItemAtPosition(i)));
            if ("Tata Play".equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        // Calls the box's listener directly, with the found position as both position and id, as a
        // dropdown tap would.
        search.getOnItemClickListener().onItemClick(list, null, position, position);

        Intent intent = next();
        assertEquals(DthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.serviceDth, intent.getStringExtra(Constants.keyType));
        assertEquals("11", intent.getStringExtra(Constants.keyOpCode));
        assertEquals("Tata Play", intent.getStringExtra(Constants.keyOpName));
        UserSession session = new UserSession(app);
        // The icon URL is the domain, the icon path, the raw operator name and the png extension
        // joined with no encoding.
        assertEquals(session.getDomain() + session.getIcon() + "Tata Play" + Constants.pngExtension, intent.getStringExtra(Constants.keyOpIcon));
        // the operator screen shows the icon served for that URL (the stand-in's 32 px placeholder) in place of its 24 px default
        ImageView icon = Robolectric.buildActivity(DthActivity.class, intent).setup().get().findViewById(R.id.icon);
        // The served icon is recognised only by its 32 px width, which differs from the layout's
        // 24 px default.
        assertTrue("operator icon not served", Session.idleUntil(() -> icon.getDrawable().getIntrinsicWidth() == 32));
    }

    @Test
    public void shortcutButtonsStartTheirScreens() {
        CustomMain main = openHome("9000000001", "vendor@123");
        main.findViewById(R.id.accept_payment).performClick();
        assertEquals(AcceptPaymentActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.addmoney).performClick();
        assertEquals(AddMoneyActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.scantopay).performClick();
        assertEquals(UPIPayActivity.class.getName(), next().getComponent().getClassName());
        // the transaction PIN is on by default, so send money asks for it first
        main.findViewById(R.id.sendmoney).performClick();
        // PinActivity is started with "1" under keyTypeUpper, the value this path passes.
        Intent pin = next();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("1", pin.getStringExtra(Constants.keyTypeUpper));
    }

    @Test
    public void reloginAfterAPaymentRefreshesTheBalance() {
        openHome("9000000001", "vendor@123");
        UserSession session = new UserSession(app);
        // Changing the balance directly in the backend's store plays the part of a payment made
        // elsewhere. BigDecimal keeps the scale, so the expected text is 4321.50 and not 4321.5.
        Session.backend().store.user("9000000001").put("balance", new java.math.BigDecimal("4321.50"));
        // The primary handler is called with only the session, with null and empty strings for the
        // other arguments. The poll then waits until the fetched balance is stored.
        Constants.primaryHandler.onAction(session, null, "", "");
        assertTrue(Session.idleUntil(() -> session.getUserBalance().equals("4321.50")));
    }
}
