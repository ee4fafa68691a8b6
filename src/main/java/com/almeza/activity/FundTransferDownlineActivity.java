/*
 * Shows a statement of fund transfers made to downline users over a chosen date range. On creation
 * it fills both date fields with today's date, picks the toolbar title from the source screen
 * passed in the intent extras, and requests the downline user list. Both that request and each
 * statement search answer through onValue, which branches on an action string. The user picks a
 * downline member in a searchable dialog, which sets selectedUserId, and then pulls to refresh or
 * taps the search icon to call searchTransfers, whose endpoint depends on the source screen. A
 * "FUND" answer rebuilds the sticky-header list from AppData.fundStatementList, and the search
 * field filters whichever adapter is current.
 */
package com.almeza.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.FundTransferAdapter5;
import com.almeza.api.FundStatementHandler;
import com.almeza.api.UserListReport;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own click listener for every button on the screen. It is also the ValueCallback
 * handed to both network helpers and the DataCallback handed to the list adapter.
 */
public class FundTransferDownlineActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; a
        // static block runs this once, when the class loads.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout searchBar;
    private EditText searchField, dateFromField, dateToField;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private Calendar calendar;
    /**
     * Holds the intent extra under Constants.keyType. The toolbar title treats "Main" and "DMR"
     * apart, while searchTransfers treats only "Main" apart and sends every other value to the DMR
     * statement action.
     */
    private String sourceScreen = "";

    /**
     * Both listeners are set to this activity in onCreate, so network results and adapter events
     * all come back here.
     */
    ValueCallback apiListener;
    DataCallback adapterListener;
    private UserSession session;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * These defaults are replaced in onCreate with today's day, month and year. Months are stored
     * zero-based, as Calendar and DatePickerDialog use them.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2019;
    private int toDay = 1, toMonth = 1, toYear = 2019;

    public static final String logTag = FundTransferDownlineActivity.class.getSimpleName();
    /**
     * Replaced by a new adapter on every showFundList call; the search watcher always filters the
     * one held here.
     */
    private FundTransferAdapter5 downlineAdapter;
    /**
     * Stays null until the first list is shown, which keeps the search field from collecting a
     * second watcher on later refreshes.
     */
    private TextWatcher searchWatcher;
    Context context;
    com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the date fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransferdown);
        context = this;
        apiListener = this;
        adapterListener = this;
        // Supplies the request parameter keys, API token, domain and endpoint parts used in the
        // maps below, so no key names are hard-coded here.
        session = new UserSession(getApplicationContext());
        // Created here so that a tap in the user dialog can turn a display name into a user id.
        userHelper = new LookupHelper(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            // If there are no extras, sourceScreen keeps its "" default and the title falls
            // through to the general downline title.
            Bundle sourceData = getIntent().getExtras();
            if (sourceData != null) {
                sourceScreen = (String) sourceData.get(Constants.keyType);
            }
            if (sourceScreen.equals("Main")) {
                toolbar.setTitle(Constants.reportDownlineFundTransfer);
            } else if (sourceScreen.equals("DMR")) {
                toolbar.setTitle(Constants.reportDownlineDmrFundTransfer);
            } else {
                toolbar.setTitle(Constants.reportDownlineFundTransfer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is set before the toolbar becomes the action bar, and the up arrow is turned
        // on right after.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(FundTransferDownlineActivity.this);
        findViewById(R.id.search_x).setOnClickListener(FundTransferDownlineActivity.this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Not cancelable, so a back press cannot hide it while a statement request is running;
        // only hideProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        dateFromField = (EditText) findViewById(R.id.inputDate1);
        dateToField = (EditText) findViewById(R.id.inputDate2);
        status = (EditText) findViewById(R.id.status);
        findViewById(R.id.status).setOnClickListener(FundTransferDownlineActivity.this);
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a third-month "today" stores 2 here. That is the value
        // DatePickerDialog expects back.
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start at today in the day-first format. Each search sends these strings as
        // typed, not the numeric fields.
        dateFromField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        dateToField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the prefilled text so typing continues from the end.
        dateFromField.setSelection(dateFromField.getText().length());
        dateToField.setSelection(dateToField.getText().length());
        // These watchers are added after the prefill, so setting the initial text does not run
        // validation.
        dateFromField.addTextChangedListener(new DateFieldWatcher(dateFromField));
        dateToField.addTextChangedListener(new DateFieldWatcher(dateToField));

        findViewById(R.id.date_icon1).setOnClickListener(FundTransferDownlineActivity.this);
        findViewById(R.id.date_icon2).setOnClickListener(FundTransferDownlineActivity.this);
        findViewById(R.id.icon_search).setOnClickListener(FundTransferDownlineActivity.this);
        // Fetches the downline user list at launch; its answer arrives in onValue as "DOWNUSER".
        loadInitialData();
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh needs both dates valid and a user chosen. Any failed check
                    // shows its own feedback, so the spinner is stopped here because no request
                    // will stop it later.
                    if (validateFromDate() && validateToDate() && isUserSelected()) {
                        // Always asks for the first batch from offset zero, so a refresh replaces
                        // the list rather than extending it.
                        searchTransfers(Constants.zeroValue, Constants.defaultBatchSize, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim(), selectedUserId, Constants.isAutoRefresh);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // One handler serves every view registered in onCreate; the view id picks the action.
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                // Closing the bar also hides the keyboard and empties the search text. Once the
                // list has been shown, emptying the text fires the search watcher.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                // The status field is a tap target: it opens the user picker instead of taking
                // typed text.
                case R.id.status:
                    showUserSelectDialog(context);
                    break;
                case R.id.icon_search:
                    try {
                        // This path checks only the two dates, not the user choice, and passes ""
                        // as the user name argument, unlike pull-to-refresh, which passes
                        // selectedUserId.
                        if (validateFromDate() && validateToDate()) {
                            searchTransfers(Constants.zeroValue, Constants.defaultBatchSize, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim(), "", Constants.isAutoRefresh);
                        }
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //========= VALIDATION
    private boolean isUserSelected() {
        try {
            // "0" is the starting value of selectedUserId and is only replaced by a tap in the
            // user dialog.
            if (selectedUserId.equals("0")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.select_user)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                // Returns false right after building the warning; the dialog callbacks do nothing,
                // so the user just dismisses it and picks a user.
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when the check above throws, so any failure counts as no user selected.
        return false;
    }

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, so month 0 becomes "1" in the
                    // month/day/year string parsed here. It is then reformatted day-first for the
                    // field.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    dateFromField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    dateFromField.setSelection(dateFromField.getText().length());
                    // The chosen values are kept so the next picker opens on the date chosen last
                    // time, not on today.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    dateToField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    dateToField.setSelection(dateToField.getText().length());
                    toYear = year;
                    toMonth = month;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean validateFromDate() {
        // An empty or blank field turns red and takes focus with the keyboard shown; a format
        // check failure does the same.
        if (dateFromField.getText().toString().trim().length() < 1) {
            dateFromField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateFromField);
            return false;
        }
        if (!Holders.fieldValidator.isValidDate(dateFromField.getText().toString().trim())) {
            dateFromField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateFromField);
            return false;
        } else {
            // Only a valid date restores black text, so the colour tells the user at a glance
            // whether each field is valid.
            dateFromField.setTextColor(Color.BLACK);
            return true;
        }
    }

    private boolean validateToDate() {
        if (dateToField.getText().toString().trim().length() < 1) {
            dateToField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateToField);
            return false;
        }
        if (!Holders.fieldValidator.isValidDate(dateToField.getText().toString().trim())) {
            dateToField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateToField);
            return false;
        } else {
            dateToField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Runs the matching validator after every edit, so a field turns red or black as the user
     * types or as a picker sets it.
     */
    private class DateFieldWatcher implements TextWatcher {
        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        /**
         * The view id tells this one watcher class which of the two fields it serves.
         */
        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void focusAndShowKeyboard(View view) {
        // The keyboard mode changes only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //======== send request to load the downline users on launch
    private void loadInitialData() {
        try {
            // With no connection the request is skipped: the spinner stops and an alert is shown
            // instead.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                // Sends the API token and response format only; the full URL is domain, version
                // path and downline endpoint, all from the session.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                UserListReport.getInstance(this).fetch(apiListener, session.getDomain() + session.getV5() + session.getUserDownline(), params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            swipeRefreshLayout.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //======== request the downline fund transfer statement
    private void searchTransfers(String offset, String rowCount, String dateFrom, String dateTo, String userName, boolean isAutoRefresh) {
        // Builds the statement request for one page of rows and sends it to one of two endpoints.
        // The answer returns through onValue as "FUND" or another action string.
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The blocking progress dialog appears only when the shared flag is set.
                // showFundList sets that flag true, so after the first list has been shown every
                // later search shows it.
                if (isAutoRefresh) {
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                // Each parameter key comes from the session; the values are the token, paging
                // window, both dates as typed, the user argument and the response format.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), offset);
                params.put(session.getRow(), rowCount);
                params.put(session.getDateOne(), dateFrom);
                params.put(session.getDateTwo(), dateTo);
                params.put(session.getUsername(), userName);
                params.put(session.getFormat(), session.getJsonFile());
                // "Main" uses the plain downline statement action; every other source screen uses
                // the DMR one.
                if (sourceScreen.equals("Main")) {
                    FundStatementHandler.getInstance(this).sendRequest(apiListener, session.getDomain() + session.getV5() + Constants.actionFundTransferStatementDownline, params);
                } else {
                    FundStatementHandler.getInstance(this).sendRequest(apiListener, session.getDomain() + session.getV5() + Constants.actionFundTransferStatementDownlineDmr, params);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String actionSource, String responseMessage) {
        try {
            // Runs first on every answer, whatever its source, so neither the progress dialog nor
            // the refresh spinner stays on screen after a response.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            //add all listed downline usernames to an arraylist
            if (actionSource.equals("DOWNUSER")) {
                // The downline list is only turned into display names here; the picker dialog
                // reloads them each time it opens.
                loadUserNames();
            } else if (actionSource.equals("FUND")) {
                // A "FUND" answer rebuilds the list view from AppData.fundStatementList.
                showFundList();
            } else {
                // "ELSE" means no records. A list already on screen is rebuilt from the emptied
                // AppData.fundStatementList, so the rows of an earlier search go.
                if (actionSource.equals("ELSE") && downlineAdapter != null) {
                    showFundList();
                }
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(responseMessage).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Checking first avoids a second show call on a dialog that is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Safe to call when nothing is showing, which is how onValue and onDestroy use it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window does not outlive
        // the activity.
        hideProgress();
        super.onDestroy();
    }

    ///////////////SHOW THE FUND TRANSFER LIST///////////////////////////
    public void showFundList() {
        try {
            // Looks the list view up on each call instead of keeping a field for it.
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // Setting this shared flag true makes every later searchTransfers call show the
            // progress dialog.
            Constants.isAutoRefresh = true;
            // The adapter reads the shared AppData.fundStatementList filled by the request. It also
            // receives the current date range, user and source screen.
            downlineAdapter = new FundTransferAdapter5(this, AppData.fundStatementList, adapterListener, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim(), selectedUserId, sourceScreen);
            // Row taps do nothing on this screen; the listener is set but left empty.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // The search watcher is added on the first call only; it filters whatever
            // downlineAdapter currently refers to.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the default locale before it reaches the
                    // adapter's filter.
                    downlineAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Wraps the adapter for fade-in rows, then in a decorator that keeps sticky headers
            // working. The decorator is told which list view it animates.
            animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(downlineAdapter);
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator alphaAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(animationAdapter);
            alphaAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(stickyList));
            assert animationAdapter.getViewAnimator() != null;
            // Both layers get the same 500 ms start delay, so rows begin fading in half a second
            // after the list is set.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            // The decorated adapter, not downlineAdapter itself, is what the list view holds.
            stickyList.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /////////////DOWNLINE USER SELECTION
    private String defaultUserLabel = "--Select User--";
    private EditText searchUserField;
    private LookupHelper userHelper;
    private TextView userSelectLabel;
    private EditText status;
    private ArrayList<String> userNames;
    private AlertDialog.Builder userDialogBuilder;
    private ListView userListView;
    private ArrayAdapter<String> userAdapter;
    /**
     * "0" means no user chosen; isUserSelected blocks a refresh until a dialog tap replaces it
     * with an id from userHelper.
     */
    private String selectedUserId = "0";

    /**
     * Builds display names from AppData.keyValues in the same order. The list is left empty
     * when that list is null or empty.
     */
    private void loadUserNames() {
        userNames = new ArrayList<String>();
        if (AppData.keyValues != null && AppData.keyValues.size() > 0) {
            for (int j = 0; j < AppData.keyValues.size(); j++) {
                // Adding at index j on a fresh list just appends, so userNames lines up index for
                // index with AppData.keyValues.
                userNames.add(j, AppData.keyValues.get(j).getValue());
            }
        }
    }

    public void showUserSelectDialog(final Context context) {
        try {
            // A new layout, adapter and watcher are built on each opening, so no state from a
            // previous opening carries over.
            final View dialogLayout = android.view.View.inflate(context, R.layout.abc_dialog_user, null);
            // Reloads names before building the adapter, so the dialog shows the downline list as
            // it stands now.
            loadUserNames();
            userSelectLabel = (TextView) dialogLayout.findViewById(R.id.user_select);
            userListView = (ListView) dialogLayout.findViewById(R.id.userlist);
            userAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, userNames);
            searchUserField = (EditText) dialogLayout.findViewById(R.id.search_user_field);
            searchUserField.addTextChangedListener(new TextWatcher() {
                // Every keystroke starts from a fresh name list and replaces the list view's
                // adapter with one built on the result.
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    // When user changed the Text
                    if (s.length() == 0) {
                        //when clear the search field
                        loadUserNames();
                        userListView.setAdapter(new ArrayAdapter<String>(FundTransferDownlineActivity.this.context, android.R.layout.simple_list_item_1, userNames));
                    } else {
                        loadUserNames();
                        // Both the name and the query are lowercased, so the match ignores case:
                        // "ram", "RAM" and "Ram" all find "Ramesh".
                        ArrayList<String> matchingNames = new ArrayList<String>(AppData.keyValues.size());
                        for (int k = 0; k < AppData.keyValues.size(); k++) {
                            String name = AppData.keyValues.get(k).getValue();
                            if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                                matchingNames.add(name);
                            }
                        }
                        // userNames is then pointed at the filtered list, so a tap's position
                        // indexes what is on screen. With names red, green and grey, the query
                        // "gr" leaves green and grey; tapping position 1 yields grey.
                        userNames.clear();
                        userNames = matchingNames;
                        userListView.setAdapter(new ArrayAdapter<String>(FundTransferDownlineActivity.this.context, android.R.layout.simple_list_item_1, userNames));
                    }
                    // Notifies the adapter made when the dialog opened; after filtering, the list
                    // view holds a newer adapter.
                    userAdapter.notifyDataSetChanged();
                }

                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                public void afterTextChanged(final Editable s) {
                }
            });
            // The unfiltered adapter is attached until the first keystroke replaces it.
            userListView.setAdapter(userAdapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // When clicked on a user
                    if (AppData.keyValues != null && AppData.keyValues.size() > 0) {
                        for (int l = 0; l < AppData.keyValues.size(); l++) {
                            // Users are matched back by display name, not by position. If two
                            // users share a name, the first one in AppData.keyValues wins.
                            if (AppData.keyValues.get(l).getValue().equals(userNames.get(position))) {
                                userSelectLabel.setText(AppData.keyValues.get(l).getValue());
                                // The chosen name is copied to the dialog label and to the status
                                // field on the screen behind it.
                                status.setText(AppData.keyValues.get(l).getValue());
                                if (userNames != null) {
                                    // The id is found by display name through userHelper. It
                                    // becomes the user argument sent on pull-to-refresh.
                                    selectedUserId = userHelper.findUserId(FundTransferDownlineActivity.this.context, AppData.keyValues.get(l).getValue());
                                }
                                break;
                            }
                        }
                    }
                }
            });
            // Both buttons only close the dialog. The selection was already applied when the row
            // was tapped, so Cancel does not undo it.
            userDialogBuilder = new AlertDialog.Builder(context).setView(dialogLayout).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int position) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int position) {
                }
            });
            final AlertDialog dialog = userDialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onData(ComplainInfo complainInfo) {

    }
}
