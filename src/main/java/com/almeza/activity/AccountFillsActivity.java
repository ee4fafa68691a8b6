/*
 * Shows the user's account statement for a from/to date range in a sticky-header list with a text
 * filter. onCreate fills both date fields with today's date and requests the first batch straight
 * away. The search icon and pull-to-refresh request again, but only after both fields pass
 * validation. fetchAccountFills posts the request through TransactionListRequest with this
 * activity as the ValueCallback. onValue answers on a type string, either rebuilding the list from
 * the shared AppData.statementList or showing a popup. The pickers keep the chosen day, month and
 * year in fields, so reopening a picker starts from the last choice.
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

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.AccountListAdapter;
import com.almeza.api.TransactionListRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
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
 * Acts as its own click listener and as the ValueCallback that the request reports back to, so
 * onValue receives the results of fetchAccountFills.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener,ValueCallback{

    public static final String TAG = AccountFillsActivity.class.getSimpleName();
    /**
     * Animation wrapper around listAdapter; each loadListView call replaces it.
     */
    AlphaInAnimationAdapter wrappedAdapter;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private UserSession preferences;
    private ProgressDialog progressDialog;
    Context context;
    /**
     * Set to this in onCreate before the first fetch; fetchAccountFills passes it to
     * TransactionListRequest, so it must be assigned before any request is sent.
     */
    ValueCallback callback;
    private AccountListAdapter listAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private Calendar calendar;
    /**
     * Picker state. onCreate overwrites all six values with today's date, and each picker's
     * listener updates its own three. Months are zero-based, as Calendar and DatePickerDialog use
     * them.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018,toDay = 1, toMonth = 1, toYear = 2018;
    private LinearLayout searchBar;
    private EditText searchField,fromDateField,toDateField;
    /**
     * Current listener on searchField, kept so loadListView can remove it before adding a new one.
     */
    private TextWatcher searchWatcher;

    static {
        // Enables vector drawables loaded from resources through AppCompat; it runs once, when the
        // class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the date fields are editable; focusView
        // switches this to always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);

        context = this;
        callback = this;
        // Must exist before fetchAccountFills runs, because that method reads every request key
        // and every URL part from it.
        preferences = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // Scheme colors for animation
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        //SETTING UP TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.O_ACCOUNT_FILLS));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View iV = findViewById(R.id.search_btn);
        iV.setOnClickListener(this);
        iV = findViewById(R.id.search_x);
        iV.setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

        // Seeds both pickers with today, so they open on the same day the text fields show.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start with today's date in the day-first format, so the first request uses
        // the same date for both ends of the range.
        fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // Moves the cursor to the end of the prefilled text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are attached after the text is set, so the initial setText does not trigger
        // validation. Every later edit, including a picker's setText, revalidates and recolours
        // that field.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        iV = findViewById(R.id.date_icon1);
        iV.setOnClickListener(this);

        iV = findViewById(R.id.date_icon2);
        iV.setOnClickListener(this);

        iV = findViewById(R.id.icon_search);
        iV.setOnClickListener(this);

        // The first load skips validation; the fields hold today's formatted date at this point.
        fetchAccountFills(Constants.zeroValue,Constants.defaultBatchSize,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim());

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits: if the from date fails, the to date is not checked or
                    // recoloured on this pass.
                    if (validateFromDate() && validateToDate()) {
                        fetchAccountFills(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
                    } else {
                        // No request is made here, so the spinner that the gesture started has to
                        // be stopped in this branch.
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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.icon_search:
                    try {
                        // Same validation gate as pull-to-refresh. On failure, focusView has
                        // already requested focus and asked for the keyboard.
                        if (validateFromDate() && validateToDate()) {
                            fetchAccountFills(Constants.zeroValue, Constants.defaultBatchSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
                        }
                        // Hides the keyboard whether or not validation passed; any exception in
                        // this block is dropped without logging.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    try {
                        // Runs after validation, so it replaces the always-visible mode that a
                        // failed validation set through focusView.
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
                    // Only shows the filter bar; the filtering itself is wired up in loadListView.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the current searchWatcher, if loadListView has set
                    // one, so the adapter is filtered with an empty string.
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
            // Builds a new dialog on each tap, opened on the last chosen from date or on today.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // Builds an M/d/yyyy string, adding one to the zero-based month, and parses it
                    // with the Date(String) constructor. For example, selectedMonth 2 and
                    // selectedDay 9 give "3/9/" followed by the year. The result is then shown in
                    // the day-first format, and setting the text runs DateFieldWatcher.
                    Date t = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    fromDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(t));
                    // Stored so the next showFromDatePicker opens on this date.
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

    private void showToDatePicker() {
        try {

            // Mirrors showFromDatePicker for the end of the range, using the same string parsing
            // and day-first formatting.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    Date t = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    toDateField.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(t));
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
     * Returns true only for a non-blank field that Holders.fieldValidator accepts; otherwise it
     * colours the text red and focuses the field. DateFieldWatcher calls it on every edit, so a
     * red field turns black as soon as its text becomes valid.
     */
    private boolean validateFromDate() {
        // Uses the trimmed text, so a field holding only spaces counts as empty.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(android.graphics.Color.RED);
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

    private boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(android.graphics.Color.RED);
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
     * Requests focus and switches the window to always show the keyboard, but only if the view
     * accepted focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * One instance per date field; the view it holds picks which validator runs, so an edit never
     * rechecks the other field.
     */
    private class DateFieldWatcher implements android.text.TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                // Ids other than the two date fields fall through and do nothing.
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

    /*
        Fetching the AccountFills details for the given dates.
    */
    private void fetchAccountFills(final String offset, final String row, final String dateOne, final String dateTwo) {
        // All callers in this class pass Constants.zeroValue and Constants.defaultBatchSize, so
        // only the first batch is requested from here.
        try {
            // The connectivity check comes first, so no spinner starts when no request can be
            // sent.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // On this path, only onValue turns the spinner off.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from UserSession getters rather than literals. The values
                // are the user token, the two trimmed day-first date strings, the paging pair and
                // the response format.
                params.put(preferences.getApi(), preferences.getUserApiToken());
                params.put(preferences.getDateOne(), dateOne);
                params.put(preferences.getDateTwo(), dateTwo);
                params.put(preferences.getOffset(), offset);
                params.put(preferences.getRow(), row);
                params.put(preferences.getFormat(), preferences.getJsonFile());

                // The endpoint URL is the domain, then the V5 part, then the statement path,
                // joined without separators; the response arrives through callback.onValue.
                TransactionListRequest.getInstance(getApplicationContext()).send(callback, preferences.getDomain() + preferences.getV5() + preferences.getUserStatementNew(), params);
            } else {

                // Stops any spinner a pull-to-refresh started before the offline popup is shown.
                swipeRefresh.setRefreshing(false);

                /* popup call */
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
                            // Both listeners are empty, so neither button retries the request.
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
                /* popup calling code ends here*/
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /* handles the request result: loads the list or shows the message */
    @Override
    public void onValue(String type, String value) {
        try {
            // Turned off first, so every response type, errors included, ends the refresh.
            swipeRefresh.setRefreshing(false);
            if (type.equals("PAYMENT")) {
                // PAYMENT means rows are ready in AppData.statementList; the list is rebuilt from
                // them without a popup.
                loadListView();
            } else if (type.equals("ELSE")) {
                // No records: the request has just emptied AppData.statementList, so the rows of
                // an earlier search are replaced as well.
                loadListView();
                /* popup call */
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)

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
                /* popup calling code ends here*/
            } else if (type.equals("ERROR")) {
                /* popup call */
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)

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
                /* popup calling code ends here*/
            } else {
                /* popup call */
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)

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
                /* popup calling code ends here*/
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
        Binds the fetched data to the sticky list with animation and search filtering.
    */
    public void loadListView() {
        // Rebuilds the whole adapter chain on every call rather than updating the existing
        // adapter. Any text already in searchField is therefore not reapplied to the new adapter
        // until it changes again.
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter receives the current date field texts along with the shared statement
            // list.
            listAdapter = new AccountListAdapter(this, AppData.statementList,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim());
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // Removes the watcher from the previous call, so a single watcher filters and it
            // targets the new listAdapter; without this, each reload would stack another watcher.
            searchField.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lower-cases the text with the device locale before filtering. listAdapter is
                    // read at change time, so the filter uses the adapter from the latest load.
                    listAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchField.addTextChangedListener(searchWatcher);
            // Wrapping order: AccountListAdapter goes inside AlphaInAnimationAdapter, which goes
            // inside the sticky-header decorator, and the list view is given the decorator.
            wrappedAdapter = new AlphaInAnimationAdapter(listAdapter);

            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(wrappedAdapter);
            StickyListHeadersListViewWrapper decorator = new StickyListHeadersListViewWrapper(stickyList);
            alphaAdapter.setListViewWrapper(decorator);

            assert wrappedAdapter.getViewAnimator() != null;
            // Both animators wait 500 ms before the first row fades in.
            wrappedAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);

            stickyList.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back closes this screen without any other
        // back handling.
        finish();
    }
}
