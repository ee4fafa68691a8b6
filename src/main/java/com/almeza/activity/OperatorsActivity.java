/*
 * Shows a grid of the enabled operators for one service type and sends the user to that service's
 * screen once an operator is picked. onCreate reads the title and type from the intent.
 * filterOperators builds the operators list from AppData.providers, and populateGrid binds it to
 * the grid and wires up taps and search. For prepaid and DTH a number row lets the user look up an
 * operator on the server, and onValue narrows the list to the returned code. Taps read rows by
 * position from the operators field, so populateGrid must run after every rebuild of that list.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.OperatorGridAdapter;
import com.almeza.api.OpCodeResponseHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.FormField;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener for the search, close and check buttons. It is also the
 * ValueCallback that receives the operator lookup result, and responseListener holds this same
 * instance for the request.
 */
public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * The class simple name, written to Crashlytics as a log line before each recorded exception
     * so reports show which screen threw.
     */
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    private Toolbar toolbar;
    private GridView gridView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The search row that search_btn reveals and search_x hides again.
     */
    private LinearLayout searchBar;
    /**
     * searchField feeds the adapter's filter. numberField holds the number sent for operator
     * lookup and triggers a full reload when it is emptied.
     */
    private EditText searchField, numberField;
    /**
     * Replaced by each populateGrid call. The search watcher reads this field at each change
     * rather than keeping its own reference.
     */
    private OperatorGridAdapter adapter;
    /**
     * Set to this activity in onCreate, so the (Activity) casts in the tap and lookup handlers
     * hold.
     */
    Context context;
    /**
     * Session store that supplies the stock balance checked in onCreate and the parameter names,
     * token and URL parts used by fetchOperatorForNumber.
     */
    private UserSession balanceStore;
    /**
     * title and serviceType keep these defaults only when the intent carries no extras. When
     * extras are present both are overwritten, and a missing key yields null. connectionType is
     * never reassigned and is only handed to the adapter.
     */
    private String title = "Operator", serviceType = "Recharge", connectionType = "Prepaid";
    /**
     * The rows the taps index into. filterOperators and loadMatchingOperators each replace it with
     * a new list, and only populateGrid rebinds the grid to it.
     */
    List<FormField> operators;

    static {
        // Lets AppCompat inflate vector drawables from resources, such as the warning icon in the
        // popup dialogs. It runs once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Hold the last picked operator: the provider code, the provider's image URL and the display
     * name, in that order. They are filled by the tap handler or by loadMatchingOperators and sent
     * as extras to the next screen.
     */
    private String selectedOperatorId = "", selectedOperatorCode = "", selectedOperatorName = "";
    /**
     * Always this activity. It is passed to the request so that onValue receives the lookup
     * result.
     */
    private ValueCallback responseListener;
    /**
     * Shown while an operator lookup is in flight.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so populateGrid can detach the previous search watcher before it adds a new one.
     */
    private TextWatcher searchWatcher;
    /**
     * Compared as a string against each provider's getIsEnabled value, so only providers reporting
     * exactly "true" are listed or matched.
     */
    private String activeStatus = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard from opening at launch, even though the number and search fields can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_operators);
        // context and responseListener must be set before anything below uses them, including the
        // progress dialog built next and populateGrid.
        context = OperatorsActivity.this;
        responseListener = OperatorsActivity.this;
        // Built from the application context. It is read again later for the balance and for the
        // request parameters.
        balanceStore = new UserSession(getApplicationContext());
        // It cannot be cancelled by the user, and hideProgress in onValue or onDestroy is the only
        // place that closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Parent view for the low-balance Snackbar.
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // Shows the default service type until the intent's title replaces it further down.
        toolbar.setTitle(serviceType);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow goes through onBackPressed, which here only finishes this
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // search_btn opens the search bar and search_x closes and clears it. Both are dispatched
        // in onClick.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        numberField = findViewById(R.id.number);
        // Reloads the full list whenever the number field is emptied, which undoes a grid narrowed
        // by an operator lookup.
        numberField.addTextChangedListener(new NumberTextWatcher(numberField));
        // The check button starts the number lookup, handled in onClick.
        findViewById(R.id.check).setOnClickListener(this);
        // Bound in populateGrid, once the operators list exists.
        gridView = findViewById(R.id.gridview);
        // Any exception in this block is logged and skips every remaining setup step. Examples are
        // a non-String extra, a non-numeric balance or a null service type.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Casting the raw extra means a missing key gives null. A value of another type
                // throws ClassCastException into the catch below before the list is ever built,
                // which leaves the grid without an adapter.
                title = (String) extras.get(Constants.keyTitle);
                serviceType = (String) extras.get(Constants.keyType);
            }
            // A null title from the extras is passed straight to the toolbar.
            toolbar.setTitle(title);
            // This must run before populateGrid, because the adapter is built from the operators
            // field that this call sets.
            filterOperators(serviceType);
            populateGrid();
            // Warn when the stock balance is low
            if (Double.parseDouble(balanceStore.getUserBalance()) < Double.parseDouble("300.0")) {
                String message = getString(R.string.stock_bal);
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                // The background colour is set here instead of coming from the theme.
                sbView.setBackgroundColor(Color.parseColor("#F8BB86"));
                snackbar.show();
            }
            // Only prepaid and DTH get the number row used for operator lookup. A null serviceType
            // throws at this check, after the grid has already been built.
            if (serviceType.equals(Constants.servicePrepaid) || serviceType.equals(Constants.serviceDth)) {
                findViewById(R.id.no).setVisibility(View.VISIBLE);
            } else {
                // Every other type hides the row, so the lookup cannot be started for it.
                findViewById(R.id.no).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Crashlytics gets the class name as a log line and then the exception as a non-fatal.
            // The screen stays open with whatever state was set before the throw.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Builds a fresh adapter over the current operators list, then installs the tap handler and a
     * new search watcher. The tap handler looks up the selected operator in operators by position.
     * This method must therefore be called again whenever that field is replaced, or taps would
     * index a list the grid is not showing.
     */
    private void populateGrid() {
        try {
            // The adapter receives the operators list itself. connectionType is always "Prepaid"
            // at this point.
            adapter = new OperatorGridAdapter(context, operators, connectionType);
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
            // Each call replaces the previous listener. The handler reads serviceType, title and
            // the operator getters at tap time, so it always uses the current field values.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Each getter returns an empty string if the list is null or empty or the
                    // position is out of range. A stale position therefore opens the next screen
                    // with blank operator data instead of throwing.
                    selectedOperatorId = getOperatorId(position);
                    selectedOperatorCode = getOperatorCode(position);
                    selectedOperatorName = getOperatorName(position);
                    // Prepaid opens no new screen. It hands the selection to the shared
                    // Constants.planHandler callback, if one is registered, and finishes so the
                    // calling screen shows again. With no handler registered, the tap just closes
                    // this screen.
                    if (serviceType.equals(Constants.servicePrepaid)) {
                        if (Constants.planHandler != null) {
                            Constants.planHandler.onResult(selectedOperatorId, selectedOperatorCode, selectedOperatorName);
                        }
                        finish();
                    } else if (serviceType.equals(Constants.serviceDth)) {
                        Intent in = new Intent(context, DthActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        // The title extra here comes from a string resource. The branches for
                        // traffic challan, metro, train, wallets, FASTag, loans, credit cards and
                        // the municipal types pass this screen's own title instead.
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceDataCard)) {
                        // Data card through health insurance all open DyanmicActivity with
                        // identical extras. They differ only in the title string resource they
                        // pass.
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceBroadband)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.servicePostpaid)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceCableTv)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.CableTV_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceLandline)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceElectricity)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceGas)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.piped_gas));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceLpgGas)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.lpg_gas));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceWaterBill)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceInsurancePaymentApi)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceLifeInsurance)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.life_insurance));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceHealthInsurance)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.health_insurance));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceDthConnection)) {
                        // DTH connection opens DTHCActivity and, unlike every other branch, sends
                        // no title extra.
                        Intent in = new Intent(context, DTHCActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceTrafficChallan) || serviceType.equals(Constants.serviceMetro) || serviceType.equals(Constants.serviceTrain)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceWallets)) {
                        // From here through municipal taxes, each type has its own branch but
                        // forwards the same incoming title.
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceFastTag)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceLoan)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceCreditCard)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceMunicipalServices)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceMunicipalTaxes)) {
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, title);
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceEducationFees)) {
                        // Education and subscription fees go back to titles taken from string
                        // resources.
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.edu_fees));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (serviceType.equals(Constants.serviceSubscriptionFees)) {
                        // A service type that matches no branch leaves the tap with the selection
                        // fields updated and no navigation.
                        Intent in = new Intent(context, DyanmicActivity.class);
                        in.putExtra(Constants.keyType, serviceType);
                        in.putExtra(Constants.keyOpCode, selectedOperatorId);
                        in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                        in.putExtra(Constants.keyOpName, selectedOperatorName);
                        in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.sub_fees));
                        ((Activity) context).startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }


                }
            });
            // The watcher reads the adapter field at each change, so it filters whichever adapter
            // populateGrid built last. The one added by an earlier call is removed first.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The text is lowercased in the device's default locale before it reaches the
                    // adapter's filter. Clearing the field sends an empty string.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            // Added only after the old watcher has been removed, so just one search watcher is
            // attached at a time.
            searchField.addTextChangedListener(searchWatcher);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons that onCreate registered with this listener. Any other view
        // id falls through with no effect.
        switch (v.getId()) {
            case R.id.search_btn:
                // This only shows the bar. The search field is neither focused nor cleared here.
                searchBar.setVisibility(View.VISIBLE);
                break;
            case R.id.search_x:
                // Hiding the bar does not reset the filter on its own. The setText below does
                // that.
                searchBar.setVisibility(View.GONE);
                try {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A failure to hide the keyboard is ignored so that the rest of the close
                    // still runs.
                    inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception ignored) {

                }
                // Reapplies the always-hidden keyboard mode that onCreate set.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing the text fires the search watcher with an empty string, so the
                // adapter's filter is reset when the bar closes.
                searchField.setText("");
                break;
            case R.id.check:
                try {
                    // The length check uses the untrimmed text, while the request gets the trimmed
                    // one. For example, " 12" has length 3 and passes, and "12" is what gets sent.
                    // Two or fewer characters skip the lookup without any message.
                    if (numberField.getText().toString().length() > 2) {
                        fetchOperatorForNumber(numberField.getText().toString().trim());
                    }
                    // The keyboard is hidden whether or not a lookup was started.
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(numberField.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception ex) {
                    // Errors here are only printed and are not recorded to Crashlytics.
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Rebuilds operators from AppData.providers, keeping entries of the given service type
     * whose status equals activeStatus. A null or empty source gives an empty list. An exception
     * part-way leaves the rows added so far. The returned list is the one stored in the field.
     */
    private List<FormField> filterOperators(String serviceType) {
        // The field is replaced before the scan, so even a failed scan leaves operators non-null.
        operators = new ArrayList<>();
        try {
            // A null or empty provider cache leaves operators empty, which produces an empty grid.
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int i = 0; i < AppData.providers.size(); i++) {
                    // Both comparisons call equals on the provider's own value. A provider with a
                    // null type or enabled flag therefore throws and ends the scan, keeping only
                    // the rows collected before it.
                    if (AppData.providers.get(i).getProviderType().equals(serviceType) && AppData.providers.get(i).getIsEnabled().equals(activeStatus)) {
                        // Maps provider data onto FormField slots: code into fieldId, name into
                        // label, image URL into fieldName, SMS code into placeholder, the enabled
                        // flag into hint and the type into defaultValue. The position getters read
                        // fieldId, fieldName and label back out.
                        FormField formField = new FormField();
                        formField.setFieldId(AppData.providers.get(i).getProviderCode());
                        formField.setLabel(AppData.providers.get(i).getProviderName());
                        formField.setFieldName(AppData.providers.get(i).getImageUrl());
                        formField.setPlaceholder(AppData.providers.get(i).getProviderSmsCode());
                        formField.setHint(AppData.providers.get(i).getIsEnabled());
                        formField.setDefaultValue(AppData.providers.get(i).getProviderType());
                        operators.add(formField);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return operators;
    }

    /**
     * Returns the provider code stored as fieldId for a grid position. A null or empty list gives
     * "". An out-of-range position throws inside the try, is logged, and also gives "".
     */
    private String getOperatorId(int position) {
        String op = "";
        try {
            if (operators != null && operators.size() > 0) {
                op = operators.get(position).getFieldId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return op;
    }

    /**
     * Returns fieldName, which both list builders fill with the provider's image URL rather than
     * its SMS code. Callers send it as the icon extra. The empty-string fallbacks match
     * getOperatorId.
     */
    private String getOperatorCode(int position) {
        String op = "";
        try {
            if (operators != null && operators.size() > 0) {
                op = operators.get(position).getFieldName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return op;
    }

    /**
     * Returns the display name kept in label, with the same empty-string fallbacks as the other
     * getters.
     */
    private String getOperatorName(int position) {
        String op = "";
        try {
            if (operators != null && operators.size() > 0) {
                op = operators.get(position).getLabel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return op;
    }


    /**
     * Finishes without calling the superclass, so this screen always closes directly. The toolbar
     * arrow routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Asks the server for the operator code of the entered number
    private void fetchOperatorForNumber(String number) {
        try {
            // Without a connection, no request is made and a dialog reports it. With a connection,
            // the progress dialog stays up until onValue or onDestroy hides it.
            if (Holders.networkClient.isConnected(context)) {
                // The shared dialog gets its waiting text before it is shown.
                progressDialog.setMessage(Constants.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Two parameter names come from the session store rather than fixed strings. The
                // api name maps to the user's token and the format name to the stored json value.
                // Only the mobile number uses a constant key.
                params.put(balanceStore.getApi(), balanceStore.getUserApiToken());
                params.put(Constants.keyMobileNumber, number);
                params.put(balanceStore.getFormat(), balanceStore.getJsonFile());
                OpCodeResponseHandler myRequest = OpCodeResponseHandler
                        .getInstance(getApplicationContext());
                // The URL joins the session's domain, version path and get-operator path with no
                // separator added, so each stored part must carry its own slashes. The reply
                // arrives later through responseListener.onValue.
                myRequest.sendRequest(responseListener, balanceStore.getDomain() + balanceStore.getV5() + balanceStore.getUserGetOp(), params);

            } else {
                // Both listeners are empty, so pressing either button starts no further action and
                // no retry is made.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

    /**
     * Receives the lookup result and hides the progress dialog first, for every reply. An "OPCODE"
     * key with a usable value narrows the grid to the matching enabled operator of this service
     * type and opens that operator's screen. If nothing matches, the full list is rebuilt. Any
     * other key shows a generic error dialog.
     */
    @Override
    public void onValue(String key, String value) {
        try {
            hideProgress();
            // The key comparison is exact, and the value is used only under this key.
            if (key.equals("OPCODE")) {
                // An empty value or the literal text "null" counts as no answer. It leaves the
                // grid as it was and shows no message.
                if (value.length() > 0 && !value.equals("null")) {
                    // On a match, loadMatchingOperators has already replaced operators and started
                    // navigation, so only the grid needs rebinding here. For prepaid, finish has
                    // already been requested by the time populateGrid runs.
                    if (loadMatchingOperators(serviceType, value).size() > 0) {
                        populateGrid();
                    } else {
                        // A miss leaves operators as an empty list, so the full list is rebuilt
                        // before rebinding. Otherwise the grid would still show old rows that taps
                        // could no longer look up.
                        filterOperators(serviceType);
                        populateGrid();
                    }
                }
            } else {

                // Both buttons of this error dialog have empty listeners, like the offline dialog.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.something_try))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

    /**
     * Shows the dialog only if it is not already showing, so calling this twice in a row is
     * harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so onValue and onDestroy can both call this without
     * checking first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down, so a lookup still in flight does not leave
        // the dialog attached to a destroyed window.
        hideProgress();
        super.onDestroy();
    }

    // Keeps only the operator with the returned code and opens its screen right away
    private List<FormField> loadMatchingOperators(String serviceType, String opCode) {
        // The field is replaced before matching. When no provider matches, operators is left empty
        // and onValue has to rebuild it.
        operators = new ArrayList<>();
        try {
            if (AppData.providers != null && AppData.providers.size() > 0) {
                for (int i = 0; i < AppData.providers.size(); i++) {
                    // A provider must match the returned code, this screen's service type and the
                    // enabled flag. The code comparison calls equals on the provider's value, so a
                    // null provider code throws and ends the scan.
                    if (AppData.providers.get(i).getProviderCode().equals(opCode) && AppData.providers.get(i).getProviderType().equals(serviceType) && AppData.providers.get(i).getIsEnabled().equals(activeStatus)) {
                        FormField formField = new FormField();
                        formField.setFieldId(AppData.providers.get(i).getProviderCode());
                        formField.setLabel(AppData.providers.get(i).getProviderName());
                        formField.setFieldName(AppData.providers.get(i).getImageUrl());
                        formField.setPlaceholder(AppData.providers.get(i).getProviderSmsCode());
                        formField.setHint(AppData.providers.get(i).getIsEnabled());
                        formField.setDefaultValue(AppData.providers.get(i).getProviderType());
                        // The row is added before navigation starts, so the returned list is
                        // non-empty whenever a screen was opened or prepaid was handed back.
                        operators.add(formField);
                        // The selection is copied from the provider directly, using the same code,
                        // image URL and name split as the tap handler. The next screen therefore
                        // gets the same extras as it would from a manual tap.
                        selectedOperatorId = AppData.providers.get(i).getProviderCode();
                        selectedOperatorCode = AppData.providers.get(i).getImageUrl();
                        selectedOperatorName = AppData.providers.get(i).getProviderName();
                        // This branch runs inside the loop, once for every provider that passes
                        // the match. It tests the serviceType parameter, which onValue passes from
                        // the field.
                        if (serviceType.equals(Constants.servicePrepaid)) {
                            if (Constants.planHandler != null) {
                                Constants.planHandler.onResult(selectedOperatorId, selectedOperatorCode, selectedOperatorName);
                            }
                            // For prepaid, finish is only requested here. The loop and onValue
                            // still run to the end afterwards.
                            finish();
                        } else if (serviceType.equals(Constants.serviceDth)) {
                            // DTH and the types below open the same screens with the same titles
                            // as the tap handler in populateGrid. A change to one chain has to be
                            // mirrored in the other.
                            Intent in = new Intent(context, DthActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceDataCard)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceBroadband)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.servicePostpaid)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceCableTv)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.CableTV_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceLandline)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceElectricity)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceGas)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.piped_gas));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceLpgGas)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.lpg_gas));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceWaterBill)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceInsurancePaymentApi)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceLifeInsurance)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.life_insurance));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceHealthInsurance)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.health_insurance));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceDthConnection)) {
                            // DTH connection again goes to DTHCActivity with no title extra.
                            Intent in = new Intent(context, DTHCActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceTrafficChallan) || serviceType.equals(Constants.serviceMetro) || serviceType.equals(Constants.serviceTrain)) {
                            // As in the tap handler, these branches forward this screen's incoming
                            // title.
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceWallets)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceFastTag)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceLoan)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceCreditCard)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceMunicipalServices)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceMunicipalTaxes)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, title);
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceEducationFees)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.edu_fees));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(Constants.serviceSubscriptionFees)) {
                            Intent in = new Intent(context, DyanmicActivity.class);
                            in.putExtra(Constants.keyType, serviceType);
                            in.putExtra(Constants.keyOpCode, selectedOperatorId);
                            in.putExtra(Constants.keyOpIcon, selectedOperatorCode);
                            in.putExtra(Constants.keyOpName, selectedOperatorName);
                            in.putExtra(Constants.keyTitle, context.getResources().getString(R.string.sub_fees));
                            ((Activity) context).startActivity(in);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception mid-scan keeps the rows collected so far and any navigation already
            // started.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // Returns the field itself, so the size check in onValue reads the same list that
        // populateGrid binds next.
        return operators;
    }

    // Restores the full operator grid once the number field is cleared
    private class NumberTextWatcher implements TextWatcher {
        /**
         * The view this watcher is attached to. Its id selects the case below, and only
         * R.id.number is handled.
         */
        private View v;

        /**
         * The only constructor. onCreate passes numberField, which matches the id checked below.
         */
        private NumberTextWatcher(View view) {
            v = view;
        }

        /**
         * Acts on each change that leaves the number field empty, for example after the user
         * deletes the last digit. The list is rebuilt from the provider cache each time, and
         * populateGrid runs only if the rebuilt list has rows.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (v.getId()) {
                case R.id.number:
                    try {
                        // Only emptiness is tested, and the lowercasing does not change it.
                        if (numberField.getText().toString().toLowerCase(Locale.getDefault()).length() == 0) {
                            if (filterOperators(serviceType).size() > 0) {
                                populateGrid();
                            }
                        }
                    } catch (Exception ex) {
                        // A failure in the reload is logged, and the number field keeps its text.
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }

                    break;
            }
        }

        /**
         * beforeTextChanged and afterTextChanged are required by TextWatcher and do nothing here.
         */
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    }
}
