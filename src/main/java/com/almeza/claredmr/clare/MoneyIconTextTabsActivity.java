/*
 * Hosts three pages in a ViewPager: adding a beneficiary, the beneficiary list and the transaction
 * list. Each tab shows a custom view with an icon and text. onCreate fills the pager first, then
 * links the TabLayout, and only then replaces each tab's view, because the tabs exist only once
 * the adapter is attached. The toolbar title comes from SessionData.transferRequest, and the
 * activity stores itself in Constants.appContext while the screen is alive.
 */
package com.almeza.claredmr.clare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.claredmr.fragment.AddBeneficiaryFragment;
import com.almeza.claredmr.fragment.BeneficiariesFragment;
import com.almeza.claredmr.fragment.TransactionsFragment;
import com.almeza.claredmr.session.SessionData;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity {

    Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserSession session;
    private ProgressDialog progressDialog;
    private static final String TAG = MoneyIconTextTabsActivity.class.getSimpleName();
    Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        context=MoneyIconTextTabsActivity.this;
        // Stores this activity in the static Constants.appContext. It is replaced each time this
        // screen is created and cleared when this screen is destroyed.
        Constants.appContext=this;
        // Null on a first launch; after the activity is recreated it holds the saved bundle.
        savedState=savedInstanceState;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // SessionData.transferRequest must be set before this screen starts, because it is read
        // here outside the try below.
        toolbar.setTitle(SessionData.transferRequest.getTransferType());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Initializing the TabLayout
        try {
            // A failure in this block is reported to Crashlytics only, not printed, and the
            // remaining setup steps are skipped.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // setupWithViewPager builds one tab per adapter page using getPageTitle, and addTabs
            // then overrides those tabs with custom views.
            tabLayout = (TabLayout)findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            addTabs();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that
        // replaced it is left in place.
        if (Constants.appContext == this) {
            Constants.appContext = null;
        }
        super.onDestroy();
    }

    /**
     * Indexes 0 to 2 match the order in which setupViewPager adds fragments. getTabAt returns null
     * for a missing index, and the exception that follows is caught in onCreate.
     */
    private void addTabs(){
        //Adding Tabs
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * The order of the addFragment calls fixes each page's position and must stay in step with
     * addTabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        MoneyIconTextTabsActivity.TabsPagerAdapter adapter = new MoneyIconTextTabsActivity.TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment(), getApplicationContext().getResources().getString(R.string.add_ben));
        adapter.addFragment(new BeneficiariesFragment(), getApplicationContext().getResources().getString(R.string.Beneficiaries));
        adapter.addFragment(new TransactionsFragment(), getApplicationContext().getResources().getString(R.string.imps_trans));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Tabs Pager Adapter
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: addFragment appends to both, so one position selects a fragment and its
         * title together.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added at setup rather than creating one; FragmentPagerAdapter
            // asks for it only when no fragment is attached yet for that position.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows fragmentList, so titleList is only read at positions that
            // have a fragment.
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
