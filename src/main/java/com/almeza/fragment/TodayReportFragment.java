/*
 * Shows one user's account report for a date range: a main account panel and, when the session
 * flag says balances are kept apart, a second DMR panel. Each new view sets both dates to today
 * and fetches the main report at once, and the View button fetches again with whatever the two
 * date labels hold. Both request classes get this fragment as their callback, and replies land in
 * onValue, which fills the panels from the shared AppData summaries rather than from the reply
 * message. The DMR request is sent only from onValue after a main reply, so the second panel loads
 * after the first. One progress dialog is shared by both requests.
 */
package com.almeza.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.BalanceDetailsRequest;
import com.almeza.api.MemberBalanceRequest;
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

public class TodayReportFragment extends Fragment implements View.OnClickListener, ValueCallback {
    static {
        // Runs once, when the class is first loaded, and turns on AppCompat's process-wide switch
        // for using vector drawables from resources. It affects every screen in the process, not
        // just this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private static final String TAG = TodayReportFragment.class.getSimpleName();

    /**
     * Supplies the selected user, the API token, the parameter names, the URL pieces and the flag
     * that decides whether the DMR panel is used.
     */
    private UserSession sessionManager;
    /**
     * The two date labels are the source of the dates actually sent with each request. The int
     * fields below only seed the pickers.
     */
    private TextView userName, startDateText, endDateText;

    private LinearLayout mainAccountLayout;
    private TextView mainTitle, mainOpeningBal, mainClosingBal, mainAddBalance, mainBalTransfer, mainTotalRecharge, mainAddOldRefund, mainCommission, mainSurcharge;

    private LinearLayout dmrAccountLayout;
    private TextView dmrOpeningBal, dmrClosingBal, dmrAddBalance, dmrBalTransfer, dmrTotalRecharge, dmrAddOldRefund, dmrCommission, dmrSurcharge;

    private Calendar calendar;
    /**
     * Initial picker selection. Months are zero-based like Calendar.MONTH, and the 2017 defaults
     * are overwritten in onCreate and again in onCreateView.
     */
    private int startDay = 1, startMonth = 1, startYear = 2017, endDay= 1, endMonth=1, endYear= 2017;
    private ProgressDialog progressDialog;
    private DatePickerDialog startDatePicker, endDatePicker;

    /**
     * Holds this fragment, and both request classes report back to it through onValue.
     */
    private ValueCallback reportListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden on this screen. The activity is
        // already attached here, so getActivity is not null.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        sessionManager = new UserSession(getActivity());

        reportListener = this;

        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be closed with back or an outside tap; only hideProgress, reached from
        // onValue or onDestroyView, dismisses it. If no reply ever arrives, it stays up until the
        // view is destroyed.
        progressDialog.setCancelable(false);

        // Seeds both pickers with today; for a day in March, startMonth becomes 2.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todayreport, container, false);

        // Each new view replaces the dialog made in onCreate. onDestroyView dismisses the previous
        // one before this happens, so no visible dialog is left without a reference.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        // Reset on every view creation so that, after coming back from the back stack, the pickers
        // open on today just as the labels set below show today.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        startDateText = view.findViewById(R.id.dt1);
        endDateText = view.findViewById(R.id.dt2);
        userName = view.findViewById(R.id.user);

        mainAccountLayout = view.findViewById(R.id.account_main);
        mainTitle = view.findViewById(R.id.main);
        mainOpeningBal = view.findViewById(R.id.main_openingbal);
        mainClosingBal = view.findViewById(R.id.main_closingbalance);
        mainAddBalance = view.findViewById(R.id.main_addbalance);
        mainBalTransfer = view.findViewById(R.id.main_baltransfer);
        mainTotalRecharge = view.findViewById(R.id.main_totalrecharge);
        mainAddOldRefund = view.findViewById(R.id.main_addoldrefund);
        mainCommission = view.findViewById(R.id.main_commission);
        mainSurcharge = view.findViewById(R.id.main_surcharge);

        dmrAccountLayout = view.findViewById(R.id.account_dmr);
        dmrOpeningBal = view.findViewById(R.id.dmr_openingbal);
        dmrClosingBal = view.findViewById(R.id.dmr_closingbalance);
        dmrAddBalance = view.findViewById(R.id.dmr_addbalance);
        dmrBalTransfer = view.findViewById(R.id.dmr_baltransfer);
        dmrTotalRecharge = view.findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefund = view.findViewById(R.id.dmr_addoldrefund);
        dmrCommission = view.findViewById(R.id.dmr_commission);
        dmrSurcharge = view.findViewById(R.id.dmr_surcharge);

        // Formatting with Locale.US keeps the digits and month text the same on any device
        // language. The server receives exactly this text.
        startDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));
        endDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis())));

        view.findViewById(R.id.date1).setOnClickListener(this);
        view.findViewById(R.id.date2).setOnClickListener(this);

        view.findViewById(R.id.btn_view).setOnClickListener(this);

        // Starts loading as soon as the view exists. The reply arrives later through onValue,
        // after this method has returned the view.
        loadMainReport(sessionManager.getSelectUserName(), startDateText.getText().toString().trim(), endDateText.getText().toString().trim());

        return view;
    }

    @Override
    public void onDestroyView() {
        // The progress dialog cannot be cancelled by the user, so it is dismissed here. Without
        // this it would stay up after the view it covers is gone.
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Any exception from a click is logged to Crashlytics and swallowed, so a failed click
        // simply does nothing visible.
        try {
            switch (view.getId()) {
                case R.id.date1:
                    showStartDatePicker();
                    break;
                case R.id.date2:
                    showEndDatePicker();
                    break;
                case R.id.btn_view:
                    // Reads the dates from the labels, not from the int fields, so the request
                    // always matches what the screen shows.
                    loadMainReport(sessionManager.getSelectUserName(), startDateText.getText().toString().trim(), endDateText.getText().toString().trim());
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showStartDatePicker() {
        try {
            // Opens on the last start date picked, or on today if none has been picked in this
            // view.
            startDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                      int selectedDay) {
                    // selectedMonth + 1 is added as numbers before the string joins begin, since
                    // Java evaluates left to right. For 2024, month 2, day 5 this gives
                    // "3/5/2024", which Date(String) reads month-first as 5 March. The date is
                    // then reformatted in the day-first label format.
                    Date date = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    startDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));

                    // Stored so that reopening the start picker shows this date again.
                    startYear = selectedYear;
                    startMonth = selectedMonth;
                    startDay = selectedDay;

                }
            }, startYear, startMonth, startDay);
            startDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showEndDatePicker() {
        try {

            // Same flow as the start picker, but for the end label and the end fields.
            endDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                      int selectedDay) {
                    // Same conversion as the start picker: the zero-based month gets one added,
                    // the text is parsed month-first, then reformatted day-first.
                    Date date = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    endDateText.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(date));

                    endYear = selectedYear;
                    endMonth = selectedMonth;
                    endDay = selectedDay;
                }
            }, endYear, endMonth, endDay);
            endDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the main report request for the given user and dates. A reply comes back
     * asynchronously through onValue; the callback comment reads "RPM" as the main-report reply,
     * and that reply can then trigger the DMR request.
     */
    private void loadMainReport(String selectUserName, String dateOne, String dateTwo){
        try {

            // When offline, no request is sent and no progress dialog is shown; only the warning
            // popup appears.
            if (Holders.networkClient.isConnected(getActivity())) {

                // The message is set before showing, so the dialog never appears without text.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // The parameter names come from the session rather than being fixed strings. Each
                // value is passed as is, with the dates exactly as the labels show them.
                Map<String, String> map = new HashMap<>();
                map.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                map.put(sessionManager.getUsername(), selectUserName);
                map.put(sessionManager.getDateOne(), dateOne);
                map.put(sessionManager.getDateTwo(), dateTwo);
                map.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // The URL is domain, then the v5 part, then the today-report path, joined with no
                // separator added here.
                MemberBalanceRequest.getInstance(getActivity()).request(reportListener,sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserToday(), map);

            } else {
                // Both button callbacks are empty, so the popup only informs the user and nothing
                // is retried.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
     * Same as loadMainReport except for the request class and the DMR path. It is called only from
     * onValue, once the main report has been shown and the separated-balance flag is "true".
     */
    private void loadDmrReport(String selectUserName, String dateOne, String dateTwo){
        try {

            if (Holders.networkClient.isConnected(getActivity())) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(sessionManager.getApi(), sessionManager.getUserApiToken());
                map.put(sessionManager.getUsername(), selectUserName);
                map.put(sessionManager.getDateOne(), dateOne);
                map.put(sessionManager.getDateTwo(), dateTwo);
                map.put(sessionManager.getFormat(), sessionManager.getJsonFile());

                // The reply comes back through onValue, where the callback comment reads "RPD" as
                // the DMR result.
                BalanceDetailsRequest.getInstance(getActivity()).request(reportListener,sessionManager.getDomain() + sessionManager.getV5() + sessionManager.getUserTodayDmr(), map);

            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

    // "RPM": main account report is ready, "RPD": DMR account report is ready
    @Override
    public void onValue(String command, String msg) {
        try {
            // Every reply, including errors, first clears the progress dialog. If a DMR request
            // follows, loadDmrReport shows the dialog again for that second wait.
            hideProgress();
            if (command.equals("RPM")) {

                // The figures come from the shared AppData.statementSummary, not from msg.
                showMainReport();

                // The flag must equal the exact string "true". Any other value, such as "TRUE" or
                // an empty string, takes the else branch and hides the DMR panel.
                if (sessionManager.getSeparatedMrBalance().equals("true")) {
                    loadDmrReport(sessionManager.getSelectUserName(), startDateText.getText().toString().trim(), endDateText.getText().toString().trim());
                    // The DMR panel is made visible right away and shows whatever its fields
                    // already hold until the DMR reply fills them.
                    dmrAccountLayout.setVisibility(View.VISIBLE);
                    // With two panels shown, the heading changes to the string that marks this
                    // panel as the main account.
                    mainTitle.setText(getActivity().getResources().getString(R.string.Account_Reports_Main));
                } else {
                    dmrAccountLayout.setVisibility(View.GONE);
                    mainTitle.setText(getActivity().getResources().getString(R.string.Account_Reports));
                }

            } else if (command.equals("RPD")) {
                // Fills the DMR panel from AppData.balanceSummary, which the DMR request is
                // expected to have filled.
                showDmrReport();
            } else if (command.equals("ERROR")) {
                // For an error reply, msg is shown as the popup text, with the same two no-op
                // buttons as the offline popup.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
                // Any command other than the three handled above is shown the same way as an
                // error, using msg as the text.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

    private void showProgress() {
        // The guard keeps a single visible dialog even if two requests overlap.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        // The guard makes this safe to call from onDestroyView when no request is pending.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The panel is made visible before any field is read. If the summary is null or a getter
     * throws, the panel stays visible with its old values and the exception is only logged.
     */
    private void showMainReport() {
        try {
            mainAccountLayout.setVisibility(View.VISIBLE);

            userName.setText(AppData.statementSummary.getUser());
            mainOpeningBal.setText(AppData.statementSummary.getOpeningBalance());
            mainClosingBal.setText(AppData.statementSummary.getClosingBalance());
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
     * Mirrors showMainReport for the DMR panel, reading from AppData.balanceSummary and setting
     * the panel visible before filling its eight fields.
     */
    private void showDmrReport() {
        try {

            dmrAccountLayout.setVisibility(View.VISIBLE);

            dmrOpeningBal.setText(AppData.balanceSummary.getOpeningBalance());
            dmrClosingBal.setText(AppData.balanceSummary.getClosingBalance());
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
