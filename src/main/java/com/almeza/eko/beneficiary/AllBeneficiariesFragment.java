/*
 * Lists the beneficiaries held in the shared static BeneficiaryStore.recipients list in a
 * sticky-header list, filters them as the user types, and reloads them on pull-to-refresh.
 * onCreateView chooses the list layout when the store has entries and a fallback layout otherwise,
 * and it wires the search box, refresh gesture and adapter only for the list layout. A refresh
 * calls fetchBeneficiaries, which sends the session's token, customer id and format through
 * RecipientListRequest with this fragment as the callback. onValue then stops the spinner and
 * either rebuilds the adapter from the store or shows the returned text in a warning dialog.
 */
package com.almeza.eko.beneficiary;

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
import com.almeza.eko.adapter.BeneficiaryAdapter;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.request.RecipientListRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the beneficiaries held in BeneficiaryStore.recipients, with a search box and
 * pull-to-refresh. Reload results come back to this fragment through onValue.
 */
public class AllBeneficiariesFragment extends Fragment implements ValueCallback {
    private static final String TAG = AllBeneficiariesFragment.class.getSimpleName();
    /**
     * Set to this in onCreate and handed to RecipientListRequest, so the server reply arrives in
     * onValue.
     */
    ValueCallback callback;
    /**
     * Holds whichever layout onCreateView inflated; onValue looks the list view up from it again.
     */
    View rootView;

    private EditText searchText;

    private UserSession session;
    StickyListHeadersListView listView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter currently shown; onCreateView and onValue replace it, and the search watcher
     * reads this field on each edit, so it filters the newest adapter.
     */
    BeneficiaryAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains a
        // search field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Supplies the request parameter names, their values and the URL pieces that
        // fetchBeneficiaries concatenates.
        session = new UserSession(getActivity());
        callback = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With an empty store the fallback layout is shown and searchText, swipeRefresh and
        // listView stay unset, so there is no search and no refresh gesture on that layout.
        if (BeneficiaryStore.recipients.size() > 0) {

            rootView = inflater.inflate(R.layout.fragment_allbeneficiaries_eko, container, false);

            searchText = rootView.findViewById(R.id.searchtext);
            swipeRefresh = rootView.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);

            // Wraps the shared recipients list together with the two handlers kept in Constants.
            BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), BeneficiaryStore.recipients, Constants.primaryHandler, Constants.otcHandler);
            listView.setAdapter(adapter);
            this.adapter = adapter;
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // The whole box is re-read after every edit and lower-cased with the device
                    // locale, so typing "ABC" filters by "abc".
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    AllBeneficiariesFragment.this.adapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });

            // Guards only the listener registration; on an exception the spinner is stopped and
            // the trace printed.
            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull gesture starts a fresh server fetch whose result comes back
                        // through onValue.
                        fetchBeneficiaries();
                    }
                });

            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);

        }


        return rootView;
    }

    /**
     * Uses swipeRefresh from the list layout; any exception in here is printed and sent to
     * Crashlytics instead of propagating to the caller.
     */
    public void fetchBeneficiaries(){
        try{
            if(Holders.networkClient.isConnected(getActivity())){

                // The spinner stays on until onValue switches it off.
                swipeRefresh.setRefreshing(true);

                // Both keys and values come from the session, giving three entries: token,
                // customer id and format.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), session.getCustomerId());
                params.put(session.getFormat(), session.getJsonFile());

                // The URL is domain + web-service path + get-all-recipients path, joined with no
                // separator added here.
                RecipientListRequest.getInstance(getActivity()).send(callback,session.getDomain()+session.getEkoWs()+session.getEkoGetAllRecipients(),params);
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
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The null check on swipeRefresh covers the fallback layout, where it is never assigned. Any
     * value other than "0" is treated as a failure, and the key argument becomes the dialog text.
     */
    @Override
    public void onValue(String value, String key) {
        try{
            if(swipeRefresh!=null)
            swipeRefresh.setRefreshing(false);

            // "0" means the recipient list was reloaded successfully
            if (value.equals("0")) {

                // Re-fetched from rootView before a new adapter is built over the store's current
                // contents.
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), BeneficiaryStore.recipients, Constants.primaryHandler, Constants.otcHandler);
                listView.setAdapter(adapter);
                // Storing the new adapter lets the search box filter the list that is now shown.
                this.adapter = adapter;
 
            } else {
                // The message shown here is the key argument, not value.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(key)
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


}
