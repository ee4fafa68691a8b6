/*
 * Screen shown once a customer number has been accepted. It shows the card balance and transfer
 * limit from the session, then sends two requests and builds three tabs over a ViewPager. The
 * customer number comes from the session, where MoneySPaisaActivity stores it before this screen
 * opens. Both requests hand callbackHost to their request class, so either reply reaches onValue,
 * which cannot tell them apart: a "0" reply rebuilds the pager and tab icons, and any other reply
 * shows label in a popup. Only the beneficiary request opens the non-cancelable progress dialog,
 * and onValue or onDestroy closes it.
 */
package com.almeza.spdmr.sptransfer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.BankListRequest;
import com.almeza.spdmr.api.BeneficiaryRequest;
import com.almeza.spdmr.transactions.AddBeneficiaryFragment;
import com.almeza.spdmr.transactions.AllTransactionsFragment;
import com.almeza.spdmr.transactions.BeneficiariesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ValueCallback {

    private static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    Context context;
    /**
     * Set to this in onCreate and passed to both request classes, which makes onValue the one
     * entry point for their replies.
     */
    ValueCallback callbackHost;
    Bundle savedInstanceState;
    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private android.app.ProgressDialog progressDialog;

    private UserSession userSession;

    private TabLayout tabLayout;

    private Toolbar toolbar;

    private TextView cardText;
    private TextView limitText;

    private ImageView backButton;

    static {
        // allow vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);

        context = this;
        this.savedInstanceState = savedInstanceState;
        callbackHost = this;

        userSession = new UserSession(getApplicationContext());

        progressDialog = new android.app.ProgressDialog(context);
        // Non-cancelable, so during the beneficiary request the user cannot dismiss it with back
        // or a tap outside; only onValue or onDestroy closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        cardText = (TextView) findViewById(R.id.card);
        // The balance text from the session is parsed with Double.valueOf and appended to a label
        // from Constants, so "250" shows as the label followed by 250.0. The stored text must be
        // numeric.
        cardText.setText(Constants.cardBalanceLabel + Double.valueOf(userSession.getBalance()).toString());

        limitText = (TextView) findViewById(R.id.limit);
        // Same pattern for the remaining transfer limit: a label from Constants and the value
        // parsed as a double.
        limitText.setText(Constants.transferLimitLabel + Double.valueOf(userSession.getRemitLimitAvailable()).toString());

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Both requests go out before the pager exists. The pager is then built at once from
            // fresh fragments, and onValue rebuilds it when a reply reports "0".
            fetchBeneficiaries();
            fetchBeneficiaryDetails(userSession.getCustomer());

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page and follows later adapter
            // changes, which is why onValue can swap the adapter without relinking.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Puts an inflated TextView, with its icon above the text, on each of the first three tabs.
     * Positions 0, 1 and 2 must exist, so this runs only after tabLayout is linked to a three-page
     * adapter. The labels come from string resources, not the adapter titles.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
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


    /**
     * The page order set here (Beneficiaries, Transactions, Add) is the order setupTabIcons relies
     * on when it labels positions 0 to 2. Each call creates a new adapter and new fragment
     * objects.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new AllTransactionsFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(),  "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only through addFragment, so index i
     * of one matches index i of the other. The page count is the size of the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // that position yet; after that, the stored instance is reused.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles feed TabLayout's default tab text, which setupTabIcons then covers with
            // custom views.
            return titles.get(position);
        }
    }

    /**
     * Sends the API token and format through BankListRequest to the endpoint built from
     * getSpaisaGetBankIfsc. Unlike fetchBeneficiaryDetails, it adds no session value or customer
     * number and opens no progress dialog.
     */
    public void fetchBeneficiaries() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getFormat(), userSession.getJsonFile());

                BankListRequest.getInstance(getApplicationContext()).sendRequest(callbackHost,userSession.getDomain() + userSession.getSpaisaWs() + userSession.getSpaisaGetBankIfsc(), params);

            } else {
                // Offline, onCreate builds both this popup and the one in fetchBeneficiaryDetails,
                // so the user can see two warnings one after the other.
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
     * Asks the endpoint from getSpaisaGetBeneficiaries about the given customer number, sent with
     * the token, a time-based session value and the format. The progress dialog opens only when
     * online and closes on the next call to onValue.
     */
    public void fetchBeneficiaryDetails(String customerNumber) {

        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait_loading));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                // session value derived from the current time
                params.put(userSession.getParamSession(), "d" + System.currentTimeMillis());
                // onCreate passes the number that MoneySPaisaActivity saved to the session.
                params.put(userSession.getParamNumber(),customerNumber);
                params.put(userSession.getFormat(), userSession.getJsonFile());

                // The URL parts are joined with no separator added, as in MoneySPaisaActivity.
                BeneficiaryRequest.getInstance(getApplicationContext()).send(callbackHost,userSession.getDomain() + userSession.getSpaisaWs() + userSession.getSpaisaGetBeneficiaries(), params);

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


    @Override
    public void onValue(String value, String label) {
        try {
            // Every reply first closes the progress dialog, whichever request it answers.
            hideProgress();

            // On "0", a new adapter is set on the pager. TabLayout, linked through
            // setupWithViewPager, rebuilds its tabs from the new adapter and drops the custom
            // views, so setupTabIcons must run again afterwards.
            if (value.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();
            } else if (value.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(label)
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
                        .setMessage(label)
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
     * The isShowing checks keep show and dismiss from being repeated, so hideProgress can be
     * called from onValue and onDestroy whether or not the dialog is open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog does not outlive the activity window it
        // belongs to.
        hideProgress();
        super.onDestroy();
    }

}
