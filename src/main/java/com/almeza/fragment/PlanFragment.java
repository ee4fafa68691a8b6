/*
 * Builds a list of plans for one category from the shared AppData.plans. When the view is created,
 * it reads the "categories" and "type" strings from t(). If type equals Constants.keyMobileUpper
 * and AppData.plans is non-empty, the plans whose getRemark() equals categories are shown through
 * a PlanAdapter. For any other type, a long toast is shown instead.
 */
package com.almeza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.PlanAdapter;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;

public class PlanFragment extends androidx.fragment.app.e_2 {

    private static final String TAG = PlanFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerView;
    private String title = "Recharge";
    private UserSession session;

    @Override
    public void a(Bundle savedInstanceState) {

        y().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.a(savedInstanceState);
        session = new UserSession(y());

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        y().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.rootView = inflater.inflate(R.layout.fragment_plan, container, false);
        try {
            t().getInt("position");
            String categories = t().getString("categories");
            String type = t().getString("type");
            // A null type makes equals throw. The catch reports it, and the inflated layout is
            // returned with no adapter.
            if (type.equals(Constants.keyMobileUpper)) {
                // If AppData.plans is null or empty, nothing is set up and no toast is shown, so
                // the list stays blank.
                if (AppData.plans != null && AppData.plans.size() > 0) {
                    List contacts = new ArrayList<>();
                    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                    for (int i = 0; i < AppData.plans.size(); i++) {
                        // The match is exact and case-sensitive: with categories "Topup", a plan
                        // remarked "Topup" is kept and one remarked "TopUp" is dropped. A null
                        // remark throws and stops the whole list from being built.
                        if (AppData.plans.get(i).getRemark().equals(categories))
                            contacts.add(AppData.plans.get(i));
                    }
                    PlanAdapter adapter = new PlanAdapter(y(), contacts, categories);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(y());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // Only the something_try message appears here. The layout is still returned,
                // empty.
                Toast.makeText(y(), B().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return this.rootView;
    }

    @Override
    public void a(Context c) {
        super.a(c);
    }

    @Override
    public void l() {
        super.l();
    }
}
