/*
 * Shows a list of fund-received statement rows for a date range, fetched from the server and drawn
 * from the shared AppData.fundList. onCreate fills both date fields with today and runs a first
 * fetch. After that, the search icon, pull-to-refresh and the sort icon (when the list is empty)
 * fetch again, but only once both dates pass validation. fetchFundReceived picks one of three
 * loaders by the source extra, and hands each the same URL, the same parameters and this activity
 * as its ValueCallback. onValue then stops the spinners and calls loadFundList, which builds a
 * fresh adapter over the shared list, sorted by remark on request, while the item touch listener
 * and text filter are attached only once.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.FundTransferAdapter;
import com.almeza.api.FundListHandler;
import com.almeza.api.FundTransactionsRequest;
import com.almeza.api.PaymentListLoader;
import com.almeza.callback.DataCallback;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.model2.ReportRow;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the click, DataCallback and ValueCallback interfaces so it can pass itself to its
 * views, to the adapter and to the loaders.
 */
public class DMRFundReceivedActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {

    /**
     * Used as the Crashlytics log text written before each recorded exception.
     */
    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();

    Context context;
    /**
     * fundCallback and adapterListener both hold this activity, assigned in onCreate. fundCallback
     * is what every loader is given to report results through onValue.
     */
    ValueCallback fundCallback;
    DataCallback adapterListener;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    private EditText fromDateField, toDateField, searchField;
    private LinearLayout searchBar;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced on every loadFundList call and null until the first load.
     */
    private FundTransferAdapter adapter;
    private UserSession sessionPrefs;
    private LookupHelper localData;
    /**
     * Both are kept so loadFundList can tell whether it has already attached them. Null means not
     * yet attached.
     */
    private RecyclerItemClickListener itemTouchListener;
    private TextWatcher searchWatcher;
    /**
     * These are the picker positions for each field, with zero-based months as Calendar and
     * DatePickerDialog use them. onCreate overwrites the initial values with today, and each
     * picker writes its choice back so reopening it starts from the last pick.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;

    /**
     * Both are read from the launching intent. With no extras they stay empty, which gives a blank
     * toolbar title and sends fetches to the default loader.
     */
    private String title = "", source = "";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables can be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry. focusField switches this to always visible when a
        // date fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_fundtransfer);

        this.context = this;
        this.fundCallback = this;
        adapterListener = this;

        // Supplies the key names for the intent extras and request parameters, as well as the
        // token and the URL parts.
        sessionPrefs = new UserSession(getApplicationContext());
        localData = new LookupHelper(getApplicationContext());


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            // The extra keys come from sessionPrefs getters. If reading them throws, the exception
            // is logged and any field not yet assigned keeps its empty default.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                source = (String) extras.get(sessionPrefs.getType());
                title = (String) extras.get(sessionPrefs.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Not cancelable, so the back key cannot close it while a request runs; only hideProgress
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

        // Both ends of the range start at today. Calendar.MONTH is already zero-based, which is
        // what DatePickerDialog expects, so no adjustment is made.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // The text is set before the watchers are added below, so these initial values are not run
        // through validation. The cursor is then moved to the end of each field.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        findViewById(R.id.icon_atoz).setOnClickListener(this);
        // The sort icon stays hidden until onValue reports a FUND result with at least one row.
        findViewById(R.id.icon_atoz).setVisibility(View.GONE);

        // The first load covers today to today with the zero offset and the default batch size.
        // Whether the progress dialog shows depends on the shared Constants.isAutoRefresh flag,
        // which loadFundList sets to true.
        fetchFundReceived(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The && short-circuits, so an invalid from-date stops the check before the
                    // to-date is checked or recolored. On failure the spinner is stopped here,
                    // because no reply will come to stop it.
                    if (validateFromDate() && validateToDate()) {
                        fetchFundReceived(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                    } else {
                        swipeRefresh.setRefreshing(false);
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
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.icon_atoz:
                    try {
                        // With rows present, this only re-sorts the loaded list by remark and
                        // makes no request. With none, it refetches instead, and the icon stays
                        // hidden until a new result shows it.
                        if (AppData.fundList.size() > 0) {
                            loadFundList(true);
                        } else {
                            findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                            if (validateFromDate() && validateToDate()) {
                                fetchFundReceived(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                            }
                            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the search bar's window token.
                            imm.hideSoftInputFromWindow(
                                    searchBar.getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Resets the mode to hidden, since a failed validation may have switched
                        // it to always visible.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.icon_search:
                    try {
                        // The keyboard is hidden whether or not validation passed. A failing field
                        // is still left red and focused.
                        if (validateFromDate() && validateToDate()) {
                            fetchFundReceived(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                        }
                        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;

                case R.id.search_btn:
                    // Only reveals the bar. Filtering happens through the watcher that
                    // loadFundList attaches to searchField.
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    // Clearing the text below runs the search watcher, if one is attached, with an
                    // empty filter string.
                    searchBar.setVisibility(View.GONE);
                    try {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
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
            fromDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int day) {
                    // DatePicker months are zero-based, so 1 is added to build a month/day/year
                    // string for the Date(String) constructor. For example, month 0 and day 5 give
                    // "1/5/" followed by the year, which is then reformatted to the day-first
                    // pattern.
                    Date date = new Date((selectedMonth + 1) + "/" + (day) + "/" + selectedYear);
                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Setting the text above also triggers DateFieldWatcher, so the new date is
                    // validated and recolored right away.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRFundReceivedActivity.this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int day) {
                    // Builds the same month/day/year string as the from picker, with the
                    // zero-based month shifted by one.
                    Date date = new Date((selectedMonth + 1) + "/" + (day) + "/" + selectedYear);
                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    // Stored so the next opening of this picker starts on the date just chosen.
                    toYear = selectedYear;
                    toMonth = selectedMonth;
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
     * Empty and malformed text are treated alike: the field turns red, focus is requested and the
     * method returns false. Only a value accepted by Holders.fieldValidator.isValidDate turns the
     * text black again. It runs on every edit through the watcher and before each fetch.
     */
    private boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        } else {
            if (!Holders.fieldValidator.isValidDate(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.RED);
                focusField(fromDateField);
                return false;
            } else {
                fromDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * Same rules as validateFromDate, applied to the to-date field on its own.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        } else {
            if (!Holders.fieldValidator.isValidDate(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.RED);
                focusField(toDateField);
                return false;
            } else {
                toDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    private void focusField(View view) {
        // The keyboard mode changes only when the view actually took focus; requestFocus returns
        // false when it cannot.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * row is sent as the offset and count as the batch size, both as strings. Every call in this
     * class passes the zero value and the default batch size, so each fetch reloads the first
     * batch.
     */
    private void fetchFundReceived(String row, String count, String fromDate, String toDate, boolean loading) {
        try {
            // Offline, no request is made and no progress dialog appears. The refresh spinner is
            // stopped and a warning popup whose buttons do nothing is shown.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // When loading is false, the request runs without the blocking dialog; the swipe
                // spinner, if active, is the only indicator.
                if (loading) {
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();
                }

                // The keys come from sessionPrefs rather than literals. The map holds six entries:
                // the token, the offset, the row count, both dates and the format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                params.put(sessionPrefs.getOffset(), row);
                params.put(sessionPrefs.getRow(), count);
                params.put(sessionPrefs.getDateOne(), fromDate);
                params.put(sessionPrefs.getDateTwo(), toDate);
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // Only these two exact source strings choose a different loader. Any other value,
                // including the empty default, goes to FundListHandler. All three receive the same
                // URL and parameters.
                if (source.equals("QR Scan")) {
                    FundTransactionsRequest.getInstance(this).request(fundCallback, sessionPrefs.getDomain() + sessionPrefs.getV5() + Constants.actionFundReceivedStatementDmr, params);
                } else if (source.equals("AEPS")) {
                    PaymentListLoader.getInstance(this).fetchPayments(fundCallback, sessionPrefs.getDomain() + sessionPrefs.getV5() + Constants.actionFundReceivedStatementDmr, params);
                } else {
                    FundListHandler.getInstance(this).sendRequest(fundCallback, sessionPrefs.getDomain() + sessionPrefs.getV5() + Constants.actionFundReceivedStatementDmr, params);
                }
            } else {
                swipeRefresh.setRefreshing(false);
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * This source parameter hides the source field. Here it tags the result: "FUND" and "ELSE"
     * (no records) lead to reading AppData.fundList, and every tag but "FUND" shows message in
     * an error popup.
     */
    @Override
    public void onValue(String source, String message) {
        try {
            // The progress dialog and refresh spinner are cleared first for every tag, so no reply
            // leaves the screen blocked.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            if (source.equals("FUND")) {
                // A "FUND" result with an empty list clears the rows on screen and hides the sort
                // icon.
                if (AppData.fundList.size() > 0) {
                    // The sort icon is offered only when there are rows to sort.
                    findViewById(R.id.icon_atoz).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                }
                loadFundList(false);
            } else {
                // "ELSE" means no records: the loader has just emptied AppData.fundList, so the
                // rows of an earlier search are replaced as well.
                if (source.equals("ELSE")) {
                    findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                    loadFundList(false);
                }
                // Reached for every tag other than FUND, with the message text shown as is. Both
                // buttons have empty handlers, so they only close the dialog.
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Guarded so that repeated fetches do not show the same dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismissing only when showing lets onValue and onDestroy call this freely.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so it is not left showing on a finished
        // activity.
        hideProgress();
        super.onDestroy();
    }

    public void loadFundList(boolean action) {
        try {
            // Sets the shared flag to true, so every fetch after the first loaded list shows the
            // progress dialog.
            Constants.isAutoRefresh = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            if (action) {
                // Sorts the shared list in place, so the remark order also holds for any later
                // load until the list changes.
                Collections.sort(AppData.fundList, ReportRow.BY_REMARK);
            }
            // A new adapter is built on every call, given the shared list, this activity as
            // DataCallback and the current date strings. The layout manager and animator are also
            // set again each time.
            adapter = new FundTransferAdapter(this, AppData.fundList, adapterListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Attached only once because addOnItemTouchListener adds another listener on each call
            // to the same RecyclerView. Both handlers are empty.
            if (itemTouchListener == null) {
            itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            recyclerView.addOnItemTouchListener(itemTouchListener);
            }
            searchField = (EditText) findViewById(R.id.search_field);
            // The search watcher is added on the first call only; it filters whatever adapter
            // currently refers to.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is lowercased with the default locale before it is passed to
                    // adapter.filter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required by DataCallback, which the adapter receives as this activity. Events it reports
     * here are ignored.
     */
    @Override
    public void onData(ComplainInfo requestInfo) {
    }

    /**
     * Revalidates one date field after every edit, including text set by the pickers, so its color
     * and focus follow the current text.
     */
    private class DateFieldWatcher implements TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Picks the validator by the watched view's id. A view with any other id is
                // ignored.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;

                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
