/*
 * Shows the user's balance and a menu of report screens, and can refresh the balance by logging in
 * again. onCreate fills the balance header and notice from UserSession, then builds the menu list
 * with getReportItems. A tap on a menu row goes by that row's code: code "0" calls
 * requestBalanceReport, and every other code opens a report activity. requestBalanceReport sends
 * the login request through LoginManager with this activity as the ValueCallback, so the result
 * comes back in onValue. On success, onValue redraws the balance and briefly shows the bal_sep
 * view. The progress dialog is shown before the request and dismissed in onValue and onDestroy.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.IconAdapter;
import com.almeza.api.LoginManager;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceReportsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = BalanceReportsActivity.class.getSimpleName();
    /**
     * context and callback both end up holding this activity, so the casts to Activity in the
     * click handlers always succeed. callback is the object LoginManager reports back to.
     */
    Context context; private ProgressDialog progressDialog; ValueCallback callback; private UserSession session;
    private Toolbar toolbar; private RecyclerView recyclerView; private IconAdapter reportsAdapter;
    private TextView marqueeText; private TextView mainText; private TextView currentBalanceText; private TextView balanceText; private TextView dmrBalanceText;

    static {
        // This runs in a static initializer, so it takes effect once for the process when the
        // class loads, before any layout inflates vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview
        // while this screen is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_balancereports);
        context = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user can't dismiss the dialog during a balance request; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        // Stores this activity as the ValueCallback that requestBalanceReport hands to
        // LoginManager; onValue handles the reply.
        callback = this;
        session = new UserSession(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_bal_rep));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The notice string is read twice, once for the length check and once for the text. A
        // non-empty notice is rendered as HTML on one line. An empty notice removes the view from
        // the layout.
        if (session.buildAppNotice().length() > 0) {
            marqueeText.setSingleLine (true);
            marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
            // Selecting the TextView lets a marquee set up in the layout start scrolling; an
            // unselected TextView does not scroll.
            marqueeText.setSelected(true);
        } else {marqueeText.setVisibility(View.GONE);}
        mainText = (TextView) findViewById(R.id.main_text);
        currentBalanceText = (TextView) findViewById(R.id.bal_current);
        // The stored balance goes through Double.valueOf before display, so a balance of 100 shows
        // as the rupee symbol followed by "100.0".
        currentBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        // Looks up the same id as currentBalanceText, so both fields point at one TextView. Writes
        // through balanceText in updateBalanceDisplay replace the text set in onCreate.
        balanceText = (TextView) findViewById(R.id.bal_current);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        // The bal_sep view starts hidden; onValue shows it only for a time after a successful
        // refresh.
        findViewById(R.id.bal_sep).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setupReportList();
    }

    /**
     * Only onValue calls this, after a SUCCESS reply, so the session values it reads should
     * already hold the refreshed balances.
     */
    public void updateBalanceDisplay() {
        try {
            // The flag is compared as the text "true". Any other value, for example "false" or "",
            // takes the single-balance branch, which relabels the header and hides the DMR views.
            if (session.getSeparatedMrBalance().equals("true")) {
                findViewById(R.id.view).setVisibility(View.VISIBLE);
                findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
                // The balance is parsed as a number and joined as text with four zeros. For example,
                // a balance of "12.5" is shown as "12.50000".
                balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString() + "0000");
                // Uses the same formatting as the main balance, applied to the DMR balance.
                dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString() + "0000");
            } else {
                mainText.setText(getResources().getString(R.string.acount_balance));
                balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString() + "0000");
                findViewById(R.id.view).setVisibility(View.GONE);
                findViewById(R.id.dmrtext).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A session value that does not parse as a number makes Double.valueOf throw. The
            // failure is logged here, and the text already on screen stays as it was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The list is built three times from getReportItems: once for the size check, once for the
     * adapter, and again on every tap. The adapter rows and the click lookup line up only if the
     * session values that choose the items stay the same.
     */
    private void setupReportList() {
        try {
            // getReportItems adds two rows unconditionally before any check. The list can be empty
            // only if it fails on its first add.
            if (getReportItems().size()>0) {
                reportsAdapter = new IconAdapter(context, getReportItems(), "");
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(reportsAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The branch follows the item's code, not its position. Example: with
                        // separated balance "true", position 2 has code "2", DMR history. With any
                        // other value, position 2 has code "3", because codes "2" and "19" are
                        // left out.
                        String imenuid = getReportItems().get(position).getCode();
                        if (imenuid.equals("0")) {
                            // Code "0" stays on this screen and starts a login-based balance
                            // refresh. Every other branch opens another activity.
                            requestBalanceReport();
                        } else if (imenuid.equals("1")) {
                            Intent st = new Intent(context, TransactionActivity.class);
                            startActivity(st);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("2")) {
                            Intent dmr = new Intent(context, DMRHistoryActivity.class);
                            // Each report screen gets two extras. Their keys are the strings
                            // session.getType() and session.getTitle() return. The values are a
                            // category such as "DMR" and a title from resources.
                            dmr.putExtra(session.getType(), "DMR");
                            dmr.putExtra(session.getTitle(), getString(R.string.title_nav_dmr_history));
                            startActivity(dmr);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("3")) {
                            Intent scan = new Intent(context, FundReceivedActivity.class);
                            scan.putExtra(session.getType(), "QR Scan");
                            scan.putExtra(session.getTitle(), getString(R.string.accept_pay_reports_main));
                            startActivity(scan);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("4")) {
                            Intent qr = new Intent(context, GetDMRHistoryActivity.class);
                            // GetDMRHistoryActivity is opened with category "0" here, and with
                            // category "1" under code "5". The category is what tells the two
                            // report kinds apart for the same activity.
                            qr.putExtra(session.getType(), "0");
                            qr.putExtra(session.getTitle(), getString(R.string.scan_to_pay));
                            startActivity(qr);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("5")) {
                            Intent send = new Intent(context, GetDMRHistoryActivity.class);
                            send.putExtra(session.getType(), "1");
                            send.putExtra(session.getTitle(), getString(R.string.send_money_reports));
                            startActivity(send);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("6")) {
                            Intent add = new Intent(context, FundReceivedActivity.class);
                            add.putExtra(session.getType(), "0");
                            add.putExtra(session.getTitle(), getString(R.string.add_money_reports_main));
                            startActivity(add);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("16")) {
                            Intent adddmr = new Intent(context, DMRFundReceivedActivity.class);
                            adddmr.putExtra(session.getType(), "0");
                            adddmr.putExtra(session.getTitle(), getString(R.string.add_money_reports_dmr));
                            startActivity(adddmr);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("7")) {
                            Intent recharge = new Intent(context, HistoryActivity.class);
                            // For recharge reports the category value comes from the session, not
                            // a fixed string.
                            recharge.putExtra(session.getType(), session.getUserRechargeHistory());
                            recharge.putExtra(session.getTitle(), getString(R.string.recharg_reports));
                            startActivity(recharge);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("8")) {
                            Intent paybill = new Intent(context, HistoryActivity.class);
                            // Codes "8" and "12" send the same category constant to
                            // HistoryActivity. Only the title extra differs between them.
                            paybill.putExtra(session.getType(), Constants.actionTransactionsDmrPayBill);
                            paybill.putExtra(session.getTitle(), getString(R.string.paybill_reports));
                            startActivity(paybill);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("9")) {
                            Intent aeps = new Intent(context, DMRFundReceivedActivity.class);
                            aeps.putExtra(session.getType(), "AEPS");
                            aeps.putExtra(session.getTitle(), getString(R.string.aeps_reports));
                            startActivity(aeps);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("10")) {
                            Intent travel = new Intent(context, DMRHistoryActivity.class);
                            // Travel reports pass an empty string as the category.
                            travel.putExtra(session.getType(), "");
                            travel.putExtra(session.getTitle(), getString(R.string.travels_reports));
                            startActivity(travel);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("11")) {
                            // Some destinations get no extras: codes "1", "11", "15" and "17".
                            Intent accept = new Intent(context, PaymentRequestActivity.class);
                            startActivity(accept);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("12")) {
                            Intent payfees = new Intent(context, HistoryActivity.class);
                            payfees.putExtra(session.getType(), Constants.actionTransactionsDmrPayBill);
                            payfees.putExtra(session.getTitle(), getString(R.string.payfees_reports));
                            startActivity(payfees);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("13")) {
                            Intent transfer = new Intent(context, FundTransferActivity.class);
                            transfer.putExtra(session.getType(), "0");
                            transfer.putExtra(session.getTitle(), getString(R.string.main_balance_transfer_reports));
                            startActivity(transfer);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("14")) {
                            Intent transferdmr = new Intent(context, DMRFundTransferActivity.class);
                            transferdmr.putExtra(session.getType(), "0");
                            transferdmr.putExtra(session.getTitle(), getString(R.string.dmr_balance_transfer_reports));
                            startActivity(transferdmr);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("15")) {
                            Intent request = new Intent(context, UserPaymentRequestActivity.class);
                            startActivity(request);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("17")) {
                            Intent today = new Intent(context, TodayReportActivity.class);
                            startActivity(today);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }  else if (imenuid.equals("18")) {
                            Intent fosScan = new Intent(context, DMRFundReceivedActivity.class);
                            fosScan.putExtra(session.getType(), "QR Scan");
                            fosScan.putExtra(session.getTitle(), getString(R.string.accept_pay_reports_dmr));
                            startActivity(fosScan);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (imenuid.equals("19")) {
                            Intent dmr = new Intent(context, DMRHistoryActivity.class);
                            dmr.putExtra(session.getType(), "RECHARGECOM");
                            dmr.putExtra(session.getTitle(), getString(R.string.dmr_comm));
                            startActivity(dmr);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                    // Long presses on menu rows do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
            } else {
                // An empty list hides the whole panel that holds the menu.
                findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each TransactionRecord takes a number, an icon, a label and the code string the click
     * handler checks. Rows appear in the order they are added.
     */
    public List<TransactionRecord> getReportItems() {
        List<TransactionRecord> items = new ArrayList<TransactionRecord>();
        try {
            items.add(new TransactionRecord(0, R.drawable.check_balance, getResources().getString(R.string.view_balance), "0"));
            items.add(new TransactionRecord(1, R.drawable.group_1209, getResources().getString(R.string.s_t_r), "1"));
            // The separated-balance flag adds rows "2" and "19" right after "1", and row "18"
            // after "3". When those rows are present, all later rows move down, which changes
            // which code sits at each position.
            if (session.getSeparatedMrBalance().equals("true")) {
                items.add(new TransactionRecord(2, R.drawable.group_1212, getResources().getString(R.string.title_nav_dmr_history), "2"));
                items.add(new TransactionRecord(19, R.drawable.dmr_comm_rep, getResources().getString(R.string.dmr_comm), "19"));
            }
            items.add(new TransactionRecord(3, R.drawable.group_1214, getResources().getString(R.string.ac_re_re), "3"));
            if (session.getSeparatedMrBalance().equals("true")) {
                items.add(new TransactionRecord(18, R.drawable.group_1215, getResources().getString(R.string.ac_re_re), "18"));}
            items.add(new TransactionRecord(4, R.drawable.group_1216, getResources().getString(R.string.scan_to_pay), "4"));
            items.add(new TransactionRecord(5, R.drawable.group_1218, getResources().getString(R.string.send_money_reports), "5"));
            items.add(new TransactionRecord(6, R.drawable.group_1220, getResources().getString(R.string.add_money_reports_main), "6"));
            items.add(new TransactionRecord(16, R.drawable.group_1221, getResources().getString(R.string.add_money_reports_dmr), "16"));
            items.add(new TransactionRecord(7, R.drawable.group_1222, getResources().getString(R.string.recharg_reports), "7"));
            items.add(new TransactionRecord(8, R.drawable.group_1224, getResources().getString(R.string.paybill_reports), "8"));
            items.add(new TransactionRecord(9, R.drawable.group_1226, getResources().getString(R.string.aeps_reports), "9"));
            items.add(new TransactionRecord(10, R.drawable.group_1228, getResources().getString(R.string.travels_reports), "10"));
            items.add(new TransactionRecord(11, R.drawable.group_1230, getResources().getString(R.string.payment_reports), "11"));
            items.add(new TransactionRecord(12, R.drawable.group_1233, getResources().getString(R.string.payfees_reports), "12"));
            items.add(new TransactionRecord(13, R.drawable.group_1177, getResources().getString(R.string.main_balance_transfer_reports), "13"));
            items.add(new TransactionRecord(14, R.drawable.group_1175, getResources().getString(R.string.dmr_balance_transfer_reports), "14"));
            // Row "15" is left out only for the exact role text "API Member".
            if (!session.getRole2().equals("API Member")) {items.add(new TransactionRecord(15, R.drawable.group_1179, getResources().getString(R.string.payfees_reports), "15"));}
            // Row "17" appears only for roles other than "Vendor", "API Member" and "Member". For
            // example, a role of "Distributor" gets it, and "Member" does not.
            if (!session.getRole2().equals("Vendor") && !session.getRole2().equals("API Member") && !session.getRole2().equals("Member")) {items.add(new TransactionRecord(17, R.drawable.today_sale_rep, getResources().getString(R.string.fos_report_today), "17"));}
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return items;
    }

    /**
     * Only the menu row with code "0" calls this.
     */
    private void requestBalanceReport() {
        try {
            // When the device is offline, no request is sent and no progress dialog is shown. Only
            // the warning popup appears.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Each map key is a field name read from the session, and each value is the
                // matching stored user or device value. For example, the key from getUserId()
                // carries the stored user name.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserId(), session.getUserName());
                params.put(session.getPassword(), session.getUserPass());
                params.put(session.getIpAddress(), session.getDeviceId());
                params.put(session.getLocation(), session.getDeviceLocation());
                params.put(session.getReg(), session.getRegistration());
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint is built by joining the domain, the v5 value and the user-logins
                // value from the session, with no separator added. The reply reaches onValue
                // through callback.
                LoginManager.getInstance(context).login(callback, session.getUserName(), session.getUserPass(),true,session.getDomain()+session.getV5()+session.getUserLogins(), params);
            } else {
                // Both buttons on the popup have empty listeners, so either button simply closes
                // it.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * LoginManager calls this with a status string and a message. The progress dialog is closed
     * first, before any other handling, in every outcome.
     */
    @Override
    public void onValue(String value, String message) {
        try {
            hideProgress();
            // Compared as exact text. A null status throws and ends up in the catch below, which
            // leaves the screen unchanged.
            if (value.equals("SUCCESS")) {
                updateBalanceDisplay();
                // Show the refreshed-balance marker for ten seconds
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        findViewById(R.id.bal_sep).setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onFinish() {
                        findViewById(R.id.bal_sep).setVisibility(View.GONE);
                    }
                }.start();
            } else if (value.equals("LOGINOTP")) {
                // An OTP reply replaces this screen with the OTP screen, so going back from there
                // does not return here.
                Intent intent = new Intent(context, OTPActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (value.equals("FAILED")) {
                // A FAILED reply sends the user to the login screen and closes this activity.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                // Any other status shows the server's message in a warning popup and leaves the
                // current balance as it was.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getResources().getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check keeps a second show call from doing anything while a request is already
     * running.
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
        // Dismisses a dialog still open when the activity is destroyed, for example if it closes
        // before the reply comes back. Otherwise Android reports a leaked window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass, so back always closes this screen.
        finish();
    }


    @Override
    public void onClick(View view) {

    }

}
