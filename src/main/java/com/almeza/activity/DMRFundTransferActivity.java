/*
 * Shows a list of fund-transfer ledger rows for a date range that the user chooses in two date
 * fields. onCreate fills both fields with today's date and fires the first fetch; the search icon,
 * swipe-to-refresh and the sort icon fetch again once both dates pass validation.
 * fetchFundTransfers sends the request through FundLedgerHandler with this activity as the
 * ValueCallback, and onValue then clears the progress indicators and either rebuilds the list or
 * shows a popup. Rows are read from the static AppData.fundLedgerList, which this class sorts but
 * never fills itself. showList must run before the search watcher exists, because that watcher
 * filters whatever adapter showList last built.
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
import com.almeza.adapter.FundTransferAdapter2;
import com.almeza.prefs.UserSession;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.callback.DataCallback;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.model2.LedgerRow;
import com.almeza.model2.ComplainInfo;
import com.almeza.api.FundLedgerHandler;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own ValueCallback for fetch results and its own DataCallback for the adapter;
 * onData ignores anything the adapter reports.
 */
public class DMRFundTransferActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback
{
    /**
     * Used as the Crashlytics log line in every catch block here.
     */
    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();

    Context context;
    /**
     * Both listeners are just this activity, set in onCreate; itemListener goes to the request
     * handler and responseListener to the adapter.
     */
    ValueCallback itemListener;
    DataCallback responseListener;

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText searchField, fromDateField, toDateField;
    private LinearLayout searchBar;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private DatePickerDialog fromDatePicker,  toDatePicker;
    private SwipeRefreshLayout refreshLayout;
    private FundTransferAdapter2 adapter;
    private RecyclerItemClickListener itemTouchListener;
    private TextWatcher searchWatcher;
    private UserSession sessionManager;
    private LookupHelper prefsHelper;
    /**
     * These defaults are overwritten with today's date in onCreate. Months are zero-based, as
     * Calendar and DatePickerDialog use them.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    /**
     * Filled from the launching intent's extras; they stay empty when there are no extras or a
     * read fails.
     */
    private String  title = "", extraValue = "";

    // Lets vector drawables be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = this;
        itemListener = this;
        responseListener = this;
        sessionManager = new UserSession(getApplicationContext());
        prefsHelper =  new LookupHelper(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        try {
            Bundle extra_KYC = getIntent().getExtras();
            if (extra_KYC != null) {
                // The extras keys come from UserSession getters. A non-String value throws
                // ClassCastException, which the catch logs; because extraValue is read first,
                // title then stays empty.
                extraValue = (String) extra_KYC.get(sessionManager.getType());
                title = (String) extra_KYC.get(sessionManager.getTitle());
            }
        }catch(Exception e){e.printStackTrace(); FirebaseCrashlytics.getInstance().recordException(e);}
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Cannot be null here, since setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled; in this class only hideProgress, called from onValue
        // and onDestroy, dismisses it.
        progressDialog.setCancelable(false);
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2; these values seed the two date pickers.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Text is set before the DateFieldWatchers are attached on 131–132, so filling the fields
        // at startup does not run validation or recolour them.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Puts the cursor at the end of the prefilled text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        fromDateField.addTextChangedListener(new DMRFundTransferActivity.DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DMRFundTransferActivity.DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        findViewById(R.id.icon_atoz).setOnClickListener(this);
        // The sort icon stays hidden until onValue finds at least one row.
        findViewById(R.id.icon_atoz).setVisibility(View.GONE);
        // The first fetch uses today for both dates and runs without validation. Whether the
        // progress dialog appears depends on the global Constants.isAutoRefresh, which showList
        // sets to true.
        fetchFundTransfers(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When validation fails, the spinner is stopped here; otherwise onValue stops
                    // it, or fetchFundTransfers stops it when there is no connection.
                    if (validateFromDate() && validateToDate())
                        fetchFundTransfers(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                    else
                        refreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    @Override
    public void onClick(View view)
    {
        try {
            switch (view.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                // Closes the search bar and clears the query. Clearing the query fires the search
                // watcher, once showList has attached it, so the adapter is filtered with an empty
                // string.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {}
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.icon_search:
                    try {
                        if (validateFromDate() && validateToDate())
                            fetchFundTransfers(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
                    break;
                case R.id.icon_atoz:
                    try {
                        // Sort the loaded list, or reload it when nothing is loaded yet
                        if (AppData.fundLedgerList.size() > 0)
                            showList(true);
                        else {
                            // With no rows there is nothing to sort, so the icon is hidden and a
                            // fresh fetch is attempted instead.
                            findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                            if (validateFromDate() && validateToDate())
                                fetchFundTransfers(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
                    break;
            }
        } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    private void showFromDatePicker() {
        try {
            // The callback rewrites the from field and stores the picked values, so the picker
            // opens at the last choice the next time.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker gives a zero-based month, but this date string expects a
                    // one-based month. For example, month 2 and day 5 build "3/5/" plus the year,
                    // which parses as the fifth of March. It is then reformatted with
                    // dateFormatDayFirst.
                    Date date = new Date(month + 1 + "/" + day + "/" + year);
                    // Setting the text fires the field's DateFieldWatcher, which validates the new
                    // value at once.
                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    fromYear = year;
                    fromMonth = month;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    private void showToDatePicker() {
        try {
            // Mirrors showFromDatePicker for the to field, with the same one-based month
            // conversion and stored picker state.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Date date = new Date(month + 1 + "/" + day + "/" + year);
                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = month;
                    toDay = day;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    /**
     * Accepts only non-blank text that Holders.fieldValidator.isValidDate accepts. On failure the
     * field turns red and takes focus; on success its colour is reset.
     */
    private boolean validateFromDate() {
        // Text that is empty after trimming fails before the validator is consulted. Only the
        // field's colour and focus are changed; its text is left as it is.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
        if (!Holders.fieldValidator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
        fromDateField.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Applies the same checks and colouring as validateFromDate, but to the to field.
     */
    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
        if (!Holders.fieldValidator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
        toDateField.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Asks for the keyboard only if the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds the request parameters, using UserSession getters for the keys: API token, row
     * offset, row count, both dates and the response format. It posts them to the domain plus the
     * v5 path plus the DMR fund-transfer action. The loading flag only decides whether the
     * blocking progress dialog appears. The dates are sent exactly as typed, after trimming.
     */
    private void fetchFundTransfers(final String rowOffset, String rows, String startDate, String endDate, boolean loading) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if(loading) {
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap();
                params.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                params.put(sessionManager.getOffset(), rowOffset);
                params.put(sessionManager.getRow(), rows);
                params.put(sessionManager.getDateOne(), startDate);
                params.put(sessionManager.getDateTwo(), endDate);
                params.put(sessionManager.getFormat(), sessionManager.getJsonFile());
                // itemListener is this activity, so the handler can report back through onValue,
                // which dismisses the progress dialog and the refresh spinner.
                FundLedgerHandler.getInstance(DMRFundTransferActivity.this).sendRequest(itemListener, sessionManager.getDomain() + sessionManager.getV5() + Constants.actionFundTransferStatementDmr, params);
            }
            else {
                // When offline, no progress dialog was shown, so only the swipe spinner needs
                // stopping. The popup that follows has buttons that do nothing except close it.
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
        } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    @Override
    public void onData(ComplainInfo datax) {
        // Adapter callbacks are deliberately ignored on this screen.
        return;
    }

    @Override
    public void onValue(String message, String values) {
        try {
            // Both indicators are cleared first, so every result, success or error, leaves the
            // screen interactive.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // "FUND" means the list was loaded; anything else is an error message to show
            if (message.equals("FUND")) {
                // An empty result replaces any previous rows with an empty list and hides the
                // sort icon.
                if (AppData.fundLedgerList.size() > 0) {
                    findViewById(R.id.icon_atoz).setVisibility(View.VISIBLE);
                    showList(false);
                } else {
                    findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                    showList(false);
                }
            } else {
                // "ELSE" means no records: the handler has just emptied AppData.fundLedgerList,
                // so the rows of an earlier search are replaced as well.
                if (message.equals("ELSE")) {
                    findViewById(R.id.icon_atoz).setVisibility(View.GONE);
                    showList(false);
                }
                // Any message other than FUND, including ELSE, shows the text in values as the
                // popup body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(values)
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
        }catch(Exception e){FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
    }

    /**
     * The checks make showProgress and hideProgress safe to call repeatedly in any order.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so it is not left attached to a
        // destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the list from the shared AppData.fundLedgerList and optionally sorts it first.
     */
    public void showList(boolean sort) {
        try {
            // Sets a global flag, not a field of this activity, so every later fetch from any of
            // the three triggers shows the progress dialog.
            Constants.isAutoRefresh = true;
            RecyclerView fundTransferListView = findViewById(R.id.activity_listview);
            // The sort reorders the shared list itself, so the sorted order lasts for later
            // showList(false) calls until a new fetch replaces the rows.
            if (sort)
                Collections.sort(AppData.fundLedgerList, LedgerRow.BY_NOTE);
            // A new adapter is built on every call from the shared list and the current trimmed
            // date strings. The search watcher always filters this newest adapter.
            adapter = new FundTransferAdapter2(DMRFundTransferActivity.this, AppData.fundLedgerList, responseListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            fundTransferListView.setHasFixedSize(true);
            fundTransferListView.setLayoutManager(new LinearLayoutManager(context));
            fundTransferListView.setItemAnimator(new DefaultItemAnimator());
            fundTransferListView.setAdapter(adapter);
            // The previous touch listener is removed before a new one is added, so repeated
            // showList calls do not stack listeners on the same RecyclerView. Both click callbacks
            // are empty.
            if (itemTouchListener != null)
                fundTransferListView.removeOnItemTouchListener(itemTouchListener);
            itemTouchListener = new RecyclerItemClickListener(context, fundTransferListView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemClick(View view, int position) {
                }
            });
            fundTransferListView.addOnItemTouchListener(itemTouchListener);
            // This looks up the same view that onCreate already stored in searchField.
            searchField = findViewById(R.id.search_field);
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
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device's default locale before it is passed
                    // to adapter.filter.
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
     * Revalidates its own date field after every edit, whether the edit was typed or set by a
     * picker. It recolours the field red or black and may request focus.
     */
    private class DateFieldWatcher implements TextWatcher {

        private View view;

        /**
         * The view passed in picks the branch in afterTextChanged by its ID; a view with any other
         * ID is ignored.
         */
        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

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
            } catch (Exception e) {FirebaseCrashlytics.getInstance().log(TAG);FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}
        }
    }
}
