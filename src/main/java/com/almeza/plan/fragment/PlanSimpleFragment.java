/*
 * Lets the user choose an operator and a circle from two spinners built from JSON kept in
 * UserSession, then requests plans for that pair and shows them as tabs, one PlanListFragment per
 * plan type. onCreateView fills both spinners and publishes the parsed lists to PlanStore.titles
 * and PlanStore.summaries. The selection listeners use those lists to turn the shown label into
 * the operator's "simple" value and the circle's code. Once both are chosen, fetchPlans builds a
 * URL and hands it to PlanDetailLoader with this fragment as the ValueCallback. onValue then reads
 * PlanStore.details, orders its distinct types and builds the pager.
 */
package com.almeza.plan.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
import com.almeza.plan.store.PlanStore;
import com.almeza.plan.model.PlanRecord;
import com.almeza.plan.model.PlanSummary;
import com.almeza.plan.model.PlanTag;
import com.almeza.plan.loader.PlanDetailLoader;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanSimpleFragment extends Fragment implements ValueCallback {

    private static final String TAG = PlanSimpleFragment.class.getSimpleName();
    /**
     * These are static, so the values read from the arguments in onCreateView are shared by every
     * instance and outlive this one. The initial strings are overwritten on each onCreateView.
     */
    public static String opCode = "OPCODE";
    public static String opName = "OPNAME";
    /**
     * Set to this in onCreate and passed to PlanDetailLoader, so a response comes back through
     * onValue.
     */
    ValueCallback listener;
    PlanPagerAdapter pagerAdapter;
    /**
     * Holds the distinct plan types in tab order and is rebuilt on each successful onValue.
     * createPageFragments and PlanPagerAdapter both read it, so page i and tab i share
     * types.get(i).
     */
    ArrayList<String> types;
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Spinner operatorSpinner, circleSpinner;
    /**
     * Holds the chosen circle's code, or this placeholder while no real circle is selected;
     * isCircleSelected compares against defaultCircleLabel.
     */
    private String circleName = "Select Circle";
    /**
     * Holds the chosen operator's "simple" value, or the placeholder while none is selected.
     */
    private String operatorName = "Select Operator";
    private String defaultCircleLabel = "Select Circle";
    private String defaultOperatorLabel = "Select Operator";
    private ProgressDialog progressDialog;
    private UserSession prefs;
    /**
     * Holds one PlanSummary per circle JSON entry: rate is its 1-based position, description its
     * title and planName its code.
     */
    private List<PlanSummary> circlePlans;
    /**
     * Holds one PlanRecord per operator JSON entry: title is operator, value is code, detail is
     * simple and date is roffer. It also includes operators that the spinner does not offer.
     */
    List<PlanRecord> operators;
    /**
     * Row 0 is the placeholder and row n is the nth circle, so a spinner position indexes this
     * list directly.
     */
    ArrayList<PlanTag> circleItems;
    /**
     * In loadOperators, row 0 is the placeholder; in filterOperators, the list holds only the
     * matching operator or just the placeholder.
     */
    ArrayList<PlanTag> operatorItems;

    public PlanSimpleFragment() {
    }

    public static PlanSimpleFragment newInstance() {
        return new PlanSimpleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener = this;
        // Created once per fragment and reused for every request.
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until hideProgress runs in onValue or onDestroyView.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);
        try {
            Bundle args = getArguments();
            // Missing arguments give empty strings, which send onCreateView down the loadOperators
            // path.
            opCode = args != null ? args.getString(Constants.keyOpCode, "") : "";
            opName = args != null ? args.getString(Constants.keyOpName, "") : "";
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // When both a code and a name are passed in, the spinner is limited to that operator.
            // Otherwise every operator with a usable "simple" value is offered.
            if (opCode.length() > 0 && opName.length() > 0) {
                filterOperators(opCode);
            } else {
                loadOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Reset first, so a row with no matching title, such as the placeholder,
                        // leaves the operator unselected.
                        operatorName = defaultOperatorLabel;
                        String pop = operatorItems.get(position).getText();
                        if (null != PlanStore.titles && PlanStore.titles.size() > 0) {
                            for (int i = 0; i < PlanStore.titles.size(); i++) {
                                // Maps the shown operator name to its "simple" value, stored as
                                // detail. If several titles match, the last one wins.
                                if (PlanStore.titles.get(i).getTitle().equals(pop)) {
                                    operatorName = PlanStore.titles.get(i).getDetail();
                                }
                            }
                        }
                        if (isOperatorSelected() && isCircleSelected()) {
                            // replaceAll treats each key as a regular expression and gives $ and \
                            // a special meaning in the replacement, so stored values containing
                            // them change the result. Spaces are encoded last, so an operator
                            // value "Big Net" ends up as "Big%20Net".
                            String URL = prefs.getDomain() + prefs.getUrlSimple().replaceAll(Constants.mplanTokenKey, prefs.getUserApiToken()).replaceAll(Constants.mplanCircleKeyTwo, circleName).replaceAll(Constants.mplanOperatorName, operatorName).replaceAll(" ", "%20");
                            fetchPlans(URL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The spinner must be looked up before loadCircles, which sets its adapter.
            circleSpinner = (Spinner) rootView.findViewById(R.id.select_circle);
            loadCircles();
            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        circleName = defaultCircleLabel;
                        // Works like the operator listener: the circle title shown is mapped back
                        // to its code through PlanStore.summaries, and the last match wins.
                        String pop = circleItems.get(position).getText();
                        if (null != PlanStore.summaries && PlanStore.summaries.size() > 0) {
                            for (int i = 0; i < PlanStore.summaries.size(); i++) {
                                if (PlanStore.summaries.get(i).getDescription().equals(pop)) {
                                    circleName = PlanStore.summaries.get(i).getPlanName();
                                }
                            }
                        }
                        // Plans are only requested once both an operator and a circle are chosen
                        if (isOperatorSelected() && isCircleSelected()) {
                            String URL = prefs.getDomain() + prefs.getUrlSimple().replaceAll(Constants.mplanTokenKey, prefs.getUserApiToken()).replaceAll(Constants.mplanCircleKeyTwo, circleName).replaceAll(Constants.mplanOperatorName, operatorName).replaceAll(" ", "%20");
                            fetchPlans(URL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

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
     * Returns true only when operatorName differs from the placeholder. A null name throws inside
     * the try and so reads as not selected.
     */
    private boolean isOperatorSelected() {
        boolean status = false;
        try {
            status = !operatorName.equals(defaultOperatorLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns true only when circleName is not the placeholder; a null name counts as not
     * selected.
     */
    private boolean isCircleSelected() {
        boolean status = false;
        try {
            status = !circleName.equals(defaultCircleLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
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

    @Override
    public void onDestroyView() {
        // Dismisses a dialog left up by a request that has not answered, so it does not outlive
        // the view.
        hideProgress();
        super.onDestroyView();
    }

    private void loadCircles() {
        try {
            // When the stored circle JSON is missing or empty, nothing happens: circleItems stays
            // null and the spinner has no adapter.
            if (null != getActivity() && null != prefs.getMplanCircle() && prefs.getMplanCircle().length() > 0) {
                circlePlans = new ArrayList<>();
                circleItems = new ArrayList<>();
                circleItems.add(0, new PlanTag(defaultCircleLabel, R.drawable.ic_finger_right_direction));
                JSONArray circles = new JSONArray(prefs.getMplanCircle());
                // index walks the JSON array while order stays one ahead, so each circle sits
                // right after the placeholder. For example, the first circle gets rate "1" and
                // spinner row 1.
                for (int index = 0, order = 1; index < circles.length(); index++, order++) {
                    JSONObject circle = circles.getJSONObject(index);
                    PlanSummary plan = new PlanSummary();
                    plan.setRate("" + order);
                    plan.setDescription(circle.getString("title"));
                    plan.setPlanName(circle.getString("code"));
                    circlePlans.add(plan);
                    circleItems.add(order, new PlanTag(circle.getString("title"), R.drawable.ic_india_republic));
                }
                // Published so the circle listener can map a chosen title back to its code.
                PlanStore.summaries = circlePlans;
                PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                circleSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void loadOperators() {
        try {
            // This guard matches loadCircles: missing or empty operator JSON leaves operatorItems
            // null and the spinner without an adapter.
            if (null != getActivity() && null != prefs.getMplanOp() && prefs.getMplanOp().length() > 0) {
                operators = new ArrayList<>();
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new PlanTag(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                JSONArray ops = new JSONArray(prefs.getMplanOp());
                // Unlike loadCircles, order advances only when a row is added, so rows stay
                // contiguous even when operators are skipped.
                for (int j = 0, order = 1; j < ops.length(); j++) {
                    JSONObject op = ops.getJSONObject(j);
                    PlanRecord plan = new PlanRecord();
                    plan.setTitle(op.getString("operator"));
                    plan.setValue(op.getString("code"));
                    plan.setDetail(op.getString("simple"));
                    plan.setDate(op.getString("roffer"));
                    operators.add(plan);
                    // Operators whose "simple" value is shorter than two characters, such as "" or
                    // "0", are kept in operators but are not offered in the spinner.
                    if (op.getString("simple").length() > 1) {
                        operatorItems.add(order, new PlanTag(op.getString("operator"), R.drawable.ic_tower));
                        order++;
                    }
                }
                // The full list, skipped operators included, backs the name lookup in the operator
                // listener.
                PlanStore.titles = operators;
                PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the same JSON as loadOperators but offers only operators whose code equals the given
     * code and whose "simple" value is usable. There is no placeholder row, so the first selection
     * is already a real operator and starts a fetch once a circle is chosen.
     */
    private void filterOperators(String code) {
        try {
            if (null != getActivity() && null != prefs.getMplanOp() && prefs.getMplanOp().length() > 0) {
                operators = new ArrayList<>();
                operatorItems = new ArrayList<>();
                JSONArray ops = new JSONArray(prefs.getMplanOp());
                for (int j = 0; j < ops.length(); j++) {
                    JSONObject op = ops.getJSONObject(j);
                    PlanRecord plan = new PlanRecord();
                    plan.setTitle(op.getString("operator"));
                    plan.setValue(op.getString("code"));
                    plan.setDetail(op.getString("simple"));
                    plan.setDate(op.getString("roffer"));
                    operators.add(plan);
                    if (op.getString("simple").length() > 1) {
                        if (op.getString("code").equals(code)) {
                            // Each match is inserted at row 0, so with duplicate codes the last
                            // match is shown first.
                            operatorItems.add(0, new PlanTag(op.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                }
                // With no match, the spinner falls back to the placeholder alone, which keeps the
                // operator unselected.
                if (operatorItems.size() == 0) {
                    operatorItems.add(0, new PlanTag(defaultOperatorLabel, R.drawable.ic_finger_right_direction));
                }
                PlanStore.titles = operators;
                PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called back by PlanDetailLoader. "SUCCESS" builds the tabs, "FAILED" shows a red popup
     * titled with the status, and any other status shows an amber popup with the message.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // Dismissed first, so the dialog closes whatever the outcome.
            hideProgress();
            if (status.equals("SUCCESS")) {
                types = new ArrayList<>();
                if (PlanStore.details != null && PlanStore.details.size() > 0) {
                    for (int i = 0; i < PlanStore.details.size(); i++) {
                        types.add(PlanStore.details.get(i).getType());
                    }
                }
                // The HashSet drops duplicate types but loses their order. The pass below restores
                // a fixed order for known types, and the others follow in set iteration order.
                Set<String> myIntTypes = new HashSet<>(types);
                types.clear();
                types.addAll(myIntTypes);

                // Known plan types come first in this order, any others follow
                ArrayList<String> newTypes = new ArrayList<>();
                ArrayList<String> defaultTypes = new ArrayList<>(Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));
                // Types must match these names exactly. For example, details typed SMS, TOPUP,
                // DATA and TOPUP give the tabs TOPUP, SMS and DATA.
                for (int i = 0; i < defaultTypes.size(); i++) {
                    String type = defaultTypes.get(i);
                    if(types.contains(type)){
                        newTypes.add(type);
                        types.remove(type);
                    }
                }
                newTypes.addAll(types);
                types = newTypes;

                // Built only after types is final, so page i filters by the same type that tab i
                // shows.
                List<Fragment> fragments = createPageFragments();
                pagerAdapter = new PlanPagerAdapter(getActivity(),
                        getChildFragmentManager(), fragments, types);
                viewPager.setAdapter(pagerAdapter);
                // Links the tabs to the pager after the new adapter is set, so each successful
                // response replaces the earlier tabs.
                tabLayout.setupWithViewPager(viewPager);
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Offline, only the no-internet popup appears: no request is made and onValue is not called.
     * Everything is carried in the URL, and the empty params map is passed as it is.
     */
    private void fetchPlans(String url) {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request starts; onValue or onDestroyView must hide it, because
                // the dialog cannot be cancelled.
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                PlanDetailLoader.getInstance(getActivity())
                        .request(listener, url, params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Guarded so that a second fetch made while one is pending does not show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Safe to call when nothing is showing, which is why onDestroyView can call it at any
        // time.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds one PlanListFragment per entry of types, passing the index as "position" and the type
     * as "type", which the page uses to filter PlanStore.details.
     */
    private List<Fragment> createPageFragments() {
        final List<Fragment> fragList = new ArrayList<>();
        try {
            // With a null types list this throws and an empty page list is returned; if an
            // exception is thrown partway through, only the pages built so far are kept.
            int pageCount = types.size();
            for (int i = 0; i < pageCount; i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("type", types.get(i));
                Fragment fragment = Fragment
                        .instantiate(getActivity(), PlanListFragment.class.getName(),
                                bundle);
                fragList.add(fragment);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return fragList;
    }
}
