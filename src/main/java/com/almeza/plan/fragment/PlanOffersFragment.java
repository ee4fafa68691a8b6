/*
 * Lets the user pick a mobile operator from a spinner and enter a 10-digit number, then requests
 * the matching offers and lists them in a RecyclerView. The operator list comes from a JSON array
 * cached in UserSession and is parsed into PlanStore.titles, but the spinner shows only operators
 * whose roffer value is longer than one character. A request fires when a 10-digit number and a
 * real operator are both present, started either by a spinner selection or by the number field
 * reaching 10 characters. The URL is built by substituting placeholders in a session template.
 * OffersApi reports back through onValue, which hides the progress dialog and then either renders
 * PlanStore.details or shows a warning dialog with the returned message.
 */
package com.almeza.plan.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.plan.adapter.PlanAdapter;
import com.almeza.plan.adapter.PlanSpinnerAdapter;
import com.almeza.plan.loader.OffersApi;
import com.almeza.plan.model.PlanRecord;
import com.almeza.plan.model.PlanTag;
import com.almeza.plan.store.PlanStore;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanOffersFragment extends Fragment implements ValueCallback {

    /**
     * Written to the Crashlytics log before some recorded exceptions, so reports show which screen
     * failed.
     */
    private static final String TAG = PlanOffersFragment.class.getSimpleName();

    /**
     * Every operator parsed from the session JSON, including those without a usable roffer value;
     * it is published as PlanStore.titles so the spinner listener can map a label back to its
     * record.
     */
    List<PlanRecord> operators;

    /**
     * Spinner rows: spinner position i is operatorItems.get(i), which onItemSelected relies on. It
     * stays null until a load method parses a non-empty operator string.
     */
    ArrayList<PlanTag> operatorItems;
    private Spinner operatorSpinner;
    private EditText numberInput;
    private PlanAdapter offersAdapter;
    private UserSession session;
    private ProgressDialog progressDialog;
    /**
     * Kept so showOffersList can remove the previous listener before adding a new one; without
     * that, each successful result would stack another listener on the RecyclerView.
     */
    private RecyclerItemClickListener offersTouchListener;
    /**
     * Holds the roffer value of the chosen operator, which is what goes into the request URL, or
     * the placeholder label when no operator is resolved.
     */
    private String selectedOperator = "Select Operator";
    /**
     * Sentinel checked by isOperatorSelected and also the label of the placeholder spinner row.
     */
    private String defaultOperator = "Select Operator";
    /**
     * Set to this fragment in onCreate and passed to OffersApi as the receiver of results.
     */
    ValueCallback resultListener;
    private View rootView;
    /**
     * These are static, so every instance shares them; onCreateView overwrites all three from the
     * arguments before they are read.
     */
    public static String opcode = "OPCODE";
    public static String opName = "OPNAME";
    public static String prefilledNumber = "";


    public PlanOffersFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment without arguments, so onCreateView falls back to an empty Bundle: no
     * operator code, no prefilled number, and the full operator list.
     */
    public static PlanOffersFragment newInstance() {
        PlanOffersFragment offerfragment = new PlanOffersFragment();

        return offerfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; getActivity() is non-null here because
        // onCreate runs after the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        resultListener = this;

        // Created once and reused for every fetch, so showProgress and hideProgress test isShowing
        // on the same dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_planroffers, container,
                false);
        try {


            // A fragment made by newInstance has no arguments; the empty Bundle makes all three
            // values default to the empty string instead of null.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            opcode = args.getString(Constants.keyOpCode, "");
            opName = args.getString(Constants.keyOpName, "");
            prefilledNumber = args.getString(Constants.keyInputNumber, "");
            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // Both a code and a name must be non-empty to restrict the spinner to that code, and
            // only the code is passed on. Example: a code with an empty name falls back to the
            // full list.
            if (opcode.length() > 0 && opName.length() > 0) {
                loadOperatorsForCode(opcode);
            } else {
                loadOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    try {
                        // Reset first, so a label with no matching record, such as the placeholder
                        // row, leaves no operator selected.
                        selectedOperator = defaultOperator;
                        String selectedOpName = operatorItems.get(i).getText();

                        // Maps the label back to its record by title and takes the record's date
                        // field, which the load methods filled from the JSON roffer value. With
                        // duplicate titles the last match wins, because the loop never stops
                        // early.
                        if (PlanStore.titles != null && PlanStore.titles.size() > 0) {
                            for (int b = 0; b < PlanStore.titles.size(); b++) {
                                if (PlanStore.titles.get(b).getTitle().equals(selectedOpName)) {
                                    selectedOperator = PlanStore.titles.get(b).getDate();
                                }
                            }
                        }
                        String number = numberInput.getText().toString().trim();
                        // Fetches only when the trimmed number has exactly 10 characters and a
                        // real operator was resolved; choosing the placeholder row sends nothing.
                        if (number.length() == 10 && isOperatorSelected()) {
                            String url;
                            // Builds the URL from the session template. replaceAll treats each
                            // placeholder key as a regular expression, and afterwards every space
                            // becomes %20. Example: an operator value "Big Net" ends up as
                            // "Big%20Net".
                            url = session.getDomain() + session.getUrlRoffer().replaceAll(Constants.mplanTokenKey, session
                                            .getUserApiToken())
                                    .replaceAll(Constants.mplanNumberKey, numberInput.getText().toString().trim())
                                    .replaceAll(Constants.mplanOperatorName, selectedOperator)
                                    .replaceAll(" ", "%20");

                            fetchOffers(url);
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

            // The prefilled number must have exactly 10 characters to lock the field; any other
            // length leaves the field editable and empty.
            numberInput = (EditText) rootView.findViewById(R.id.input_number);
            if (prefilledNumber.length() == 10) {
                numberInput.setClickable(false);
                numberInput.setFocusable(false);
                // The text is set before the watcher is added below, so prefilling does not start
                // a fetch by itself; the request then comes from the spinner selection once an
                // operator is resolved.
                numberInput.setText(prefilledNumber);
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);
            }
            numberInput.addTextChangedListener(new NumberTextWatcher(numberInput));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * Starts the fetch as the user types. The handler switches on the view id, and only the number
     * field is wired to it.
     */
    private class NumberTextWatcher implements TextWatcher {
        private View anchorView;

        private NumberTextWatcher(View view) {
            anchorView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (anchorView.getId()) {
                case R.id.input_number:
                    try {
                        // Acts only when the trimmed text has exactly 10 characters. Example: the
                        // 9th digit does nothing, the 10th fires, and an 11th does nothing again;
                        // " 9876543210 " trims to 10 characters and fires.
                        if (!numberInput.getText().toString().trim().isEmpty() &&
                                numberInput.getText().toString().trim().length() == 10) {
                            // Without a real operator no request is sent, but the keyboard is
                            // still hidden below; choosing an operator later fetches through the
                            // spinner listener.
                            if (isOperatorSelected()) {
                                String url;
                                // Same URL construction as in the spinner listener; a change to
                                // one has to be mirrored in the other.
                                url = session.getDomain() + session.getUrlRoffer().replaceAll(Constants.mplanTokenKey, session
                                                .getUserApiToken())
                                        .replaceAll(Constants.mplanNumberKey, numberInput.getText().toString().trim())
                                        .replaceAll(Constants.mplanOperatorName, selectedOperator)
                                        .replaceAll(" ", "%20");

                                fetchOffers(url);
                            }
                            // A failure to hide the keyboard is ignored so it cannot stop the rest
                            // of the handler.
                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                            // Also keeps the keyboard hidden for later focus changes in the
                            // window.
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    /**
     * Returns false when selectedOperator still equals the placeholder, or when the comparison
     * throws, for example if selectedOperator were null.
     */
    private boolean isOperatorSelected() {
        boolean available = true;
        try {
            if (selectedOperator.equals(defaultOperator)) {
                available = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            available = false;
        }
        return available;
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
        // Dismisses the progress dialog before the view goes away, because a request may still be
        // pending and the dialog belongs to the activity window.
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Parses the cached operator JSON array. Each object must have operator, code, simple and
     * roffer string fields; a missing one throws JSONException, which is caught, leaving the
     * spinner without an adapter and PlanStore.titles unchanged. A null or empty string changes
     * nothing.
     */
    private void loadOperators() {
        try {
            if (null != getActivity()) {

                String strOps = session.getMplanOp();
                if (strOps != null && strOps.length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    // The placeholder is always row 0, so the spinner starts on it and nothing is
                    // fetched until the user picks an operator.
                    PlanTag planTag = new PlanTag(defaultOperator, R.drawable.ic_finger_right_direction);
                    operatorItems.add(0, planTag);

                    int idx = 1;
                    JSONArray jsonArray = new JSONArray(strOps);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PlanRecord rechargeOperator = new PlanRecord();
                        rechargeOperator.setTitle(jsonObject.getString("operator"));
                        rechargeOperator.setValue(jsonObject.getString("code"));
                        rechargeOperator.setDetail(jsonObject.getString("simple"));
                        // The roffer value is stored in the record's date field; onItemSelected
                        // reads it back from there as the operator value for the URL.
                        rechargeOperator.setDate(jsonObject.getString("roffer"));

                        operators.add(rechargeOperator);

                        // Only operators with a roffer value longer than one character get a
                        // spinner row, but every operator goes into PlanStore.titles. Example:
                        // entries A with roffer "ab" and B with roffer "" give the rows
                        // [placeholder, A].
                        if (jsonObject.getString("roffer").length() > 1) {
                            PlanTag operatorTag = new PlanTag(jsonObject.getString("operator"), R.drawable
                                    .ic_tower);
                            operatorItems.add(idx, operatorTag);
                            idx++;
                        }
                    }

                    // Published statically so the spinner listener can look records up by title.
                    PlanStore.titles = operators;

                    // Backed by operatorItems itself, so spinner positions match operatorItems
                    // indices.
                    PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(),
                            R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(adapter);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Without a network, it shows a warning dialog and sends no request, and the progress dialog
     * is never shown. Otherwise the result arrives in onValue through resultListener.
     */
    private void fetchOffers(String url) {


        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog is not cancelable, so it stays until onValue or onDestroyView hides
                // it.
                // showProgress() skips show() if it is already visible, so overlapping fetches do
                // not stack dialogs.
                showProgress();


                // The params map is empty; the URL already carries the token, number and operator.
                HashMap<String, String> params = new HashMap<>();

                OffersApi service = OffersApi.getInstance(getActivity());
                service.requestOffers(resultListener, url, params);

            } else {
                //internet issue
                int iconWarning = R.drawable.ic_warning_black_24dp;
                // Neither button does anything, so the dialog only informs the user.
                Boolean shouldCancelable = false;
                int titleColor = Color.parseColor(Constants.colorAmber);
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(titleColor)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(shouldCancelable)
                        .setIcon(ContextCompat.getDrawable(getActivity(), iconWarning), IconVisibility.Visible)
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

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();

        }


    }

    @Override
    public void onValue(String callCode, String msg) {


        try {

            // Hidden before callCode is compared, so even an exception in the comparison, such as
            // a null callCode, does not leave the non-cancelable dialog on screen.
            hideProgress();
            if (callCode.equals("SUCCESS")) {
                // Renders PlanStore.details as it stands when the result arrives.
                showOffersList();
            } else if (callCode.equals("FAILED")) {

                //failed
                int iconWarning = R.drawable.ic_warning_black_24dp;
                // FAILED, ERROR and any other code all show the same amber warning with the
                // callback's message, and both of its buttons are no-ops.
                Boolean shouldCancelable = false;
                int titleColor = Color.parseColor(Constants.colorAmber);
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(titleColor)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(shouldCancelable)
                        .setIcon(ContextCompat.getDrawable(getActivity(), iconWarning), IconVisibility.Visible)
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
            } else if (callCode.equals("ERROR")) {


                //error
                int iconWarning = R.drawable.ic_warning_black_24dp;
                Boolean shouldCancelable = false;
                int titleColor = Color.parseColor(Constants.colorAmber);
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(titleColor)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(shouldCancelable)
                        .setIcon(ContextCompat.getDrawable(getActivity(), iconWarning), IconVisibility.Visible)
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
            } else {
                // Unknown codes get the same dialog as FAILED and ERROR.
                int iconWarning = R.drawable.ic_warning_black_24dp;
                Boolean shouldCancelable = false;
                int titleColor = Color.parseColor(Constants.colorAmber);
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(titleColor)
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(shouldCancelable)
                        .setIcon(ContextCompat.getDrawable(getActivity(), iconWarning), IconVisibility.Visible)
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

        } catch (Exception ex) {
            // A failure while building the dialog is only logged; the progress dialog has already
            // been hidden above.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }


    }
    private void showProgress() {
        // Checks isShowing so that overlapping fetches do not call show() again on a visible
        // dialog.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        // Called from onValue and onDestroyView; it does nothing when the dialog is not showing.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * Each call creates a new adapter over PlanStore.details as it stands at that moment and
     * replaces the item click listener it added to the RecyclerView before.
     */
    public void showOffersList() {
        try {


            // Looks up the list in rootView on each call, so onCreateView must have run; otherwise
            // the exception is caught and logged.
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R
                    .id
                    .activity_listview);
            offersAdapter = new PlanAdapter(getActivity(), PlanStore.details, "");

            // Tells RecyclerView that its own size does not depend on the adapter contents.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(offersAdapter);
            if (offersTouchListener != null) {
                recyclerView.removeOnItemTouchListener(offersTouchListener);
            }
            // Both handlers are empty, so taps and long presses on an offer do nothing here.
            offersTouchListener = new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.addOnItemTouchListener(offersTouchListener);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Used when an operator code is passed in. It fills PlanStore.titles with every operator, but
     * the spinner gets only operators with that code and a roffer value longer than one character,
     * and a placeholder only when nothing matches.
     */
    private void loadOperatorsForCode(String code) {
        try {
            if (null != getActivity()) {

                String strOps = session.getMplanOp();
                if (strOps != null && strOps.length() > 0) {
                    operators = new ArrayList<>();
                    operatorItems = new ArrayList<>();

                    // idx never changes, so each match is inserted at position 0 and later matches
                    // come first. Example: matches X then Y give the rows [Y, X].
                    int idx = 0;
                    JSONArray jsonArray = new JSONArray(strOps);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PlanRecord rechargeOperator = new PlanRecord();
                        rechargeOperator.setTitle(jsonObject.getString("operator"));
                        rechargeOperator.setValue(jsonObject.getString("code"));
                        rechargeOperator.setDetail(jsonObject.getString("simple"));
                        rechargeOperator.setDate(jsonObject.getString("roffer"));

                        operators.add(rechargeOperator);

                        if (jsonObject.getString("roffer").length() > 1
                                && jsonObject.getString("code").equals(code)) {
                            PlanTag operatorTag = new PlanTag(jsonObject.getString("operator"), R.drawable
                                    .ic_tower);
                            operatorItems.add(idx, operatorTag);
                        }
                    }
                    // With no match, the placeholder is the only row, so no operator can be chosen
                    // and nothing is fetched.
                    if (operatorItems.size() == 0) {
                        PlanTag planTag = new PlanTag(defaultOperator, R.drawable.ic_finger_right_direction);
                        operatorItems.add(0, planTag);
                    }

                    PlanStore.titles = operators;

                    // With a single match at row 0, once the spinner reports that selection its
                    // roffer value becomes selectedOperator, and a 10-digit prefilled number then
                    // fetches offers without user input.
                    PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(getActivity(),
                            R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(adapter);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
