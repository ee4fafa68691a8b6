/*
 * Shows a screen with a toolbar that has a back arrow, above a pager with two tabs of transaction
 * reports. onCreate sets up the toolbar, then setupViewPager() fills a SectionsPagerAdapter with
 * two fragments and their titles. Finally, the TabLayout is bound to the pager, so each tab label
 * comes from the adapter's getPageTitle().
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.fragment.TransactionReportsFragment;
import com.almeza.fragment.TransactionReportsFragment2;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ReportsActivity extends AppCompatActivity {

    private static final String TAG = ReportsActivity.class.getSimpleName();

    static {
        // The static block runs once, when the class loads, before any layout of this activity is
        // inflated. It lets vector drawables be loaded from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Context context;
    Bundle savedState;
    private Toolbar toolbar;
    private TabLayout tabs;
    private CoordinatorLayout coordinatorLayout;
    private UserSession config;
    private ProgressDialog progressDialog;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, and the keyboard stays hidden on open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repots_and_others);
        context = this;
        this.savedState = savedInstanceState;

        config = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_nav_others));
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed(), so it behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // If pager or tab setup throws, the error is logged and the screen stays open with only
        // the toolbar.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabs = (TabLayout) findViewById(R.id.tabs);
            // The adapter is set inside setupViewPager() before this call, so the tabs are built
            // from the two pages that already exist.
            tabs.setupWithViewPager(viewPager);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The pager holds the reports page and the others page, in that order.
        adapter.addFragment(new TransactionReportsFragment2(), getResources().getString(R.string.REPORTS));
        adapter.addFragment(new TransactionReportsFragment(), getResources().getString(R.string.OTHERS));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where index i of each belongs to the same
     * page.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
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
         * Adding to both lists together keeps their indices aligned. Pages are added before
         * setAdapter(), so the pager sees them on its first count.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title stored at the same index as the fragment, which TabLayout uses as
            // the tab label.
            return titles.get(position);
        }
    }
}
