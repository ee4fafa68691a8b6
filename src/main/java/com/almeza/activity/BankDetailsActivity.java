/*
 * Shows the user's bank accounts in a sticky-header list that fades in, with a search bar that
 * filters it. onCreate wires the views and calls fetchBankDetails. That method either sends a
 * request through BankListLoader with this activity as the ValueCallback or, when offline, shows a
 * warning popup; a swipe-to-refresh gesture repeats the same fetch. The reply arrives in onValue,
 * which closes the progress dialog and spinner, then either rebuilds the list through loadBankList
 * or shows the message. The rows come from the static AppData.bankAccounts, not from the
 * callback's string, and loadBankList and the search watcher share listAdapter.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.BankAdapter;
import com.almeza.api.BankListLoader;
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

public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    Context context;
    AlphaInAnimationAdapter adapter;
    /**
     * Holds this activity once onCreate runs; fetchBankDetails hands it to BankListLoader so
     * replies come back to onValue.
     */
    ValueCallback listener;
    private UserSession prefs;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new BankAdapter on every loadBankList call; the search watcher reads this
     * field each time the text changes, so filtering goes to the newest adapter.
     */
    private BankAdapter listAdapter;
    /**
     * Null until the first loadBankList call, and used so the watcher is registered only once, so
     * repeated refreshes do not stack listeners on searchField.
     */
    private TextWatcher searchWatcher;
    private LinearLayout searchBar;
    private EditText searchField;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables from resources for every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even though the layout holds a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);

        context = this;
        listener = this;
        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.O_BANK));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        }));

        // Both search controls go to onClick below, which tells them apart by view id.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog. Only hideProgress, called from onValue or onDestroy,
        // closes it.
        progressDialog.setCancelable(false);
        // The first load shows only the progress dialog; the swipe spinner is not switched on by
        // fetchBankDetails.
        fetchBankDetails();

        /**
         * Swipe refresh listener
         */
        try {
            // A pull gesture shows the spinner by itself and calls fetchBankDetails again, so a
            // refresh shows both the spinner and the dialog until onValue stops both.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    fetchBankDetails();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {


                case R.id.search_btn:


                    // Only reveals the bar; the filtering is done by the text watcher that
                    // loadBankList adds.
                    searchBar.setVisibility(View.VISIBLE);


                    break;

                case R.id.search_x:


                    searchBar.setVisibility(View.GONE);


                    try{
                        // Any error while closing the keyboard is swallowed here, so the
                        // soft-input mode and text reset below still run.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch (Exception e){}

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the text fires the watcher, which passes an empty string to
                    // filterItems; if loadBankList has not run yet, no watcher is attached and
                    // nothing is filtered.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Online, shows the dialog and sends the API token and format through BankListLoader to an
     * address built from UserSession parts. Offline, it stops the spinner and shows a popup, and
     * onValue is not called on that path, so the dialog is never opened there.
     */
    private void fetchBankDetails() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Both the parameter names and their values are read from UserSession; no key is
                // written literally here.
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                // The address is the domain, then the V5 part, then the bank path, joined with no
                // separator added here.
                BankListLoader.getInstance(getApplicationContext()).sendRequest(listener, prefs.getDomain() + prefs.getV5() + prefs.getUserBankSites(), params);

            } else {

                swipeRefreshLayout.setRefreshing(false);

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

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String keys, String values) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // A null keys would throw here and be caught below, after the dialog and spinner are
            // already cleared.
            if (keys.equals("BANK")) {
                loadBankList();
            } else if (keys.equals("ELSE")) {
                Toast.makeText(context, values, Toast.LENGTH_LONG).show();
                loadBankList();
            } else if (keys.equals("ERROR")) {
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
            } else {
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing check keeps a second fetch during a running one from calling show twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Does nothing when the dialog is closed, so both onValue and onDestroy can call it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity window
        // when the screen closes during a request.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the whole adapter chain from AppData.bankAccounts on every call: it sets the empty
     * or filled look, stores a fresh BankAdapter in listAdapter, and wraps it in a fade-in adapter
     * and a sticky-header decorator before setting it on the list.
     */
    public void loadBankList() {
        try {

            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            // With no accounts, the no_records image becomes the list background and the search
            // button is hidden, so search cannot be opened on an empty list.
            if (AppData.bankAccounts.size() > 0) {

                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);

            } else {
                stickyList.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }

            listAdapter = new BankAdapter(this, AppData.bankAccounts);
            // Item taps are accepted but have no effect.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // The search watcher is added on the first call only; it filters whatever listAdapter
            // currently refers to.
            if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {

                    // The text is lowercased with the default locale before filtering, so typing
                    // "ABC Bank" passes "abc bank" to filterItems.
                    String filterText = searchField.getText().toString().toLowerCase(Locale.getDefault());

                    listAdapter.filterItems(filterText);
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }
            });

            // The fade-in adapter wraps listAdapter and the sticky-header decorator wraps that, so
            // both the animation and the headers work on the same rows.
            adapter = new AlphaInAnimationAdapter(listAdapter);

            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(adapter);
            // The decorator needs this wrapper to run its animations on this particular list view.
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));


            assert adapter.getViewAnimator() != null;
            // Both animators wait 500 ms before the first rows fade in; a null animator would
            // throw here and be caught below, leaving the list without a new adapter.
            adapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(alphaAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the screen straight away; the toolbar's back arrow also ends up here.
        finish();


    }
}
