/*
 * Shows a sticky-header list of wallet transactions for a from–to date range, and reloads it on
 * search, on pull-to-refresh or when the adapter asks. Every reload goes through
 * fetchTransactions, which sends the range and the session token through
 * WalletTransferListRequest. The reply comes back to onValue, which rebuilds the list from
 * AppData.walletTransferList in setUpTransactionList. The two date fields hold the range as text.
 * They are filled either by typing, which DateTextWatcher checks on every edit, or by the two
 * pickers, which also keep their own day, month and year fields. A separate search bar filters the
 * current adapter as the user types.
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

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.WalletAdapter;
import com.almeza.api.WalletTransferListRequest;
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
 * Lists wallet transactions between two dates that are typed or picked by the user. It is its own
 * DataCallback and ValueCallback: request results arrive in onValue, and reloads requested through
 * adapterCallback arrive in onData.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {

    /**
     * Written to the Crashlytics log just before each recorded exception, so crash reports show
     * which screen they came from.
     */
    public final static String TAG = WalletActivity.class.getSimpleName();
    Context context;
    /**
     * Set to this activity in onCreate. Request replies reach onValue through this reference.
     */
    ValueCallback apiCallback;
    /**
     * Handed to every WalletAdapter built in setUpTransactionList, so the adapter can ask this
     * activity for a reload through onData.
     */
    DataCallback adapterCallback;
    /**
     * Replaced on each list rebuild with the animation wrapper around the newest WalletAdapter.
     */
    AlphaInAnimationAdapter headerAdapter;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout searchBar;
    private EditText searchField;
    /**
     * Kept so the previous filter watcher can be removed before a new one is added in
     * setUpTransactionList.
     */
    private TextWatcher searchWatcher;


    /**
     * Used only in onCreate, to seed the six picker fields with today's date.
     */
    private Calendar calendar;
    /**
     * Picker state for both ends of the range. Months are zero-based, as in Calendar.MONTH and
     * DatePickerDialog, so a month value of 0 is January. The initial values are overwritten in
     * onCreate. They change only when a picker date is set, not when the text is typed, so a
     * picker reopens at its last pick or at today.
     */
    private int fromDay = 1;
    private int fromMonth = 1;
    private int fromYear = 2018;
    private int toDay = 1;
    private int toMonth = 1;
    private int toYear = 2018;

    private EditText fromDateInput;
    private EditText toDateInput;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog progressDialog;
    private WalletAdapter transactionAdapter;
    private Toolbar toolbar;
    private UserSession sessionPrefs;

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platforms. It
        // runs once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on launch even though the screen opens with editable date
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_wallet_trans);
        context = WalletActivity.this;
        apiCallback = WalletActivity.this;
        adapterCallback = WalletActivity.this;
        sessionPrefs = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        refreshLayout = findViewById(R.id.swirefersh);
        // The pull-to-refresh spinner cycles through these three colours.
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.R_QR_CODE_TRANS));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // Not cancelable, so back cannot dismiss the loader while a request is in flight; only
        // hideProgress, called from onValue and onDestroy, closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateInput = findViewById(R.id.inputDate1);
        toDateInput = findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // Both ends start at today, so the first load covers a single day.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields get today's date in Constants.dateFormatDayFirst. The format uses Locale.US,
        // so the output does not change with the device locale.
        fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text, so typing appends to it.
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());
        // The watchers are attached only after the initial setText calls. This way, filling in
        // today's date does not run validation, which could focus a field and force the keyboard
        // open.
        fromDateInput.addTextChangedListener(new DateTextWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateTextWatcher(toDateInput));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first load runs without validation. It uses today's dates, offset
        // Constants.zeroValue and batch size Constants.defaultBatchSize. Whether the loader shows
        // depends on Constants.isAutoRefresh, which setUpTransactionList sets to true once a list
        // has been built.
        fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", "", Constants.isAutoRefresh);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Because of &&, the to field is not checked or recoloured when the from field
                    // fails.
                    if (validateFromDate() && validateToDate()) {
                        fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", "", Constants.isAutoRefresh);
                    } else {
                        // No request goes out on this path, so onValue will never stop the
                        // spinner; it has to be stopped here.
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
                case R.id.icon_search:
                    try {
                        // When a field is invalid, nothing is sent; the validator has already
                        // turned that field red and focused it.
                        if (validateFromDate() && validateToDate()) {
                            fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", "", Constants.isAutoRefresh);
                        }
                        // Hides the keyboard through the search bar's window token. The block that
                        // follows then sets the window mode back to hidden, overriding the
                        // ALWAYS_VISIBLE mode that a failed validation may have set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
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
                    // Only makes the bar visible. Filtering starts once setUpTransactionList has
                    // attached the search watcher.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, if one is attached, so
                    // filterItems receives an empty string.
                    searchField.setText("");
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

    /**
     * Opens a picker at fromYear, fromMonth and fromDay. The chosen date is written to the field
     * in Constants.dateFormatDayFirst and stored back into those fields, so the next opening
     * starts there. Setting the text fires DateTextWatcher, which validates and recolours the
     * field.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // picker months are zero-based
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    // Worked example: monthOfYear 2 and dayOfMonth 5 build the string "3/5/"
                    // followed by the year. Date(String) reads that month first, and the field
                    // then shows the date reformatted day first.
                    fromDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));
                    fromDateInput.setSelection(fromDateInput.getText().length());
                    // Stored zero-based, which is what DatePickerDialog expects when it reopens.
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
     * Works like showFromDatePicker, but for toDateInput and the toYear, toMonth and toDay fields.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // picker months are zero-based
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
     * Returns false when the trimmed text is empty or fails Holders.fieldValidator.isValidDate. In
     * that case the text turns red and the field is focused with the keyboard forced visible.
     * Otherwise the text is reset to black. Because the watcher calls this on every edit, the
     * colour follows typing live.
     */
    private boolean validateFromDate() {
        // Empty or blank text is rejected before the validator is called.
        if (fromDateInput.getText().toString().trim().length() < 1) {
            fromDateInput.setTextColor(Color.RED);
            focusWithKeyboard(fromDateInput);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(fromDateInput.getText().toString().trim())) {
            fromDateInput.setTextColor(Color.RED);
            focusWithKeyboard(fromDateInput);
            return false;
        } else {
            fromDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Applies the same checks, colouring and focus handling as validateFromDate, but to
     * toDateInput.
     */
    private boolean validateToDate() {
        if (toDateInput.getText().toString().trim().length() < 1) {
            toDateInput.setTextColor(Color.RED);
            focusWithKeyboard(toDateInput);
            return false;
        } else if (!Holders.fieldValidator.isValidDate(toDateInput.getText().toString().trim())) {
            toDateInput.setTextColor(Color.RED);
            focusWithKeyboard(toDateInput);
            return false;
        } else {
            toDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Switches the window to ALWAYS_VISIBLE only when focus is actually granted. That mode stays
     * until something sets it back to hidden, as the icon_search and search_x handlers do.
     */
    private void focusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * adapterCallback, which is this activity, is handed to WalletAdapter. This reload uses the
     * current field text without validating it again.
     */
    @Override
    public void onData(ComplainInfo info) {
        // Always restarts at offset Constants.zeroValue with Constants.defaultBatchSize.
        fetchTransactions(Constants.zeroValue, Constants.defaultBatchSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", "", Constants.isAutoRefresh);
    }

    /**
     * Sends one list request when the network is up; otherwise it shows an offline dialog. offset
     * and row set the paging, date1 and date2 carry the range text as given, and isShowLoader
     * decides whether the progress dialog appears.
     */
    private void fetchTransactions(String offset, String row, String date1, String date2, String status, String corderid, boolean isShowLoader) {
        try {
            // When offline, no request is made and the progress dialog is never shown; the spinner
            // is stopped and a dialog is shown instead.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (isShowLoader) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                // Both the keys and the values come from UserSession, so the request's field names
                // depend on what the session stores. The token goes under the name returned by
                // getApi.
                params.put(sessionPrefs.getApi(), sessionPrefs.getUserApiToken());
                params.put(sessionPrefs.getOffset(), offset);
                params.put(sessionPrefs.getRow(), row);
                params.put(sessionPrefs.getDateOne(), date1);
                params.put(sessionPrefs.getDateTwo(), date2);
                params.put(sessionPrefs.getFormat(), sessionPrefs.getJsonFile());
                // Domain, version segment and history path are joined with no separator, so the
                // stored parts must carry their own slashes.
                String URL = sessionPrefs.getDomain() + sessionPrefs.getV5() + sessionPrefs.getUserWalletMainHistory();
                // The call returns at once. The reply arrives later in onValue through
                // apiCallback.
                WalletTransferListRequest.getInstance(this).send(apiCallback, URL, params);
            } else {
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

        } catch (Exception err) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(err);
            err.printStackTrace();
        }
    }

    @Override
    public void onValue(String type, String value) {
        try {
            // Both the loader and the spinner are cleared first, for every reply type. "W2W"
            // rebuilds the list from AppData.walletTransferList. "ERROR" and any other type show
            // value as the dialog message; "ELSE" (no records, the loader has just emptied
            // AppData.walletTransferList) also rebuilds the list, so no earlier rows stay.
            hideProgress();
            // Any reply ends the pull-to-refresh spinner, whichever way the request was started.
            refreshLayout.setRefreshing(false);
            if (type.equals("W2W")) {
                setUpTransactionList();
            } else if (type.equals("ERROR")) {
                // The reply's value text becomes the dialog message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
            } else {
                if (type.equals("ELSE")) {
                    setUpTransactionList();
                }
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so repeated calls do not show the dialog twice.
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
        // Dismisses the loader before the activity is torn down, so a pending request cannot leave
        // the dialog attached to a destroyed window.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Builds a new WalletAdapter over AppData.walletTransferList on each successful load. It is
     * wrapped so that WalletAdapter sits inside AlphaInAnimationAdapter, which sits inside
     * StickyListHeadersAdapterDecorator. The list receives the outermost wrapper.
     */
    public void setUpTransactionList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            // fetchTransactions receives the shared Constants.isAutoRefresh flag as isShowLoader.
            // Setting it to true here means later loads show the progress dialog for as long as it
            // stays true.
            Constants.isAutoRefresh = true;
            // The adapter gets the current range text and adapterCallback. Through adapterCallback
            // it can ask this activity to reload via onData.
            transactionAdapter = new WalletAdapter(WalletActivity.this, AppData.walletTransferList, adapterCallback, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", "");
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
            // Removes the previous watcher first. Otherwise every rebuild would add another one,
            // and each keystroke would run the filter once for every past load.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Reads the transactionAdapter field when it runs, so it always filters the
                    // current adapter. The text is lowercased with the default locale before
                    // filterItems is called.
                    transactionAdapter.filterItems(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchField.addTextChangedListener(searchWatcher);
            headerAdapter = new AlphaInAnimationAdapter(transactionAdapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(headerAdapter);
            // The decorator needs this wrapper to drive its animations on the sticky list.
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            assert headerAdapter.getViewAnimator() != null;
            // Both layers wait 500 ms before animating the first items.
            headerAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(alphaAdapter);
        } catch (Exception err) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(err);
            err.printStackTrace();
        }
    }

    /**
     * After each edit, validates the date field it was built for, choosing the validator by the
     * view's id. Any other id does nothing.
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

        public void afterTextChanged(Editable s) {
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
}
