/*
 * Shows a balance report for a chosen date range, today by default, and for some accounts a second
 * DMR section. onCreate wires the views, sets both date fields to today and requests the main
 * report at once, and the View button repeats the request with the dates now shown. Requests go
 * through MemberBalanceRequest and BalanceDetailsRequest with this activity as the ValueCallback,
 * and results come back to onValue as a response code. The figures are not passed in the callback:
 * fillMainReport and fillDmrReport read them from AppData. When the session marks balances as
 * separated, a returned main report triggers the DMR request.
 */
package com.almeza.activity;

import com.almeza.config.Holders;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.BalanceDetailsRequest;
import com.almeza.api.MemberBalanceRequest;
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

/**
 * Account report.
 */
public class TodayReportActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Holds this activity; used for dialog builders and resource lookups.
     */
    Context context;
    /**
     * One non-cancelable dialog is shared by both requests; showProgress and hideProgress check
     * its state before acting.
     */
    private ProgressDialog progressDialog;
    private UserSession sessionStore;
    private LinearLayout accountMainLayout;
    private TextView userText, mainText;
    private TextView mainOpeningBalance, mainClosingBalance, mainAddBalance,
            mainBalTransfer, mainTotalRecharge, mainAddOldRefund, mainCommission, mainSurcharge;
    /**
     * Shown or hidden by onValue according to getSeparatedMrBalance, and filled by fillDmrReport.
     */
    private LinearLayout dmrLayout;
    private TextView dmrOpeningBalance, dmrClosingBalance, dmrAddBalance,
            dmrBalTransfer, dmrTotalRecharge, dmrAddOldRefund, dmrCommission, dmrSurcharge;
    /**
     * Hold the displayed dates in Constants.dateFormatDayFirst. Their trimmed text, not the int
     * fields, is what gets sent as request parameters.
     */
    private TextView fromDateText, toDateText;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private Calendar calendar;
    /**
     * onCreate replaces these defaults with today's date. Months are zero-based, as both
     * Calendar.MONTH and DatePickerDialog use them, so each picker reopens on the day last chosen.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    private Toolbar toolbar;
    /**
     * Set to this activity and passed to the request classes so their results reach onValue.
     */
    private ValueCallback responseListener;
    public final static String TAG = TodayReportActivity.class.getSimpleName();

    static {
        // Runs once at class load so AppCompat can inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_report);
        context = this;
        responseListener = this;
        sessionStore = new UserSession(getApplicationContext());
        // setCancelable(false) stops Back or an outside tap from closing the dialog while a
        // request is running.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_account));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar arrow behaves like the device Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the exact, case-sensitive role strings SDealer, MDealer and Dealer show the view
        // with id cal; any other role string hides it.
        if (sessionStore.getRole2().equals("SDealer") || sessionStore.getRole2().equals("MDealer") ||
                sessionStore.getRole2().equals("Dealer")) {
            findViewById(R.id.cal).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cal).setVisibility(View.GONE);
        }

        // From and to both start at today, so the first report covers a single day.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateText = (TextView) findViewById(R.id.dt1);
        toDateText = (TextView) findViewById(R.id.dt2);

        userText = (TextView) findViewById(R.id.user);
        accountMainLayout = (LinearLayout) findViewById(R.id.account_main);
        mainText = (TextView) findViewById(R.id.main);
        mainOpeningBalance = (TextView) findViewById(R.id.main_openingbal);
        mainClosingBalance = (TextView) findViewById(R.id.main_closingbalance);
        mainAddBalance = (TextView) findViewById(R.id.main_addbalance);
        mainBalTransfer = (TextView) findViewById(R.id.main_baltransfer);
        mainTotalRecharge = (TextView) findViewById(R.id.main_totalrecharge);
        mainAddOldRefund = (TextView) findViewById(R.id.main_addoldrefund);
        mainCommission = (TextView) findViewById(R.id.main_commission);
        mainSurcharge = (TextView) findViewById(R.id.main_surcharge);
        dmrLayout = (LinearLayout) findViewById(R.id.account_dmr);
        dmrOpeningBalance = (TextView) findViewById(R.id.dmr_openingbal);
        dmrClosingBalance = (TextView) findViewById(R.id.dmr_closingbalance);
        dmrAddBalance = (TextView) findViewById(R.id.dmr_addbalance);
        dmrBalTransfer = (TextView) findViewById(R.id.dmr_baltransfer);
        dmrTotalRecharge = (TextView) findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefund = (TextView) findViewById(R.id.dmr_addoldrefund);
        dmrCommission = (TextView) findViewById(R.id.dmr_commission);
        dmrSurcharge = (TextView) findViewById(R.id.dmr_surcharge);

        // Locale.US keeps the formatted digits and month names the same whatever the device
        // language, since this text is sent to the server.
        fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        toDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        // date1 and date2 open the pickers and btn_view fetches; all three are handled in onClick.
        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        // Request on open; the result arrives later in onValue.
        fetchAccountReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        try {
            // Any id not listed falls through and does nothing.
            switch (v.getId()) {

                case R.id.date1:
                    showFromDatePicker();
                    break;

                case R.id.date2:
                    showToDatePicker();
                    break;

                case R.id.btn_view:
                    fetchAccountReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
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
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    // Builds a month/day/year string for the Date(String) constructor, so the
                    // zero-based picker month has 1 added: a selectedMonth of 0 becomes "1". The
                    // Date is then reformatted with the day-first pattern.
                    Date d = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    fromDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(d));
                    // Stored so the picker opens on this choice next time. Choosing a date does
                    // not fetch anything; the user must press btn_view.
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
     * Same steps as showFromDatePicker, for the end of the range.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    Date d = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    toDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(d));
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
     * Sends the date range for the main balance report. The parameter names come from the session
     * store: getUsername, getDateOne, getDateTwo and getApi supply the keys, while getUserName and
     * getUserApiToken supply values. The URL joins getDomain, getV5 and getUserToday with no
     * separator added here. When offline, only a warning popup is built; no request is sent and
     * the progress dialog stays hidden.
     */
    private void fetchAccountReport(String from, String to) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // Shown before the request so it covers the wait; onValue hides it whatever code
                // comes back.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getUsername(), sessionStore.getUserName());
                params.put(sessionStore.getDateOne(), from);
                params.put(sessionStore.getDateTwo(), to);
                params.put(sessionStore.getApi(), sessionStore.getUserApiToken());

                MemberBalanceRequest.getInstance(context).request(responseListener,
                        sessionStore.getDomain() + sessionStore.getV5() + sessionStore.getUserToday(), params);
            } else {
                // Both popup callbacks are empty, so neither button retries the request.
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
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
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
     * Same request shape as fetchAccountReport, but it goes through BalanceDetailsRequest and the
     * getUserTodayDmr path. It is called only from onValue after a main report arrives, so the DMR
     * request starts after the main one has answered.
     */
    private void fetchDmrReport(String from, String to) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getUsername(), sessionStore.getUserName());
                params.put(sessionStore.getDateOne(), from);
                params.put(sessionStore.getDateTwo(), to);
                params.put(sessionStore.getApi(), sessionStore.getUserApiToken());

                BalanceDetailsRequest.getInstance(context).request(responseListener,
                        sessionStore.getDomain() + sessionStore.getV5() + sessionStore.getUserTodayDmr(), params);
            } else {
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
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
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
     * Callback for both requests. "RPM" fills the main section, "RPD" fills the DMR section, and
     * "ERROR" or any other code shows value as the popup message. The progress dialog is hidden
     * first in every case, and an "RPM" may show it again through fetchDmrReport.
     */
    @Override
    public void onValue(String response, String value) {
        try {
            hideProgress();
            if (response.equals("RPM")) {
                fillMainReport();
                // The flag is compared as the text "true"; any other value, such as "false" or an
                // empty string, hides the DMR section and uses the plain heading.
                if (sessionStore.getSeparatedMrBalance().equals("true")) {
                    // Reads the date fields as they are now. These match the main request unless a
                    // picker was changed while that request was running.
                    fetchDmrReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    // Made visible before the DMR data arrives, so it keeps its earlier text until
                    // fillDmrReport fills it.
                    dmrLayout.setVisibility(View.VISIBLE);
                    mainText.setText(context.getResources().getString(R.string.Account_Reports_Main));
                } else {
                    dmrLayout.setVisibility(View.GONE);
                    mainText.setText(context.getResources().getString(R.string.Account_Reports));
                }
            } else if (response.equals("RPD")) {
                fillDmrReport();
            } else if (response.equals("ERROR")) {
                // This branch and the fallback below build identical popups with value as the
                // message.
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
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            } else {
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
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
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
     * Skips show when the dialog is already up, so a second request while one is running does not
     * show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onValue and onDestroy may both call it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog does not outlive the window it
        // is attached to.
        hideProgress();
        super.onDestroy();
    }


    /**
     * Reads the shared AppData.statementSummary, which must be filled before the "RPM" callback. If it
     * is missing, the exception is caught here and the fields keep their old text.
     */
    private void fillMainReport() {
        try {
            accountMainLayout.setVisibility(View.VISIBLE);
            userText.setText(AppData.statementSummary.getUser());
            mainOpeningBalance.setText(AppData.statementSummary.getOpeningBalance());
            mainClosingBalance.setText(AppData.statementSummary.getClosingBalance());
            mainAddBalance.setText(AppData.statementSummary.getAddBalance());
            mainBalTransfer.setText(AppData.statementSummary.getBalanceTransfer());
            mainTotalRecharge.setText(AppData.statementSummary.getTotalRecharge());
            mainAddOldRefund.setText(AppData.statementSummary.getAddOldRefund());
            mainCommission.setText(AppData.statementSummary.getCommission());
            mainSurcharge.setText(AppData.statementSummary.getSurcharge());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same rule for AppData.balanceSummary and the "RPD" callback. It makes the DMR section visible
     * even when onValue already did.
     */
    private void fillDmrReport() {
        try {
            dmrLayout.setVisibility(View.VISIBLE);
            dmrOpeningBalance.setText(AppData.balanceSummary.getOpeningBalance());
            dmrClosingBalance.setText(AppData.balanceSummary.getClosingBalance());
            dmrAddBalance.setText(AppData.balanceSummary.getAddBalance());
            dmrBalTransfer.setText(AppData.balanceSummary.getBalanceTransfer());
            dmrTotalRecharge.setText(AppData.balanceSummary.getTotalRecharge());
            dmrAddOldRefund.setText(AppData.balanceSummary.getAddOldRefund());
            dmrCommission.setText(AppData.balanceSummary.getCommission());
            dmrSurcharge.setText(AppData.balanceSummary.getSurcharge());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
