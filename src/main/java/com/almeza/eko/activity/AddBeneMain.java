/*
 * Hosts the Eko customer's three tabs in a ViewPager. onCreate sends the recipient-list request
 * for the customer id in the session, and the first onValue call, whatever its status, sends the
 * bank-list request and attaches a TabsAdapter with the recipients, add-recipient and transactions
 * fragments. The pager's adapter doubles as a flag: once it is set, later onValue calls, including
 * the bank-list answer, do nothing.
 */
package com.almeza.eko.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.eko.beneficiary.AddBeneficiaryFragment;
import com.almeza.eko.beneficiary.AllBeneficiariesFragment;
import com.almeza.eko.beneficiary.AllTransactionsFragment;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.request.BankListRequest;
import com.almeza.eko.request.RecipientListRequest;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eko customer screen: recipients, add recipient and transactions tabs. The customer's recipients
 * and the bank list are loaded first; the tabs are built when the recipients arrive.
 */
public class AddBeneMain extends AppCompatActivity implements ValueCallback {
    private static final String TAG = AddBeneMain.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is the mode held in BeneficiaryStore.ekoConfig, which must be set
        // before this activity starts.
        toolbar.setTitle(BeneficiaryStore.ekoConfig.getMode());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // If building this request throws, onValue is never called and the pager stays without
        // tabs.
        try {
            UserSession session = new UserSession(getApplicationContext());
            Map<String, String> params = new HashMap<>();
            params.put(session.getApi(), session.getUserApiToken());
            params.put(session.getParamCustId(), session.getCustomerId());
            params.put(session.getFormat(), session.getJsonFile());
            RecipientListRequest.getInstance(this).send(this, session.getDomain() + session.getEkoWs() + session.getEkoGetAllRecipients(), params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Any answer to the recipient request builds the tabs over what the store holds, then loads the
     * bank list (whose failure reports here too, once the tabs exist).
     */
    @Override
    public void onValue(String status, String message) {
        // Status and message are not checked, so a failed recipient request still builds the tabs
        // over whatever the store already holds.
        if (viewPager.getAdapter() == null) {
            UserSession session = new UserSession(getApplicationContext());
            Map<String, String> bankParams = new HashMap<>();
            bankParams.put(session.getApi(), session.getUserApiToken());
            bankParams.put(session.getFormat(), session.getJsonFile());
            // This request goes out before the adapter is set, but Volley answers on the main
            // thread only after this method returns, so its reply finds the adapter in place and
            // is ignored here.
            BankListRequest.getInstance(this).send(this, session.getDomain() + session.getSpaisaWs() + session.getSpaisaGetBankIfsc(), bankParams);
            TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
            adapter.addFragment(new AllBeneficiariesFragment(), getString(R.string.Beneficiaries));
            adapter.addFragment(new AddBeneficiaryFragment(), getString(R.string.add_ben));
            adapter.addFragment(new AllTransactionsFragment(), getString(R.string.imps_trans));
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i of each
     * describes the same tab; tabs must be added before the adapter is set on the pager.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment created in onValue; FragmentPagerAdapter calls this only when
            // the manager has no fragment for the position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
