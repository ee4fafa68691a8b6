/*
 * Shows a scrolling list of users of one role, fetched from a REST endpoint, with sticky headers,
 * a fade-in animation, a local text filter and a name search done on the server. onCreate picks
 * the role from the intent extras, sets the title and starts fetchUserList; a swipe and onRestart
 * fetch again. fetchUserList and searchUsers build a parameter map and hand this activity to a
 * request singleton as the ValueCallback, so every reply comes back through onValue. onValue hides
 * both loading indicators, then on "USER" rebuilds the list from AppData.userList in
 * setupListView, or shows the reply text in a popup. The progress dialog, the search field's
 * watcher and the flag Constants.isAutoRefresh are shared across these calls.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.UserListAdapter;
import com.almeza.api.UserListRequest;
import com.almeza.api.UserListRequest2;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener,
        ValueCallback {

    /**
     * The activity itself, stored so the popup builders and drawable lookups have a Context.
     */
    Context context;
    /**
     * The same object as this, typed as ValueCallback and passed to both request classes so their
     * replies arrive in onValue.
     */
    ValueCallback callback;
    //setting up animation adapter to the list view
    AlphaInAnimationAdapter animationAdapter;
    /**
     * Logged to Crashlytics just before each recorded exception, so reports show which screen
     * failed.
     */
    public static final String logTag = UserListActivity.class.getSimpleName();
    /**
     * Role sent to the server and used to pick the toolbar title; it stays "Vendor" unless the
     * intent extras hold a string under the role key.
     */
    private String userType = "Vendor",
            filterText = "";
    // all view objects
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout searchBar;
    /**
     * searchField filters the loaded list on the device, while userNameField holds the name sent
     * to the server by the search button.
     */
    private EditText searchField,
            userNameField;
    /**
     * Kept so setupListView can remove the previous watcher before adding a new one; otherwise
     * each reload would add another watcher still bound to an older adapter.
     */
    private TextWatcher searchWatcher;
    /**
     * Shared by both request methods and closed only through hideProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the parameter keys, the API token and the URL parts for every request.
     */
    private UserSession preferenceStore;
    private UserListAdapter userListAdapter;

    static {
        // Runs once, when the class loads and before any instance exists, so vector drawables
        // referenced from resources can be inflated by the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //method to setup the layout for the activity on startup
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the layout holds editable fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setContentView(R.layout.activity_user);

        context = this;
        callback = this;
        preferenceStore = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);

        // The spinner cycles through these three colours while a swipe refresh is running.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        //initialise the toolbar
        toolbar = findViewById(R.id.toolbar);
        // The extra is looked up under the same role key that fetchUserList uses as a parameter
        // name. Missing extras or any exception leave the default "Vendor" in place.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                userType = extras.getString(preferenceStore.getRole(), userType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exact, case-sensitive matches; for example "member" matches none of the four and gets
        // the generic USER_LIST title.
        if (userType.equals("Member"))
            toolbar.setTitle(getResources().getString(R.string.MEMBER_LIST));
        else if (userType.equals("Vendor"))
            toolbar.setTitle(getResources().getString(R.string.VENDOR_LIST));
        else if (userType.equals("Dealer"))
            toolbar.setTitle(getResources().getString(R.string.DEALER_LIST));
        else if (userType.equals("MDealer"))
            toolbar.setTitle(getResources().getString(R.string.MDEALER_LIST));
        else
            toolbar.setTitle(getResources().getString(R.string.USER_LIST));
        //setup the toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // search_btn opens the search bar and search_x closes it; both are handled in onClick.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // The dialog is created before the first fetch, because fetchUserList may call
        // showProgress straight away.
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it while a request runs. Only hideProgress in
        // onValue or onDestroy closes it.
        progressDialog.setCancelable(false);

        // First load; whether the progress dialog appears depends on Constants.isAutoRefresh at
        // this moment, a value that setupListView sets to true after a list has been shown.
        fetchUserList(Constants.defaultBatchSize, Constants.zeroValue, Constants.isAutoRefresh);
        try {
            // swipe to refresh the list
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe fetches again with Constants.isOfflineMode as the loader flag; the
                    // swipe spinner is stopped either in onValue or in the no-network branch.
                    fetchUserList(Constants.defaultBatchSize, Constants.zeroValue, Constants.isOfflineMode);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // get reference of the xml objects
        userNameField = findViewById(R.id.user_name);
        // set on click listeners
        findViewById(R.id.search).setOnClickListener(this);
    }

    /**
     * Fetches again whenever the activity comes back from the stopped state, for example when a
     * screen opened on top of it is closed, so the list is not left stale.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            fetchUserList(Constants.defaultBatchSize, Constants.zeroValue, Constants.isAutoRefresh);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* Validating form */
    private boolean validateUserName() {
        // Trimming first means a name made only of spaces, such as "   ", has length 0 and is
        // rejected like an empty field.
        try {
            if (userNameField.getText().toString().trim().length() < 1) {
                // Both buttons get empty listeners, so the popup only informs; the method returns
                // false right after building it.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.username_name))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Any exception counts as invalid, so no search request is sent.
            return false;
        }
    }

    /**
     * Dispatches by view id: search sends the typed name to the server, search_x hides the bar and
     * clears the filter text, and search_btn shows the bar.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search:
                    try {
                        // The name is read for the request before the field is cleared on the next
                        // line; reversing the two would send an empty input.
                        if (validateUserName()) {
                            // get rest response
                            searchUsers(userNameField.getText().toString().trim(), null, true);
                            // Runs only after a valid search; the keyboard is hidden below whether
                            // or not validation passed.
                            userNameField.setText("");
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_x:
                    // The search bar's window token is used to close the keyboard that belongs to
                    // this window.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager keyboard = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If setupListView has installed a watcher, clearing the field makes it pass
                    // an empty string to the adapter's filter.
                    searchField.setText("");
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to get the user list from rest api
     **/
    private void fetchUserList(String pagination, String filter, boolean isShowLoader) {
        try {
            // The loader is shown only when the network check passes, so no dialog is opened that
            // no reply would ever close.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (isShowLoader) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // The map holds three entries: the API token under the API key, the role under the
                // role key and the response format under the format key. The URL is the domain,
                // the version segment and the user-list path joined without separators.
                Map params = new HashMap();
                params.put(preferenceStore.getApi(), preferenceStore.getUserApiToken());
                params.put(preferenceStore.getRole(), userType);
                params.put(preferenceStore.getFormat(), preferenceStore.getJsonFile());
                // run the rest api
                UserListRequest.getInstance(getApplicationContext()).sendRequest(callback,
                        preferenceStore.getDomain() +
                                preferenceStore.getV5() +
                                preferenceStore.getUserPerson(), params);
            } else {
                // No request is sent, so onValue will not run; the swipe spinner has to be stopped
                // here or it would keep spinning.
                swipeRefreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to search users by name with rest api
     **/
    private void searchUsers(String input, String filter,
                             boolean isShowLoader) {
        try {
            // Same flow as fetchUserList, but adds the typed name under the input key and sends it
            // through UserListRequest2 to the user-search path.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                if (isShowLoader) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // The role is sent with the search, so results are limited to the userType chosen
                // in onCreate.
                Map params = new HashMap();
                params.put(preferenceStore.getApi(), preferenceStore.getUserApiToken());
                params.put(preferenceStore.getRole(), userType);
                params.put(preferenceStore.getInput(), input);
                params.put(preferenceStore.getFormat(), preferenceStore.getJsonFile());
                // run the rest api
                UserListRequest2.getInstance(getApplicationContext()).request(callback,
                        preferenceStore.getDomain() +
                                preferenceStore.getV5() +
                                preferenceStore.getUserSearch(), params);
            } else {
                // This method is called from the search button rather than from a swipe, so only
                // the popup is shown here.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // result callback of the rest requests
    @Override
    public void onValue(String message, String response) {
        // Both indicators are cleared before the tag is checked, so every outcome closes them,
        // including a null message, which throws inside equals and is caught below.
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "USER" means the request has filled AppData.userList, which setupListView reads;
            // "NOUSER" leaves the current list untouched.
            if (message.equals("USER")) {
                setupListView();
            } else if (message.equals("NOUSER")) {

            } else if (message.equals("ELSE")) {
                // "ELSE", "ERROR" and any unknown tag all show the reply text as the popup
                // message, with the same styling and no-op buttons.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            } else if (message.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // method to show progress dialog
    private void showProgress() {
        // The check makes repeated calls harmless, for example a swipe and an onRestart fetch
        // arriving close together.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // method to hide the progress dialog
    private void hideProgress() {
        // Dismissing only a showing dialog makes this a no-op when onValue and onDestroy both call
        // it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window is not left
        // attached to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the whole adapter chain from AppData.userList on every "USER" reply instead of
     * updating the old adapter.
     */
    public void setupListView() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            // After the first list is shown, later onCreate and onRestart fetches read this flag
            // as true and show the progress dialog.
            Constants.isAutoRefresh = true;
            userListAdapter = new UserListAdapter(this, AppData.userList, null);
            // Taps on rows are accepted but do nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> arg0, View view, final int arg2, long arg3) {

                }
            });
            searchField = findViewById(R.id.search_field);
            // Removing the old watcher first keeps exactly one watcher on the field, and it is the
            // one bound to the newest adapter.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The filter text is read from the field and lowercased with the default
                    // locale before it goes to the adapter, so typing "ANA" filters with "ana".
                    userListAdapter.filter(searchField.getText().
                            toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchField.addTextChangedListener(searchWatcher);
            // The user adapter is wrapped for the fade-in, then decorated for sticky headers; the
            // decorator receives the list view wrapper before its view animator is requested.
            animationAdapter = new AlphaInAnimationAdapter(userListAdapter);
            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            assert animationAdapter.getViewAnimator() != null;
            // Both animators wait 500 ms before the first rows fade in.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            // Setting the decorated adapter replaces whatever adapter an earlier reply installed.
            stickyList.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
