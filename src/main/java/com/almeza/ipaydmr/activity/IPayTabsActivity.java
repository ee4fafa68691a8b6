/*
 * Runs the remittance sender screen: a header with the sender's name, mobile number and limit
 * totals, a KYC banner, and a three-page tabbed pager of beneficiary fragments. onCreate reads the
 * stored session, sets up the KYC banner and calls setupContent, which sends two network requests,
 * builds the pager and fills the header. Results come back through the callback interfaces the
 * activity implements: onValue handles request results, onAction refreshes the header, and
 * onResult picks a page and runs setupContent again. The activity stores itself in two static
 * Constants fields on creation, and onDestroy clears each one only if it still holds this
 * instance.
 */
package com.almeza.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.beneficiary.AddBeneficiaryFragment;
import com.almeza.ipaydmr.beneficiary.IpayBeneficiaryListFragment;
import com.almeza.ipaydmr.beneficiary.RblBeneficiaryListFragment;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.RemitterDetails;
import com.almeza.ipaydmr.request.TransactionHistory;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.listener.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback, ValueCallback, ResultCallback {

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables can be
        // used from resources on the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Passed to the Crashlytics log in every catch block so that recorded exceptions can be traced
     * to this screen.
     */
    private static final String TAG = IPayTabsActivity.class.getSimpleName();
    /**
     * All three listener fields hold this activity. They are passed to the request singletons and
     * the static Constants handlers as their interface types.
     */
    ValueCallback responseListener;
    ActionCallback ipayListener;
    ResultCallback rblListener;
    private CoordinatorLayout coordinatorLayout;
    private UserSession userData;
    Context context;
    /**
     * Static, so the time of the last back press is kept across instances of this activity in the
     * same process. It starts at 0, so the first press never exits.
     */
    private static long lastBackPressTime;
    private ProgressDialog progressDialog;

    private String gender = "FEMALE";
    private TextView senderNameView, totalLimitView, totalConsumedView, totalRemainingView, kycView;


    Bundle savedInstanceState;
    /**
     * Index of the pager page to select. onCreate resets it to 0, and onResult sets it from the
     * request id before running setupContent again.
     */
    private int currentPage = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of AddBeneficiaryFragment in the order set by setupPagerAdapter. It is selected
     * whenever AppRegistry holds no beneficiaries.
     */
    private int defaultPage = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the content view is inflated, so the keyboard stays hidden
        // when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        this.context = IPayTabsActivity.this;
        this.savedInstanceState = savedInstanceState;
        responseListener = this;
        ipayListener = this;
        rblListener = this;
        // These static fields let code outside this class call back into this instance. onDestroy
        // checks identity before clearing them, so a newer instance that has already registered is
        // left in place.
        Constants.pendingHandler = this;
        Constants.rblDmrBeneHandler = rblListener;
        currentPage = 0;


        // Every header label, KYC check and request parameter below is read from this session.
        userData = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // The progress dialog cannot be dismissed by the user. Only hideProgress closes it, from
        // onValue or onDestroy.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);


        senderNameView = (TextView) findViewById(R.id.sendername);
        totalLimitView = (TextView) findViewById(R.id.totallimit);
        totalConsumedView = (TextView) findViewById(R.id.totalconsumed);
        totalRemainingView = (TextView) findViewById(R.id.totalremaining);
        kycView = (TextView) findViewById(R.id.ipaykyc);


        findViewById(R.id.ipaykyc).setOnClickListener(this);

        // check KYC Status
        if (userData.getIpayKycStatus().equals("0") && userData.getIpayKycDocs().equals("REQUIRED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setText(context.getResources().getString(R.string.IPAY_REQUIRED));
        } else if (userData.getIpayKycStatus().equals("0") && userData.getIpayKycDocs().equals("UPLOADED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setBackgroundResource(R.drawable.ic_transparent);
            kycView.setClickable(false);
            kycView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycView.setHorizontallyScrolling(true);
            kycView.setSingleLine(true);
            // The name and uploaded message appear twice in one string, each pair padded with two
            // spaces, and the single-line marquee settings above make that string scroll.
            kycView.setText(Html.fromHtml("  " + userData.getIpayName2() + " " + context.getResources().getString(R.string.IPAY_UPLOADED) + "  " + userData.getIpayName2() + " " + context.getResources().getString(R.string.IPAY_UPLOADED)));
            // A TextView marquee only scrolls while the view is selected, so this call is what
            // starts the scrolling.
            kycView.setSelected(true);
            kycView.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        }

        setupContent();

    }


    private void setupContent() {
        try {

            // Both requests pass responseListener, so their results come back through onValue.
            // Only requestBeneficiaryList shows the progress dialog.
            requestHistory();
            requestBeneficiaryList();

            // Set up the viewpager
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupPagerAdapter(viewPager);
            // The pager has to be populated before a page can be chosen. ViewPager clamps the
            // index to the range 0 to count minus one.
            viewPager.setCurrentItem(currentPage);

            // Page indices follow the order in setupPagerAdapter. With no beneficiaries in AppRegistry,
            // page 2, the add-beneficiary fragment, is shown.
            if (AppRegistry.beneficiaries.size() > 0) {
                viewPager.setCurrentItem(currentPage);
            } else {
                viewPager.setCurrentItem(defaultPage);
            }

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, titled by getPageTitle.
            // setupTabIcons must come after it, because it replaces the views of tabs that already
            // exist.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();

            // The total is remaining plus consumed, each parsed as an int. For example, remaining
            // "15000" and consumed "10000" give 25000, shown as "25000.0" through Double. A value
            // such as "100.5" throws NumberFormatException, which skips the header labels below.
            int totallimit = (Integer.parseInt(userData.getIpayRemainingLimit()) + Integer.parseInt(userData.getIpayConsumedLimit()));

            senderNameView.setText(userData.getIpayName2() + " ( " + context.getResources().getString(R.string.PLUS_NINEONE) + userData.loadIpayCustomer() + " )");
            totalLimitView.setText(context.getResources().getString(R.string.TOTAL_LIMIT) + Double.valueOf(totallimit).toString());
            // Double.valueOf on the raw session string only changes the display format: "10000" is
            // shown as "10000.0".
            totalConsumedView.setText(context.getResources().getString(R.string.TOTAL_CONS) + Double.valueOf(userData.getIpayConsumedLimit()).toString());
            totalRemainingView.setText(context.getResources().getString(R.string.TOTAL_REMAIN) + Double.valueOf(userData.getIpayRemainingLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The KYC state is read again at click time rather than reused from onCreate. If
            // documents are no longer required, the tap simply hides the banner.
            if (v.getId() == R.id.ipaykyc) {
                try {
                    if (userData.getIpayKycStatus().equals("0") && userData.getIpayKycDocs().equals("REQUIRED")) {
                        Intent intent = new Intent(context, IPayKycActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onBackPressed() {
        // Exiting takes two presses within 2000 ms. For example, a press at t=0 shows the
        // snackbar, and a second press at t=1500 passes the check (0+2000 > 1500) and exits. A
        // press at t=2500 instead shows the snackbar again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // The time is updated after every press, including the first, so the next press is
        // measured from this one.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists, because a request may still be
        // pending when the screen closes.
        hideProgress();
        if (Constants.pendingHandler == this) {
            Constants.pendingHandler = null;
        }
        // rblListener is this same instance, so this is the same identity check as the one above.
        if (Constants.rblDmrBeneHandler == rblListener) {
            Constants.rblDmrBeneHandler = null;
        }
        super.onDestroy();
    }


    @Override
    public void onAction(UserSession user, ConfigFields config, String lastTxnRespCode, String message) {
        try {
            if (user != null) {
                int totallimit = (Integer.parseInt(user.getIpayRemainingLimit()) + Integer.parseInt(user.getIpayConsumedLimit()));

                senderNameView.setText(user.getIpayName2() + " ( " + context.getResources().getString(R.string.PLUS_NINEONE) + user.loadIpayCustomer() + " )");
                totalLimitView.setText(context.getResources().getString(R.string.TOTAL_LIMIT) + Double.valueOf(totallimit).toString());
                totalConsumedView.setText(context.getResources().getString(R.string.TOTAL_CONS) + Double.valueOf(user.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(context.getResources().getString(R.string.TOTAL_REMAIN) + Double.valueOf(user.getIpayRemainingLimit()).toString());
            } else {
                int totallimit = (Integer.parseInt(userData.getIpayRemainingLimit()) + Integer.parseInt(userData.getIpayConsumedLimit()));

                senderNameView.setText(userData.getIpayName2() + " ( " + context.getResources().getString(R.string.PLUS_NINEONE) + userData.loadIpayCustomer() + " )");
                totalLimitView.setText(context.getResources().getString(R.string.TOTAL_LIMIT) + Double.valueOf(totallimit).toString());
                totalConsumedView.setText(context.getResources().getString(R.string.TOTAL_CONS) + Double.valueOf(userData.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(context.getResources().getString(R.string.TOTAL_REMAIN) + Double.valueOf(userData.getIpayRemainingLimit()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(int requestId, String lastTxnRespCode, String message) {
        try {
            currentPage = requestId;
            setupContent();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment changes, so one
     * position indexes both. The page count comes from the fragment list alone.
     */
    class FragmentTitleAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTitleAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Adding order decides the page index, and the title at the same index becomes the tab
         * text.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    private void setupTabIcons() {

        // The tab view is inflated with no parent, because TabLayout attaches it through
        // setCustomView.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        // getTabAt returns null for an index that has no tab. All three calls rely on
        // setupPagerAdapter having added exactly these three pages first.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    private void setupPagerAdapter(ViewPager viewPager) {

        // A new adapter is created on every call, from setupContent and from onValue. The fragment
        // order below fixes the page indices: 0 is RblBeneficiaryListFragment, 1 is
        // IpayBeneficiaryListFragment, and 2 is AddBeneficiaryFragment.
        IPayTabsActivity.FragmentTitleAdapter adapter = new IPayTabsActivity.FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addFragment(new RblBeneficiaryListFragment(), context.getResources().getString(R.string.Beneficiaries));

        adapter.addFragment(new IpayBeneficiaryListFragment(), context.getResources().getString(R.string.imps_trans));

        adapter.addFragment(new AddBeneficiaryFragment(), context.getResources().getString(R.string.add_ben));


        viewPager.setAdapter(adapter);
    }

    /**
     * The parameter keys as well as the values come from the session getters. The URL joins the
     * domain, service path and history path, with no separators added here.
     */
    public void requestHistory() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(userData.getApi(), userData.getUserApiToken());
                params.put(userData.getIpayRemitterId(), userData.loadIpayCustomer());
                params.put(userData.getFormat(), userData.getJsonFile());
                TransactionHistory.getInstance(context).send(responseListener, userData.getDomain() + userData.getIpayWs() + userData.getIpayHistory(), params);
            } else {
                // With no connection, nothing is sent and a non-cancelable warning popup is built.
                // Both of its buttons have empty handlers.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(com.almeza.R.string.oops)).setMessage(getString(com.almeza.R.string.no_internet_connection)).setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(com.almeza.R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void requestBeneficiaryList() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The dialog is shown before sending. It stays up until onValue hides it on any
                // result type, or until onDestroy.
                progressDialog.setMessage(getResources().getString(com.almeza.R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userData.getApi(), userData.getUserApiToken());
                // The customer value here is keyed by the session's mobile-field name, while
                // requestHistory keys it by the remitter-id field name.
                params.put(userData.getIpayMobile(), userData.loadIpayCustomer());
                params.put(userData.getFormat(), userData.getJsonFile());

                RemitterDetails.getInstance(context).send(responseListener, userData.getDomain() + userData.getIpayWs() + userData.getIpayRemitterDetails(), params);
            } else {
                // This is the same offline popup as in requestHistory. No progress dialog was
                // shown on this path.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(com.almeza.R.string.oops)).setMessage(getString(com.almeza.R.string.no_internet_connection)).setNegativeText(getResources().getString(com.almeza.R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(com.almeza.R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The progress dialog is hidden first for every result type, because requestBeneficiaryList
     * shows it and only onDestroy dismisses it otherwise. "TXN" refreshes the limits and rebuilds
     * the pager. "IPAYH0" and "IPAYH1" (no records, the history was emptied) rebuild the pager
     * only, and "RGH1" shows a toast. Any other type shows resultMessage in a popup. A null
     * resultType throws and is only logged.
     */
    @Override
    public void onValue(String resultType, String resultMessage) {
        try {
            hideProgress();
            if (resultType.equals("TXN")) {
                // The header is refreshed in the same way as in setupContent and onAction, using
                // the session values as they stand when the result arrives.
                int totallimit = (Integer.parseInt(userData.getIpayRemainingLimit()) + Integer.parseInt(userData.getIpayConsumedLimit()));

                senderNameView.setText(userData.getIpayName2() + " ( " + context.getResources().getString(R.string.PLUS_NINEONE) + userData.loadIpayCustomer() + " )");
                totalLimitView.setText(context.getResources().getString(R.string.TOTAL_LIMIT) + Double.valueOf(totallimit).toString());
                totalConsumedView.setText(context.getResources().getString(R.string.TOTAL_CONS) + Double.valueOf(userData.getIpayConsumedLimit()).toString());
                totalRemainingView.setText(context.getResources().getString(R.string.TOTAL_REMAIN) + Double.valueOf(userData.getIpayRemainingLimit()).toString());
                // A new adapter replaces the current one, and the page is then chosen by the same
                // empty-beneficiary rule as in setupContent.
                setupPagerAdapter(viewPager);
                viewPager.setCurrentItem(currentPage);


                if (AppRegistry.beneficiaries.size() > 0) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    viewPager.setCurrentItem(defaultPage);
                }

                setupTabIcons();

            } else if (resultType.equals("IPAYH0") || resultType.equals("IPAYH1")) {
                setupPagerAdapter(viewPager);
                viewPager.setCurrentItem(currentPage);

                setupTabIcons();

            } else if (resultType.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), resultMessage, Toast.LENGTH_LONG).show();
            } else {

                // The message from the result is shown as given, in a non-cancelable popup with
                // empty button handlers.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(resultMessage).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The check lets both request paths call this without showing the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void hideProgress() {
        // The check makes repeated calls from onValue and onDestroy harmless when the dialog is
        // already closed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
