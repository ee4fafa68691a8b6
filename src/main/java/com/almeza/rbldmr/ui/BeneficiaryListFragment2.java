/*
 * Shows the transfer history from DataStore.transactions in a sticky-header list that the search
 * box filters and a swipe reloads. A view built with a non-empty list sends a keep-alive request
 * through SessionRequest right away. Each swipe sends a history request through
 * BeneficiaryListHandler, with parameter names and values read from UserSession. onValue stops the
 * spinner and then rebuilds the adapter, shows a toast or opens a warning popup. When offline,
 * neither request is sent and a no-connection popup appears instead.
 */
package com.almeza.rbldmr.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.adapter.RblHistoryAdapter;
import com.almeza.rbldmr.response.BeneficiaryListHandler;
import com.almeza.rbldmr.response.SessionRequest;
import com.almeza.rbldmr.store.DataStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the stored transfer history. Replies from both keepSessionAlive and fetchTransactions
 * arrive in onValue, because both hand over this fragment as the callback.
 */
public class BeneficiaryListFragment2 extends Fragment implements ValueCallback {
    EditText searchText;
    private static final String TAG = BeneficiaryListFragment2.class.getSimpleName();
    RblHistoryAdapter adapter;
    StickyListHeadersListView listView;
    /**
     * This is set to the fragment itself in onCreate, and it is the callback both handlers store
     * and answer on.
     */
    ValueCallback listener;
    private UserSession prefs;
    private SwipeRefreshLayout swipeRefresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the hosting window gains focus, so the search box
        // does not open it on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView;
        // The layout is picked once, when the view is built. With an empty DataStore.transactions
        // the placeholder layout is used, and searchText, swipeRefresh, listView and adapter stay
        // null.
        if (DataStore.transactions.size() > 0) {

            rootView = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            searchText = rootView.findViewById(R.id.searchtext);
            swipeRefresh = rootView.findViewById(R.id.swirefersh);
            // These three colors cycle in the pull-to-refresh spinner.
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
            // BeneficiaryListHandler replaces DataStore.transactions with a new list instead of
            // filling the old one, so this adapter keeps showing the list it was given here.
            adapter = new RblHistoryAdapter(getActivity(), DataStore.transactions, Constants.primaryHandler, Constants.beneficiaryHandler);
            listView.setAdapter(adapter);

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit lowercases the whole box with the device locale and passes it to
                    // RblHistoryAdapter.filter, so filtering runs on every keystroke.
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                // The keep-alive goes out every time this view is created with data. It is sent
                // before the refresh listener is attached.
                keepSessionAlive();
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchTransactions();
                    }
                });


            } catch (Exception e) {
                // keepSessionAlive catches its own exceptions, so this mainly covers a failure
                // while the listener is being set.
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }

        } else {
            // The placeholder layout wires no list, search or refresh, and sends no keep-alive
            // request.
            rootView = inflater.inflate(R.layout.tab3_fragment, container, false);
        }

        return rootView;
    }

    /**
     * Parameter names are read from UserSession, not written here. Unlike keepSessionAlive,
     * this also sends the remitter code. When offline no request is sent, so onValue is not called
     * for that attempt.
     */
    public void fetchTransactions() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                // The four entries are keyed by names from prefs. If two getters returned the same
                // name, the later put would replace the earlier value.
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getRblSessionId(), prefs.getRblSession());
                params.put(prefs.getRblRemitCode(), prefs.getRblCustomer());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                // The endpoint URL is built from the domain, the web-service path and the history
                // path, all taken from prefs.
                BeneficiaryListHandler.getInstance(getActivity()).sendRequest(listener, prefs.getDomain() + prefs.getRblWs() + prefs.getRblGetHistory(), params);
            } else {
                // No reply will come to stop the spinner the swipe started, so it is stopped here.
                swipeRefresh.setRefreshing(false);
                // Both button callbacks are empty, so this popup only informs the user; no retry
                // follows.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            e.printStackTrace();
            // The tag is logged first so the recorded exception can be traced to this fragment.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Refreshes the server session with the API token, the current session and the format. Its
     * reply also lands in onValue.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {


                Map<String, String> params = new HashMap<>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getRblSessionId(), prefs.getRblSession());
                params.put(prefs.getFormat(), prefs.getJsonFile());

                SessionRequest.getInstance(getActivity()).sendRequest(listener, prefs.getDomain() + prefs.getRblWs() + prefs.getRblKeep(), params);
            } else {
                // The spinner is not touched here because no swipe started it.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onValue(String status, String message) {
        try {
            // swipeRefresh is null when the placeholder layout was inflated, so it is checked
            // before use.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
            // RGH0: history reloaded, RGH1: no records found, anything else is an error
            if (status.equals("RGH0")) {
                // A fresh adapter is needed because DataStore.transactions now points at the list
                // the handler just built.
                adapter = new RblHistoryAdapter(getActivity(), DataStore.transactions, Constants.primaryHandler, Constants.beneficiaryHandler);
                listView.setAdapter(adapter);
            } else if (status.equals("RGH1")) {
                // A no-records reply keeps the current list and adapter, since the handler leaves
                // DataStore.transactions unchanged in that case.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            } else {
                // Any status other than the two above, such as ERROR or ELSE, opens this popup
                // with the message the sender supplied.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            // Failures while showing the result are recorded under this fragment's tag and do not
            // reach the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
