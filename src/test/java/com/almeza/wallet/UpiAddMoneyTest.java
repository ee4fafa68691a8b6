/*
 * Each test opens a UPI add-money screen as the vendor, enters an amount and taps Add, then takes
 * the chooser started for a result. The chooser's EXTRA_INTENT holds a VIEW intent whose upi link
 * carries the amount and the order id. The order is found in the backend's "upiorders" table by
 * the link's "tr" value and may be marked paid before a result is handed back. The tests check the
 * popup, the stored and session balances or the order status. Two tests loop over all four screens
 * and also wait until the API client's dispatcher has no calls left running, once with the backend
 * up and once with it stopped.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.almeza.R;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;
import com.almeza.usingupi.activity.UsingUPIActivity;
import com.almeza.usingupi.activity.UsingUPIClareActivity;
import com.almeza.usingupi.activity.UsingUPIHdfcActivity;
import com.almeza.usingupi.activity.UsingUPIRazorPayActivity;
import com.almeza.utils.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Adding money through a UPI app. The stand-in makes the order and its deep link, the app
 * opens the UPI app chooser, and on return posts the order id to the stand-in's callback, which
 * credits the wallet once the bank has marked the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiAddMoneyTest {

    /**
     * The last test matches screens to orders by index through this list, so its order matters
     * there.
     */
    private static final List<Class<? extends Activity>> UPI_SCREENS = Arrays.asList(
            UsingUPIActivity.class, UsingUPIClareActivity.class, UsingUPIRazorPayActivity.class, UsingUPIHdfcActivity.class);

    /** Types the amount, taps Add and returns the UPI payment intent the chooser offers. */
    private static ShadowActivity.IntentForResult order(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_add).performClick();
        return Wallets.startedForResult(screen, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
    }

    /** The callback posts the callback client has not finished handling, their callbacks included. */
    private static int callbacksRunning() {
        // Reads the private "client" field of the ApiClient singleton by reflection;
        // runningCallsCount counts the asynchronous calls still in flight.
        OkHttpClient client = ReflectionHelpers.getField(ApiClient.getInstance(), "client");
        return client.dispatcher().runningCallsCount();
    }

    private static Map<String, Object> storedOrder(Uri link) {
        // The "tr" query parameter holds the order id used for the lookup.
        return Wallets.backend().store.find("upiorders", "orderid", link.getQueryParameter("tr"));
    }

    @Test
    public void paidOrderIsCreditedAndTheNewBalanceShown() {
        UserSession session = Wallets.vendor();
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        UsingUPIActivity screen = Wallets.open(UsingUPIActivity.class);
        ShadowActivity.IntentForResult chooser = order(screen, "300");
        Intent pay = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("upi", pay.getData().getScheme());
        // An entered amount of "300" appears in the link as "300.00".
        assertEquals("300.00", pay.getData().getQueryParameter("am"));

        // The UPI app pays, the bank tells the operator, and the UPI app hands its result back.
        storedOrder(pay.getData()).put("paid", "true");
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
        assertTrue(Screens.awaitPopup("SUCCESS").contains("300.00"));
        // Compared with equals, so the stored balance keeps the scale of the starting balance plus
        // 300.
        assertEquals(before.add(new BigDecimal("300")), Wallets.balance(Wallets.VENDOR, "balance"));
        // The session keeps the balance as text; compareTo ignores scale, so "1300.0" matches
        // 1300.00.
        assertTrue(Session.idleUntil(() -> new BigDecimal(session.getUserBalance()).compareTo(before.add(new BigDecimal("300"))) == 0));
    }

    @Test
    public void unpaidOrderIsNotCredited() {
        Wallets.vendor();
        BigDecimal before = Wallets.balance(Wallets.VENDOR, "balance");
        UsingUPIActivity screen = Wallets.open(UsingUPIActivity.class);
        ShadowActivity.IntentForResult chooser = order(screen, "250");
        Intent pay = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // A cancelled result with no data leaves the order unpaid and marked FAILED.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Screens.awaitPopup("FAILED").contains("Payment not received"));
        assertEquals("FAILED", storedOrder(pay.getData()).get("status"));
        assertEquals(before, Wallets.balance(Wallets.VENDOR, "balance"));
    }

    @Test
    public void eachUpiScreenShowsThePaidOrderAndFinishesTheCallback() {
        Wallets.vendor();
        for (Class<? extends Activity> type : UPI_SCREENS) {
            Activity screen = Wallets.open(type);
            ShadowActivity.IntentForResult chooser = order(screen, "300");
            storedOrder(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData()).put("paid", "true");
            shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
            assertTrue(type.getSimpleName(), Screens.awaitPopup("SUCCESS").contains("300.00"));
            // Each screen's callback must finish before the next screen is tried.
            assertTrue(type.getSimpleName(), Session.idleUntil(() -> callbacksRunning() == 0));
            // Dismisses the popup so the next screen's wait finds its own SUCCESS popup.
            Screens.confirm();
        }
    }

    @Test
    public void eachUpiScreenShowsFailedWhenTheCallbackServerIsDownAndFinishesTheCallback() {
        Wallets.vendor();
        // Every screen orders first: a restarted backend stand-in listens on another port.
        List<Activity> screens = new ArrayList<>();
        List<ShadowActivity.IntentForResult> choosers = new ArrayList<>();
        for (Class<? extends Activity> type : UPI_SCREENS) {
            screens.add(Wallets.open(type));
            choosers.add(order(screens.get(screens.size() - 1), "200"));
        }
        // Stopped only after all four orders exist, so every callback below fails to reach the
        // server.
        Wallets.backend().stop();
        try {
            for (int i = 0; i < screens.size(); i++) {
                // Cleared for each screen, so the latest toast read below comes from that screen.
                ShadowToast.reset();
                shadowOf(screens.get(i)).receiveResult(choosers.get(i).intent, Activity.RESULT_OK, new Intent());
                String name = UPI_SCREENS.get(i).getSimpleName();
                assertTrue(name, Session.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("failed......")));
                assertTrue(name, Session.idleUntil(() -> callbacksRunning() == 0));
            }
        } finally {
            Wallets.backend();
        }
    }
}
