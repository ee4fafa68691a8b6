/*
 * Backs a sticky-header list of notifications in which each row shows a notification's message and
 * a delete icon, with the adapter itself listening for icon clicks. A click reads the row index
 * from the icon's tag and asks for confirmation in a popup. On Yes it sends a delete request for
 * that item's id through ResultRequest, naming this adapter as the ValueCallback. The reply
 * arrives in onValue, which on "SUCCESS" hands off to the ResultCallback given at construction and
 * otherwise shows the returned message in a popup. getCount and getView read the caller's list
 * through a shared reference rather than a copy.
 */
package com.almeza.adapter2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.ResultRequest;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model3.NotificationItem;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotificationAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ValueCallback {
    public static final String TAG = NotificationAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    private List<NotificationItem> notifications;
    private List<NotificationItem> originalNotifications;
    private List<NotificationItem> filteredNotifications;
    private ProgressDialog progressDialog;
    private UserSession preferences;
    /**
     * Points at this adapter itself (set in the constructor), so replies to delete requests come
     * back to onValue.
     */
    private ValueCallback listener;
    /**
     * Receives the success notice after a delete; may be null, in which case a successful delete
     * triggers nothing.
     */
    private ResultCallback callback;

    // Allow vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public NotificationAdapter(Context context, List<NotificationItem> itemList, ResultCallback callback) {
        this.context = context;
        notifications = itemList;
        listener = this;
        this.callback = callback;

        preferences = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalNotifications = new ArrayList<>();
        filteredNotifications = new ArrayList<>();
        filteredNotifications.addAll(notifications);
        originalNotifications.addAll(notifications);
    }

    @Override
    public int getCount() {
        // Row count is the size of the caller's list at the time of the call, not of the copies
        // taken in the constructor.
        return notifications.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // View-holder reuse: a new row is inflated and its child views looked up once, and
        // recycled rows get the holder back from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_msg, parent, false);
            holder = new ItemHolder();
            holder.timeView = convertView.findViewById(R.id.text_time);
            holder.messageView = convertView.findViewById(R.id.text_msg);
            holder.deleteButton = convertView.findViewById(R.id.ic_delete);
            // The click listener is attached only when a row is inflated and recycled rows keep
            // it; one listener serves every row because the position travels in the icon's tag.
            holder.deleteButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            if (notifications.size() > 0 && notifications != null) {
                // The time label is always blanked, so a recycled row never shows leftover text
                // there.
                holder.timeView.setText("");
                holder.messageView.setText(notifications.get(position).getMessage());
                // Re-tagging on every bind matters because a recycled icon still carries the index
                // of the row it showed before; onClick unboxes this Integer to find the item.
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            // The header layout carries no data: the holder is empty and nothing is bound, so
            // every header looks the same.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division puts each run of 100 rows under one header id: positions 0 to 99 give
        // 0, 150 gives 1, 250 gives 2.
        return position / 100;
    }

    @Override
    public void onClick(View v) {
        try {
            // A view without an Integer tag makes this cast throw, which the catch below logs
            // instead of crashing.
            int position = (Integer) v.getTag();
            // Only the delete icon is handled; a click from any other view with an Integer tag
            // falls through and does nothing.
            switch (v.getId()) {
                case R.id.ic_delete:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getString(R.string.are))
                            .setMessage(context.getString(R.string.delete_notifications))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // The index is looked up again when Yes is pressed, not when
                                    // the icon was clicked, so it names whatever item sits at that
                                    // index in the list at that moment.
                                    deleteNotification(notifications.get(position).getNotificationId());
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                // Choosing No just closes the popup with nothing deleted.
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void deleteNotification(String notificationId) {
        try {
            // Without a connection no request is sent; the popup below only informs, and both of
            // its buttons do nothing.
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // The parameter names are read from UserSession rather than fixed here; the
                // request pairs the user token, the notification id and a response format.
                params.put(preferences.getApi(), preferences.getUserApiToken());
                params.put(preferences.getId2(), notificationId);
                params.put(preferences.getFormat(), preferences.getJsonFile());
                // The endpoint is the plain concatenation of three session values; the reply goes
                // to listener, which is this adapter, so it lands in onValue.
                ResultRequest.getInstance(context).request(listener, preferences.getDomain() + preferences.getV5() + preferences.getUserClearN(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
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
    public void onValue(String result, String message) {
        try {
            // A null result makes equals throw, which the catch logs without showing a popup.
            if (result.equals("SUCCESS")) {
                // All three arguments are empty strings, and the adapter never removes the item
                // from its own list, so refreshing the rows after a delete is up to the callback's
                // owner.
                if (callback != null)
                    callback.onResult("", "", "");
            }else{
                // Any result other than "SUCCESS" shows the message that came with it, as passed
                // in by the request layer.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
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
    public boolean hasStableIds() {
        // Tells the list view that item ids stay tied to the same items across data changes; the
        // ids come from the parent ArrayAdapter, since getItemId is not overridden here.
        return true;
    }

    /**
     * Caches a row's child views in the row's tag so getView skips findViewById on recycled rows.
     */
    private static class ItemHolder {
        public TextView timeView;
        public TextView messageView;
        public ImageView deleteButton;
    }

    private static class HeaderHolder {

    }
}
