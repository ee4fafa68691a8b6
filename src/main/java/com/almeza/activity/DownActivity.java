/*
 * Shows a date-ranged transaction history for one chosen downline user. On create, the screen
 * fills both date fields with today's date and requests the user list, which fills the spinner.
 * The search icon or a pull to refresh first checks both dates and the chosen user, and only then
 * requests the transactions. Both network answers come back through onValue, which clears the
 * progress indicators and then, by key, refills the spinner, rebuilds the sticky-header list from
 * AppData.userTransactions, or shows the message in a popup. The chosen user's name and id are
 * kept in fields and shared by the validators, the search call and the list adapter.
 */
package com.almeza.activity;

import android.annotation.SuppressLint;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.TransactionAdapter;
import com.almeza.api.UserListReport;
import com.almeza.api.UserTransactionReport;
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
 * The lint check suppressed here flags R.id values used as switch case labels, as onClick and
 * DateFieldWatcher both do.
 */
@SuppressLint("NonConstantResourceId")
public class DownActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {


    /**
     * Set to this activity in onCreate and used to build dialogs and adapters.
     */
    Context context;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Shown by the search_btn click and hidden by search_x; its window token is used to dismiss
     * the keyboard.
     */
    private LinearLayout searchBar;
    private EditText searchField;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rebuilt on every tap of a calendar icon, opening at the stored start or end day, month and
     * year.
     */
    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;
    private EditText startDateField;
    private EditText endDateField;

    private Spinner userSpinner;
    /**
     * Null until populateUserSpinner first runs; the spinner listener looks up an id only once
     * this list exists.
     */
    private ArrayList<String> userNames;

    public static final String TAG = DownActivity.class.getSimpleName();

    private Calendar calendar;
    /**
     * Months are zero-based, as Calendar and DatePickerDialog use them; onCreate overwrites these
     * defaults with today before any picker can open.
     */
    private int startDay=1,startMonth=1,startYear=2018,endDay=1,endMonth=1,endYear=2018;

    private UserSession sessionStore;
    /**
     * Maps a spinner label back to a user id inside the spinner listener.
     */
    private LookupHelper userHelper;

    /**
     * Placeholder at spinner index 0. validateUser compares selectedUser against the same text
     * written as a literal, so the two must keep the same wording.
     */
    private String defaultUserLabel = "--Select User--";
    /**
     * Sent as the user parameter of searchDownline and passed to TransactionAdapter; stays "0"
     * until a selection happens while userNames is set.
     */
    private String selectedUserId = "0";
    private String selectedUser = "--Select User--";

    /**
     * Both point at this activity; apiListener is what the report fetches call back with their
     * answers.
     */
    DataCallback itemListener;
    ValueCallback apiListener;

    private ProgressDialog progressDialog;

    /**
     * Replaced on every setupListView call; the search watcher filters whichever adapter is
     * current when the text changes.
     */
    private TransactionAdapter adapter;
    private TextWatcher searchWatcher;
    AlphaInAnimationAdapter animationAdapter;

    static {
        // Turns on AppCompat's support for vector drawables from resources; being in a static
        // block, it runs once when the class loads, before onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);

        context = this;
        apiListener = this;
        itemListener = this;

        // The session store supplies the API token, the parameter names and the URL parts for both
        // requests.
        sessionStore = new UserSession(getApplicationContext());
        userHelper = new LookupHelper(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.R_DOWNLINE_HISTORY));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout)findViewById(R.id.search_bar);
        searchField = (EditText)findViewById(R.id.search_field);

        // Built once and reused by showProgress and hideProgress, so at most this one dialog is
        // ever up.
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until onValue hides it when a search answer
        // arrives, or onDestroy does.
        progressDialog.setCancelable(false);

        startDateField = (EditText) findViewById(R.id.inputDate1);
        endDateField = (EditText) findViewById(R.id.inputDate2);

        userSpinner = (Spinner) findViewById(R.id.status);


        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // On selecting a spinner item
                try {
                    // Runs on every selection, including the placeholder at index 0, so choosing
                    // the placeholder again puts selectedUser back to it and validateUser then
                    // refuses to search.
                    selectedUser = userSpinner.getSelectedItem().toString();
                    if(userNames!=null){
                        // The id is looked up by display name alone, so the spinner position plays
                        // no part in which id is chosen.
                        selectedUserId = userHelper.findUserId(context, selectedUser);
                    }

                }
                catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
            }

            // Leaves the previous selectedUser and selectedUserId in place.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Fills the spinner at once from whatever AppData.keyValues already holds, or with only the
        // placeholder. The "DOWNUSER" answer to fetchDownlines fills it again.
        populateUserSpinner();

        /*For Datepicker*/
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects; March, for
        // example, gives 2.
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Both fields start with today in Constants.dateFormatDayFirst; Locale.US keeps the
        // formatted text independent of the device language.
        SimpleDateFormat formatter = new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US);
        Date today = new Date(System.currentTimeMillis());
        String formattedDate = formatter.format(today);
        startDateField.setText(formattedDate);
        endDateField.setText(formattedDate);

        // Puts the cursor after the date so typing continues at the end.
        startDateField.setSelection(startDateField.getText().length());
        endDateField.setSelection(endDateField.getText().length());

        // Each watcher re-validates its own field on every edit, turning it red and asking for the
        // keyboard while the text is empty or not a valid date.
        startDateField.addTextChangedListener(new DateFieldWatcher(startDateField));
        endDateField.addTextChangedListener(new DateFieldWatcher(endDateField));

        // Both calendar icons and the search icon are routed through onClick below.
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Started before the refresh listener is attached; it turns the refresh spinner on itself
        // while the user list loads.
        fetchDownlines();

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh runs the same checks and search as the search icon. When a
                    // check fails, the spinner is stopped here, because no answer will arrive at
                    // onValue to stop it.
                    if(validateStartDate() && validateEndDate()
                            && validateUser())
                    {
                        // Always asks for the first batch from offset zero, with the trimmed field
                        // text as the two dates.
                        searchDownline(Constants.zeroValue, Constants.defaultBatchSize, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), selectedUserId, Constants.isAutoRefresh);

                    }
                    else swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        catch (Exception e){

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }

    @Override
    public void onClick(View v) {
        try {

            // Each id maps to one control wired in onCreate; any other id matches no case and does
            // nothing.
            switch (v.getId()) {
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // The && chain stops at the first failure, so a bad start date takes focus
                        // before the end date or the user is checked.
                        if(validateStartDate() && validateEndDate()
                                && validateUser())
                        {
                            searchDownline(Constants.zeroValue, Constants.defaultBatchSize, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), selectedUserId, Constants.isAutoRefresh);
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Resets the soft input mode, which focusAndShowKeyboard may have switched
                        // to always visible.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the bar also clears the query; that text change fires the list's
                    // search watcher, if one is set, with an empty query.
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch (Exception e){}
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
            }
        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }

    /**
     * Returns false and shows a warning popup while selectedUser is the placeholder; the popup's
     * button listeners are empty. Any exception also counts as invalid, so no search starts.
     */
    private boolean validateUser(){
        try {
            if(selectedUser.equals("--Select User--"))
            {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_user))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

                return false;
            }
            else
                return true;
        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); return false; }
    }

    /**
     * Opens a picker at the stored start date. On set, it writes the formatted date to the field
     * and stores the year, zero-based month and day for the next opening.
     */
    private void showStartDatePicker(){
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Date(String) is given month/day/year, so the zero-based month is raised by
                    // one first; monthOfYear 0 and dayOfMonth 5 build "1/5/" plus the year, read
                    // as the 5th of January.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    SimpleDateFormat formatter = new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US);
                    String formattedDate = formatter.format(date);
                    // Setting the text fires this field's DateFieldWatcher, which validates the
                    // new value.
                    startDateField.setText(formattedDate);
                    startDateField.setSelection(startDateField.getText().length());
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                }
            }, startYear, startMonth, startDay);
            startDatePicker.show();
        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }

    /**
     * Works like showStartDatePicker, but for the end field and its own stored day, month and
     * year.
     */
    private void showEndDatePicker(){
        try {
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    SimpleDateFormat formatter = new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US);
                    String formattedDate = formatter.format(date);
                    endDateField.setText(formattedDate);
                    endDateField.setSelection(endDateField.getText().length());
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
            }, endYear, endMonth, endDay);
            endDatePicker.show();
        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }

    /**
     * Checks for empty text first and then the format via Holders.fieldValidator; either failure
     * turns the text red and moves focus to the field. A valid date sets the colour back to black.
     */
    private boolean validateStartDate() {
        if (startDateField.getText().toString().trim().length() < 1)
        {
            startDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(startDateField);
            return false;
        }
        else if (!Holders.fieldValidator.isValidDate(startDateField.getText().toString().trim()))
        {
            startDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(startDateField);
            return false;
        }
        else{
            startDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same two checks and colour changes as validateStartDate, applied to the end field.
     */
    private boolean validateEndDate() {
        if (endDateField.getText().toString().trim().length() < 1)
        {
            endDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(endDateField);
            return false;
        }
        else if (!Holders.fieldValidator.isValidDate(endDateField.getText().toString().trim()))
        {
            endDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(endDateField);
            return false;
        }
        else{
            endDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * The window switches to always showing the keyboard only if the view actually takes focus;
     * that mode stays until something sets it back to hidden, as the search-icon branch of onClick
     * does.
     */
    private void focusAndShowKeyboard(View v) {
        if(v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the downline user list from the session's domain, version part and downline path,
     * sending only the token and the format. When offline, it stops the refresh spinner and shows
     * a no-connection popup instead.
     */
    private void fetchDownlines(){
        try {

            if (Holders.networkClient.isConnected(getApplicationContext()) ){
                // The spinner stays on until onValue stops it, or until the catch below does if
                // the request throws before it is sent.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                // The parameter names, not only their values, come from the session store.
                params.put(sessionStore.getApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getFormat(), sessionStore.getJsonFile());
                UserListReport.getInstance(this).fetch(apiListener, sessionStore.getDomain()+sessionStore.getV5()+sessionStore.getUserDownline(), params);
            }
            else{
                swipeRefreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        catch (Exception e){ swipeRefreshLayout.setRefreshing(false); FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }

    /**
     * Requests one page of a user's transactions between two dates. Every caller here passes
     * Constants.zeroValue and Constants.defaultBatchSize, so only the first batch is ever
     * requested, and selectedUserId arrives as userName and is sent under the session's username
     * key.
     */
    private void searchDownline(String offset, String row,String dateOne, String dateTwo,String userName, boolean isLoadVisible){
        try {

            if (Holders.networkClient.isConnected(getApplicationContext()) ){
                // When isLoadVisible is false, the progress dialog stays hidden and any refresh
                // spinner is the only indicator.
                if(isLoadVisible) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getApi(), sessionStore.getUserApiToken());
                params.put(sessionStore.getOffset(), offset);
                params.put(sessionStore.getRow(), row);
                params.put(sessionStore.getDateOne(), dateOne);
                params.put(sessionStore.getDateTwo(), dateTwo);
                params.put(sessionStore.getUsername(), userName);
                params.put(sessionStore.getFormat(), sessionStore.getJsonFile());
                UserTransactionReport.getInstance(this).fetch(apiListener, sessionStore.getDomain()+sessionStore.getV5()+sessionStore.getUserDownlineTran(), params);

            }
            else{
                // The progress dialog has not been shown on this path, so only the refresh spinner
                // needs stopping.
                swipeRefreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }

    /**
     * Required by DataCallback; TransactionAdapter receives this activity as its item listener,
     * but an item arriving here changes nothing.
     */
    @Override
    public void onData(ComplainInfo ci) {
    }

    @Override
    public void onValue(String key, String value) {

        try {

            // Both indicators are cleared for every key before branching, so no popup below opens
            // under a running spinner.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "DOWNUSER" and "DOWN" rebuild from AppData.keyValues and AppData.userTransactions. Every
            // other key, including "ELSE" and "ERROR", shows value in the same popup.
            if(key.equals("DOWNUSER")) populateUserSpinner();
            else if(key.equals("DOWN")) setupListView();
            else if(key.equals("ELSE")){
                // No records. A list already on screen is rebuilt from the emptied
                // AppData.userTransactions, so the rows of an earlier search go.
                if (adapter != null) setupListView();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            else if(key.equals("ERROR")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates whichever date field it was built for after each change; the field is matched by
     * view id, so a view with any other id is ignored.
     */
    private class DateFieldWatcher implements TextWatcher {

        private View targetView;

        private DateFieldWatcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                switch (targetView.getId()) {

                    case R.id.inputDate1:
                        validateStartDate();
                        break;
                    case R.id.inputDate2:
                        validateEndDate();
                        break;
                }
            }
            catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
        }
    }

    /**
     * The isShowing check keeps a second search started while the dialog is up from showing it
     * twice.
     */
    private void showProgress(){
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog is not showing, so onValue and onDestroy can call it at any
     * time.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog's window from outliving the
        // activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Builds a new TransactionAdapter over AppData.userTransactions and wraps it in an alpha
     * fade-in adapter and a sticky-header decorator before attaching it to the list. Each call
     * replaces the whole adapter chain from the previous call.
     */
    public void setupListView() {

        try {

            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // From here on, refreshes and searches pass true as isLoadVisible, so the progress
            // dialog shows for them.
            Constants.isAutoRefresh = true;

            // The dates and user id are read from the screen at build time, not from the request
            // that produced the data, so edits made after a search reach the adapter only on the
            // next rebuild.
            adapter = new TransactionAdapter(this, AppData.userTransactions, itemListener
                   , startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), selectedUserId );

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // The query is lower-cased with the default locale before it reaches adapter.filter.
            // The watcher is added on the first call only and filters the current adapter.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override public void afterTextChanged(Editable arg0) {
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
            }
                @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
                }
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });
            // The fade-in adapter wraps the data adapter and the decorator wraps that; the wrapper
            // ties the row animations to this sticky list.
            animationAdapter = new AlphaInAnimationAdapter(adapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            assert animationAdapter.getViewAnimator() != null;
            // Rows start fading in after a 500 ms delay, set on both adapter layers.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(alphaAdapter);

        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }

    }

    /**
     * Index 0 is always the placeholder, and users follow in AppData.keyValues order. For example,
     * 3 users give 4 entries at positions 0 to 3.
     */
    private void populateUserSpinner() {
        try {
            // A null or empty keyValues leaves only the placeholder in the spinner, which
            // validateUser rejects, so no search can start until the list arrives.
            if(AppData.keyValues!=null && AppData.keyValues.size()>0) {
                userNames = new ArrayList<String>();
                userNames.add(0, defaultUserLabel); // first entry is the placeholder label
                // k stays one ahead of i because index 0 holds the placeholder; i = 0, 1, 2 writes
                // at positions 1, 2, 3.
                int k = 1;

                for(int i=0; i<AppData.keyValues.size(); i++) {
                    userNames.add(k, AppData.keyValues.get(i).getValue() );
                    k++;
                }

                // This local adapter hides the TransactionAdapter field of the same name, which is
                // left untouched here.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, userNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                // Setting an adapter moves the spinner back to its first item, the placeholder, so
                // the user must pick again after a refill.
                userSpinner.setAdapter(adapter);
            }
            else{
                // Empty or missing data still gets a one-item list, so userNames is never left
                // null after this method runs without error.
                userNames = new ArrayList<String>();
                userNames.add(0, defaultUserLabel); // first entry is the placeholder label

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, userNames);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                userSpinner.setAdapter(adapter);
            }
        }
        catch (Exception e){ FirebaseCrashlytics.getInstance().log(TAG); FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace(); }
    }
}
