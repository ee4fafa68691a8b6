/*
 * Hosts a three-tab screen for one sender: a beneficiary list, a second list fed by the history
 * request, and an add-beneficiary form, with the sender's name, gender icon and available limit in
 * the header. setupScreen sends three network requests (history, bank list, beneficiary list),
 * builds the pager and tabs, then fills the header from the stored UserSession. Replies come back
 * through onValue, which dismisses the progress dialog and, for mode BDL0, rebuilds the pager and
 * picks the opening tab. The activity also puts itself in static Constants fields so other screens
 * can call onAction to refresh the header or onResult to pick a tab and reload everything.
 */
package com.almeza.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.listener.ResultCallback;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.rbldmr.response.BeneficiaryListHandler;
import com.almeza.rbldmr.response.BeneficiaryListRequest;
import com.almeza.rbldmr.ui.BeneficiaryListFragment;
import com.almeza.rbldmr.ui.BeneficiaryListFragment2;
import com.almeza.rbldmr.ui.CreateBeneficiaryFragment;
import com.almeza.spdmr.api.BankListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements all three callback interfaces itself, and onCreate assigns this to each listener
 * field, so every request reply, header refresh and tab reload lands on the same instance.
 */
public class RBLTabsActivity extends AppCompatActivity implements ActionCallback, ValueCallback, ResultCallback {

    static {
        // Lets AppCompat load vector drawables from resource ids, such as the drawables set on the
        // tab views and the gender icon; as a static block it runs once when the class loads,
        // before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG = RBLTabsActivity.class.getSimpleName();
    Context context;
    ValueCallback responseListener;
    ResultCallback refreshListener;
    Bundle savedState;
    ActionCallback balanceListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private UserSession userData;
    private ProgressDialog progressDialog;
    private ImageView genderIcon;
    /**
     * Compared with the stored gender in setupScreen; only an exact, case-sensitive match swaps in
     * the woman icon, and anything else keeps the layout's own icon.
     */
    private String gender = "FEMALE";
    private TextView senderNameView;
    private TextView limitView;
    private TextView backButton;
    /**
     * currentPage is the tab to open once the BDL0 reply arrives; it starts from
     * Constants.pendingTransferCount and onResult replaces it with the code passed in. defaultPage
     * 2 is the add tab's index, used when no beneficiaries are stored.
     */
    private int currentPage = 0, defaultPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);

        context = this;
        savedState = savedInstanceState;
        responseListener = this;
        balanceListener = this;
        refreshListener = this;
        // These static fields hold this activity so other screens can call onAction/onResult on
        // it. They keep pointing here until another instance overwrites them or onDestroy clears
        // them.
        Constants.transferHandler = this;
        Constants.rblDmrHandler = refreshListener;
        // Read once here; a later change to the static value does not move the tab unless onResult
        // sets currentPage.
        currentPage = Constants.pendingTransferCount;

        userData = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so once shown it stays up until hideProgress runs from onValue or
        // onDestroy.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        genderIcon = findViewById(R.id.gender);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);

        // Runs after every view lookup above, since it writes to the header views; a null view
        // would throw inside its catch and skip the rest of setup.
        setupScreen();

    }


    /**
     * Sends the three requests, then replaces the pager adapter and tabs and refills the header.
     * onResult calls it again, so each call sends fresh requests. Any exception stops the
     * remaining steps and is only printed and reported to Crashlytics.
     */
    private void setupScreen() {
        try {
            fetchTransactions();
            fetchSpdmrData();
            fetchBeneficiaries();
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, so the three tabs exist only
            // after this line; setupTabIcons relies on that.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // A null stored gender throws here, so the name and limit lines below are skipped and
            // the header keeps its layout text.
            if (userData.getGender().equals(gender)) {
                genderIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(userData.getSenderName());
            // The limit is shown as a Double string, so a limit of 500 reads as the AVAILLIMIT
            // text followed by 500.0.
            limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userData.getSenderLimit()).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Refreshes only the header, preferring the UserSession passed by the caller and falling back
     * to this activity's stored session when it is null; configSettings, error and message are not
     * read.
     */
    @Override
    public void onAction(UserSession userDetails, ConfigFields configSettings, String error, String message) {
        try {
            if (userDetails != null) {
                senderNameView.setText(userDetails.getSenderName());
                limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userDetails.getSenderLimit()).toString());
            } else {
                senderNameView.setText(userData.getSenderName());
                limitView.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userData.getSenderLimit()).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Uses code as the tab index to open and reruns setupScreen, which sends all three requests
     * again. The tab only moves when the BDL0 reply reaches onValue, and only if beneficiaries are
     * stored: code 1 with a non-empty list opens index 1, while the same code with an empty list
     * opens the add tab.
     */
    @Override
    public void onResult(int code, String error, String message) {
        try {
            currentPage = code;
            setupScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Replaces each tab's default view with an inflated text view carrying a top icon. getTabAt
     * returns null if fewer than three tabs exist, so this must follow setupWithViewPager; it runs
     * again after each adapter swap because TabLayout rebuilds its tabs when the pager's adapter
     * changes, dropping the custom views.
     */
    private void setupTabIcons() {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied; the
        // tab sets its own layout.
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
     * Creates a new adapter with the three fragments in fixed order, index 0 beneficiaries, 1
     * transactions, 2 add, which must match setupTabIcons and defaultPage. FragmentPagerAdapter
     * first looks for a fragment already added under this pager's id and position, so on a rebuild
     * earlier instances may be reattached instead of the new ones created here.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new BeneficiaryListFragment2(), "Transactions");
        adapter.addFragment(new CreateBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }


    /**
     * Requests the bank list from a URL built by joining domain, service path and action path from
     * the session; the reply goes to onValue through responseListener. No progress dialog is shown
     * for this request, and when offline a warning popup appears whose button callbacks are empty.
     */
    public void fetchSpdmrData() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The session supplies the parameter names as well as the values, so both sides of
                // each entry come from UserSession.
                Map<String, String> params = new HashMap<String, String>();
                params.put(userData.getApi(), userData.getUserApiToken());
                params.put(userData.getFormat(), userData.getJsonFile());
                BankListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, userData.getDomain() + userData.getSpaisaWs()+userData.getSpaisaGetBankIfsc(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
                        })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The only request that shows the progress dialog. Any reply delivered to onValue hides it, so
     * a faster reply from one of the other two requests can close it before this list arrives.
     * Adds the session id and remitter code to the token and format parameters.
     */
    public void fetchBeneficiaries() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(userData.getApi(), userData.getUserApiToken());
                params.put(userData.getRblSessionId(), userData.getRblSession());
                params.put(userData.getRblRemitCode(), userData.getRblCustomer());
                params.put(userData.getFormat(), userData.getJsonFile());
                BeneficiaryListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, userData.getDomain() + userData.getRblWs() + userData.getRblQueryBenList(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
                        })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends the same four parameters as fetchBeneficiaries to the history endpoint through
     * BeneficiaryListHandler; setupScreen sends it first, and it shows no progress dialog.
     */
    public void fetchTransactions() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(userData.getApi(), userData.getUserApiToken());
                params.put(userData.getRblSessionId(), userData.getRblSession());
                params.put(userData.getRblRemitCode(), userData.getRblCustomer());
                params.put(userData.getFormat(), userData.getJsonFile());
                BeneficiaryListHandler.getInstance(getApplicationContext()).sendRequest(responseListener, userData.getDomain() + userData.getRblWs() + userData.getRblGetHistory(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
                        })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Receives replies from all three requests, told apart by mode. The progress dialog is hidden
     * first for every mode, unknown ones included. A null mode throws on the first equals and is
     * only logged.
     */
    @Override
    public void onValue(String mode, String message) {
        try {
            hideProgress();
            if (mode.equals("BDL0")) {
                // A fresh adapter is set here; TabLayout rebuilds its tabs on this change, which
                // is why setupTabIcons runs again below.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(currentPage);
                // With no stored beneficiaries the pager opens on the add tab (index 2). ViewPager
                // clamps the index to 0..2, so a currentPage of 5 also lands on tab 2.
                if (DataStore.beneficiaries.size() > 0) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    viewPager.setCurrentItem(defaultPage);
                }
                setupTabIcons();
            } else if (mode.equals("RGH0")) {
                // nothing to do for this response
            } else if (mode.equals("RGH1")) {
                // RGH1 shows the reply's message as a long toast instead of a popup.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (mode.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
                        })
                        .build();
            } else {
                // Any mode not matched above is handled like ERROR and shows its message in the
                // same warning popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
                        })
                        .build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Both helpers check isShowing first, so several requests finishing in turn never show or
     * dismiss the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Clears the static handlers only if they still point here, so an instance created later that
     * already overwrote them keeps its registration. The dialog is dismissed before
     * super.onDestroy so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (Constants.transferHandler == this) {
            Constants.transferHandler = null;
        }
        if (Constants.rblDmrHandler == refreshListener) {
            Constants.rblDmrHandler = null;
        }
        hideProgress();
        super.onDestroy();
    }


    /**
     * Keeps fragments and titles in two parallel lists filled only through addFragment, so index i
     * in one matches index i in the other; getCount follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This title is what TabLayout puts in its default tab views; setupTabIcons then
            // replaces those views with labels from string resources.
            return titles.get(position);
        }
    }


}
