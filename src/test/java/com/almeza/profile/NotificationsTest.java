/*
 * Robolectric tests for the notification list screen and for the push messaging service. The list
 * test adds notification records for a freshly logged-in user straight into the shared backend
 * store. It then drives NotificationsActivity and waits with Session.idleUntil, because the list
 * loads and changes asynchronously, checking both the rows shown and what is left in the store.
 * The push tests hand MyFirebaseMessagingService the intents the messaging library delivers, one
 * carrying a message and one a new token. They then inspect the shadow NotificationManager, the
 * notification's tap intent, the UserSession and the user record written at the next login.
 */
package com.almeza.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.NotificationsActivity;
import com.almeza.prefs.UserSession;
import com.almeza.service.MyFirebaseMessagingService;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The notification list with delete and clear, and the push messaging service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Appends one record to the store's notifications table under the store's own lock, the same
     * lock Profiles.loggedIn takes to add users. Records are added in call order, which the
     * first-row assertion below relies on.
     */
    private static void notification(String userId, String id, String message) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("userid", userId);
        record.put("message", message);
        record.put("timestamp", "2024-01-16 10:00:00");
        synchronized (Session.backend().store) {
            Session.backend().store.table("notifications").add(record);
        }
    }

    /**
     * Counts the user's records inside the store lock, so the stream does not iterate the list
     * while a locked write changes it. A record without a userid never matches, because
     * userId.equals(null) is false.
     */
    private static long count(String userId) {
        List<Map<String, Object>> all = Session.backend().store.table("notifications");
        synchronized (Session.backend().store) {
            return all.stream().filter(n -> userId.equals(n.get("userid"))).count();
        }
    }

    @Test
    public void listsTheUsersNotificationsAndDeletesOneThenAll() {
        Profiles.loggedIn("9100000031");
        notification("9100000031", "N901", "Your KYC was approved");
        notification("9100000031", "N902", "Wallet credited with Rs 500.00");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter is set and filled only after the screen's request returns, so the test waits
        // for both conditions. Each test user is a new id, so exactly the two records added above
        // should match.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        ListAdapter rows = list.getAdapter();
        assertEquals("Your KYC was approved",
                ((TextView) rows.getView(0, null, list.getWrappedList()).findViewById(R.id.text_msg)).getText().toString());

        // getView with a null convertView builds a fresh row with its listeners. Its delete icon
        // asks for confirmation, and confirmPopup taps the popup's positive button.
        rows.getView(0, null, list.getWrappedList()).findViewById(R.id.ic_delete).performClick();
        Profiles.confirmPopup();
        // Waits for an adapter object other than rows, so the check only passes once the screen
        // has installed a new adapter after the delete; comparing counts alone could read the old
        // one.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != rows && list.getAdapter().getCount() == 1));
        assertEquals(1, count("9100000031"));

        screen.findViewById(R.id.btn_clear).performClick();
        // The clear button must empty both the store and the list. Both are polled together
        // because the list refreshes after the store changes.
        assertTrue(Session.idleUntil(() -> count("9100000031") == 0 && list.getAdapter().getCount() == 0));
    }

    @Test
    public void pushMessageWithoutATitleStillShowsItsBody() {
        // Only a body extra is set, with no gcm.notification.title, so the service must still post
        // a notification whose text is the body.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("gcm.notification.body", "Your KYC was approved");
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your KYC was approved", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheListAndANewTokenIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("gcm.notification.title", "Offer")
                .putExtra("gcm.notification.body", "Cashback on DTH recharges today");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Offer", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Cashback on DTH recharges today", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's PendingIntent keeps the Intent it wraps, and the shadow exposes it,
        // so the test can check which activity a tap opens.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());

        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-after-refresh");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 2);
        // The refreshed token must reach UserSession's registration value at once, without any
        // login.
        assertEquals("token-after-refresh", new UserSession(app).getRegistration());

        // loggedIn returns the map the store holds, so a pushtoken the login request writes into
        // that record shows up here. This proves that login sends the stored token.
        Map<String, Object> user = Profiles.loggedIn("9100000032");
        assertEquals("token-after-refresh", user.get("pushtoken"));
    }
}
