/*
 * Shows beneficiaries from the shared DataStore.beneficiaries list in a sticky-header list with a
 * search box and pull-to-refresh. onCreateView picks the full list layout or a placeholder layout
 * depending on whether that list is empty at creation time. A pull down calls loadBeneficiaries,
 * which builds session-based parameters and sends them through BeneficiaryListRequest with this
 * fragment as the ValueCallback. The reply arrives in onValue, which stops the refresh spinner and
 * either redraws the adapter or shows a warning popup.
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
import com.almeza.rbldmr.adapter.BeneficiaryAdapter;
import com.almeza.rbldmr.response.BeneficiaryListRequest;
import com.almeza.rbldmr.store.DataStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiaryListFragment extends Fragment implements ValueCallback {

    private static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    private UserSession prefs;
    private EditText searchText;
    private SwipeRefreshLayout swipeRefresh;
    BeneficiaryAdapter adapter;
    StickyListHeadersListView listView;
    /**
     * Points to this fragment once onCreate runs; loadBeneficiaries passes it as the callback, so
     * replies come back to onValue.
     */
    ValueCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the window to keep the soft keyboard hidden when the screen first shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // The list layout is used only when beneficiaries are already loaded
        if (DataStore.beneficiaries.size() > 0) {
            // Only this layout has the search field, refresh view and list; in the placeholder
            // branch those fields stay null.
            v = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            searchText = v.findViewById(R.id.searchtext);
            swipeRefresh = v.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(
                    R.color.swipe_orange,
                    R.color.swipe_green,
                    R.color.swipe_blue);
            listView = v.findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter is handed the shared list itself, not a copy made here; onValue only
            // calls notifyDataSetChanged, so fresh results appear only if they are written into
            // that same list.
            adapter = new BeneficiaryAdapter(getActivity(), DataStore.beneficiaries, Constants.primaryHandler, Constants.beneficiaryHandler);
            listView.setAdapter(adapter);

            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the whole field rather than the edited span and lowercases it with the
                    // default locale, so typing "ABC" passes "abc" to the filter.
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Manual refresh path; the spinner started by the gesture is stopped
                        // either in the offline branch below or when onValue receives the reply.
                        loadBeneficiaries();
                    }
                });

            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            v = inflater.inflate(R.layout.tab2_fragment, container, false);
        }

        return v;
    }

    public void loadBeneficiaries() {

        try {
            // With no connection nothing is sent: the spinner is stopped at once and a warning
            // popup is shown instead.
            if (Holders.networkClient.isConnected(getActivity())) {

                // Both parameter names and values come from the session store, e.g. prefs.getApi()
                // names the field that carries getUserApiToken(); if two name getters returned the
                // same string, the later put would overwrite the earlier value.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getRblSessionId(), prefs.getRblSession());
                params.put(prefs.getRblRemitCode(), prefs.getRblCustomer());
                params.put(prefs.getFormat(), prefs.getJsonFile());

                // The URL is three stored strings joined with no separator added, so any slashes
                // must already be part of those strings.
                BeneficiaryListRequest.getInstance(getActivity()).sendRequest(listener, prefs.getDomain() + prefs.getRblWs() + prefs.getRblQueryBenList(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                // Both button listeners are empty and the dialog is not cancelable, so it only
                // informs; retrying takes another pull.
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {

            // Failures are only printed and reported to Crashlytics with TAG as the log line;
            // nothing is shown on screen.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String keys, String message) {

        try {
            // Null when the placeholder layout was inflated, hence the check; it is stopped before
            // any branch, so every reply ends the spinner.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);

            // BDL0 marks a successful load; a null keys throws here and lands in the catch below,
            // after the spinner was already stopped.
            if (keys.equals("BDL0")) {
                adapter.notifyDataSetChanged();
            } else if (keys.equals("ERROR")) {
                // The ERROR branch and the fallback branch build the same popup showing the
                // reply's message, so any key other than BDL0 is reported identically.
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                new PopupDialog.Builder(getActivity()).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
