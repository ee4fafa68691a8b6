/*
 * Hosts two fragment pages under a tab bar: the first holds PaymentRequestFragment2 and the second
 * PaymentRequestFragment. onCreate builds the toolbar, fills the pager through TabPagerAdapter,
 * links the TabLayout to it and then swaps in custom tab views. That order matters because
 * setupWithViewPager creates the tabs from the adapter, and addTabIcons then looks them up by
 * index.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.almeza.fragment.PaymentRequestFragment;
import com.almeza.fragment.PaymentRequestFragment2;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestActivity extends AppCompatActivity {
    private static final String TAG = PaymentRequestActivity.class.getSimpleName();
    Context context;
    Bundle savedState;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressDialog progressDialog;
    private UserSession session;
    private String title = "";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window starts with the keyboard
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        context = this;
        savedState = savedInstanceState;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // If any step of the pager setup fails, the error is logged and the screen still opens
        // with whatever was set up before the failure.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabs = (TabLayout) findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            addTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces each tab's label with a custom_tab view that shows an icon above its text. It
     * expects two tabs; getTabAt returns null for an index that does not exist, so with fewer than
     * two pages the setCustomView call would throw.
     */
    private void addTabIcons() {

        // Inflated with no parent, so layout attributes on the XML root are not applied.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textView.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_operator, 0, 0);
        tabs.getTabAt(0).setCustomView(textView);

        TextView textViewSub = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textViewSub.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        textViewSub.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_all_payment_req, 0, 0);
        tabs.getTabAt(1).setCustomView(textViewSub);

    }

    /**
     * Page order sets tab order: index 0 is "Payment Request" and index 1 is "All Payment
     * Request". These match the icons addTabIcons assigns by the same indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PaymentRequestFragment2(), "Payment Request");
        adapter.addFragment(new PaymentRequestFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together, so
     * position n in one list matches position n in the other. Fragments must be added before the
     * adapter is handed to the pager, because getCount reads the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        // Fragment shown at the given page
        @Override
        public Fragment getItem(int position) {
            // The pager requests positions from 0 to getCount() minus one.
            return fragments.get(position);
        }

        // Number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Tab title of the given page
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
