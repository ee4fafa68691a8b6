/*
 * Lets the user pick a DTH operator and shows that operator's plans as tabs of secondary
 * fragments. The operator list comes from JSON kept in UserSession and is parsed into
 * PlanStore.items. Only entries with a usable plan value reach the spinner. Picking a real
 * operator builds a URL and hands it to PlanListLoader with this fragment as the ValueCallback.
 * onValue then reads PlanStore.plans, groups the plans by type with two fixed types first, and
 * builds one tab per type. A non-cancelable progress dialog covers the request, and onValue or
 * onDestroyView dismisses it.
 */
package com.almeza.plan.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.plan.adapter.PlanPagerAdapter;
import com.almeza.plan.adapter.PlanSpinnerAdapter;
import com.almeza.plan.model.PlanItem;
import com.almeza.plan.model.PlanTag;
import com.almeza.plan.store.PlanStore;
import com.almeza.plan.loader.PlanListLoader;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthFragment extends Fragment implements ValueCallback {


    private static final String TAG = DthFragment.class.getSimpleName();
    /**
     * Holds this fragment, set in onCreate. fetchPlans passes it to the loader, so a request sent
     * before onCreate would carry null.
     */
    ValueCallback callback;
    ArrayList<String> types;
    private View rootView;
    private Spinner operatorSpinner;
    private ProgressDialog progressDialog;
    private UserSession storage;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Static, so these values are shared by every instance. Each onCreateView overwrites them from
     * its arguments, or with "" when none are given.
     */
    public static String operatorCode = "OPCODE";
    public static String operatorName = "OPNAME";

    ArrayList<PlanTag> plans;
    List<PlanItem> operators;
    PlanPagerAdapter pagerAdapter;

    /**
     * Holds the matched operator's plan value used in the URL. While it equals
     * defaultOperatorLabel, no request is made.
     */
    private String selectedOperator = "Select Operator";
    private String defaultOperatorLabel = "Select Operator";

    public static DthFragment newInstance() {
        DthFragment fragment = new DthFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        storage = new UserSession(getActivity());
        callback = this;
        progressDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the progress dialog. It closes only through hideProgress when
        // onValue or onDestroyView runs.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plandth, container, false);
        try {
            Bundle args = getArguments();
            // Missing arguments become empty strings, so the length checks below never see null.
            operatorCode = args != null ? args.getString(Constants.keyOpCode, "") : "";
            operatorName = args != null ? args.getString(Constants.keyOpName, "") : "";
            viewPager = rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = rootView.findViewById(R.id.tabs);
            operatorSpinner = rootView.findViewById(R.id.select_op);
            // Both code and name must be present to narrow the list to one operator. Otherwise
            // every operator with a plan is offered behind a placeholder entry.
            if (operatorCode.length() > 0 && operatorName.length() > 0) {
                loadOperators(operatorCode);
            }else {
                loadAllOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Reset first, so an entry with no match in PlanStore.items, such as the
                        // placeholder, leaves nothing selected.
                        selectedOperator = defaultOperatorLabel;
                        String opName = plans.get(i).getText();
                        // Matches the shown name against each item's amount, where the operator
                        // name is stored. The loop does not stop early, so the last item with that
                        // name wins.
                        if (PlanStore.items != null && PlanStore.items.size() > 0) {
                            for (int m = 0; m < PlanStore.items.size(); m++) {
                                if (PlanStore.items.get(m).getAmount().equals(opName)) {
                                    selectedOperator = PlanStore.items.get(m).getLastUpdate();
                                }
                            }
                        }

                        if (isOperatorSelected()) {
                            // The placeholders for token and operator are filled in first, then
                            // every space in the whole URL becomes %20. For example, an operator
                            // plan value of "A B" is sent as "A%20B".
                            String url = storage.getDomain() + storage.getUrlDth().replaceAll(Constants.mplanTokenKey, storage.getUserApiToken()).replaceAll(Constants.mplanOperatorName, selectedOperator).replaceAll(" ", "%20");
                            fetchPlans(url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * A null selectedOperator throws inside the try and is caught, so it counts as not selected
     * too.
     */
    private boolean isOperatorSelected() {
        try {
            if (selectedOperator.equals(defaultOperatorLabel)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public DthFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the non-cancelable dialog does not outlive the view when no response
        // has arrived yet.
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Narrowed list: only operators whose code equals opSelected reach the spinner. Because that
     * entry is at position 0, its plans are requested as soon as the spinner reports its first
     * selection.
     */
    private void loadOperators(String opSelected) {
        try {
            if (getActivity() != null) {
                if (storage.getMplanDthOp() != null && storage.getMplanDthOp().length() > 0) {
                    operators = new ArrayList<>();
                    plans = new ArrayList<>();
                    JSONArray array = new JSONArray(storage.getMplanDthOp());

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        PlanItem item = new PlanItem();

                        // PlanItem fields are reused: amount holds the operator name, description
                        // the code, validity custinfo, and lastUpdate the plan value read by the
                        // selection listener.
                        item.setAmount(jsonObject.getString("operator"));
                        item.setDescription(jsonObject.getString("code"));
                        item.setValidity(jsonObject.getString("custinfo"));
                        item.setLastUpdate(jsonObject.getString("plan"));
                        operators.add(item);
                        // Plan values of length 0 or 1 are skipped. Each match is inserted at
                        // index 0, so several matches end up in reverse order of the JSON.
                        if (jsonObject.getString("plan").length() > 1 && jsonObject.getString("code").equals(opSelected)) {
                            plans.add(0, new PlanTag(jsonObject.getString("operator"), R.drawable.ic_tower));
                        }

                    }
                    // The placeholder appears only when nothing matched, so the spinner is never
                    // empty and no request is made.
                    if(plans.size()==0) {
                        plans.add(0, new PlanTag(defaultOperatorLabel, R.drawable.ic_finger_right_direction));                   // Just for default Selection Index.
                    }
                    // Every parsed operator is stored, including those left out of the spinner, so
                    // name lookups search the full list.
                    PlanStore.items = operators;
                    PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt ,plans , 14, getResources().getColor(R.color.white), 48);
                    // If the stored JSON is empty or null, this is never reached, the spinner has
                    // no adapter, and its listener never fires.
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Full list: the placeholder sits at position 0, so nothing is fetched until the user picks a
     * real operator.
     */
    private void loadAllOperators() {
        try {
            if (getActivity() != null) {
                if (storage.getMplanDthOp() != null && storage.getMplanDthOp().length() > 0) {
                    operators = new ArrayList<>();
                    plans = new ArrayList<>();
                    plans.add(0, new PlanTag(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                    JSONArray array = new JSONArray(storage.getMplanDthOp());
                    // Next insert position, starting after the placeholder. For example, JSON
                    // entries with plan values "x", "ok" and "yes" give the placeholder at 0, the
                    // second entry at 1 and the third at 2.
                    int count = 1;
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        PlanItem item = new PlanItem();

                        item.setAmount(jsonObject.getString("operator"));
                        item.setDescription(jsonObject.getString("code"));
                        item.setValidity(jsonObject.getString("custinfo"));
                        item.setLastUpdate(jsonObject.getString("plan"));
                        operators.add(item);
                        if (jsonObject.getString("plan").length() > 1) {
                            plans.add(count, new PlanTag(jsonObject.getString("operator"), R.drawable.ic_tower));
                            count++;
                        }
                    }
                    PlanStore.items = operators;
                    PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt ,plans , 14, getResources().getColor(R.color.white), 48);
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the progress dialog and sends the request only when a connection is reported.
     * Otherwise it shows a warning popup and leaves the dialog hidden.
     */
    private void fetchPlans(String apiUrl) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                HashMap<String, String> headers = new HashMap<>();
                // The reply comes through onValue on the callback. An empty header map is passed.
                PlanListLoader.getInstance(getActivity()).request(callback, apiUrl, headers);
            } else {
                // Both buttons do nothing beyond closing the popup, and no retry is made.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(getActivity().getResources().getString(R.string.no_internet_connection))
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
                                // perform any action on click
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // perform any action on click
                    }
                })
                        .build();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            // The status is compared as an exact, case-sensitive string. A null status throws and
            // is caught below, and the progress dialog has already been hidden by then.
            if (status.equals("SUCCESS")) {
                types = new ArrayList<>();
                // With no stored plans, types stays empty, so the pager gets no fragments and no
                // tabs.
                if (PlanStore.plans != null && PlanStore.plans.size() > 0) {
                    for (int i = 0; i < PlanStore.plans.size(); i++) {
                        types.add(PlanStore.plans.get(i).getType());
                    }
                }

                // Temp store with HashSet to avoid duplicate category
                Set<String> tempSet = new HashSet<String>(types);
                // Put the unique categories back into the list
                types.clear();
                // Going through a HashSet drops duplicates but also loses order, so the types not
                // moved to the front below appear in no set order.
                types.addAll(tempSet);

                // These two categories come first, the rest follow
                ArrayList<String> temp = new ArrayList<>();
                // "Plan" goes first, then "Add-On Pack", each only if present. For example,
                // {Top-up, Add-On Pack, Plan} becomes [Plan, Add-On Pack, Top-up].
                List<String> listToSort = new ArrayList<String>(Arrays.asList("Plan","Add-On Pack"));
                for (int i = 0; i < listToSort.size(); i++) {
                    String item = listToSort.get(i) ;
                    if (types.contains(item)){
                        temp.add(item);
                        types.remove(item);
                    }
                }
                temp.addAll(types);
                types = temp;

                // The fragments list and types are built in the same order, so tab i shows
                // fragment i under title types.get(i).
                List<Fragment> fragments = createPlanFragments();
                pagerAdapter = new PlanPagerAdapter(getActivity(),getChildFragmentManager(), fragments, types);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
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
                                // perform any action on click
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // perform any action on click
                    }
                })
                        .build();
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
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
                                // perform any action on click
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // perform any action on click
                    }
                })
                        .build();

            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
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
                                // perform any action on click
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // perform any action on click
                    }
                })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each guard keeps show and dismiss from running twice on the same dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Makes one PlanSecondaryFragment per type. A failure part way returns the fragments built so
     * far.
     */
    private List<Fragment> createPlanFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {

            for (int i = 0; i < types.size(); i++) {
                Bundle b = new Bundle();
                // Each fragment gets its tab index and type name, and can use the type to pick its
                // plans.
                b.putInt("position", i);
                b.putString("type", types.get(i));
                fragments.add(Fragment.instantiate(getActivity(), PlanSecondaryFragment.class.getName(), b));
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return fragments;
    }
}
