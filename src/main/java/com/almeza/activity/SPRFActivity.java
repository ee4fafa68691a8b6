/*
 * Shows today's transactions for one status (success, failed, pending or refund), picked from an
 * intent extra when the screen opens, with an optional second tab when the session keeps a
 * separate DMR balance. onCreate picks the status and requests the main history. fetchTransactions
 * or fetchDmrTransactions then send a request whose two dates are both today, and hand this
 * activity to the loader as its ValueCallback. onValue stops the spinner and redraws whichever tab
 * isMainTab marks, from the shared list in AppData. Each redraw builds a fresh adapter, moves the
 * single search watcher onto it and wraps it for a fade-in animation, and adapter events come back
 * through onData to trigger a reload.
 */
package com.almeza.activity;

import com.almeza.config.Holders;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.HistoryAdapter;
import com.almeza.adapter.HistoryAdapter2;
import com.almeza.api.FilteredRechargeHistoryReport;
import com.almeza.api.LedgerHistoryLoader;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressWarnings("deprecation")
public class SPRFActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {
    /**
     * Used as the Crashlytics log message when setting up the swipe listener fails.
     */
    public static final String TAG = SPRFActivity.class.getSimpleName();
    Context context;
    /**
     * Both callback fields hold this activity once onCreate has run: apiCallback is passed to the
     * loaders, adapterCallback to the list adapters.
     */
    ValueCallback apiCallback;
    DataCallback adapterCallback;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private UserSession session;
    /**
     * The four status words are sent as the status request parameter and handed to the adapters.
     * statusCode defaults to "0" and is overwritten by the launch extra in onCreate.
     */
    private String statusSuccess = "SUCCESS", statusFailed = "FAILED", statusPending = "PENDING", statusRefund = "REFUND", statusCode = "0";
    /**
     * Set once in onCreate and never changed by a tab switch, so both tabs, the swipe refresh and
     * onData all request the same status.
     */
    private String currentStatus = statusSuccess;
    private TextView mainText, dmrText;
    /**
     * Chooses both which endpoint a reload hits and which AppData list onValue renders, so it must
     * be set before the matching fetch starts.
     */
    private boolean isMainTab = true;
    private ProgressDialog progressDialog;
    AlphaInAnimationAdapter wrapperAdapter;
    private LinearLayout searchBar;
    private EditText searchField;
    /**
     * Holds the one watcher currently attached to searchField, so the next redraw can detach it
     * before adding its own.
     */
    private TextWatcher searchWatcher;
    private HistoryAdapter2 mainAdapter;
    private HistoryAdapter dmrAdapter;
    /**
     * Static, so every instance shares it. It is first computed with the default locale when the
     * class loads, then recomputed in onCreate with Locale.US, and is used as both ends of the
     * requested date range.
     */
    private static String today = new SimpleDateFormat(Constants.dateFormatDayFirst).format(new Date(System.currentTimeMillis()));
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though it contains a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sprf);
        context = SPRFActivity.this;
        apiCallback = this;
        adapterCallback = this;
        session = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // The title is set here and again once the status extra is read. If reading the extra
        // throws, this default title remains.
        toolbar.setTitle(getResources().getString(R.string.total_success));//initializing toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        findViewById(R.id.search_btn).setOnClickListener(SPRFActivity.this);
        findViewById(R.id.search_x).setOnClickListener(SPRFActivity.this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        mainText = findViewById(R.id.maintext);
        dmrText = findViewById(R.id.dmrtext);
        // with a separate DMR balance both tabs are shown and both lists are prepared
        if (session.getSeparatedMrBalance().equals("true")) {
            findViewById(R.id.bal_sep).setVisibility(View.VISIBLE);
            mainText.setTextColor(Color.BLACK);
            AppData.ledgerEntries = new ArrayList<>();
            AppData.rechargeHistory = new ArrayList<>();
        } else {
            findViewById(R.id.bal_sep).setVisibility(View.GONE);
            AppData.ledgerEntries = new ArrayList<>();
        }
        findViewById(R.id.main).setOnClickListener(SPRFActivity.this);
        findViewById(R.id.dmr).setOnClickListener(SPRFActivity.this);
        progressDialog = new ProgressDialog(SPRFActivity.this);
        // The dialog is built not cancellable here.
        progressDialog.setCancelable(false);
        try {
            // Locale.US keeps the date digits and month names independent of the device language,
            // unlike the field initialiser, which uses the default locale.
            today = new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis()));
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra is looked up under the same session key that is later used as the
                // status parameter name. A missing key gives null, which falls to the success
                // branch. A non-String value throws ClassCastException, which is caught below, so
                // no fetch starts at all.
                statusCode = (String) extras.get(session.getStatus());
            }
            // Maps the extra to a status, for example "2" gives PENDING and the pending title. Any
            // other value, including null, is treated as "0".
            if (statusCode != null && statusCode.equals("0")) {
                toolbar.setTitle(getResources().getString(R.string.total_success));
                currentStatus = statusSuccess;
                fetchTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("1")) {
                toolbar.setTitle(getResources().getString(R.string.total_failed));
                currentStatus = statusFailed;
                fetchTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("2")) {
                toolbar.setTitle(getResources().getString(R.string.total_pending));
                currentStatus = statusPending;
                fetchTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("3")) {
                toolbar.setTitle(getResources().getString(R.string.total_refund));
                currentStatus = statusRefund;
                fetchTransactions(currentStatus);
            } else {
                toolbar.setTitle(getResources().getString(R.string.total_success));
                currentStatus = statusSuccess;
                fetchTransactions(currentStatus);
            }
        } catch (Exception e) {
            // An exception here leaves the list unloaded, with only the pull-to-refresh listener
            // installed below.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // A swipe re-requests the history of the tab shown, using the status chosen at
            // launch.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isMainTab) {
                        fetchTransactions(currentStatus);
                    } else {
                        fetchDmrTransactions(currentStatus);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The switch handles the two search buttons and the two tab labels. Any other view id
            // does nothing.
            int id = v.getId();
            switch (id) {
                case R.id.search_btn:
                    // Only reveals the bar. Filtering starts when the watcher attached by the last
                    // render sees text change.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    // The keyboard is hidden by window token. Any failure is swallowed so that
                    // clearing the search still goes ahead.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the registered watcher with an empty query.
                    searchField.setText("");
                    break;
                case R.id.main:
                    // The selected tab label turns solid black and the other is dimmed to
                    // semi-transparent black. The list itself is only replaced when onValue
                    // answers the new request.
                    isMainTab = true;
                    mainText.setTextColor(Color.BLACK);
                    dmrText.setTextColor(Color.parseColor("#50000000"));
                    fetchTransactions(currentStatus);
                    break;
                case R.id.dmr:
                    // Switches to the DMR endpoint, still with the status chosen at launch.
                    isMainTab = false;
                    dmrText.setTextColor(Color.BLACK);
                    mainText.setTextColor(Color.parseColor("#50000000"));
                    fetchDmrTransactions(currentStatus);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Adapter events reload the history of the tab shown for the current status; the ComplainInfo
     * payload is not read.
     */
    @Override
    public void onData(ComplainInfo info) {
        if (isMainTab) {
            fetchTransactions(currentStatus);
        } else {
            fetchDmrTransactions(currentStatus);
        }
    }

    /**
     * Builds the request map, using parameter names from the session: token, both dates set to
     * today, an empty mobile number, the status s and the response format. It then asks
     * LedgerHistoryLoader to post it and report back to apiCallback.
     */
    private void fetchTransactions(final String s) {
        try {
            // The connectivity check comes first, so the spinner is started only when a request is
            // actually sent.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // Turned off again in onValue whatever result type arrives, or in the offline
                // branch.
                swipeRefresh.setRefreshing(true);
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getApi(), session.getUserApiToken());
                parms.put(session.getDateOne(), today);
                parms.put(session.getDateTwo(), today);
                parms.put(session.getMobileNumber(), "");
                parms.put(session.getStatus(), s);
                parms.put(session.getFormat(), session.getJsonFile());

                // The URL is the session domain, version segment and recharge-history path joined
                // with no separator.
                LedgerHistoryLoader.getInstance(getApplicationContext()).fetchLedgerHistory(apiCallback, session.getDomain() + session.getV5() + session.getUserRechargeHistory(), parms);
            } else {
                // Offline: the spinner is stopped and a non-cancellable warning is built whose OK
                // and Cancel both do nothing beyond closing it.
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the same parameter set as fetchTransactions, but through FilteredRechargeHistoryReport
     * and to the DMR history path.
     */
    private void fetchDmrTransactions(final String s) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getApi(), session.getUserApiToken());
                parms.put(session.getDateOne(), today);
                parms.put(session.getDateTwo(), today);
                parms.put(session.getMobileNumber(), "");
                parms.put(session.getStatus(), s);
                parms.put(session.getFormat(), session.getJsonFile());

                // Results are reported to the same onValue as the main tab, which uses isMainTab
                // to decide which list to draw.
                FilteredRechargeHistoryReport.getInstance(getApplicationContext()).fetch(apiCallback, session.getDomain() + session.getV5() + session.getUserDmrHistory(), parms);
            } else {
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String type, String message) {
        try {
            // The spinner is stopped before the type is checked, so every outcome, including an
            // exception, leaves it off.
            swipeRefresh.setRefreshing(false);
            // "HISTORY" draws the current tab, and "ELSE" shows the message as a toast before
            // drawing. "ERROR" and any other type show the message in a warning popup and leave
            // the list as it was. A null type throws and is caught below.
            if (type.equals("HISTORY")) {
                if (isMainTab) {
                    showMainList();
                } else {
                    showDmrList();
                }
            } else if (type.equals("ELSE")) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (isMainTab) {
                    showMainList();
                } else {
                    showDmrList();
                }
            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                new PopupDialog.Builder(this).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new HistoryAdapter2 over AppData.ledgerEntries on each call, so the list always
     * reflects the latest response. Switching tabs shows the other adapter.
     */
    public void showMainList() {
        try {
            StickyListHeadersListView list = findViewById(R.id.activity_stickylistheaders_listview);
            // An empty result shows the no-records drawable as the list background and hides the
            // search button, since there is nothing to filter.
            if (AppData.ledgerEntries.size() > 0) {
                list.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                list.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            // The adapter gets today as both dates, an empty mobile number and the current status,
            // matching the request that produced the data.
            mainAdapter = new HistoryAdapter2(context, AppData.ledgerEntries, adapterCallback, today, today, "", currentStatus);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // The watcher added by the previous render is removed first, so every edit filters
            // only the adapter shown.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Runs after each edit with the lower-cased field text. Clearing the field
                    // with the close button sends an empty string through here.
                    mainAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            };
            searchField.addTextChangedListener(searchWatcher);

            // The adapter is wrapped for a fade-in, then decorated for sticky headers. The
            // decorator is given the list wrapper before its animator is used, and the result is
            // set on the list last.
            wrapperAdapter = new AlphaInAnimationAdapter(mainAdapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(wrapperAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(list));
            assert wrapperAdapter.getViewAnimator() != null;
            // Both animators wait 500 ms before the first item fades in. If either animator were
            // null, the exception would be caught below and the list would keep its old adapter.
            wrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            list.setAdapter(alphaAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Mirrors showMainList for the DMR tab, reading AppData.rechargeHistory and building a
     * HistoryAdapter with the same arguments.
     */
    public void showDmrList() {
        try {
            StickyListHeadersListView list = findViewById(R.id.activity_stickylistheaders_listview);
            // Empty DMR results show the no-records background and hide search, as on the main
            // tab.
            if (AppData.rechargeHistory.size() > 0) {
                list.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                list.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            dmrAdapter = new HistoryAdapter(context, AppData.rechargeHistory, adapterCallback, today, today, "", currentStatus);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // Replacing the watcher here means that after a tab switch, search text filters only
            // the DMR adapter.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Filtering uses the default locale for lower-casing, so results match how
                    // HistoryAdapter compares its own text.
                    dmrAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            };
            searchField.addTextChangedListener(searchWatcher);

            // The same fade-in wrap, sticky-header decoration and 500 ms delays as the main tab,
            // applied to the DMR adapter.
            wrapperAdapter = new AlphaInAnimationAdapter(dmrAdapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(wrapperAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(list));
            assert wrapperAdapter.getViewAnimator() != null;
            wrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            list.setAdapter(alphaAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly rather than going through the default back handling.
        finish();
    }

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables in
        // resources can be inflated through the compat delegate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
