/*
 * Shows a downline outstanding report for a date range the user picks, with totals and a
 * sticky-header list. onCreate wires the views and starts a first load for today's date. Each load
 * sends the range through UserSummaryLoader and gets the result back in onValue, because the
 * activity is its own ValueCallback. On the value "OUT", showOutstanding fills the screen from the
 * shared AppData fields, not from the callback arguments. loadDownline must run before
 * showOutstanding, because it stores the fromDate and toDate that the adapter receives.
 */
package com.almeza.activity;

import com.almeza.config.Holders;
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
import com.almeza.adapter.DownlineOutAdapter;
import com.almeza.api.UserSummaryLoader;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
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
 * The activity is its own click listener for the date and view buttons and its own ValueCallback
 * for loader results, so both paths return to methods in this class.
 */
public class DownlineOutActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = DownlineOutActivity.class.getSimpleName();
    Context context;
    /**
     * Kept as a field so the animation wrapper from the latest showOutstanding call stays
     * reachable; each successful load replaces it.
     */
    com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrappedAdapter;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private Calendar calendar;
    private TextView fromDateView, toDateView;
    private TextView totalGivenView;
    private TextView totalReceivedView;
    private TextView totalOutstandingView;
    /**
     * These start values are overwritten with the current date in onCreate, before any picker can
     * be opened. Months are zero-based, as in Calendar and DatePickerDialog.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018;
    private int toDay = 1, toMonth = 1, toYear = 2018;
    /**
     * Holds the range of the last request sent; showOutstanding passes it to the adapter, so it
     * must match what the server answered for.
     */
    private String fromDate = "", toDate = "";
    private UserSession session;
    private ValueCallback callback;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private DownlineOutAdapter downlineAdapter;

    static {
        // Runs once when the class loads, so vector drawables referenced from resources can be
        // used before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, since the screen has no text input to
        // focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_downlineout);

        context = this;
        // Stored separately so anonymous listeners and the loader call can pass the activity as
        // the result receiver.
        callback = this;
        session = new UserSession(getApplicationContext());

        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS));
        setSupportActionBar(toolbar);
        //noinspection deprecation
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both pickers start on today; a later pick moves only its own set of fields.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateView = findViewById(R.id.dt1);
        toDateView = findViewById(R.id.dt2);

        // Both labels show today's date, so the first load below asks for a one-day range.
        fromDateView.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // The totals panel stays hidden until a result arrives, so totals from an older range are
        // never shown next to a new request.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenView = findViewById(R.id.totalamtgiven);
        totalReceivedView = findViewById(R.id.totalamtreceived);
        totalOutstandingView = findViewById(R.id.totalamtoutstanding);

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        // Reads the dates back from the labels; the labels, not the int fields, are the source of
        // the range sent to the server.
        loadDownline(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh repeats the request with whatever dates the labels show
                    // now.
                    loadDownline(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The two date rows only open pickers. Nothing is fetched until btn_view is pressed,
            // so changing a date alone leaves the old list on screen.
            switch (v.getId()) {
                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;
                case R.id.btn_view:
                    loadDownline(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());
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

    private void showFromDatePicker() {
        try {
            // The picker opens at the last chosen from-date, or at today if none has been chosen
            // yet.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @SuppressWarnings("deprecation")
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives a zero-based month, so 1 is added before building a
                    // month/day/year string for the deprecated Date(String) parser. For example,
                    // monthOfYear 2 and dayOfMonth 5 become "3/5/" followed by the year.
                    Date dt = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    fromDateView.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(dt));
                    // The picked values are saved so that reopening the picker starts on this
                    // date.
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

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @SuppressWarnings("deprecation")
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same conversion as the from-date picker: the zero-based month plus 1, then
                    // day and year, parsed as month/day/year before reformatting for the label.
                    Date dt = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    toDateView.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(dt));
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
     * Starts an asynchronous fetch for the given range when a network connection is present.
     * Otherwise it stops the spinner and shows a notice. The result comes back only through
     * onValue.
     */
    private void loadDownline(String fromDt, String toDt) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The spinner is turned on here and turned off in onValue, so every request
                // started here must end in a callback.
                swipeRefresh.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);
                // Saved now and read later by showOutstanding when the response arrives.
                fromDate = fromDt;
                toDate = toDt;

                // Both the parameter names and their values come from UserSession, so the request
                // shape is set by what the session holds.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getDateOne(), fromDt);
                params.put(session.getDateTwo(), toDt);
                params.put(session.getFormat(), session.getJsonFile());

                // The endpoint URL is domain, then the v5 segment, then the outstanding path, all
                // joined from session values.
                UserSummaryLoader.getInstance(context).request(callback, session.getDomain() + session.getV5() + session.getUserOutstandDown(), params);
            } else {
                swipeRefresh.setRefreshing(false);

                // Offline notice. It cannot be dismissed by tapping outside, so the user must tap
                // one of its buttons, and neither button starts a retry.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String value, String message) {
        try {
            // The spinner stops first, so it is cleared whatever the outcome, including when a
            // later step throws.
            swipeRefresh.setRefreshing(false);

            // Only "OUT" counts as success. A null value throws NullPointerException here, which
            // the catch below records, with the spinner already stopped.
            if (value.equals("OUT")) {
                showOutstanding();
            } else if (value.equals("ERROR")) {
                // "ERROR" shows the server's message in a warning popup; no screen state changes.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
                        }).build();
            } else {
                // Any other value is handled exactly like "ERROR", with the message shown as
                // given.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the list from the shared AppData.paymentTotals and AppData.userAccountList, not from anything
     * passed to onValue. A new adapter is built on every successful load.
     */
    public void showOutstanding() {
        try {
            StickyListHeadersListView listView = findViewById(R.id.activity_stickylistheaders_listview);

            // The totals panel becomes visible only on success; each loadDownline hides it again.
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            totalGivenView.setText(AppData.paymentTotals.getTotalGiven());
            totalReceivedView.setText(AppData.paymentTotals.getTotalReceived());
            totalOutstandingView.setText(AppData.paymentTotals.getTotalOutstanding());

            // The adapter receives the stored range together with the shared account list, so the
            // rows and the range stay paired.
            downlineAdapter = new DownlineOutAdapter(this, AppData.userAccountList, fromDate, toDate);

            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                }
            };
            listView.setOnItemClickListener(onItemClickListener);
            // Wrapping order matters: the list adapter goes inside the fade-in adapter, which goes
            // inside the sticky-header decorator, and the decorator gets a wrapper around the real
            // list view so it can animate rows.
            wrappedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(downlineAdapter);
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator alphaAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(wrappedAdapter);
            alphaAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(listView));
            // These asserts run only when assertions are enabled. Otherwise a null animator would
            // throw on the next line and be caught below.
            assert wrappedAdapter.getViewAnimator() != null;
            // Both layers get the same 500 ms initial delay before rows start fading in.
            wrappedAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            // The decorator, not the bare adapter, is set on the list, so headers and animation
            // both apply.
            listView.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
