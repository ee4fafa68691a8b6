/*
 * Shows a customer's transaction history in a sticky-header list, loaded over the network and
 * reloaded by pull-to-refresh. onCreateView binds an adapter to the shared
 * BeneficiaryStore.transactions list and starts a fetch. fetchTransactions builds request
 * parameters from UserSession values and passes the fragment itself as the callback to
 * TransactionListRequest. onValue receives a result type and either rebuilds the adapter from the
 * store or shows a popup carrying the message. On success, msg is not parsed: the rows come from
 * BeneficiaryStore.transactions as it stands when the adapter is built.
 */
package com.almeza.spdmr.transactions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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
import com.almeza.spdmr.adapter.TransactionHistoryAdapter;
import com.almeza.spdmr.api.TransactionListRequest;
import com.almeza.spdmr.data.BeneficiaryStore;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own ValueCallback, so each request it sends reports back to onValue here.
 */
public class AllTransactionsFragment extends Fragment implements ValueCallback{
    public static final String TAG = AllTransactionsFragment.class.getSimpleName();
    View rootView;
    private UserSession preferences;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set to this in onCreate and handed to every request as the callback.
     */
    ValueCallback listener;
    StickyListHeadersListView listView;
    /**
     * Assigned in both onCreate and onAttach; the network check and the request use it instead of
     * calling getActivity() each time.
     */
    Activity activity = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Supplies the customer number, the parameter names and values, and the URL pieces used by
        // fetchTransactions.
        preferences = new UserSession(getActivity());
        listener = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_spalltran,container,false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter is bound to whatever the shared list already holds, so earlier rows show
        // before the fetch answers.
        TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), BeneficiaryStore.transactions);
        listView.setAdapter(adapter);
        // The refresh listener is registered only after the first fetch call returns, so an
        // exception from getCustomer() skips that registration and only stops the spinner.
        try{
            fetchTransactions(preferences.getCustomer());
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The customer number is read again on each pull rather than cached.
                    fetchTransactions(preferences.getCustomer());
                }
            });
        }catch (Exception e){
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * When online, the spinner is left running until onValue stops it; when offline, it is stopped
     * here and a notice is shown instead.
     */
    public void fetchTransactions(String mobileNumber) {
        try{
            if (Holders.networkClient.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names are read from the session rather than written as literals; this
                // entry maps the API key name to the user's token.
                params.put(preferences.getApi(), preferences.getUserApiToken());
                // Built from the current time, e.g. at 1234 ms the value is "d1234", so
                // consecutive requests carry different values unless they fall in the same
                // millisecond.
                params.put(preferences.getParamSession(), "d" + Long.toString(System.currentTimeMillis()));
                params.put(preferences.getParamNumber(), mobileNumber);
                params.put(preferences.getFormat(), preferences.getJsonFile());
                // The endpoint is a plain concatenation of domain, service path and method with
                // nothing inserted between them, so those session values must carry their own
                // separators.
                TransactionListRequest.getInstance(activity).sendRequest(listener,preferences.getDomain()+preferences.getSpaisaWs()+preferences.getSpaisaGetTrans(),params);
            }else{
                // No request is sent on this path, so onValue will not run to stop the spinner.
                swipeRefresh.setRefreshing(false);
                // Not cancelable, so the user must press a button; both listeners are empty and
                // the dialog only informs.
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
                        })
                        .build();

            }
        }catch (Exception e){
            // The TAG is logged as context before the exception is recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Branches on an exact string match: "TD" and "ELSE" rebuild the list, while "ERROR" and any
     * other type show msg in a popup. A null type throws in equals() and lands in the catch below.
     */
    @Override
    public void onValue(String type, String msg) {
        try{
            // swipeRefresh is only assigned in onCreateView, hence the null check.
            if(swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (type.equals("TD")) {
                // A new adapter replaces the old one, so the list reflects the store's contents at
                // the moment the callback arrives.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), BeneficiaryStore.transactions);
                listView.setAdapter(adapter);
            } else if(type.equals("ERROR")) {

                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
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
                        })
                        .build();

            }  else if(type.equals("ELSE")) {
                // Handled the same way as "TD": the list is rebuilt from the store.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), BeneficiaryStore.transactions);
                listView.setAdapter(adapter);

            } else {
                // Unrecognised types are treated like "ERROR", showing msg as the popup text.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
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
                        })
                        .build();
            }
        }catch (Exception e){
            // getString() and getResources() throw IllegalStateException if the fragment is no
            // longer attached when the callback arrives; such exceptions end up here.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshes the stored host on each attach, so a newly attached activity replaces the
        // previous reference.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }
}
