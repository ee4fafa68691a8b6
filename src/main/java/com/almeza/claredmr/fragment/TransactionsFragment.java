/*
 * Shows the sender's transfer history: each time its view is created it requests the Clare
 * transaction list, and when the answer tagged "LIST" comes back it sets a TransferAdapter over
 * SessionData.transactions.
 */
package com.almeza.claredmr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.adapter.TransferAdapter;
import com.almeza.claredmr.request.TransactionListRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Transactions tab of the Clare sender screen: the sender's transfers, loaded into
 * SessionData.transactions when the tab is created.
 */
public class TransactionsFragment extends Fragment implements ValueCallback {
    private static final String TAG = TransactionsFragment.class.getSimpleName();
    private StickyListHeadersListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clare_list, container, false);
        // listView is found before the request goes out, so the callback has a view to fill.
        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
        try {
            UserSession session = new UserSession(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put(session.getApi(), session.getUserApiToken());
            params.put(session.getParamClareTransferer(), session.getCustomer());
            params.put(session.getFormat(), session.getJsonFile());
            // No progress dialog is shown; until the answer arrives, or if building the request
            // throws, the list stays empty.
            TransactionListRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getClareWs() + session.getClareGetTransactionUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    @Override
    public void onValue(String tag, String value) {
        // Other tags leave the list empty without a message; the activity check skips the update
        // when the fragment was detached before the answer came.
        if (tag.equals("LIST") && getActivity() != null) {
            listView.setAdapter(new TransferAdapter(getActivity(), SessionData.transactions));
        }
    }
}
