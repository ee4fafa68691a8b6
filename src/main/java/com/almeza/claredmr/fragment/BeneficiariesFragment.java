/*
 * Shows the sender's beneficiaries from SessionData.beneficiaries and reloads them when the list
 * adapter reports a change. onResult sends the beneficiary-list request with this fragment as the
 * callback, and onValue swaps in a new adapter over the shared list when the answer is "BENE".
 */
package com.almeza.claredmr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.adapter.BeneficiaryAdapter;
import com.almeza.claredmr.request.BeneficiaryListRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Beneficiaries tab of the Clare sender screen: the list loaded into SessionData.beneficiaries. A
 * deleted beneficiary makes the adapter call onResult, which reloads the list.
 */
public class BeneficiariesFragment extends Fragment implements ResultCallback, ValueCallback {
    private static final String TAG = BeneficiariesFragment.class.getSimpleName();
    private StickyListHeadersListView listView;
    private UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty list shows the tab2_fragment layout instead and listView stays null, so onValue
        // ignores reloads until the view is created again with rows.
        if (SessionData.beneficiaries.size() > 0) {
            View rootView = inflater.inflate(R.layout.fragment_clare_list, container, false);
            listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
            listView.setAdapter(new BeneficiaryAdapter(getActivity(), SessionData.beneficiaries, this));
            return rootView;
        }
        return inflater.inflate(R.layout.tab2_fragment, container, false);
    }

    @Override
    public void onResult(String v, String v1, String v2) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(session.getApi(), session.getUserApiToken());
            params.put(session.getParamClareTransferer(), session.getCustomer());
            params.put(session.getFormat(), session.getJsonFile());
            BeneficiaryListRequest.getInstance(getActivity()).sendRequest(this, session.getDomain() + session.getClareWs() + session.getClareGetBenUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String tag, String value) {
        // A new adapter is built rather than notifying the old one; the activity check skips the
        // update when the fragment was detached before the answer came, and other tags are
        // ignored.
        if (tag.equals("BENE") && listView != null && getActivity() != null) {
            listView.setAdapter(new BeneficiaryAdapter(getActivity(), SessionData.beneficiaries, this));
        }
    }
}
