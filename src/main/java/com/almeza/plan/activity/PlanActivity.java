/*
 * Hosts the plan-browsing screen, which shows a spinner of plan kinds and swaps the matching plan
 * fragment into R.id.container_mplan when an entry is picked. onCreate reads the operator, number
 * and plan kind from the launching intent, then calls exactly one load method to fill the spinner.
 * Each load method rebuilds the shared plans list, and that list's indexes match the spinner
 * positions used by the selection listener. The chosen fragment gets the operator code and name as
 * arguments. Errors during setup or selection are printed and sent to Crashlytics rather than
 * thrown.
 */
package com.almeza.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.plan.adapter.PlanSpinnerAdapter;
import com.almeza.plan.model.PlanTag;
import com.almeza.plan.store.PlanStore;
import com.almeza.plan.fragment.DthFragment;
import com.almeza.plan.fragment.PlanOffersFragment;
import com.almeza.plan.fragment.PlanSimpleFragment;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;

public class PlanActivity extends AppCompatActivity {

    /**
     * Spinner model rebuilt by each load method; the selection listener indexes it by position, so
     * it must be filled before the adapter is set. It stays null when planType matches no branch
     * in onCreate.
     */
    ArrayList<PlanTag> plans;
    private static final String TAG = PlanActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Default kept when the intent has no extras. It is later overwritten with the text of the
     * selected spinner entry.
     */
    private String planType="Mobile Plans";
    private String operatorCode = "";
    private String operatorName = "";
    private String mobileNumber = "";
    private String connectionType = "";
    Spinner typeSpinner;
    private ProgressDialog progressDialog;
    Context context;
    private UserSession storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        context = this;

        storage = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // for back button
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One catch covers intent parsing, spinner loading and listener setup, so a failure part
        // way leaves the screen without a spinner listener.
        try{

            //number operator code offer
            Bundle i = getIntent().getExtras();
            // With no extras, the field defaults above are kept. A missing key inside a present
            // Bundle yields null instead.
            if(i!=null)
            {
                planType = (String)i.get(Constants.keyType);
                operatorCode = (String)i.get(Constants.keyOpCode);
                operatorName = (String)i.get(Constants.keyOpName);
                mobileNumber = (String) i.get(Constants.keyInputNumber);
                connectionType=(String)i.get(Constants.rofferSimpleKey);

            }

            typeSpinner = (Spinner) findViewById(R.id.Spinner_type);

            // Constants sit on the left of each equals, so a null planType or connectionType just
            // falls through to the next branch instead of throwing.
            if(Constants.keyMobileUpper.equals(planType)) {
                if(Constants.rofferSimpleType.equals(connectionType)){
                    loadSimplePlans();
                }else if(Constants.rofferType.equals(connectionType)){
                    loadRofferPlans();
                }
                else {
                    // Any connection type other than the two known ones, including null, gets the
                    // simple list.
                    loadSimplePlans();
                }
            }
            else if (Constants.dthType.equals(planType))
                loadDthPlans();
            else if(Constants.allType.equals(planType))
                loadAllPlans();

            // The listener is added after the adapter is set. The spinner still reports its
            // current entry once it is laid out, so the fragment for position 0 appears without a
            // user tap.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try{

                        // Selection is decided by the displayed text, which load methods take from
                        // the same string resources compared below.
                        planType=plans.get(i).getText();
                        if(planType.equals(getResources().getString(R.string.plan_simple))){
                            // Shared plan details are cleared before a mobile plan fragment is
                            // shown, so it starts from an empty list.
                            PlanStore.details = new ArrayList<>();
                            Bundle bundle=new Bundle();
                            bundle.putString(Constants.keyOpCode,operatorCode);
                            bundle.putString(Constants.keyOpName,operatorName);
                            PlanSimpleFragment simpleFragment=PlanSimpleFragment.newInstance();
                            simpleFragment.setArguments(bundle);
                            // replace swaps out whatever fragment is in the container, so only one
                            // plan view shows at a time.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,simpleFragment).commit();

                        }else if (planType.equals(getResources().getString(R.string.plan_roffer))){
                            PlanStore.details = new ArrayList<>();
                            Bundle bundle=new Bundle();
                            bundle.putString(Constants.keyOpCode,operatorCode);
                            bundle.putString(Constants.keyOpName,operatorName);
                            // Only the offers fragment also receives the mobile number.
                            bundle.putString(Constants.keyInputNumber,mobileNumber);
                            PlanOffersFragment offersFragment=PlanOffersFragment.newInstance();
                            offersFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, offersFragment).commit();

                        }else if (planType.equals(getResources().getString(R.string.plan_dth))) {

                            // Unlike the two branches above, this one leaves PlanStore.details as
                            // it is.
                            Bundle bundle=new Bundle();
                            bundle.putString(Constants.keyOpCode,operatorCode);
                            bundle.putString(Constants.keyOpName,operatorName);
                            DthFragment dthFragment=DthFragment.newInstance();
                            dthFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,dthFragment).commit();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }



                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Builds three entries in fixed order: simple at 0, roffer at 1, DTH at 2. These positions are
     * what the listener receives.
     */
    private void loadAllPlans() {
        try {
            plans = new ArrayList<>();
            plans.add(0, new PlanTag(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            plans.add(1, new PlanTag(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            plans.add(2, new PlanTag(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(context, R.id.custome_txt ,plans , 0,0,0);
            typeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each single-entry loader, this one and the two below, makes the spinner show only its one
     * kind, and it is selected at position 0.
     */
    private void loadSimplePlans() {
        try {
            plans = new ArrayList<>();
            plans.add(0, new PlanTag(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(context, R.id.custome_txt ,plans , 0,0,0);
            typeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void loadRofferPlans() {
        try {
            plans = new ArrayList<>();
            plans.add(0, new PlanTag(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(context, R.id.custome_txt ,plans , 0,0,0);
            typeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void loadDthPlans() {
        try {
            plans = new ArrayList<>();
            plans.add(0, new PlanTag(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            PlanSpinnerAdapter adapter = new PlanSpinnerAdapter(context, R.id.custome_txt ,plans , 0,0,0);
            typeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




}
