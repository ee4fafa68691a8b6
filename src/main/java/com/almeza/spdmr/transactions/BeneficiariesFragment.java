/*
 * Shows the SPaisa customer's beneficiaries from BeneficiaryStore.beneficiaries, or an empty-state
 * layout when that list has none.
 */
package com.almeza.spdmr.transactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.spdmr.adapter.BeneficiaryAdapter;
import com.almeza.spdmr.data.BeneficiaryStore;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Beneficiaries tab of the SPaisa customer screen: the list loaded into
 * BeneficiaryStore.beneficiaries by the tabs screen.
 */
public class BeneficiariesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is checked once, when the view is created; a later change shows only after the
        // view is built again.
        if (BeneficiaryStore.beneficiaries.size() > 0) {
            View rootView = inflater.inflate(R.layout.fragment_clare_list, container, false);
            StickyListHeadersListView listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
            // The adapter gets the shared list itself, plus the two handlers from Constants.
            listView.setAdapter(new BeneficiaryAdapter(getActivity(), BeneficiaryStore.beneficiaries, Constants.primaryHandler, Constants.recentHandler));
            return rootView;
        }
        return inflater.inflate(R.layout.tab2_fragment, container, false);
    }
}
