/*
 * Shows one tab's page of plans. It reads the "type" argument, keeps the entries of the shared
 * PlanStore.details list whose type equals it, and shows them in a vertical RecyclerView through
 * PlanAdapter. The list is only read here, so it must already be filled before onCreateView runs.
 * A null or empty list brings up a retry toast instead. Any exception is sent to Crashlytics, and
 * the inflated layout is still returned.
 */
package com.almeza.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.plan.adapter.PlanAdapter;
import com.almeza.plan.store.PlanStore;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends Fragment {

    private static final String TAG = PlanListFragment.class.getSimpleName();
    private View rootView;
    private String defaultTitle = "Recharge";
    private UserSession prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this page is shown; onCreateView sets the same mode
        // again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try {
            int position = getArguments().getInt("position");
            String type = getArguments().getString("type");
            // With nothing stored there is nothing to filter, so the user gets the toast and the
            // RecyclerView keeps no adapter.
            if (null != PlanStore.details && PlanStore.details.size() > 0) {
                List plans = new ArrayList<>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                for (int i = 0; i < PlanStore.details.size(); i++) {
                    // This is an exact, case-sensitive match: for the type "TOPUP", only entries
                    // whose getType() is "TOPUP" are kept. A null getType() throws here and ends
                    // in the catch below.
                    if (PlanStore.details.get(i).getType().equals(type)) {
                        plans.add(PlanStore.details.get(i));
                    }
                }
                PlanAdapter adapter = new PlanAdapter(getActivity(), plans, type);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Missing arguments or a failed lookup land here. The class name is logged as a
            // breadcrumb before the exception is recorded, and the bare view is still returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
