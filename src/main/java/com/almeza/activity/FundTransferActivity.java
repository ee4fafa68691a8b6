/*
 * Shows a fund-transfer statement for a date range and lets the user search, sort and refresh it.
 * onCreate fills both date fields with today's date and requests the first batch; the refresh
 * gesture, the search icon and the sort icon re-request only after both dates pass validation.
 * fetchTransactions posts parameters keyed by names from UserSession through FundLedgerHandler,
 * and the reply comes back to onValue. onValue then hands the shared static AppData.fundLedgerList
 * to populateList. populateList builds a new adapter on every call but attaches the touch listener
 * and the search text watcher only once, guarded by listenersAdded.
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
import com.almeza.adapter.FundTransferAdapter4;
import com.almeza.api.FundLedgerHandler;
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
import com.almeza.model2.LedgerRow;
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
 * The activity acts as its own click listener, as the ValueCallback that receives network replies,
 * and as the DataCallback given to the adapter.
 */
public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {
    public static final String TAG = FundTransferActivity.class.getSimpleName();
    Context context;
    /**
     * Set to this in onCreate and passed to FundLedgerHandler, so replies land in onValue below.
     */
    ValueCallback responseListener;
    /**
     * Set to this and handed to each new FundTransferAdapter4; onData is empty, so adapter
     * callbacks have no effect here.
     */
    DataCallback adapterListener;
    private CoordinatorLayout coordinatorLayout;
    private EditText fromDateField;
    private EditText toDateField;
    private LinearLayout searchBar;
    private EditText searchField;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog progressDialog;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private Calendar calendar;
    /**
     * These defaults are overwritten in onCreate from the current Calendar. Months are zero-based
     * to match both Calendar.MONTH and DatePickerDialog, so January is 0.
     */
    private int fromDay = 1;
    private int fromMonth = 1;
    private int fromYear = 2018;

    private int toDay = 1;
    private int toMonth = 1;
    private int toYear = 2018;
    private LookupHelper config;
    private UserSession session;
    private FundTransferAdapter4 transactionAdapter;
    private Toolbar toolbar;
    /**
     * Stays empty when the launching intent has no extras, and the toolbar then shows an empty
     * title.
     */
    private String title = "";
    private String mode = "";
    private boolean listenersAdded = false;

    static {
        // Lets vector drawables from resources be used through the compat layer. It runs once when
        // the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the date fields are EditTexts that could
        // take focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = FundTransferActivity.this;
        responseListener = this;
        adapterListener = this;
        session = new UserSession(getApplicationContext());
        config = new LookupHelper(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Both extras are read under keys returned by the session. A wrong type throws
                // ClassCastException, which the catch records, leaving the empty defaults.
                mode = (String) extras.get(session.getType());
                title = (String) extras.get(session.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until hideProgress runs in onValue or onDestroy.
        progressDialog.setCancelable(false);
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based; for example, a value of 2 means March, which is exactly
        // what DatePickerDialog expects as its initial month.
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start at today in Constants.dateFormatDayFirst. Locale.US keeps the digits
        // ASCII, so the validator and the server see the same form whatever the device locale.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Moves the cursor to the end so typing continues after the date.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are added after the initial setText, so filling in today's date does not
        // trigger validation or recolouring.
        fromDateField.addTextChangedListener(new FundTransferActivity.DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new FundTransferActivity.DateTextWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        findViewById(R.id.icon_atoz).setOnClickListener(this);
        // Hidden until a "FUND" reply brings rows; onValue shows it then.
        findViewById(R.id.icon_atoz).setVisibility(View.GONE);
        // The first load skips validation, since both fields hold text produced by the same
        // formatter. Constants.isAutoRefresh decides whether the progress dialog appears, and
        // populateList sets it to true, so any fetch after a list is built shows the dialog.
        fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // On invalid dates the spinner is stopped here, because no request is sent and
                    // onValue will never clear it.
                    if (validateFromDate() && validateToDate()) {
                        fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                    } else {
                        refreshLayout.setRefreshing(false);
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
            switch (v.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.search_x:
                    // Closing search hides the bar and the keyboard, then clears the text. Once
                    // populateList has attached its watcher, clearing calls filter with an empty
                    // string.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // ignored
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.icon_search:
                    try {
                        // The keyboard is hidden whether or not validation passes, so the
                        // ALWAYS_VISIBLE mode set by focusView is replaced just below.
                        if (validateFromDate() && validateToDate()) {
                            fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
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
                case R.id.icon_atoz:
                    try {
                        // With rows already loaded, sorting is done locally without a network
                        // call. An empty list hides the icon and refetches instead.
                        if (AppData.fundLedgerList.size() > 0) {
                            populateList(true);
                        } else {
                            findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                            if (validateFromDate() && validateToDate()) {
                                fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        }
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
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new dialog seeded with the last picked from-date. A date typed by hand
     * does not update fromYear, fromMonth or fromDay.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // The picker gives a zero-based month, so 1 is added before building the
                    // "M/d/yyyy" string that Date(String) parses. For example, selectedMonth 0 and
                    // selectedDay 5 give "1/5/" followed by the year, which is then reformatted
                    // day-first.
                    Date formattedDate = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(formattedDate));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Stored so the next from-picker opens on the chosen date. setText above has
                    // already fired DateTextWatcher, so the field is revalidated.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like showFromDatePicker but for the to-field, using its own toYear, toMonth and toDay.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    Date formattedDate = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(formattedDate));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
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
     * Returns false and marks the field red if the trimmed text is empty or rejected by
     * Holders.fieldValidator; otherwise it restores black. It runs on every edit through
     * DateTextWatcher and before every fetch.
     */
    private boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same checks as validateFromDate, applied to the to-field.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Opens the keyboard only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * All parameter names come from the session, and the reply arrives through onValue on
     * responseListener.
     */
    private void fetchTransactions(String offset, String rowCount, String fromDate, String toDate, boolean progress) {
        try {
            // When offline, no request is sent and the progress dialog is never shown, so only the
            // refresh spinner has to be stopped before the popup appears.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (progress) {
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                // The user's API token travels as an ordinary parameter alongside paging, dates
                // and the response format.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), offset);
                params.put(session.getRow(), rowCount);
                params.put(session.getDateOne(), fromDate);
                params.put(session.getDateTwo(), toDate);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the session domain, followed by the v5 path, followed by the
                // statement action.
                FundLedgerHandler.getInstance(this).sendRequest(responseListener, session.getDomain()+session.getV5() + Constants.actionFundTransferStatement, params);
            } else {
                refreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
    public void onValue(String group, String message) {
        try {
            // Both indicators are cleared first, whichever group the reply carries, so neither a
            // failed request nor an empty result leaves them running.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // "FUND" reads the shared AppData.fundLedgerList list. When that list is empty nothing
            // is rebuilt and the sort icon keeps its current visibility.
            if (group.equals("FUND")) {
                if (AppData.fundLedgerList.size() > 0) {
                    findViewById(R.id.icon_atoz).setVisibility(View.VISIBLE);
                    populateList(false);
                }
            } else if (group.equals("ELSE")) {
                // No records: the handler has just emptied AppData.fundLedgerList, so the rows of
                // an earlier search are replaced by the empty list and the sort icon is hidden.
                findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                populateList(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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

    /**
     * Required by DataCallback; item events from the adapter are deliberately ignored on this
     * screen.
     */
    @Override
    public void onData(ComplainInfo row) {
    }

    /**
     * The isShowing check stops a second fetch from showing the dialog again while it is already
     * up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is how onDestroy uses it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so a reply still pending at exit does
        // not leave it attached to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the list from AppData.fundLedgerList, sorted by LedgerRow.BY_NOTE when sorting is
     * true. Called from onValue with false and from the sort icon with true.
     */
    public void populateList(boolean sorting) {
        try {
            // From here on, fetches pass true as their progress flag, so the wait dialog is shown.
            Constants.isAutoRefresh = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);

            // This sorts the shared static list in place, so the BY_NOTE order stays for anyone
            // else reading AppData.fundLedgerList until it is replaced.
            if (sorting)
                Collections.sort(AppData.fundLedgerList, LedgerRow.BY_NOTE);

            // A new adapter is created on each call and receives the current date text. The search
            // watcher reads the transactionAdapter field at each keystroke, so it always filters
            // the newest adapter.
            transactionAdapter = new FundTransferAdapter4(this, AppData.fundLedgerList, adapterListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(transactionAdapter);
            // Without this guard, each reload would stack another touch listener and another text
            // watcher, and every keystroke would filter more than once.
            if (listenersAdded) return;
            // Both click handlers are empty, so rows do not react to taps or long presses.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            // Looks up the same search field again that onCreate already assigned.
            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased with the device locale before being passed to the
                    // adapter's filter.
                    transactionAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            listenersAdded = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A single watcher class serves both date fields and picks the validator by the id of the view
     * it was built with.
     */
    private class DateTextWatcher implements TextWatcher {
        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Any other view id falls through untouched, so the watcher only ever validates
                // the two date inputs.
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
