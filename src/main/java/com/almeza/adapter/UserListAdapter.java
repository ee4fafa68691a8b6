/*
 * Lists DealerRecord users in a sticky-header list, with row actions that open a credit/debit
 * screen, open a report screen, or send a password reset. getView recycles rows through RowHolder
 * and stores each row's position in its action views' tags, and onClick reads that tag to find the
 * record. sendForgotPassword posts a request whose reply arrives at onValue. onValue also appends
 * user pages from AppData.userList and sets the shared isAutoRefresh flag. For search, the
 * constructor's copy is the source and filter rebuilds the displayed list from it.
 */
package com.almeza.adapter;

import static com.almeza.config.Constants.colorAmber;
import static com.almeza.config.Constants.colorGrey;
import static com.almeza.config.Constants.colorLightGreen;
import static com.almeza.config.Constants.colorRed;
import static com.almeza.config.Constants.imagesFolderPath;
import static com.almeza.config.Constants.isAutoRefresh;
import static com.almeza.config.Constants.jpgExtension;
import static com.almeza.config.Constants.lastErrorCode;
import static com.almeza.config.Constants.maxHistoryItems;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.CreditAndDebitActivity;
import com.almeza.activity.FosReportActivity;
import com.almeza.api.SimpleStatusHandler;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.DealerRecord;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.nhaarman.listviewanimations.ArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Extends a String ArrayAdapter but does not use its stored strings: the count and the rows come
 * from the DealerRecord list held here.
 */
public class UserListAdapter extends ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    public static final String TAG = UserListAdapter.class.getSimpleName();

    /**
     * Caller's list; filter clears and refills it, and onValue appends to it.
     */
    private List<DealerRecord> items;
    /**
     * Snapshot taken in the constructor and the only source for filter. Rows later appended by
     * onValue are not in it, so the next filter call, even with an empty query, rebuilds the list
     * without them.
     */
    private List<DealerRecord> allItems;
    private List<DealerRecord> copyItems;

    private final Context context;

    private UserSession prefs;

    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private int selectedIndex = 0;

    /**
     * Receiver for network results; the constructor points it at this adapter, so replies land in
     * onValue.
     */
    ValueCallback callback;

    /**
     * Copies items into new lists, so later changes to the caller's list do not alter the snapshot
     * that filter reads.
     */
    public UserListAdapter(Context context, List<DealerRecord> items, DataCallback callback) {
        this.context = context;
        this.items = items;

        this.callback = this;

        prefs = new UserSession(this.context);

        // One non-cancelable progress dialog is created here and reused for every reset request.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<>();
        allItems.addAll(this.items);

        copyItems = new ArrayList<>();
        copyItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        // Counts the displayed, possibly filtered, list.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RowHolder holder;

        // A new row is inflated, its child views are looked up once, the three action listeners
        // are wired and the holder is kept in the tag; recycled rows just read the holder back.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_user, parent, false);

            holder = new RowHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.image);

            holder.username = (TextView) convertView.findViewById(R.id.list_username);
            holder.name = (TextView) convertView.findViewById(R.id.list_name);
            holder.balance = (TextView) convertView.findViewById(R.id.list_balance);
            holder.dmrBalance = (TextView) convertView.findViewById(R.id.list_dmrbalance);

            holder.addReverse = (CardView) convertView.findViewById(R.id.list_add_reverse);
            holder.fosReport = (CardView) convertView.findViewById(R.id.list_fos_report);

            // The add/reverse card is hidden only when the session add setting is the text
            // "false", and only at inflate time, so a recycled row keeps the visibility it was
            // built with.
            if (prefs.getAdd().equals("false")) {
                holder.addReverse.setVisibility(View.GONE);
            }

            holder.forgot = (TextView) convertView.findViewById(R.id.liner_forgot);

            // One listener, this adapter, serves all three views; onClick tells them apart by view
            // id.
            holder.addReverse.setOnClickListener(this);
            holder.fosReport.setOnClickListener(this);
            holder.forgot.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        try {
            if (items.size() > 0 && items != null) {
                holder.username.setText(items.get(position).getUsername());
                holder.name.setText(items.get(position).getName());
                holder.balance.setText(items.get(position).getBalance());

                // The DMR balance view is made visible only when the session setting reads "true".
                if (prefs.getSeparatedMrBalance().equals("true")) {
                    holder.dmrBalance.setVisibility(View.VISIBLE);
                    holder.dmrBalance.setText(items.get(position).getDmrBalance());
                }

                // The report card shows only for role "MDealer" with credit enabled; INVISIBLE
                // rather than GONE keeps its layout space.
                if (prefs.getRole2().equals("MDealer")) {
                    if (prefs.getEnableCredit().equals("true")) {
                        holder.fosReport.setVisibility(View.VISIBLE);
                    } else {
                        holder.fosReport.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.fosReport.setVisibility(View.INVISIBLE);
                }


                // Positions are written on every bind, not at inflate, because a recycled row
                // serves a different position each time; onClick depends on these tags.
                holder.addReverse.setTag(position);
                holder.fosReport.setTag(position);
                holder.forgot.setTag(position);

                // Avatar URL: session domain, images folder, username, JPG extension.
                String pUrl = prefs.getDomain() + imagesFolderPath + items.get(position).getUsername() + jpgExtension;
                ImageLoader.load(holder.image, pUrl, null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // Headers are inflated from list_header and reused through the tag like rows, but
        // HeaderHolder holds no views and nothing is bound, so every header shows the layout as
        // is.
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Groups rows into blocks of 100 under one header: positions 0 to 99 give id 0, 150 gives 1,
     * 250 gives 2.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    private static class HeaderHolder {
    }

    /**
     * Child views of one row, kept in the row's tag so recycled rows skip findViewById.
     */
    private static class RowHolder {
        public ImageView image;

        public TextView username;
        public TextView name;
        public TextView balance;
        public TextView dmrBalance;

        public CardView addReverse;
        public CardView fosReport;

        public TextView forgot;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(final View v) {
        try {
            Intent intent;
            // Row position comes from the tag set in getView; the cast needs every clickable view
            // handled here to carry an Integer tag.
            int pos = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.liner_forgot:

                    // The username is read before the dialog opens, so the listener below captures
                    // this record's value even if the list changes meanwhile.
                    final String username = items.get(pos).getUsername();

                    // A username of 10 or more characters, e.g. "user123456", gets a confirmation
                    // dialog whose yes button sends the reset; a shorter one, e.g. "abc", gets
                    // only a generic error dialog and nothing is sent.
                    if (username.length() >= 10) {
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(colorAmber))
                                .setTitle(context.getString(R.string.are))
                                .setMessage(context.getString(R.string.forgot_send))
                                .setNegativeText(context.getResources().getString(R.string.no))
                                .setNegativeColor(Color.parseColor(colorGrey))
                                .setPositiveText(context.getResources().getString(R.string.yes))
                                .setPositiveColor(Color.parseColor(colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    // Yes sends the reset for the captured username; the no
                                    // listener is empty.
                                    @Override
                                    public void onClick() {
                                        sendForgotPassword(username);
                                    }
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .build();
                    } else {
                        // Short-username dialog: both button listeners are empty, so it only
                        // informs.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(colorAmber))
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(context.getString(R.string.something_try))
                                .setNegativeText(context.getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(colorGrey))
                                .setPositiveText(context.getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(colorAmber))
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
                    break;
                case R.id.list_fos_report:
                    // Rechecks the same role and credit settings used for the card's visibility
                    // before opening the report screen.
                    if (prefs.getRole2().equals("MDealer")) {
                        if (prefs.getEnableCredit().equals("true")) {
                            // Both launches cast context to Activity, so the adapter must be built
                            // with an Activity context; any other Context throws and the catch
                            // logs it.
                            intent = new Intent(this.context, FosReportActivity.class);
                            // The chosen username is saved into the session before the activity
                            // starts, rather than passed in the intent.
                            prefs.setSelectUserName(items.get(pos).getUsername());
                            ((Activity) this.context).startActivity(intent);
                            ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                    break;
                case R.id.list_add_reverse:
                    intent = new Intent(this.context, CreditAndDebitActivity.class);
                    // The extra's key is whatever the session returns for getUsername, and its
                    // value is the row's username.
                    intent.putExtra(prefs.getUsername(), items.get(pos).getUsername());
                    ((Activity) this.context).startActivity(intent);
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //searching
    public void filter(String query) {
        try {
            // Lower-cases with the default locale to match the per-field lower-casing below, so
            // search ignores case.
            query = query.toLowerCase(Locale.getDefault());
            this.items.clear();
            // An empty query restores the full snapshot.
            if (query.length() == 0) {
                this.items.addAll(allItems);
            } else {
                // Matching checks username, then balance, then name. Each record is added at most
                // once.
                for (DealerRecord work : allItems) {
                    if (work.getUsername().toLowerCase(Locale.getDefault()).contains(query)) {
                        this.items.add(work);
                    } else if (work.getBalance().toLowerCase(Locale.getDefault()).contains(query)) {
                        this.items.add(work);
                    } else if (work.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        this.items.add(work);
                    }
                }
            }
            // Full redraw, since the visible set can change at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void sendForgotPassword(String userName) {
        try {
            // When the device is offline, a no-internet dialog is shown; no request is sent and no
            // progress is shown.
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // The spinner stays up until onValue hides it when the reply arrives.
                showProgress();

                // Parameter names come from the session: the user-id key carries the username and
                // the format key carries the session's JSON value.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserId(), userName);
                params.put(prefs.getFormat(), prefs.getJsonFile());
                // The endpoint is the session domain plus its v5 path plus the forgot-password
                // path; the reply goes to callback, which is this adapter.
                SimpleStatusHandler.getInstance(context).sendRequest(callback, prefs.getDomain() + prefs.getV5() + prefs.getUserForgotPass(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(colorAmber))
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
    public void onValue(String key, String valueIn) {
        try {
            // Every reply hides the progress dialog first, whatever its key.
            hideProgress();

            if (key.equals("USER")) {
                // USER appends the freshly loaded AppData.userList to the displayed rows only when
                // its size is at least lastErrorCode.
                if (AppData.userList.size() >= lastErrorCode) {

                    items.addAll(AppData.userList);

                    // isAutoRefresh is the shared static in Constants: it becomes true only when
                    // exactly maxHistoryItems users arrived, and false for any other count.
                    if (AppData.userList.size() == maxHistoryItems) {
                        isAutoRefresh = true;
                    } else {
                        isAutoRefresh = false;
                    }

                    // Redraw happens only after appending; a USER reply below the threshold
                    // changes neither the rows nor the flag.
                    notifyDataSetChanged();
                }
            } else if (key.equals("ELSE")) {
                // ELSE only turns off the shared auto-refresh flag and shows no dialog.
                isAutoRefresh = false;
            } else if (key.equals("SUCCESS")) {
                // SUCCESS shows the server text in a green dialog; FAILED uses red, while ERROR
                // and any other key use the same amber warning dialog, all with empty button
                // listeners.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(valueIn)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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
            } else if (key.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(colorRed))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(valueIn)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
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
            } else if (key.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(valueIn)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(colorAmber))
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(valueIn)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(colorAmber))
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

    private void showProgress() {
        // The guard avoids calling show on a dialog that is already showing when another reset
        // request starts.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses only when showing, so replies that arrive with no spinner up, such as USER
        // pages, skip the dismiss.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
