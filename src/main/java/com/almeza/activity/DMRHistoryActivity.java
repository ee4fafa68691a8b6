/*
 * Fetches a paged history report for a date range, optionally narrowed to one mobile number, and
 * shows the rows in an animated list with sticky headers and a text filter. onCreate fills both
 * date fields with today and starts the first fetch. Pull-to-refresh, the search icon and onData
 * all go through fetchHistory, which builds a parameter map and hands it to one of two report
 * singletons with this activity as the ValueCallback. onValue then closes the progress dialog and
 * either rebuilds the list from AppData.rechargeHistory or shows a popup. The date fields,
 * historyAdapter and Constants.isAutoRefresh are state shared by these steps.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.HistoryAdapter;
import com.almeza.api.FilteredRechargeHistoryReport;
import com.almeza.api.RechargeHistoryReport;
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

/**
 * Implements its own click, data and value callbacks, so every listener registered here, and the
 * ones handed to the report classes and the adapter, lead back into this instance.
 */
public class DMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {
    public static final String TAG = DMRHistoryActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can draw vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context context;
    AlphaInAnimationAdapter adapterWrapper;
    /**
     * Both listener fields are set to this activity in onCreate. responseListener is passed to the
     * report fetchers and resultListener to HistoryAdapter.
     */
    ValueCallback responseListener;
    DataCallback resultListener;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout searchBar;
    private EditText searchField;
    private ProgressDialog progressDialog;
    private HistoryAdapter historyAdapter;
    private TextWatcher searchWatcher;
    private UserSession preferenceStore;
    /**
     * Passed to each new HistoryAdapter as its status filter. Nothing in this class reassigns it,
     * so the adapter always receives "ALL".
     */
    private String statusFilter = "ALL";
    private Toolbar toolbar;

    private EditText fromDateInput, toDateInput, numberInput;
    private Calendar calendar;
    private DatePickerDialog fromDatePicker, toDatePicker;

    /**
     * These defaults are overwritten in onCreate with today's date. The month fields hold
     * Calendar.MONTH values, which are 0-based, matching what DatePickerDialog expects and
     * returns, so January is 0, not 1.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    private SwipeRefreshLayout swipeRefresh;
    private String title="",type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the keyboard hidden on start
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Block screenshots of this screen
        this.getWindow().setFlags(
                LayoutParams.FLAG_SECURE,
                LayoutParams.FLAG_SECURE
        );
        setContentView(R.layout.activity_history);
        context = this;
        responseListener = this;
        resultListener = this;
        preferenceStore = new UserSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Reads the screen title and the report type from the launching intent. The extra keys
        // come from preferenceStore getters, not literals. With no extras, both stay "", and
        // fetchHistory then takes the FilteredRechargeHistoryReport branch.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                type = (String) extras.get(preferenceStore.getType());
                title = (String) extras.get(preferenceStore.getTitle());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        // Not cancelable by the user, so only hideProgress in onValue or onDestroy closes it once a
        // request has started.
        progressDialog.setCancelable(false);

        fromDateInput = (EditText) findViewById(R.id.inputDate1);
        toDateInput = (EditText) findViewById(R.id.inputDate2);
        numberInput = (EditText) findViewById(R.id.inputnumber);

        // One Calendar snapshot seeds both the from and to pickers, so each picker first opens on
        // today until the user picks a date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Set the current date
        fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Moves the cursor to the end of the prefilled date text.
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());
        // Each watcher re-validates its own field on every edit, so the text turns red as soon as
        // it stops parsing as a date.
        fromDateInput.addTextChangedListener(new DateInputWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateInputWatcher(toDateInput));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load uses the prefilled dates with no number and no status. Whether it shows
        // the progress dialog depends on Constants.isAutoRefresh at this moment. showHistoryList
        // sets that flag to true, so later loads show it.
        fetchHistory(Constants.zeroValue, Constants.defaultBatchSize,fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "","",Constants.isAutoRefresh);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh reloads from offset zero but ignores numberInput, unlike the search
                    // icon. If either date fails validation, the spinner is stopped here, because
                    // no request will run and so onValue will never stop it.
                    if (validateFromDate() && validateToDate()) {
                       fetchHistory(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),"","",Constants.isAutoRefresh);
                    }
                    else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the search bar hides the keyboard first. A failure from the input
                    // method service is swallowed so the bar still closes.
                    searchBar.setVisibility(View.GONE);
                    try{
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    // Clearing the text fires the search watcher added in showHistoryList, so the
                    // adapter filter is re-run with empty text.
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // Only this path sends the typed mobile number. If a date is invalid, no
                        // request runs, and the validator has already marked the field red and
                        // focused it.
                        if (validateFromDate() && validateToDate()) {
                            fetchHistory(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),numberInput.getText().toString().trim(),"", Constants.isAutoRefresh);
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    try{

                        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                    catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Opens a date picker seeded from the stored from-date fields. The chosen date is only written
     * into the field. No fetch runs until the search icon is tapped or the list is refreshed.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                // The picker month is 0-based, so it is shifted by one to build a month/day/year
                // string for the Date(String) constructor. For example, month 2 and day 5 give
                // "3/5/" plus the year, which is then reformatted with
                // Constants.dateFormatDayFirst. The picker values are kept so the next opening
                // starts on this date.
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Store the selected date
                    Date date = new Date((month + 1) + "/" + day + "/" + year);
                    fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    fromDateInput.setSelection(fromDateInput.getText().length());
                    fromYear = year;
                    fromMonth = month;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same as showFromDatePicker, but for the to-date field and its stored fields.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Store the selected date
                    Date date = new Date((month + 1) + "/" + day + "/" + year);
                    toDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    toDateInput.setSelection(toDateInput.getText().length());
                    toYear = year;
                    toMonth = month;
                    toDay = day;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the validator that matches the field it was built with, picked by view id. The edit
     * itself is never changed. Only the field's colour, focus and keyboard mode are affected.
     */
    private class DateInputWatcher implements TextWatcher {

        private View view;

        private DateInputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A field fails when its trimmed text is empty or when Holders.fieldValidator rejects it as a
     * date. On failure the text turns red and the field asks for focus. On success the text turns
     * black, so a corrected field clears its error colour.
     */
    private boolean validateFromDate() {
        if (fromDateInput.getText().toString().trim().length() < 1) {
            fromDateInput.setTextColor(Color.RED);
            requestFieldFocus(fromDateInput);
            return false;
        }
        else if (!Holders.fieldValidator.isValidDate(fromDateInput.getText().toString().trim())){
            fromDateInput.setTextColor(Color.RED);
            requestFieldFocus(fromDateInput);
            return false;
        }
        else {
            fromDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Mirror of validateFromDate for the to-date field.
     */
    private boolean validateToDate() {
        if (toDateInput.getText().toString().trim().length() < 1) {
            toDateInput.setTextColor(Color.RED);
            requestFieldFocus(toDateInput);
            return false;
        }
        else if (!Holders.fieldValidator.isValidDate(toDateInput.getText().toString().trim())){
            toDateInput.setTextColor(Color.RED);
            requestFieldFocus(toDateInput);
            return false;
        }
        else {
            toDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * The keyboard mode is changed only if the field actually took focus. A failed date check
     * therefore pops the keyboard over that field.
     */
    private void requestFieldFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reloads the first batch for the dates on screen, with no number filter. HistoryAdapter holds
     * this activity as its DataCallback, so this is how the list can ask for a reload. The
     * ComplainInfo argument is not read.
     */
    @Override
    public void onData(ComplainInfo data) {
        fetchHistory(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),"", "",Constants.isAutoRefresh);
    }



    /**
     * offset and row are passed as strings and go straight into the request. isShow controls only
     * the progress dialog. The outcome arrives later through onValue on responseListener. When
     * there is no network, no request is sent and a popup is built instead.
     */
    private void fetchHistory(String offset, String row, String dateOne, String dateTwo, String number, String type_name, boolean
            isShow) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (isShow) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // The "ALL" sentinel is sent as an empty status. Every caller in this class passes
                // "", so the status parameter is always empty.
                String status = type_name.equals("ALL") ? "" : type_name;
                Map<String, String> param = new HashMap<String, String>();
                // The map keys come from preferenceStore getters. The API token and response
                // format are added to every request next to the paging, date and number fields.
                param.put(preferenceStore.getApi(), preferenceStore.getUserApiToken());
                param.put(preferenceStore.getOffset(), offset);
                param.put(preferenceStore.getRow(), row);
                param.put(preferenceStore.getDateOne(), dateOne);
                param.put(preferenceStore.getDateTwo(), dateTwo);
                param.put(preferenceStore.getMobileNumber(), number);
                param.put(preferenceStore.getStatus(), status);
                param.put(preferenceStore.getFormat(), preferenceStore.getJsonFile());

                // Both branches call the same endpoint with the same parameters. Only the report
                // class differs, chosen by the type extra read in onCreate.
                if (type.equals("RECHARGECOM")) {
                    RechargeHistoryReport.getInstance(this).fetch(responseListener, preferenceStore.getDomain() + preferenceStore.getV5() + preferenceStore.getUserDmrHistory(), param);
                }
                else{
                    FilteredRechargeHistoryReport.getInstance(this).fetch(responseListener, preferenceStore.getDomain() + preferenceStore.getV5() + preferenceStore.getUserDmrHistory(), param);
                }

            }

            else {
                // The refresh spinner is stopped here because onValue will not be called when no
                // request goes out. Both popup buttons have empty handlers.
                swipeRefresh.setRefreshing(false);
                PopupDialog.Builder pd = new PopupDialog.Builder(context);
                pd.setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog and spinner are stopped first, whatever the status, so a failed load
     * never leaves the screen blocked behind the non-cancelable dialog.
     */
    @Override
    public void onValue(String status, String response) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // "HISTORY" is the only status treated as success. The rows are then read from
            // AppData.rechargeHistory rather than from the response text. Any other status shows the
            // response text as the error message.
            if (status.equals("HISTORY")) {
                showHistoryList();
            }
            else {
                // "ELSE" means no records. A list already on screen is rebuilt from the emptied
                // AppData.rechargeHistory, so the rows of an earlier search go.
                if (status.equals("ELSE") && historyAdapter != null) {
                    showHistoryList();
                }
                PopupDialog.Builder pd = new PopupDialog.Builder(context);
                pd.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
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
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing makes repeated show calls harmless when several fetches start in a row.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Calling this when no dialog is showing does nothing, so onValue and onDestroy can both call
     * it freely.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any progress dialog still on screen so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }


    /**
     * Builds a new adapter each time it is called, so the list always reflects the latest contents
     * of AppData.rechargeHistory. It also sets Constants.isAutoRefresh, so later fetches show the
     * progress dialog.
     */
    public void showHistoryList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            Constants.isAutoRefresh = true;
            // The adapter receives the current date, number and status values along with
            // resultListener, so it works from the same filters that produced the data.
            historyAdapter = new HistoryAdapter(this, AppData.rechargeHistory, resultListener, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),numberInput.getText().toString().trim(), statusFilter);

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
            // The null check on searchWatcher keeps repeated loads from stacking watchers on
            // searchField. One filter call runs per text change.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Reads historyAdapter when the text changes, so it filters the adapter built
                    // by the latest load. Only the first successful load adds this watcher to
                    // searchField.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            // Wrapping order matters: HistoryAdapter supplies the rows, AlphaInAnimationAdapter
            // fades them in, and the sticky-headers decorator wraps that. The list view wrapper
            // links the decorator to stickyList before the adapter is set.
            adapterWrapper = new AlphaInAnimationAdapter(historyAdapter);
            StickyListHeadersAdapterDecorator adapter = new StickyListHeadersAdapterDecorator(adapterWrapper);

            StickyListHeadersListViewWrapper decorator = new StickyListHeadersListViewWrapper(stickyList);
            adapter.setListViewWrapper(decorator);
            assert adapterWrapper.getViewAnimator() != null;
            // Both animators wait 500 ms before the first rows fade in.
            adapterWrapper.getViewAnimator().setInitialDelayMillis(500);
            assert adapter.getViewAnimator() != null;
            adapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(adapter);
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
