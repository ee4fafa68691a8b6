/*
 * Shows a fixed menu of report, commission and policy entries and opens a screen when a row is
 * tapped. getMenuItems builds a new list of TransactionRecord rows on every call, each with an id,
 * an icon, a title and a code. setupRecyclerView shows one such list through an IconAdapter, and
 * on a tap it reads the code from another fresh call. These lists line up only because
 * getMenuItems adds the same rows in the same order each time.
 */
package com.almeza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.IconAdapter;
import com.almeza.activity.AccountFillsActivity;
import com.almeza.activity.BankDetailsActivity;
import com.almeza.activity.CommActivity;
import com.almeza.activity.DMRAccountFillsActivity;
import com.almeza.activity.PolicyActivity;
import com.almeza.activity.UserPaymentRequestActivity;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.config.Constants;
import com.almeza.config.LookupHelper;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of report, commission and policy screens. Each row's getCode() picks the screen
 * to open.
 */
public class TransactionReportsFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * Logged to Crashlytics before each recorded exception.
     */
    private static final String TAG = TransactionReportsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private IconAdapter adapter;
    private View rootView;
    private UserSession session;
    private LookupHelper helper;
    /**
     * Handed to IconAdapter as its third argument. Nothing in this class changes it.
     */
    private String reportFilter = "";

    static {
        // As a static initializer, this runs once when the class loads. It switches on AppCompat's
        // process-wide support for vector drawables referenced from resources, so it affects other
        // screens as well.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // session supplies the domain from which the click handler builds the policy URLs.
        session = new UserSession(getActivity());
        helper = new LookupHelper(getActivity());

        // Image loader configuration runs only while isInited() returns false, so repeated creation does
        // not repeat it.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Like onCreate, this assumes getActivity() is non-null.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_transactions_reports, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Must run after rootView and recyclerView are set, since setupRecyclerView uses both.
        setupRecyclerView();

        return rootView;
    }

    private void setupRecyclerView() {
        try {
            // The size check covers the case where getMenuItems fails on its first row, for
            // example when getResources throws because the fragment is detached. A list cut short
            // later still gets an adapter.
            if (getMenuItems().size() > 0) {
                // The adapter gets its own getMenuItems list, separate from the one counted above
                // and from the ones read on each tap.
                adapter = new IconAdapter(getActivity(), getMenuItems(), reportFilter);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                // Each onCreateView inflates a new RecyclerView, so this listener is added once
                // per view and does not pile up.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {
                        // Codes "1" to "9" each open a screen, and any other code does nothing.
                        // The current menu yields "1", "2", "3", "5", "6", "7" and "8". For
                        // example, the fourth row carries "5" and opens CommActivity.
                        String val = getMenuItems().get(position).getCode();
                        // Codes are compared as exact strings, so "01" or " 1" would match no
                        // branch.
                        if (val.equals("1")) {
                            // The report screens are started with only their class and no extras.
                            Intent intent = new Intent(getActivity(), BankDetailsActivity.class);
                            startActivity(intent);
                            // Called right after the activity is started, so the slide animations
                            // apply to this transition.
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("2")) {
                            Intent intent = new Intent(getActivity(), AccountFillsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("3")) {
                            Intent intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("4")) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("5")) {
                            Intent intent = new Intent(getActivity(), CommActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("6")) {
                            // Policy pages receive a title and a URL made of the session domain
                            // plus a fixed path, for example domain + "/terms-conditions". These
                            // four branches start the activity through getActivity().startActivity, while
                            // the others use startActivity(intent).
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.title_nav_term));
                            // The URL is the session domain plus a fixed path. If getDomain()
                            // already ends in a slash, the result contains two.
                            intent.putExtra(Constants.keyTypeUpper, session.getDomain() + "/terms-conditions");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("7")) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(Constants.keyTypeUpper, session.getDomain() + "/privacy-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("8")) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(Constants.keyTypeUpper, session.getDomain() + "/refund-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (val.equals("9")) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(Constants.keyTypeUpper, session.getDomain() + "/payment-terms");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }

                    // Long presses do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
            } else {
                // An empty menu hides the panelliner view instead of showing a blank list, and no
                // click listener is attached.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Setup failures are reported, not rethrown. onCreateView still returns the inflated
            // view.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Builds the menu from scratch on each call, so each caller gets its own list. The first
     * constructor argument equals the code as a number, for example 5 with "5".
     */
    public List<TransactionRecord> getMenuItems() {
        List<TransactionRecord> albumList = new ArrayList<>();
        try {
            // Titles are read through getResources(), which throws while the fragment is detached.
            // The catch then returns the rows added so far, possibly none.
            albumList.add(new TransactionRecord(1, R.drawable.other_bank, getResources().getString(R.string.O_BANK), "1"));
            albumList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.O_ACCOUNT_FILLS), "2"));
            albumList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.O_DMR_ACCOUNT_FILLS), "3"));
            albumList.add(new TransactionRecord(5, R.drawable.ic_commission_new, getResources().getString(R.string.O_COMM), "5"));
            albumList.add(new TransactionRecord(6, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term), "6"));
            albumList.add(new TransactionRecord(7, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy), "7"));
            albumList.add(new TransactionRecord(8, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy), "8"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return albumList;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
    }
}
