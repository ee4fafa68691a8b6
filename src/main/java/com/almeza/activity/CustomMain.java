/*
 * The signed-in home screen. It finishes at once unless the session holds user data or request
 * parameters; otherwise it builds a navigation drawer whose header shows the user's picture, email
 * and name and links to other screens, puts HomeFragment in the root layout, and offers a provider
 * search that opens the matching payment screen. initUi drives setup from onCreate, and again from
 * onRestart for a restored instance, sending three startup requests and optionally showing an
 * offers popup. Taps on the header and toolbar reach onClick. Logout goes through loadBalance,
 * whose RequestManager reply reaches onValue, which hides the spinner and then either returns to
 * LoginActivity or shows the server's message.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.api.AppConfigLoader;
import com.almeza.api.OfferLoader;
import com.almeza.api.RequestManager;
import com.almeza.api.SaveResponseHandler;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.fragment.HomeFragment;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.language.ChangeLanguage;
import com.almeza.model2.FormField;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for each header entry and toolbar button wired in initUi. It is
 * also the ValueCallback handed to loadDashboard and loadBalance through responseListener. Screen
 * state lives in fields set by onCreate, initUi and openService, so whatever reruns initUi must
 * leave those fields usable.
 */
public class CustomMain extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener  , ValueCallback {

    /**
     * Short class name, written as the Crashlytics log line before each recorded exception.
     */
    public static final String TAG=CustomMain.class.getSimpleName() ;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private UserSession preferences;
    private ProgressDialog progressDialog;
    /**
     * Always this activity, so the casts to Activity further down succeed.
     */
    Context context;
    private View headerView;
    /**
     * Static, so the two-second back-press window is shared by every instance and survives a
     * recreated activity while the process lives. It starts at 0, so the first back press after
     * launch always shows the exit toast.
     */
    private static long lastBackPressTime;
    private ImageView profileImage;
    private TextView outletNameView;
    private TextView userNameView;
    /**
     * Set to this in onCreate and passed to the request helpers, so replies they deliver through
     * it land in onValue.
     */
    ValueCallback responseListener;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // inflate vector drawables referenced indirectly from resources, such as inside selectors,
        // in the layouts and dialogs used below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private LookupHelper dbHelper;
    /**
     * Title sent to DyanmicActivity for the traffic challan, wallet, FASTag, loan, credit card and
     * both municipal types, which take no string resource here.
     */
    private String defaultServiceName="Operator";
    /**
     * Overwritten by each match in openService, and the stored value alone decides which screen
     * opens.
     */
    private String serviceType="Recharge";
    private String defaultCategory="Prepaid";
    /**
     * selectedId holds the provider code, selectedCode the provider's image URL and selectedName
     * its name. openService sends them as keyOpCode, keyOpIcon and keyOpName.
     */
    private String selectedId="";
    private String selectedCode="";
    private String selectedName="";

    private AutoCompleteTextView searchBox;
    /**
     * Rebuilt on every openService call, with one FormField per matching enabled provider.
     */
    List<FormField> selectedServices;
    /**
     * Holds the bundle given to onCreate. It is non-null only when the system recreated this
     * activity from saved state, and onRestart rebuilds the screen only in that case.
     */
    Bundle savedState = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window opens with the keyboard hidden, even though the
        // layout holds a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots, screen recordings and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        savedState=savedInstanceState;
        context = CustomMain.this;
        // Each new instance replaces the activity stored in Constants.appContext. onDestroy clears
        // it again if it still points at this instance.
        Constants.appContext=CustomMain.this;
        responseListener = this;
        // The session, lookup helper and spinner are created before initUi, which reads the
        // session straight away and uses the spinner only later, for logout.
        preferences = new UserSession(getApplicationContext());
        dbHelper = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable. Once loadBalance shows it, the spinner stays until onValue or onDestroy
        // hides it.
        progressDialog.setCancelable(false);
        // Must run after the fields above are set. If the session lacks both data sets, initUi
        // calls finish and the activity closes right after creation.
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the framework's own state is saved. A recreated instance therefore rebuilds
        // everything else from preferences and AppData in initUi.
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the whole screen: the drawer, the header menu, the home fragment, search and the
     * offers popup, and it sends the startup requests. It can run more than once per instance (see
     * onRestart), and each run sets everything up again. Any exception is recorded to
     * Crashlytics and the screen is left as far as it got.
     */
    public void initUi(){
        try {
            // Inflating again replaces the whole view hierarchy, so every findViewById below must
            // come after this call, and views from an earlier run are gone.
            setContentView(R.layout.activity_nav_main);
            // Either session check is enough to build the screen. With neither, no request is sent
            // and the activity finishes.
            if ((preferences.hasAllUserData()) || (preferences.hasAllParams())){
                // Providers are parsed from the stored auth token only when it is non-empty. An
                // empty token skips parsing.
                if(preferences.getAuthToken().length()>0)
                    preferences.parseProviders(preferences.getAuthToken());

                // These requests go out before the views below are looked up. Of the two, only
                // loadDashboard passes a listener, but SaveResponseHandler keeps the reply as the
                // auth token and never calls it, so neither reply reaches onValue.
                loadDashboard();
                loadHomeData();

                // The drawer must be found before the toggle is built, because the toggle is
                // created for it and registered as its listener.
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

                ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

                drawerLayout.setDrawerListener(drawerToggle);

                // Aligns the toggle's indicator with whether the drawer is open now. It is needed
                // after each inflate because the drawer is a new view.
                drawerToggle.syncState();

                navigationView = (NavigationView) findViewById(R.id.nav_view);
                // Header view 0 is the only header read here. Every drawer entry wired below is a
                // view inside it, not a menu item, so its taps arrive in onClick rather than
                // onNavigationItemSelected.
                headerView = navigationView.getHeaderView(0);

                profileImage=(ImageView) headerView.findViewById(R.id.imageView);
                // The picture loads only for a non-empty stored path. The URL is the domain with
                // the path appended directly, so any separator must already be part of one of
                // them. Without a path the image keeps whatever the layout sets.
                if(preferences.getKycProfilePicturePath().length()>0){
                    String path = preferences.getDomain() + preferences.getKycProfilePicturePath();
                    ImageLoader.load(profileImage, path, null);
                }

                outletNameView=(TextView) headerView.findViewById(R.id.outletname);
                // The view with the outlet-name id shows the stored email.
                outletNameView.setText(preferences.getUserEmail());

                userNameView=(TextView) headerView.findViewById(R.id.name);
                // First and last name joined by one space. With both empty the view shows just
                // that space.
                userNameView.setText(preferences.getFirst() + " " + preferences.getLast());

                // The header picture itself is clickable and opens MainProfileActivity through
                // onClick.
                headerView.findViewById(R.id.imageView).setOnClickListener(this);
                headerView.findViewById(R.id.my_kyc).setOnClickListener(this);
                headerView.findViewById(R.id.my_pan).setOnClickListener(this);
                headerView.findViewById(R.id.offers).setOnClickListener(this);
                headerView.findViewById(R.id.my_tollfree).setOnClickListener(this);
                headerView.findViewById(R.id.que_rech).setOnClickListener(this);
                headerView.findViewById(R.id.my_accountreport).setOnClickListener(this);
                headerView.findViewById(R.id.my_language).setOnClickListener(this);
                headerView.findViewById(R.id.my_change_password).setOnClickListener(this);
                headerView.findViewById(R.id.my_others).setOnClickListener(this);
                headerView.findViewById(R.id.my_settings).setOnClickListener(this);
                headerView.findViewById(R.id.my_about_us).setOnClickListener(this);
                headerView.findViewById(R.id.my_logout).setOnClickListener(this);

                // Using replace rather than add means a second initUi run swaps in a fresh
                // HomeFragment instead of stacking another. commit schedules the change, so it
                // takes effect after initUi returns.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rootLayout, HomeFragment.newInstance());
                transaction.commit();

                // Sends the user-offers request. The popup below reads the offer title and content
                // from the session at the moment it is built.
                loadProfile();
                // Exact, case-sensitive match, so only the string "true" shows the popup at
                // startup.
                if(preferences.getOffersEnable().equals("true"))
                    showOffersDialog();

                // The slide_menu view opens the drawer from code. The toggle above only tracks the
                // drawer's state.
                findViewById(R.id.slide_menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawerLayout.openDrawer(8388611);
                    }
                });

                searchBox = findViewById(R.id.search_box);
                findViewById(R.id.close).setOnClickListener(this);
                // Starts in title mode, with close hidden and the search icon shown. onClick
                // switches between this mode and search mode.
                findViewById(R.id.close).setVisibility(View.GONE);
                findViewById(R.id.search).setOnClickListener(this);
                findViewById(R.id.search).setVisibility(View.VISIBLE);
                // Runs after inflation because it looks up the search box again and attaches the
                // adapter to it. It reads AppData.providers as they are now, so later changes show
                // only after initUi runs again.
                setupSearch();

                // The notification button sits outside the drawer, but a tap on it still ends in
                // the drawer-closing step of onClick.
                findViewById(R.id.notification).setOnClickListener(this);
            }
            else{
                // Ends this activity without starting another, so whatever lies below in the task,
                // if anything, comes back into view.
                finish() ;
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Names offered by the search box, rebuilt on each setupSearch run.
     */
    ArrayList<String> searchSuggestions ;
    /**
     * Fills the search suggestions from AppData.providers. Only entries whose
     * getIsEnabled equals the exact string "true" are listed. A null or empty list gives an
     * empty adapter, and duplicate names are listed once per entry.
     */
    private void setupSearch() {
        try{
            searchSuggestions= new ArrayList<>();
            if((AppData.providers!=null) && (AppData.providers.size()>0)){
                for(int it = 0; it< AppData.providers.size(); it++){
                    // Worked case: providers A with "true", B with "TRUE" and A with "true" give
                    // the suggestions A, A. If getIsEnabled returns null, equals throws, the catch
                    // records the exception, and the box gets no new adapter.
                    if(AppData.providers.get(it).getIsEnabled().equals("true")){
                        searchSuggestions.add(AppData.providers.get(it).getProviderName());
                    }
                }
            }
            // simple_list_item_1 is the platform's one-line text row. ArrayAdapter's filter shows
            // the entries whose text, or any word in it, starts with what the user types.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,searchSuggestions);
            searchBox = (AutoCompleteTextView) findViewById(R.id.search_box);
            searchBox.setAdapter(adapter);
            // The tapped suggestion's text is passed to openService by name, so every enabled
            // provider with that name matches, not only the tapped row. The keyboard is hidden
            // after openService returns, which may be after another screen has been started.
            searchBox.setOnItemClickListener((parent, view, position, id) -> {
                openService(parent.getItemAtPosition(position).toString()) ;
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            });
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for a service chosen by its name. An entry matches only when its name is
     * equal and its getIsEnabled is "true", the same filter setupSearch uses. Each match adds
     * a FormField. serviceType and the selected id, code and name keep the values of the last
     * match. With no match, nothing is cleared or started.
     */
    private void openService(String saved_service) {
        // Replaced on every call, before the search and even when nothing matches.
        selectedServices=new ArrayList<>();
        try{
            boolean matched=false;
            if((AppData.providers!=null) && (AppData.providers.size()>0)){
                for(int it = 0; it< AppData.providers.size(); it++){
                    // Names are compared exactly, so the text must equal a provider name character
                    // for character. Text that differs in case or spacing matches nothing.
                    if (AppData.providers.get(it).getProviderName().equals(saved_service) &&  AppData.providers.get(it).getIsEnabled().equals("true")){
                        // Field mapping: fieldId gets the provider code, label the name, fieldName
                        // the image URL, placeholder the SMS code, hint the enabled flag, and
                        // defaultValue the provider type.
                        FormField fieldData= new FormField() ;
                        fieldData.setFieldId(AppData.providers.get(it).getProviderCode());
                        fieldData.setLabel(AppData.providers.get(it).getProviderName());
                        fieldData.setFieldName(AppData.providers.get(it).getImageUrl());
                        fieldData.setPlaceholder(AppData.providers.get(it).getProviderSmsCode());
                        fieldData.setHint(AppData.providers.get(it).getIsEnabled());
                        fieldData.setDefaultValue(AppData.providers.get(it).getProviderType());
                        selectedServices.add(fieldData);
                        // serviceType comes from getProviderType and picks the target screen. It is a
                        // field, so it keeps the last matched value between searches. It starts as
                        // "Recharge".
                        serviceType=AppData.providers.get(it).getProviderType();
                        // With two enabled entries of the same name, say codes X and then Y, the
                        // loop ends holding Y, and the screen opens with Y's code, icon and type.
                        selectedId=AppData.providers.get(it).getProviderCode();
                        selectedCode=AppData.providers.get(it).getImageUrl();
                        selectedName=AppData.providers.get(it).getProviderName();
                        matched=true;
                    }
                }
            }

            // The box is cleared on any match, even when serviceType equals none of the constants
            // below and no screen starts. A null provider type makes equals throw, and the catch
            // records it.
            if(matched){
                searchBox.setText("");
                if (serviceType.equals(Constants.servicePrepaid)) {
                    // Prepaid is the only branch that starts its screen with no extras at all.
                    Intent intent = new Intent(context, PrepaidActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceDth)) {
                    // DthActivity receives the same five extras as the DyanmicActivity branches.
                    Intent intent = new Intent(context, DthActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceDataCard)) {
                    // From here on, most types open DyanmicActivity and are told apart only by
                    // keyType. keyOpCode carries the provider code, keyOpIcon the icon URL
                    // and keyOpName the provider name.
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceBroadband)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    // Each DyanmicActivity branch from here on differs only in the title it sends.
                    // The intent is started through context, which is this activity, with the same
                    // slide transition.
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.servicePostpaid)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceCableTv)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.CableTV_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceLandline)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceElectricity)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceGas)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.piped_gas));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceLpgGas)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.lpg_gas));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceWaterBill)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_WATER_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceInsurancePaymentApi)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceLifeInsurance)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.life_insurance));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceHealthInsurance)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.health_insurance));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceDthConnection)) {
                    // DTHCActivity receives the type and the three provider extras but no
                    // keyTitle.
                    Intent intent = new Intent(context, DTHCActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceTrafficChallan)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    // From this branch through municipal taxes, the title is defaultServiceName
                    // rather than a string resource.
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceWallets)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceFastTag)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceLoan)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceCreditCard)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceMunicipalServices)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceMunicipalTaxes)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, defaultServiceName);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if(serviceType.equals(Constants.serviceEducationFees)) {
                    // Education and subscription fees take string-resource titles again. A
                    // serviceType that equals none of the branches falls past the last one and
                    // opens nothing.
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.edu_fees));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if (serviceType.equals(Constants.serviceSubscriptionFees)) {
                    Intent intent = new Intent(context, DyanmicActivity.class);
                    intent.putExtra(Constants.keyType, serviceType);
                    intent.putExtra(Constants.keyOpCode, selectedId);
                    intent.putExtra(Constants.keyOpIcon, selectedCode);
                    intent.putExtra(Constants.keyOpName, selectedName);
                    intent.putExtra(Constants.keyTitle, context.getResources().getString(R.string.sub_fees));
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        try{
            // Every item takes the same path: the drawer closes and returning true marks the item
            // as the selected one.
            switch (menuItem.getItemId()) {
                default:
                    break;
            }
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Returning false tells the NavigationView not to mark the item as selected.
            return false;
        }

    }

    /**
     * Sends the app-configuration request to domain plus version plus the user-change-setting path
     * through AppConfigLoader, with a null callback, so this activity is not handed the reply.
     * Only the format parameter is sent, without the API token that the other requests include.
     */
    private void loadHomeData() {
        try{
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> param = new HashMap<>();
                param.put(preferences.getFormat(), preferences.getJsonFile());
                String target = preferences.getDomain() + preferences.getV5() + (preferences.getUserChangeSetting());
                AppConfigLoader.getInstance(context).sendRequest(null, target, param);
            }else{
                // The popup is not cancelable, and both button callbacks are empty, so a tap does
                // only what PopupDialog itself does.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the user-offers request through OfferLoader with a null callback, so this activity is
     * not handed the reply.
     */
    private void loadProfile() {
        try{
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> param = new HashMap<>();
                // The parameter keys are session values too: getApi names the token field and
                // getFormat names the format field, so changing either preference changes what the
                // server receives.
                param.put(preferences.getApi(), preferences.getUserApiToken());
                param.put(preferences.getFormat(), preferences.getJsonFile());
                // The URL is a plain join of domain, version segment and path, with no separator
                // added between them.
                String target = preferences.getDomain() + preferences.getV5() + (preferences.getUserOffers());
                OfferLoader.getInstance(context).request(null, target, param);
            }else{
                // When offline at startup, loadDashboard, loadHomeData and loadProfile each build
                // this same popup, so up to three can be built one after another.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the user operators path through SaveResponseHandler, which keeps the reply as the
     * auth token without calling onValue.
     */
    public void loadDashboard() {
        try{
            // Checks connectivity with the application context, and SaveResponseHandler is created
            // from it, unlike loadHomeData and loadProfile, which use the activity.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                Map<String, String> param = new HashMap<>();
                param.put(preferences.getApi(), preferences.getUserApiToken());
                param.put(preferences.getFormat(), preferences.getJsonFile());
                String target = preferences.getDomain() + preferences.getV5() + (preferences.getUserOperators());
                SaveResponseHandler.getInstance(getApplicationContext()).sendRequest(responseListener, target, param);
            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the logout request with a blocking spinner. Only onValue hides that spinner.
     */
    public void loadBalance() {
        try {
            if(Holders.networkClient.isConnected(getApplicationContext())){
                // The message is set before each show, so the spinner always reads
                // Constants.waitMessage.
                progressDialog.setMessage(Constants.waitMessage);
                showProgress();
                Map<String,String> param = new HashMap<String, String>();
                param.put(preferences.getApi(), preferences.getUserApiToken());
                param.put(preferences.getFormat(), preferences.getJsonFile() );
                // The path is the fixed Constants.logoutAction, not a preference value like the
                // other requests use.
                String target = preferences.getDomain() + preferences.getV5() + (Constants.logoutAction);
                // The reply goes to responseListener, which is this activity, so onValue hides the
                // spinner whatever code comes back.
                RequestManager.getInstance(getApplicationContext()).request(responseListener, target, param);
            }else{
                // Offline, no spinner is shown and no request is sent, so the session stays as it
                // was.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
        } catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String keys, String values) {
        try{
            hideProgress();
            // Codes are compared as exact strings, so "7" or "07 " with a trailing space match
            // none of the branches.
            if(keys.equals("07")){
                // Stores Constants.logoutAction and zeroCode in the login session, opens
                // LoginActivity, and finishes this activity so back does not lead here.
                preferences.saveLoginSession(Constants.logoutAction,Constants.zeroCode,Constants.zeroCode);
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition( R.anim.slide_right, R.anim.abc_anim);
                // The toast shows values as sent. The empty-string prefix turns a null into the
                // text "null" instead of throwing.
                Toast.makeText(context,""+values,Toast.LENGTH_LONG).show();
            }else if(keys.equals("0007") || keys.equals("007")){
                // The server text becomes the popup message as-is, under the generic oops title.
                // Both buttons have empty callbacks.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(values)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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

        } catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The check keeps show from running on a dialog that is already showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Also called from onDestroy, so the spinner is dismissed before the activity's window goes
     * away. That avoids a leaked-window error.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v){
        try{
            switch (v.getId()){

                case R.id.offers:
                    try{
                        // Same exact "true" check as at startup, so the drawer entry does nothing
                        // while offers are off.
                        if(preferences.getOffersEnable().equals("true"))
                            showOffersDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_kyc:
                    try{
                        startActivity(new Intent(context, KycActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_language:
                    try{
                        // Language and settings are the only targets here that also finish this
                        // activity, so returning from them does not come back to this instance.
                        startActivity(new Intent(context, ChangeLanguage.class));
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_pan:
                    try{
                        startActivity(new Intent(context, PanVerifyActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.que_rech:
                    try{
                        startActivity(new Intent(context, QRechargeActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_accountreport:
                    try{
                        startActivity(new Intent(context, BalanceReportsActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_tollfree:
                    try{
                        startActivity(new Intent(context, DthTollfreeActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.my_others:
                    try{
                        startActivity(new Intent(context, ReportsActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.my_change_password:
                    try{
                        startActivity(new Intent(context, ChangePasswordActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_settings:
                    try{
                        startActivity(new Intent(context, SettingsActivity.class));
                        ((Activity)context).finish();
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_about_us:
                    try{
                        startActivity(new Intent(context, AboutUsActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.search:
                    try{
                        // Search mode clears the box, shows it and the close icon, and hides the
                        // title and search icon. The close case reverses all four changes and
                        // clears the text again, so no stale query remains.
                        searchBox.setText("");
                        findViewById(R.id.close).setVisibility(View.VISIBLE);
                        findViewById(R.id.search_box).setVisibility(View.VISIBLE);
                        findViewById(R.id.title).setVisibility(View.GONE);
                        findViewById(R.id.search).setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.close:
                    try{
                        searchBox.setText("");
                        findViewById(R.id.close).setVisibility(View.GONE);
                        findViewById(R.id.search_box).setVisibility(View.GONE);
                        findViewById(R.id.title).setVisibility(View.VISIBLE);
                        findViewById(R.id.search).setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // The header picture wired in initUi opens the profile screen.
                case R.id.imageView:
                    try{
                        startActivity(new Intent(context, MainProfileActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.notification:
                    try{
                        startActivity(new Intent(context, NotificationsActivity.class));
                        ((Activity)context).overridePendingTransition( R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.my_logout:
                    // Logout sends the logout request. What happens next depends on the code
                    // returned to onValue.
                    try{
                        loadBalance();
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

            }

            // The drawer is looked up fresh from the current layout. Every click ends by closing
            // the start drawer, including search, close and notification taps that come from
            // outside it.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    protected void onRestart() {
        // Runs when the activity returns from stopped. Only a restored instance rebuilds, so a
        // plain return from a child screen keeps the current views, fragment and search state.
        super.onRestart();
        if(savedState!=null){
            this.initUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate and onRestart already build the screen, and a resume always follows one of
        // them or a plain pause, so nothing is rebuilt here.
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the framework tears down the window, so a logout still in flight leaves
        // no spinner attached to a dead activity.
        hideProgress();
        if(Constants.appContext==CustomMain.this){
            Constants.appContext=null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try{
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // An open drawer absorbs the press and leaves lastBackPressTime unchanged, so closing
            // the drawer never counts toward exiting.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else{
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    Toast.makeText(context, getString(R.string.exit), Toast.LENGTH_LONG).show();
                }
                // Updated after every press that reaches this branch, including the one that
                // exits.
                lastBackPressTime = System.currentTimeMillis();

            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Dialog on every call, so opening offers twice shows two dialogs. Nothing here
     * changes the Dialog default, so back or an outside touch dismisses it.
     */
    private void showOffersDialog() {
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the offers layout draw its own shape behind the
            // title and content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title=(TextView) dialog.findViewById(R.id.title);
            title.setText(preferences.getOfferTitle());
            WebView webview = (WebView) dialog.findViewById(R.id.content);
            // An initial scale of 1 with a wide viewport starts the page at the smallest zoom the
            // WebView allows, showing its full width. The built-in zoom controls let the user zoom
            // back in.
            webview.setInitialScale(1);
            webview.getSettings().setUseWideViewPort(true);

            webview.setScrollbarFadingEnabled(true);
            webview.setVerticalScrollBarEnabled(true);
            webview.setHorizontalScrollBarEnabled(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // The stored HTML is loaded with a null base URL, so relative links and images in it
            // have nothing to resolve against. JavaScript stays at the WebView default, since
            // these settings do not enable it.
            webview.loadDataWithBaseURL(null, preferences.getOfferContent(), "text/html", "utf-8", null);
            dialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with RESULT_OK reaches the permission check, and any
        // exception from it is recorded to Crashlytics.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                hasLocationPermission();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e) ;
            }
        }
    }

    private boolean hasLocationPermission() {
        // True only when ACCESS_FINE_LOCATION is granted, so a grant of coarse location alone
        // counts as not granted.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


}
