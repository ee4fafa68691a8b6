/*
 * Shows the signed-in user's notifications and lets the user refresh them or clear them. A load
 * starts at creation, on each swipe-refresh, after an adapter callback to onResult, and after a
 * successful clear. Each load first checks the stored session token and login state. Both the load
 * request and the clear request report to onValue through responseListener, and the reply key
 * picks the next step. A reply keyed "ND" rebuilds the list from the shared static
 * AppData.notificationList. A reply keyed "SUCCESS" starts a new load. Any other key shows an
 * error popup. The swipe spinner is turned on before each request and turned off when the reply
 * arrives or when the device is offline.
 */
package com.almeza.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter2.NotificationAdapter;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.api.NotificationLoader;
import com.almeza.api.ResultRequest;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback, ValueCallback {

    private static final String TAG = NotificationsActivity.class.getSimpleName();
    Context context;
    /**
     * Kept as a field but rebuilt on every setupList call, so it always wraps the newest
     * NotificationAdapter.
     */
    AlphaInAnimationAdapter animAdapter;
    // UI
    private Toolbar toolbar;
    /**
     * Passed to each NotificationAdapter, so callbacks from the list rows come back to onResult.
     */
    private ResultCallback clickListener;
    private UserSession session;
    private NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by NotificationLoader and ResultRequest, so both replies arrive at onValue and are
     * told apart only by their key.
     */
    private ValueCallback responseListener;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        context = NotificationsActivity.this;
        responseListener = this;
        clickListener = this;

        // session manager
        session = new UserSession(getApplicationContext());

        // Notification Loader
        swipeRefresh = findViewById(R.id.swirefersh);
        // The refresh spinner cycles through these three colors while it spins.
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_notification));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Loads only when the token is non-null, the token is not "0" and the login value is
            // not "logout". Otherwise a generic toast appears and the list stays as it is.
            if (session.getUserApiToken() != null && (!session.getUserApiToken().equals("0")) && (!session.getUserLogin().equals("logout"))) {
                // Loading Notification
                loadNotifications();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
            // Each swipe runs the same session check, so a signed-out user gets the toast instead
            // of a request.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (session.getUserApiToken() != null && (!session.getUserApiToken().equals("0")) && (!session.getUserLogin().equals("logout"))) {
                        // Loading Notification
                        loadNotifications();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // The clear button is wired last, after the first load has started.
        findViewById(R.id.btn_clear).setOnClickListener(this);

    }
    @Override
    public void onResult(String keyValue, String actionStatus, String dataStatus) {
        // Ignores all three arguments and reloads the whole list. The guard here compares the
        // token with "00", not "0" as onCreate does.
        try {
            if (session.getUserApiToken() != null && (!session.getUserApiToken().equals("00")) && (!session.getUserLogin().equals("logout"))) {
                // Loading Notification
                loadNotifications();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_clear) {
                // The clear request is sent only when the same session guard passes, with the
                // token compared against "00".
                if (session.getUserApiToken() != null && (!session.getUserApiToken().equals("00")) && (!session.getUserLogin().equals("logout"))) {
                    clearNotifications();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Notifications
     */
    private void loadNotifications() {
        try {
            // The spinner is turned on just before the request and turned off in onValue. When
            // offline it is switched off at once and a popup explains why.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                // build params
                Map<String, String> params = new HashMap<>();
                // The load sends only two entries, the API token and the response format, each
                // keyed by a name from the session.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the domain, then the version path, then the notifications path, all
                // taken from the session.
                NotificationLoader.getInstance(getApplicationContext()).request(responseListener
                        , session.getDomain()
                                + session.getV5()
                                + session.getUserNoti(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                // if not Internet connection
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Neither popup button has an action attached; the user is left on the
                            // screen and can swipe to try again.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void clearNotifications() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                // build params
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                // Beyond the token and format, the clear request carries one more entry, keyed by
                // getId2(), with an empty value.
                params.put(session.getId2(), "");
                params.put(session.getFormat(), session.getJsonFile());
                // A "SUCCESS" reply from this request makes onValue start a fresh load, which then
                // refreshes the list.
                ResultRequest.getInstance(getApplicationContext()).request(responseListener
                        , session.getDomain()
                                + session.getV5()
                                + session.getUserClearN(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                // if not Internet connection
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String keyStr, String valueStr) {
        try {
            // The spinner stops on every reply, whatever its key.
            swipeRefresh.setRefreshing(false);
            // Example chain: clear, then a reply keyed "SUCCESS", then loadNotifications, then a
            // reply keyed "ND", then setupList. Any key other than these two shows an amber "oops"
            // popup with the server text as its message. A null key throws here and lands in the
            // catch after the spinner has already stopped.
            if (keyStr.equals("ND")) {
                setupList();

            } else if (keyStr.equals("SUCCESS")) {
                // The reload after a "SUCCESS" reply uses the same "00" guard as onResult.
                if (session.getUserApiToken() != null && (!session.getUserApiToken().equals("00")) && (!session.getUserLogin().equals("logout"))) {
                    // Loading Notification
                    loadNotifications();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            } else {
                // The server's message is shown as is, under a fixed "oops" title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(valueStr)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the static AppData.notificationList and builds a new adapter chain on every call. A
     * non-empty list gets a gray background; an empty list shows the bell drawable as the
     * background.
     */
    public void setupList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            if (AppData.notificationList.size() > 0) {
                stickyList.setBackgroundResource(R.color.gray);
            } else {
                stickyList.setBackgroundResource(R.drawable.ic_bell);
            }
            // The adapter receives clickListener, which ties row actions back to onResult.
            notificationAdapter = new NotificationAdapter(this, AppData.notificationList, clickListener);
            // Row taps do nothing at the list level; any row action goes through the adapter
            // callback instead.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
            // Wrap the list adapter for animated item appearance with sticky headers
            animAdapter = new AlphaInAnimationAdapter(notificationAdapter);
            // NotificationAdapter is wrapped for a fade-in effect, and that is wrapped in turn for
            // sticky headers. The list wrapper lets the decorator drive the
            // StickyListHeadersListView.
            StickyListHeadersAdapterDecorator aAdapter = new StickyListHeadersAdapterDecorator(animAdapter);
            aAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Java assertions are usually off at runtime on Android, so the next line runs anyway.
            // A null animator would throw there and be caught below.
            assert animAdapter.getViewAnimator() != null;
            // Both layers hold back their first animation by 500 ms, so the rows fade in half a
            // second after the list is shown.
            animAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert aAdapter.getViewAnimator() != null;
            aAdapter.getViewAnimator().setInitialDelayMillis(500);
            // The adapter is attached only after both animators are set up, so the first rows
            // already use the delay.
            stickyList.setAdapter(aAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
