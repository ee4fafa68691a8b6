/*
 * Lists DMR transaction history between a from date and a to date, and lets the shown rows be
 * filtered by typed text. onCreate reads the history type and title from the launching Intent,
 * fills both date fields with today and starts a first fetch. The search icon and swipe-to-refresh
 * fetch again once both dates pass validation. fetchHistory sends the session token, the dates and
 * a format value through one of two request classes, chosen by the type, with this activity as
 * ValueCallback. onValue then rebuilds the RecyclerView from AppRegistry.transactions. The date
 * pickers, the field watchers and the validators share the from and to day, month and year fields
 * and the two EditTexts.
 */
package com.almeza.activity;

import com.almeza.config.Holders;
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
import com.almeza.api.DmrTransactionHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.adapter.TransactionHistoryAdapter;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.TransactionHistory;
import com.almeza.prefs.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GetDMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    public static final String TAG = GetDMRHistoryActivity.class.getSimpleName();

    Context context;
    private UserSession prefs;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private EditText fromDateField, toDateField, searchField;
    private LinearLayout searchBar;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private Calendar calendar;
    private TransactionHistoryAdapter adapter;
    private TextWatcher searchWatcher;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private String statusFilter = "ALL";

    /**
     * Holds this activity as the ValueCallback handed to the request classes, so every response
     * comes back through onValue.
     */
    private ValueCallback listener;
    private String title = "";
    /**
     * Chooses the request in fetchHistory: "0" or "1". It stays empty when the Intent has no
     * extras, and then no request is sent.
     */
    private String dmrType = "";

    /**
     * onCreate overwrites these start values with today. Months are zero-based, as in Calendar and
     * DatePickerDialog.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018;
    private int toDay = 1, toMonth = 1, toYear = 2018;

    static {
        // Enables AppCompat vector drawables from resources once per class load, before the layout
        // is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmr_history);

        context = this;
        listener = this;

        prefs = new UserSession(getApplicationContext());   // It's session

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra keys are not literals but names held by the session, so the launching
                // screen must store its values under those same names.
                dmrType = (String) extras.get(prefs.getType()); // It's session
                title = (String) extras.get(prefs.getTitle());  // It's session
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first; otherwise getSupportActionBar has no bar to return
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);                 // It's Search Button
        findViewById(R.id.search_x).setOnClickListener(this);                 // It's Cross Button

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

        recyclerView = (RecyclerView) findViewById(R.id.activity_listview);

        // Seeds the picker state with today, so either dialog first opens on the current date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start as today's date in Constants.dateFormatDayFirst, so the first fetch
        // covers a single day. The text is set before the watchers are attached below, so this
        // fill does not run the validators or move focus.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // Moves the cursor after the text, so typing continues at the end.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // From here on, every edit re-runs the matching validator and recolours the field, and
        // that includes text written by the date pickers.
        fromDateField.addTextChangedListener(new GetDMRHistoryActivity.DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new GetDMRHistoryActivity.DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        findViewById(R.id.icon_search).setOnClickListener(this);                    // It's Search Button

        // The first load skips validation because both fields were just filled with a formatted
        // date.
        fetchHistory(fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);     // It's To manage fetch from http request

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With an invalid date no request is made, so onValue would never run to stop
                    // the spinner; it is stopped here instead.
                    if (isFromDateValid() && isToDateValid()) {
                        fetchHistory(fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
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
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.icon_search:
                    try {
                        // Invalid dates skip the request, but the keyboard is still hidden. The
                        // validator has already turned the bad field red and focused it.
                        if(isFromDateValid() && isToDateValid()) {
                            fetchHistory(fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), Constants.isAutoRefresh); // It's To manage fetch from http request
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) { }

                    try {
                        // Sets the mode back to hidden, undoing the ALWAYS_VISIBLE that focusView
                        // may have set.
                        this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {

                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) { }

                    this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Once a list has been built, clearing the text fires the search watcher,
                    // which passes an empty string to adapter.filter.
                    searchField.setText("");
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so one is added to build a month/day/year string.
                    // For example, monthOfYear 2 and day 5 give "3/5/" followed by the year, and
                    // that date is then reformatted with Constants.dateFormatDayFirst.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());

                    // Saves the pick so the dialog reopens on it next time.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePickerDialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Same conversion as the from picker: the zero-based month plus one, read as
                    // month/day/year, then written in the day-first pattern.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    toDateField.setSelection(toDateField.getText().length());

                    // Stored so the next opening of the to picker starts on this date.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }

            }, toYear, toMonth, toDay);

            toDatePickerDialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for text that is not empty and is accepted by
     * Holders.fieldValidator.isValidDate. On failure the text turns red and the field takes focus;
     * on success the colour goes back to black. Whitespace is trimmed first, so a field of only
     * spaces counts as empty.
     */
    private boolean isFromDateValid() {
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        }
        fromDateField.setTextColor(Color.BLACK);
        return true;
    }
    /**
     * Same rules as isFromDateValid, applied to the to field.
     */
    private boolean isToDateValid() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        }
        toDateField.setTextColor(Color.BLACK);
        return true;
    }
    /**
     * Forces the keyboard visible only when the view actually took focus. The search icon later
     * sets the mode back to hidden.
     */
    private void focusView(View editView) {
        if (editView.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * showProgress only controls the blocking progress dialog. The request is sent either way.
     */
    private void fetchHistory(String fromDate, String toDate , boolean showProgress) {
        try {
            // When offline, no request is built. The refresh spinner is stopped and a warning
            // popup is shown, and both of its button callbacks are empty.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if(showProgress) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // Parameter names come from session getters rather than literals. The values are
                // the user token, the two dates as typed, and the format value held by the
                // session.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getDateOne(), fromDate);
                params.put(prefs.getDateTwo(), toDate);
                params.put(prefs.getFormat(), prefs.getJsonFile());

                // "0" goes to DmrTransactionHandler with a path from Constants, and "1" goes to
                // TransactionHistory with a path from the session. Both URLs are the domain plus
                // the v5 segment plus that path, and any other type sends nothing.
                if(dmrType.equals("0")) {
                    DmrTransactionHandler.getInstance(GetDMRHistoryActivity.this).sendRequest(listener,
                            prefs.getDomain() + prefs.getV5() + Constants.actionIpayDmrHistoryUpi, params);   // It's http request
                }else if(dmrType.equals("1")){
                    TransactionHistory.getInstance(GetDMRHistoryActivity.this).send(listener,
                            prefs.getDomain() + prefs.getV5() + prefs.getIpayDmrHistory(), params);   // It's http request
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible )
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
    public void onValue(String messageCode, String message) {
        try{
            // Clears both the blocking dialog and the swipe spinner first, whichever of them
            // started the request.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);     // It's stop swipe refresh to manage
            // Only "IPAYH0" builds the list, reading the rows from AppRegistry.transactions
            // ("IPAYH1" empties it). Any other code shows the returned message.
            if(messageCode.equals("IPAYH0")) {
                setupRecyclerView();
            }else {
                // "IPAYH1" means no records: the sender has just emptied AppRegistry.transactions,
                // so the rows of an earlier search are replaced as well.
                if (messageCode.equals("IPAYH1")) {
                    setupRecyclerView();
                }
                // It's show warning message to user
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
     * The state checks stop a second show or dismiss from acting on a dialog that is already in
     * that state, since a refresh can start while one is open.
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
        // Dismisses any open dialog before the activity's window is torn down, so the dialog's
        // window is not leaked.
        hideProgress();
        super.onDestroy();
    }

    /**
     * A new adapter is created on every successful response, so the list always shows the latest
     * AppRegistry.transactions.
     */
    public void setupRecyclerView() {
        try {
            adapter = new TransactionHistoryAdapter(context, AppRegistry.transactions, Constants.primaryHandler, Constants.recentHandler);
            // The layout manager and the animator are set again on each call; only the adapter
            // brings new data.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // The watcher refers to the adapter field, so filtering always targets the most
            // recently set adapter. It is added on the first call only.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device locale before it is passed on; any
                    // other matching rules live in the adapter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One watcher class serves both date fields. The field it was built with decides, by view id,
     * which validator runs after each change.
     */
    private class DateFieldWatcher implements TextWatcher {
        private View watchedView;
        private DateFieldWatcher(View view) {
            this.watchedView = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {}
        @Override
        public void afterTextChanged(Editable editable) {
            try{
                // Any other id matches no case, so nothing runs.
                switch (this.watchedView.getId()) {
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;

                    case R.id.inputDate2:
                        isToDateValid();
                        break;
                }
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
