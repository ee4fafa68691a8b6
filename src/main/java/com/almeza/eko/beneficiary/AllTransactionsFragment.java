/*
 * Shows transaction history from the shared BeneficiaryStore.transactions list and reloads it from
 * the server on view creation, on pull-to-refresh, and when another component calls onEvent
 * through the static Constants.ekoHandler. fetchTransactions sends the session's token, customer
 * id and format through TransactionListHandler with this fragment as the callback. onValue stops
 * the spinner and, depending on the key, either rebuilds the adapter from the store or shows the
 * value in a warning dialog. Constants.ekoHandler is set in onCreate and cleared in onDetach only
 * while it still points at this instance.
 */
package com.almeza.eko.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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
import com.almeza.eko.adapter.TransactionAdapter;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.listener.EkoRequestHandler;
import com.almeza.eko.request.TransactionListHandler;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AllTransactionsFragment extends Fragment implements EkoRequestHandler, ValueCallback {
    private static final String TAG = AllTransactionsFragment.class.getSimpleName();
    /**
     * Starts null and is not cleared in onDetach, so it keeps the last activity it was given.
     */
    Activity activity = null;
    ValueCallback callback;
    View rootView;
    private UserSession session;
    StickyListHeadersListView listView;
    private SwipeRefreshLayout swipeRefresh;
    EkoRequestHandler listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // activity is set here and again in onAttach. fetchTransactions uses it for both the
        // connectivity check and the request.
        activity = getActivity();
        session = new UserSession(getActivity());
        callback = this;
        listener = this;
        // Shared handle so other screens can ask this fragment to reload
        Constants.ekoHandler = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // One layout is always inflated here, so swipeRefresh and listView are set for every later
        // call.
        rootView = inflater.inflate(R.layout.fragment_alltran_eko, container, false);


        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // Shows whatever the store already holds, possibly rows from an earlier load, until the
        // fetch below replaces them.
        TransactionAdapter transactionAdapter = new TransactionAdapter(getActivity(), BeneficiaryStore.transactions);
        listView.setAdapter(transactionAdapter);


        try {
            // Every view creation requests fresh history. This call does not switch the spinner
            // on; only the pull gesture shows it.
            fetchTransactions();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    fetchTransactions();

                }
            });

        } catch (Exception e) {
            // fetchTransactions catches its own exceptions, so this block covers only the listener
            // registration.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * All three arguments are ignored; any event from another screen triggers a full reload.
     */
    @Override
    public void onEvent(String value1, String value2, String value3) {
        fetchTransactions();
    }

    public void fetchTransactions() {
        try {
            // Uses the activity field rather than getActivity(), so it depends on that field having been
            // set.
            if (Holders.networkClient.isConnected(this.activity)) {
                // The same three session-derived entries as the beneficiary request: token,
                // customer id and format.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), session.getCustomerId());
                params.put(session.getFormat(), session.getJsonFile());

                // The URL is domain + web-service path + history path; the reply reaches onValue
                // through callback.
                TransactionListHandler.getInstance(activity).request(callback, session.getDomain()+session.getEkoWs()+session.getEkoGetHistory(), params);
            }else {
                // When offline, the spinner stops and a non-cancelable warning is shown; neither
                // button handler does anything further.
                swipeRefresh.setRefreshing(false);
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        } catch (Exception e) {
            // Failures are printed and sent to Crashlytics, tagged with the class name.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * The arguments here are named (key, value), the reverse of the beneficiary screen. "TD" and
     * "ELSE" both rebuild the list; "ERROR" and any unrecognised key show value as the dialog
     * text.
     */
    @Override
    public void onValue(String key, String value) {
        try{
            if(swipeRefresh!=null)
            swipeRefresh.setRefreshing(false);

            if(key.equals("TD")){
                // listView is looked up again only when getActivity() is non-null and the store has rows.
                // Otherwise the reference from view creation is reused.
                if(getActivity()!=null && BeneficiaryStore.transactions.size()>0) {
                    listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                }
                    // A new adapter is built even when the store is empty, so an empty result
                    // clears the visible list.
                    TransactionAdapter transactionAdapter = new TransactionAdapter(getActivity(), BeneficiaryStore.transactions);
                    listView.setAdapter(transactionAdapter);


            }else if (key.equals("ERROR")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

            }else if (key.equals("ELSE")) {
                // Same handling as "TD": the list is rebuilt from the store.
                if (getActivity()!=null && BeneficiaryStore.transactions.size() > 0) {
                    listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                }
                TransactionAdapter transactionAdapter = new TransactionAdapter(getActivity(), BeneficiaryStore.transactions);
                listView.setAdapter(transactionAdapter);

            }else{
                // Unknown keys fall through to the same dialog as "ERROR", with value as its
                // message.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Records the host activity before onCreate runs, so fetchTransactions has a context even if
     * it is called early. The instanceof check skips hosts whose Context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * The static handle is cleared only while it still refers to this instance, so a newer
     * fragment that has already registered itself keeps its registration.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (Constants.ekoHandler == this) {
            Constants.ekoHandler = null;
        }
    }
}
