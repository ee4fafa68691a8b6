/*
 * Wires a transaction-history list screen to the remote history request. onCreate prepares the
 * session and sets listener to this fragment, so it has to run before fetchTransactions is called.
 * onCreateView picks the list or the placeholder layout from the size of the shared static
 * AppRegistry.transactions, then hooks up the search box and the swipe gesture. A swipe calls
 * fetchTransactions, which checks connectivity and passes listener, the joined URL and a parameter
 * map to the TransactionHistory singleton. The reply arrives in onValue, which stops the spinner
 * and either rebuilds the adapter from AppRegistry.transactions or shows the reply text in a
 * dialog.
 */
package com.almeza.ipaydmr.beneficiary;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.adapter.TransactionHistoryAdapter;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.TransactionHistory;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows AppRegistry.transactions in a RecyclerView through TransactionHistoryAdapter, with a search
 * box. Pull-to-refresh requests transaction history, and the reply comes back through onValue.
 */
public class IpayBeneficiaryListFragment extends Fragment implements ValueCallback {
    /**
     * Logged to Crashlytics before each recorded exception, so a report shows which screen failed.
     */
    private static final String TAG = IpayBeneficiaryListFragment.class.getSimpleName();
    /**
     * Replaced on every "IPAYH0" or "IPAYH1" reply. The search watcher reads this field on each
     * edit, so it filters whichever adapter is current at that moment.
     */
    TransactionHistoryAdapter adapter;
    /**
     * Set to this fragment in onCreate and handed to the request, which is how replies reach
     * onValue. It is null until onCreate has run.
     */
    ValueCallback listener;
    private EditText searchText;
    /**
     * Supplies the parameter key names, their values and the three URL pieces used by
     * fetchTransactions.
     */
    private UserSession prefs;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public IpayBeneficiaryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window gains focus, so the search box does not
        // open it as the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View viewful = null;

        // The layout is chosen once, at view creation. If transactions is empty, the placeholder is
        // inflated and every view field stays null. Items added later do not bring in the list
        // layout until the view is created again.
        if (AppRegistry.transactions.size() > 0) {
            // Inflated with attachToRoot false because the fragment framework attaches the
            // returned view itself.
            viewful = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            searchText = viewful.findViewById(R.id.searchtext);
            refreshLayout = viewful.findViewById(R.id.swirefersh);
            // The refresh spinner cycles through these three colours while a request is running.
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            recyclerView = viewful.findViewById(R.id.activity_listview);
            // If getActivity() returns null here, the list gets no adapter until an "IPAYH0" reply builds
            // one.
            if (getActivity() != null) {
                adapter = new TransactionHistoryAdapter(getActivity(), AppRegistry.transactions, Constants.primaryHandler, Constants.recentHandler);
                // Tells RecyclerView that changes to the adapter's contents do not change its own
                // size, so updates can skip re-measuring the list view.
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the whole box, not just the edited part, and lowercases it with the
                    // device locale. Typing "ABC" passes "abc" to the adapter, and clearing the
                    // box passes an empty string.
                    String text = searchText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
            try {
                // The listener is installed once per created view. Each completed pull calls
                // fetchTransactions, and the spinner keeps running until onValue or the offline
                // branch stops it.
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchTransactions();
                    }
                });
            } catch (Exception e) {
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            viewful = inflater.inflate(R.layout.tab3_fragment, container, false);
        }
        return viewful;
    }

    /**
     * Public, so the refresh can also be started from outside the fragment. Sends the API token,
     * the sender's mobile under the Ipay remitter key, and the format. The URL parts are joined as
     * they are, with no separator added.
     */
    public void fetchTransactions() {
        try {
            // Without a connection no request is sent, so no reply will ever stop the spinner; it
            // is stopped here and a warning dialog is built instead.
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> taskParams = new HashMap<>();
                // Keys are names read from the session, not literals, so the map's three keys
                // depend on stored settings. If two key names were equal, the later put would
                // overwrite the earlier value.
                taskParams.put(prefs.getApi(), prefs.getUserApiToken());
                taskParams.put(prefs.getIpayRemitterId(), prefs.loadIpayCustomer());
                taskParams.put(prefs.getFormat(), prefs.getJsonFile());
                // Because listener is this fragment, the reply comes back through onValue, which
                // is where the refresh spinner is stopped.
                TransactionHistory.getInstance(getActivity()).send(listener, prefs.getDomain() + prefs.getIpayWs() + prefs.getIpayHistory(), taskParams);
            } else {
                refreshLayout.setRefreshing(false);
                // Both button handlers are empty and the builder is asked for a non-cancelable
                // dialog, so the only effect is the message itself. The list keeps its current
                // rows.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            // Any exception during request setup is printed, the screen tag is logged and the
            // exception recorded with Crashlytics. Nothing is rethrown, so callers of
            // fetchTransactions never see a failure.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The spinner is stopped before branching, null-checked for the placeholder layout. "IPAYH1"
     * (no records, the history was emptied) rebuilds the list like "IPAYH0". "ERROR" and any
     * unknown type show values in identical dialogs. A null type throws inside the try and is only
     * reported.
     */
    @Override
    public void onValue(String type, String values) {
        try {

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Builds a fresh adapter over AppRegistry.transactions and swaps it in, with the same
            // setup as in view creation. This is skipped when getActivity() returns null.
            if (type.equals("IPAYH0") || type.equals("IPAYH1")) {
                if (getActivity() != null) {
                    adapter = new TransactionHistoryAdapter(getActivity(), AppRegistry.transactions, Constants.primaryHandler, Constants.recentHandler);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } else if (type.equals("ERROR")) {
                // The text in values is used unchanged as the dialog message; the list and adapter
                // are left as they were.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(values)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(values)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            // Reported the same way as in fetchTransactions, and not rethrown to whatever
            // delivered the reply.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
