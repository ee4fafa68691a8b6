/*
 * Shows ledger history for a date range and for the service type passed in the launching intent,
 * optionally narrowed by a number typed into the search form. The search icon, swipe-to-refresh
 * and onData all call requestHistory. requestHistory builds a parameter map whose keys come from
 * UserSession and asks LedgerHistoryLoader to fetch from a URL ending in that service type. The
 * loader's answer comes back through onValue, and on "HISTORY" showHistoryList binds
 * AppData.ledgerEntries to the sticky-header list. Both date fields are revalidated on every edit,
 * and a request goes out only when both are valid.
 */
package com.almeza.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.HistoryAdapter2;
import com.almeza.api.LedgerHistoryLoader;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {

    public static final String TAG = HistoryActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Both callback fields hold this activity. historyListener is given to each new
     * HistoryAdapter2, and responseCallback is given to the loader, whose reply arrives in
     * onValue.
     */
    DataCallback historyListener;
    ValueCallback responseCallback;
    Context context;
    private Calendar calendar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchField, numberField;
    private EditText fromDateField, toDateField;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * These placeholders are overwritten with today's date in onCreate. The month is zero-based,
     * as Calendar and DatePickerDialog use it.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2020;
    private int toDay = 1, toMonth = 1, toYear = 2020;
    private LinearLayout searchBar;
    private HistoryAdapter2 historyAdapter;
    private TextWatcher searchWatcher;
    private UserSession prefs;
    private Toolbar toolbar;
    private String title = "";
    private String extraValue = "";
    /**
     * Not reassigned in this class, so every adapter receives "ALL". requestHistory would turn
     * that into an empty status.
     */
    private String statusFilter = "ALL";
    com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_history);

        context = this;
        responseCallback = this;
        historyListener = this;

        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Extras are read under keys supplied by UserSession, not under Constants keys. If
                // a value is not a String, the cast throws, the catch records it, and title and
                // extraValue keep their earlier values.
                extraValue = (String) bundle.get(prefs.getType());
                title = (String) bundle.get(prefs.getTitle());
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so back cannot close it. Only hideProgress, called from onValue or
        // onDestroy, dismisses it.
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        numberField = (EditText) findViewById(R.id.inputnumber);
        // Calendar.MONTH is zero-based. It is stored unchanged because DatePickerDialog expects
        // the same zero-based month.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start at today in the day-first pattern. Locale.US keeps the digits and
        // separators independent of the device language.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Moves the cursor to the end of the prefilled text so typing appends.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are attached after the fields are prefilled, so the initial text does not
        // trigger validation or recolouring.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits. If the from-date fails, the to-date is not checked,
                    // so only the first bad field turns red and takes focus.
                    if (validateFromDate() && validateToDate()) {
                        // A pull-to-refresh sends an empty number, unlike the search icon, which
                        // sends numberField.
                        requestHistory(Constants.zeroValue, Constants.defaultBatchSize,
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim(),
                                "",
                                "",
                                Constants.isAutoRefresh,
                                extraValue);
                    } else {
                        // Without this call, the spinner would keep turning, because no request,
                        // and so no onValue, follows a failed validation.
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Runs a search using both dates and the typed number.
                case R.id.icon_search:
                    try {
                        if (validateFromDate() && validateToDate()) {
                            requestHistory(Constants.zeroValue, Constants.defaultBatchSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    numberField.getText().toString().trim(),
                                    "",
                                    Constants.isAutoRefresh,
                                    extraValue);
                        }
                        // The keyboard is hidden whether or not validation passed. If validation
                        // failed, focusView has already set ALWAYS_VISIBLE, and the later
                        // ALWAYS_HIDDEN overrides it.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                // Clearing searchField below fires the search watcher, once one exists, with "".
                // This refilters the current adapter with an empty query.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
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
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    // The picker's month is zero-based, so 1 is added before building the
                    // "month/day/year" text that new Date(String) parses. For example, month 0,
                    // day 5 gives "1/5/" followed by the year.
                    Date datevalue = new Date(month + 1 + "/" + day + "/" + year);

                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(datevalue));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // The chosen values are stored so the next opening of this picker starts at
                    // the date last picked.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);

            // Each tap creates a new dialog; the previous one is only replaced in the field.
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    // Same conversion as the from-picker: the zero-based month plus one, in
                    // month/day/year order for new Date(String).
                    Date datevalue = new Date(month + 1 + "/" + day + "/" + year);

                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(datevalue));
                    toDateField.setSelection(toDateField.getText().length());
                    // The stored values seed the next opening of the to-picker.
                    toYear = year;
                    toMonth = month;
                    toDay = day;
                }
            }, toYear, toMonth, toDay);

            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty and Holders.fieldValidator accepts it
     * as a date. The field turns black on success. On failure it turns red and focusView is
     * called. It runs on every edit through DateFieldWatcher as well as before each request.
     */
    private boolean validateFromDate() {
        if (!(fromDateField.getText().toString().trim().length() < 1)) {
            if (Holders.fieldValidator.isValidDate(fromDateField.getText().toString().trim())) {

                fromDateField.setTextColor(Color.BLACK);
                return true;
            } else {
                fromDateField.setTextColor(Color.RED);
                focusView(fromDateField);
                return false;
            }
        } else {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
    }

    /**
     * Same rules as validateFromDate, applied to the to-date field.
     */
    private boolean validateToDate() {
        if (!(toDateField.getText().toString().trim().length() < 1)) {
            if (Holders.fieldValidator.isValidDate(toDateField.getText().toString().trim())) {

                toDateField.setTextColor(Color.BLACK);
                return true;
            } else {
                toDateField.setTextColor(Color.RED);
                focusView(toDateField);
                return false;
            }
        } else {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
    }

    /**
     * The soft-input mode is set to always visible only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * DataCallback entry point, reached through the historyListener handed to the adapter. The
     * ComplainInfo argument is ignored. The list is reloaded for the current dates with an empty
     * number and status.
     */
    @Override
    public void onData(ComplainInfo complainInfo) {
        requestHistory(Constants.zeroValue, Constants.defaultBatchSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(),
                "",
                "",
                Constants.isAutoRefresh,
                extraValue);
    }

    /**
     * One instance is attached to each date field. afterTextChanged chooses the validator by the
     * view's id, so each edit recolours only the field that changed.
     */
    private class DateFieldWatcher implements TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * offset and rowCount are put under the offset and row keys. Every parameter key comes from
     * UserSession.
     */
    private void requestHistory(String offset, String rowCount, String startDate, String endDate,
                                String number, String txnStatus,  boolean autoRefresh,
                                String serviceType){
        // When there is no connection, nothing is sent. The refresh spinner is stopped and an
        // alert is shown instead.
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The progress dialog is shown only when autoRefresh is true. Callers pass the
                // static Constants.isAutoRefresh, which showHistoryList sets to true.
                if(autoRefresh) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // "ALL" means no status filter
                if (txnStatus.equals("ALL")) {
                    txnStatus = "";
                }
                // The API token and the response format entry are added to the offset, row count,
                // dates, number and status.
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getOffset(), offset);
                params.put(prefs.getRow(), rowCount);
                params.put(prefs.getDateOne(), startDate);
                params.put(prefs.getDateTwo(), endDate);
                params.put(prefs.getMobileNumber(), number);
                params.put(prefs.getStatus(), txnStatus);
                params.put(prefs.getFormat(), prefs.getJsonFile());

                // The URL is the domain, then the V5 path, then serviceType, joined with no
                // separator. The loader reports through responseCallback, which is onValue here.
                LedgerHistoryLoader.getInstance(this).fetchLedgerHistory(responseCallback, prefs.getDomain() + prefs.getV5() + serviceType, params);

            } else {
                // No progress dialog was shown on this path, so only the swipe spinner needs
                // stopping. Both dialog buttons only close the popup.
                refreshLayout.setRefreshing(false);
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String value, String message) {
        try {
            // The progress dialog and the swipe spinner are cleared first, so every outcome,
            // including an error message, releases them.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // Only the "HISTORY" tag builds the list ("ELSE" empties one already shown). Any other
            // tag shows message in an error dialog. A null value throws here and ends in the catch
            // below.
            if (value.equals("HISTORY")) {
                showHistoryList();
            } else {
                // "ELSE" means no records. A list already on screen is rebuilt from the emptied
                // AppData.ledgerEntries, so the rows of an earlier search go.
                if (value.equals("ELSE") && historyAdapter != null) {
                    showHistoryList();
                }
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks in showProgress and hideProgress make repeated calls harmless; a second
     * show or dismiss does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window is not left
        // attached to a finished activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the list on every call. A new HistoryAdapter2 is created from AppData.ledgerEntries
     * and the current date, number and status values, then wrapped for fade-in and sticky headers
     * and set on the list.
     */
    public void showHistoryList() {
        try {
            final StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            // This static flag is shared across the app. After the first successful list, every
            // later request from this screen shows the progress dialog.
            Constants.isAutoRefresh = true;
            historyAdapter = new HistoryAdapter2(this, AppData.ledgerEntries,
                    historyListener, fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim(),
                    numberField.getText().toString().trim(),
                    statusFilter);
            // Row taps are given a listener that does nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

            // The search watcher is added on the first call only; it filters whatever
            // historyAdapter currently refers to.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The query is lowercased with the device locale before it reaches the
                    // adapter. The adapter is the one historyAdapter refers to at the time of the
                    // keystroke.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            // animated adapter wrapped in a sticky-header decorator
            animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(historyAdapter);
            // The decorator takes the fade-in adapter, so rows are animated and grouped under
            // sticky headers.
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator stickyAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(animationAdapter);
            // The wrapper lets the decorator drive the StickyListHeadersListView it animates.
            stickyAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(stickyList));

            assert animationAdapter.getViewAnimator() != null;
            // Both animators wait 500 ms before the first rows start to fade in.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert stickyAdapter.getViewAnimator() != null;
            stickyAdapter.getViewAnimator().setInitialDelayMillis(500);
            // Setting a new adapter replaces the previous one, so the list shows only the entries
            // now in AppData.ledgerEntries.
            stickyList.setAdapter(stickyAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
