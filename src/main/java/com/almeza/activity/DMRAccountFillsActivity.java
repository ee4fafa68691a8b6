/*
 * Fetches and lists statement rows between two dates that the user types or picks, and lets the
 * user filter the shown rows by text. onCreate fills both date fields with today's date and sends
 * a first request. After that, the search icon and swipe-to-refresh validate both fields before
 * sending another. loadAccountFills sends the request with this activity as the callback, and the
 * reply arrives in onValue. onValue either rebuilds the sticky-header list from the shared
 * AppData.statementList or shows a popup. Each date field revalidates itself on every edit through
 * DateTextWatcher, and a search field filters whichever adapter was built last.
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


public class DMRAccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the log message for every exception sent to Crashlytics from this class.
     */
    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();
    /**
     * Holds this activity as the ValueCallback given to TransactionListRequest. It is set in
     * onCreate before the first loadAccountFills call, so replies reach onValue.
     */
    ValueCallback callback;
    /**
     * Replaced on each list rebuild; it wraps the newest listAdapter so new rows fade in.
     */
    AlphaInAnimationAdapter wrapperAdapter;
    Context context;
    private LinearLayout searchBar;
    private EditText searchField;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private UserSession prefs;
    private EditText fromDateInput;
    private EditText toDateInput;
    /**
     * Read only in onCreate, to seed both date ranges with today.
     */
    private Calendar calendar;
    /**
     * The from and to day, month and year fields hold the date each picker opens on. Months are
     * zero-based, as Calendar.MONTH and DatePickerDialog both use. These initial values are
     * overwritten in onCreate before any picker can open.
     */
    private int fromDay = 1;
    private int fromMonth = 1;
    private int fromYear = 2018;

    private int toDay = 1;
    private int toMonth = 1;
    private int toYear = 2018;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Replaced on every PAYMENT or ELSE reply. The search watcher reads this field when it runs,
     * so filtering always applies to the newest adapter.
     */
    private AccountListAdapter listAdapter;
    /**
     * Stays null until the first list build, and it guards against adding a second watcher to
     * searchField on later builds.
     */
    private TextWatcher searchWatcher;

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // for this screen's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusView switches to ALWAYS_VISIBLE
        // when a date field fails validation, and onClick switches back.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmraccountfills);
        context = this;
        // Must be set before loadAccountFills runs below, because that method passes this field as
        // the reply target.
        callback = this;
        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        // The three colors cycle in the pull-to-refresh spinner, which loadAccountFills and
        // onValue turn on and off.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.O_DMR_ACCOUNT_FILLS));
        setSupportActionBar(toolbar);
        // The up arrow is enabled here, but only the back key is handled below, through
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Both fields take dates as text in the Constants.dateFormatDayFirst pattern, the same
        // pattern the pickers write.
        fromDateInput = findViewById(R.id.inputDate1);
        toDateInput = findViewById(R.id.inputDate2);

        //get calendar instance
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start as today's date in the shared pattern, so the first request covers a
        // single day.
        fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // Puts the cursor after the filled text, so typing continues at the end.
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());

        // The watchers are added after setText, so filling in today's date does not trigger
        // validation or focusing.
        fromDateInput.addTextChangedListener(new DateTextWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateTextWatcher(toDateInput));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load skips validation because both fields hold text that the formatter has
        // just produced. It asks for the first batch: offset Constants.zeroValue and
        // Constants.defaultBatchSize rows.
        loadAccountFills(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(),
                toDateInput.getText().toString().trim());

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // && stops early, so if the from date fails, the to date is not checked or
                    // recolored. On failure the spinner that the pull gesture started is stopped
                    // here, because no request will stop it.
                    if (validateFromDate() && validateToDate())
                        loadAccountFills(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(),
                                toDateInput.getText().toString().trim());
                    else swipeRefreshLayout.setRefreshing(false);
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
                // Search sends a request only when both dates pass validation. The keyboard is
                // hidden either way, and errors from hiding it are ignored.
                case R.id.icon_search:
                    try {
                        if (validateFromDate() && validateToDate()) {
                            loadAccountFills(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(),
                                    toDateInput.getText().toString().trim());
                        }

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {

                    }

                    // Undoes the ALWAYS_VISIBLE mode that focusView may have set during
                    // validation.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.search_btn:
                    // Only shows the bar; filtering starts when searchField's text changes.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the field runs the search watcher, once it is installed, with empty
                    // text. Without this step the list would stay filtered by the old query after
                    // the bar closes.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every open, seeded with the last picked from-date. Text typed into
     * the field does not change those values.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added. The text is then parsed
                    // as month/day/year: monthOfYear 2 and dayOfMonth 9 give "3/9/" plus the year,
                    // the ninth of March. The date is then reformatted in the field's own pattern.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    // Setting the text runs DateTextWatcher, so a picked date is validated and
                    // recolored at once.
                    fromDateInput.setSelection(fromDateInput.getText().length());
                    // Stored so the next showFromDatePicker opens on this choice.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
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
     * Mirrors showFromDatePicker for the to-date field and its own stored year, month and day.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same month/day/year conversion as the from picker, with the zero-based month
                    // adjusted the same way.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    toDateInput.setSelection(toDateInput.getText().length());
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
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
     * Returns true only when the trimmed text is non-empty and Holders.fieldValidator.isValidDate
     * accepts it. Whitespace-only text counts as empty. On failure the text turns red and the
     * field takes focus; on success it turns black again.
     */
    private boolean validateFromDate() {
        if (fromDateInput.getText().toString().trim().length() < 1) {
            fromDateInput.setTextColor(Color.RED);
            focusView(fromDateInput);
            return false;
        } else {
            if (!Holders.fieldValidator.isValidDate(fromDateInput.getText().toString().trim())) {
                fromDateInput.setTextColor(Color.RED);
                focusView(fromDateInput);
                return false;
            } else {
                fromDateInput.setTextColor(Color.BLACK);
            }
        }

        return true;
    }

    /**
     * Same checks and coloring as validateFromDate, applied to the to-date field.
     */
    private boolean validateToDate() {
        if (toDateInput.getText().toString().trim().length() < 1) {
            toDateInput.setTextColor(Color.RED);
            focusView(toDateInput);
            return false;
        } else {
            if (!Holders.fieldValidator.isValidDate(toDateInput.getText().toString().trim())) {
                toDateInput.setTextColor(Color.RED);
                focusView(toDateInput);
                return false;
            } else {
                toDateInput.setTextColor(Color.BLACK);
            }
        }

        return true;
    }

    /**
     * Switches the keyboard mode only when requestFocus succeeds. The search and close handlers in
     * onClick reset it to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * offset and row become the paging values of the request, and dateOne and dateTwo are the raw
     * field text. Replies come only through onValue, which also stops the spinner.
     */
    private void loadAccountFills(String offset, String row, String dateOne, String dateTwo) {
        try {
            // Without a connection, no request is sent: the spinner is stopped and a warning popup
            // appears whose two buttons have empty listeners.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);

                Map<String, String> stringMap = new HashMap<>();
                // Every key in the map comes from a UserSession getter, so parameter names live in
                // preferences, not here. The user's API token rides in the same map as the dates
                // and paging values.
                stringMap.put(prefs.getApi(), prefs.getUserApiToken());
                stringMap.put(prefs.getDateOne(), dateOne);
                stringMap.put(prefs.getDateTwo(), dateTwo);
                stringMap.put(prefs.getOffset(), offset);
                stringMap.put(prefs.getRow(), row);
                stringMap.put(prefs.getFormat(), prefs.getJsonFile());

                // The endpoint is the domain, getV5 and the statement path joined with no
                // separator between them. Results are delivered to callback, that is, this
                // activity.
                TransactionListRequest.getInstance(getApplicationContext())
                        .send(callback, prefs.getDomain() + prefs.getV5() + prefs.getUserStatementNewDmr(), stringMap);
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
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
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
     * The spinner is stopped before TYPE is read, so it clears even when TYPE is null and equals
     * throws. The matches are exact and case-sensitive. "PAYMENT" builds the list and "ELSE"
     * shows the emptied one; every other type, known or not, shows message in a popup.
     */
    @Override
    public void onValue(String TYPE, String message) {
        try {
            // Any exception in the checks or popups below is sent to Crashlytics and not rethrown.
            swipeRefreshLayout.setRefreshing(false);

            // PAYMENT rebuilds the list with no popup; the rows have already been written to
            // AppData.statementList.
            if (TYPE.equals("PAYMENT")) {
                setupStickyList();
            } else if (TYPE.equals("ELSE")) {
                // No records: the request has just emptied AppData.statementList, so the rows of
                // an earlier search are replaced as well.
                setupStickyList();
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

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)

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
            } else if (TYPE.equals("ERROR")) {
                // ERROR shows the same popup as the fallback branch and leaves the current list as
                // it was, so rows from an earlier reply stay visible.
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

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)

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
                        .setMessage(message)

                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))

                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))

                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)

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
     * Builds a new adapter over AppData.statementList on each PAYMENT or ELSE reply, passing the
     * current date field text, and installs it on the sticky list.
     */
    public void setupStickyList() {
        try {
            // The list view is looked up on every rebuild and not cached.
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            // The date text passed to the adapter is what the fields hold when the reply arrives.
            // That text may differ from the dates sent if the user edited the fields in the
            // meantime.
            listAdapter = new AccountListAdapter(DMRAccountFillsActivity.this,
                    AppData.statementList, fromDateInput.getText().toString().trim(),
                    toDateInput.getText().toString().trim());

            // Row taps are received but do nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // A text watcher is added on the first call only, and it filters whatever listAdapter
            // currently refers to.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence searchText, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence searchText, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable searchText) {
                    // Reads searchField instead of the Editable argument, which is the same field.
                    // Lowercasing uses the default locale before calling filter on the current
                    // listAdapter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    listAdapter.filter(text);
                }
            });

            // Add the adapter
            wrapperAdapter = new AlphaInAnimationAdapter(listAdapter);
            // Wrapping order matters: listAdapter goes inside the alpha animator, which goes
            // inside the sticky-header decorator. The decorator needs the list view wrapper before
            // it can animate.
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(wrapperAdapter);
            StickyListHeadersListViewWrapper decor = new StickyListHeadersListViewWrapper(stickyList);
            alphaAdapter.setListViewWrapper(decor);
            // Java asserts are not evaluated unless enabled, so a null animator would end in a
            // NullPointerException that the catch below reports.
            assert wrapperAdapter.getViewAnimator() != null;
            // Both animation layers delay the first item fade by 500 milliseconds.
            wrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            // The new decorator replaces any previous adapter, so the list always reflects the
            // latest statementList.
            stickyList.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of calling the superclass handler.
        this.finish();
    }

    /**
     * Revalidates a date field after every edit. view tells which of the two fields this instance
     * watches.
     */
    private class DateTextWatcher implements TextWatcher {
        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The validation result is ignored here; the call is made only to recolor the text and, on
         * failure, to focus the field and show the keyboard.
         */
        public void afterTextChanged(Editable editable) {
            try {
                // An id matching neither date field does nothing.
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
