/*
 * Loads a date-bounded outstanding report from the server and shows its totals and entries. Two
 * date pickers change the from and to labels, and the label text is the exact value sent as the
 * span; onCreate fills both with today and loads at once. The view button and swipe refresh also
 * load, all through loadOutstanding, which records the span, starts the refresh spinner and passes
 * this activity to UserSummaryLoader as the callback. onValue stops the spinner. On an "OUT"
 * result, showResults reads the totals and account list from AppData into a sticky-header list
 * that fades in; any other result shows a popup.
 */
package com.almeza.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.OutstandingAdapter;
import com.almeza.api.UserSummaryLoader;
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
 * <h1>OutActivity</h1>
 * The activity to load and display Outstanding report
 */

public class OutActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public final static String TAG = OutActivity.class.getSimpleName();
    /**
     * Always this activity, so the report result comes back through onValue.
     */
    private ValueCallback responseListener;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    private Calendar calendar;
    private SwipeRefreshLayout refreshLayout;
    private OutstandingAdapter outstandingAdapter;
    /**
     * Months are kept 0-based, as Calendar and DatePickerDialog use them. onCreate replaces these
     * starting values with today's date before any picker can open.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018;
    private int toDay = 1, toMonth = 1, toYear = 2018;

    /**
     * The span of the last request sent. showResults passes these to the adapter, not the current
     * label text.
     */
    private String fromDate = "";
    private String toDate = "";

    private UserSession preferenceStore;
    private TextView fromDateText;
    private TextView toDateText;
    private TextView givenAmountText;
    private TextView receivedAmountText;
    private TextView outstandingAmountText;
    Context context;
    /**
     * Kept as a field after each load. It wraps the newest OutstandingAdapter for the fade-in
     * animation.
     */
    com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;


    private

    Toolbar toolbar;

    static {
        // Runs once when the class loads. It lets AppCompat use vector drawables from resources on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_out);

        context = this;
        responseListener = this;
        preferenceStore = new UserSession(getApplicationContext()); //initializing user session

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);


        // The refresh spinner cycles through these three colors. The same spinner marks loads
        // started by the button and by onCreate, not only by swipes.
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.R_OUTSTANDINGS));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initialising the date picker values with today's date
        calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based. Storing it unchanged lets the pickers open on today's month.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);

        // The displayed text is what gets sent to the server, so dateFormatDayFirst is also the
        // date format of the request.
        fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // hide the totals until the report is loaded
        findViewById(R.id.total).setVisibility(View.GONE);

        givenAmountText = (TextView) findViewById(R.id.totalamtgiven);
        receivedAmountText = (TextView) findViewById(R.id.totalamtreceived);
        outstandingAmountText = (TextView) findViewById(R.id.totalamtoutstanding);

        // setting onclick listeners
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        // Loads today's report as soon as the screen opens, using the labels just set.
        loadOutstanding(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());

        try {

            /**
             * Reloads the report for the selected dates on swipe refresh
             */
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh reads the labels at the moment of the swipe, so it uses any dates
                    // picked since the last load.
                    loadOutstanding(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * This is Onclick listener for all views in the screen
     *
     * @param view - View in the screen
     */
    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                // Picking dates only changes the labels. Nothing is requested until the view
                // button or a refresh.
                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;
                case R.id.btn_view:
                    // Same request as the swipe refresh, built from the current label text.
                    loadOutstanding(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Open a date picker for user input from date
     */

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker month is 0-based, so 1 is added. For example, month 0, day 9 and
                    // year Y build "1/9/Y", which the deprecated Date(String) constructor reads as
                    // month/day/year before the date is reformatted day-first for the label.
                    Date selectedDate = new Date(String.valueOf(month + 1) + "/" + dayOfMonth + "/" + String.valueOf(year));
                    fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(selectedDate));

                    // Saving the choice makes the next opening of this picker start on the chosen
                    // date.
                    fromYear = year;
                    fromMonth = month;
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
     * Open a date picker for user input to date
     */

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Same month/day/year build and day-first reformat as the from picker, written
                    // to the to label.
                    Date selectedDate = new Date(String.valueOf(month + 1) + "/" + dayOfMonth + "/" + String.valueOf(year));
                    toDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(selectedDate));

                    // Keeps the to picker's starting date in step with the to label.
                    toYear = year;
                    toMonth = month;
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
     * This method load user outstanding report from the server
     * with respect to span given by user
     *
     * @param fromDate String from date of span
     * @param toDate   String to date of span
     */
    private void loadOutstanding(String fromDate, String toDate) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                // Hiding the totals while loading stops old figures from showing next to a new
                // span. showResults makes them visible again.
                refreshLayout.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);


                // Saved so the adapter built in showResults gets the span of this request, even if
                // the labels change before the answer comes back.
                this.fromDate = fromDate;
                this.toDate = toDate;

                final Map<String, String> params = new HashMap<String, String>();

                // Keys are field names read from the session store. The dates are sent as the
                // day-first label text, unchanged.
                params.put(preferenceStore.getApi(), preferenceStore.getUserApiToken());
                params.put(preferenceStore.getDateOne(), fromDate);
                params.put(preferenceStore.getDateTwo(), toDate);
                params.put(preferenceStore.getFormat(), preferenceStore.getJsonFile());

                // The endpoint is the stored domain, version segment and outstanding path joined
                // together. The answer comes back through onValue.
                UserSummaryLoader.getInstance(context).request(responseListener, preferenceStore.getDomain() + preferenceStore.getV5() + preferenceStore.getUserOutstand(), params);

            } else {
                // Stops a spinner a swipe may have started. Only the no-connection popup is shown,
                // and both of its buttons just close it.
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
                        }).setNegativeListener(new DialogCallback() {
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
     * This method is a response handler for api type
     * and value. The api request response will be sent to this method.
     *
     * @param apiType  String result type of the request
     * @param apiValue String message of the request
     */
    @Override
    public void onValue(String apiType, String apiValue) {
        try {
            // Runs first for every result type, so the spinner never stays on after an answer.
            refreshLayout.setRefreshing(false);

            // Only "OUT" shows data. "ERROR" and any other type show the same amber popup with the
            // server message.
            if (apiType.equals("OUT")) {
                showResults();
            } else if (apiType.equals("ERROR")) {


                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(apiValue)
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
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            } else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(apiValue)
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
                        }).setNegativeListener(new DialogCallback() {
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
     * This method is for showing the summary and list of outstandings
     * to the user
     */
    public void showResults() {
        try {
            // A new adapter chain is built on every successful load and replaces the one already
            // on this list.
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            // Totals and list are read from whatever AppData holds at call time. This method
            // is called only after an "OUT" result.
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            // The three totals are shown exactly as AppData holds them, with no formatting here.
            givenAmountText.setText(AppData.paymentTotals.getTotalGiven());
            receivedAmountText.setText(AppData.paymentTotals.getTotalReceived());
            outstandingAmountText.setText(AppData.paymentTotals.getTotalOutstanding());
            // The adapter gets the saved span from the request, together with the shared account
            // list in AppData.
            outstandingAdapter = new OutstandingAdapter(OutActivity.this, AppData.userAccountList, fromDate, toDate);

            // The listener is empty, so tapping a row does nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });


            // outstandingAdapter is wrapped for the fade-in effect, and that wrapper is then
            // wrapped for sticky headers. The outer decorator is given the list through a wrapper
            // so it can drive the animation on it.
            wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(outstandingAdapter);

            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator alphaAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(wrapperAdapter);
            alphaAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(stickyList));

            assert wrapperAdapter.getViewAnimator() != null;
            // Both layers wait 500 ms before the first items start to fade in.
            wrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);

            // The outer decorator is the adapter the list uses, so rows pass through both
            // wrappers.
            stickyList.setAdapter(alphaAdapter);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
