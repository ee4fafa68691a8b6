/*
 * Drives a beneficiary list screen backed by the shared static AppRegistry.beneficiaries. onCreate
 * prepares the session and points listener at this fragment. onCreateView then inflates either the
 * sticky-header list or a placeholder, builds a single BeneficiaryAdapter over the shared list,
 * and wires search filtering and the pull-to-refresh gesture. A pull calls fetchBeneficiaries,
 * which, when online, sends the remitter-details request through the RemitterDetails singleton
 * with listener as the callback. onValue then stops the spinner. On a "TXN" reply it tells the
 * existing adapter to redraw, and any other reply shows its text in a dialog.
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
import com.almeza.ipaydmr.adapter.BeneficiaryAdapter;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.RemitterDetails;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the beneficiary list built from AppRegistry.beneficiaries, with a search box and pull-to-refresh.
 * The fragment is its own ValueCallback, so refresh replies come back through onValue.
 */
public class RblBeneficiaryListFragment extends Fragment implements ValueCallback {
    /**
     * Logged to Crashlytics before each recorded exception, naming this screen in the report.
     */
    private static final String TAG = RblBeneficiaryListFragment.class.getSimpleName();
    /**
     * List view from the stickylistheaders library. It receives its adapter once in onCreateView
     * and is not given a new one afterwards.
     */
    StickyListHeadersListView listView;
    /**
     * Created once per view and reused: the "TXN" branch of onValue only calls
     * notifyDataSetChanged on this instance.
     */
    BeneficiaryAdapter adapter;
    /**
     * Set to this fragment in onCreate and passed to the request, so replies return through
     * onValue.
     */
    ValueCallback listener;
    private EditText searchText;
    /**
     * Holds the parameter key names, their values and the URL pieces that fetchBeneficiaries
     * joins.
     */
    private UserSession prefs;
    private SwipeRefreshLayout refreshLayout;

    public RblBeneficiaryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window gains focus, so the search field does not
        // open it on arrival.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewful = null;

        // The list layout is chosen once, when the view is created. If beneficiaries is empty, a
        // placeholder is inflated and searchText, refreshLayout, listView and adapter stay null.
        // Filling beneficiaries later does not switch layouts until the view is created again.
        if (AppRegistry.beneficiaries.size() > 0) {
            // Inflated with attachToRoot false because the fragment framework attaches the
            // returned view itself.
            viewful = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            searchText = viewful.findViewById(R.id.searchtext);
            refreshLayout = viewful.findViewById(R.id.swirefersh);
            // The refresh spinner cycles through these three colours while a request runs.
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = viewful.findViewById(R.id.activity_stickylistheaders_listview);
            // Built over the shared list at view creation; later "TXN" replies redraw this same
            // adapter and do not build a new one.
            adapter = new BeneficiaryAdapter(getActivity(), AppRegistry.beneficiaries, Constants.primaryHandler, Constants.recentHandler);
            listView.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the full field and lowercases it with the device locale, so "Ravi"
                    // becomes "ravi". An emptied field sends an empty string.
                    String text = searchText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // Runs after every edit with the whole current query, not just the characters
                    // that changed.
                    adapter.filter(text);
                }
            });
            try {
                // Each completed pull calls fetchBeneficiaries. The spinner stays on until onValue
                // or the offline branch turns it off.
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchBeneficiaries();
                    }
                });
            } catch (Exception e) {
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            viewful = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return viewful;
    }


    /**
     * Sends the API token, the sender's mobile and the format, each under the key name held by
     * UserSession. The URL is domain + iPay path + endpoint joined as they are, so any '/' must
     * already be part of those values.
     */
    private void fetchBeneficiaries() {
        try {
            // When offline, nothing is sent and no reply will arrive, so the spinner is stopped
            // here and a warning dialog is built.
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> taskParams = new HashMap<String, String>();
                // Key names come from the session, so the three keys depend on stored settings.
                // Equal key names would make the later put replace the earlier value.
                taskParams.put(prefs.getApi(), prefs.getUserApiToken());
                // The sender's mobile goes under the iPay mobile key name here; the history
                // request sends the same value under the remitter id key name.
                taskParams.put(prefs.getIpayMobile(), prefs.loadIpayCustomer());
                taskParams.put(prefs.getFormat(), prefs.getJsonFile());
                // Passing listener routes the reply to onValue on this fragment, which ends the
                // refresh.
                RemitterDetails.getInstance(getActivity()).send(listener, prefs.getDomain() + prefs.getIpayWs() + prefs.getIpayRemitterDetails(), taskParams);
            } else {
                refreshLayout.setRefreshing(false);
                // Empty handlers on both buttons and a non-cancelable setting mean the dialog only
                // reports the problem. The list is left unchanged.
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
            // Printed, tagged and recorded with Crashlytics. Nothing is rethrown, so the pull
            // gesture never sees a failure.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Stops any running spinner first, guarded because refreshLayout is null under the placeholder
     * layout. "TXN" redraws the adapter built in onCreateView, while "ERROR" and every other type
     * show values in the same warning dialog. A null type throws at the first equals and is caught
     * and reported below.
     */
    @Override
    public void onValue(String type, String values) {
        try {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (type.equals("TXN")) {
                adapter.notifyDataSetChanged();
            } else if (type.equals("ERROR")) {
                // values is shown unchanged as the message; the list is not touched.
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
            // Reported the same way as in fetchBeneficiaries and not rethrown to whatever
            // delivered the reply.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
