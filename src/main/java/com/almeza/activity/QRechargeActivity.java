/*
 * Shows a screen listing queued recharges fetched from the server, with pull-to-refresh and a
 * search bar that filters the list as the user types. onCreate wires the views and starts the
 * first fetch. fetchRecharges sends the request with this activity as the ValueCallback, so the
 * reply comes back through onValue. onValue stops the refresh spinner and either rebuilds the list
 * with setupList or shows a warning dialog. setupList reads the shared AppData.queueItems on each
 * call and wraps a fresh RechargeAdapter in fade-in and sticky-header adapters.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.RechargeAdapter;
import com.almeza.api.QueueListRequest;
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

public class QRechargeActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Written to the Crashlytics log just before each recorded exception, so reports can be traced
     * to this screen.
     */
    public static final String TAG = QRechargeActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; fetchRecharges hands it to the request so the reply is
     * delivered to onValue.
     */
    ValueCallback responseListener;
    /**
     * Also this activity; used as the context for dialogs and drawables.
     */
    Context context;
    /**
     * Replaced on every setupList call; the search watcher reads this field on each edit, so it
     * always filters the newest adapter.
     */
    private RechargeAdapter listAdapter;
    /**
     * Fade-in wrapper around listAdapter, rebuilt together with it in setupList.
     */
    AlphaInAnimationAdapter animationAdapter;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserSession prefs;
    private LinearLayout searchBar;
    private EditText searchField;
    /**
     * Kept so the next setupList call can detach it; otherwise each rebuild would add one more
     * watcher to the same field.
     */
    private TextWatcher searchWatcher;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout contains a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrecharge);
        context = this;
        responseListener = this;
        prefs = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        // The spinner cycles through these three colors while a request is running.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_que_recharges));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        // Placed after prefs, context, responseListener and swipeRefreshLayout are assigned,
        // because fetchRecharges reads all four; the first load starts here without any user
        // gesture.
        fetchRecharges();


        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull gesture repeats the same request; the spinner it starts is stopped in
                    // onValue when a reply arrives.
                    fetchRecharges();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    // Only shows the bar; focus and the keyboard are not requested here.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);

                    // Any failure while hiding the keyboard is swallowed, so the bar still closes
                    // and the field is still cleared below.
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }

                    // Re-applies the hidden-keyboard mode from onCreate after the search session
                    // ends.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    // Clearing the text fires the search watcher's afterTextChanged, so once
                    // setupList has run the adapter is filtered again with empty text.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void fetchRecharges() {

        try {
            // When there is no connection, no request is sent; the spinner is stopped and a
            // warning is shown instead.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                swipeRefreshLayout.setRefreshing(true);


                // Both the parameter names and their values come from UserSession rather than
                // literals. Because this is a HashMap, if getApi and getFormat returned the same
                // name, the second put would overwrite the first.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getFormat(), prefs.getJsonFile());


                // The URL is the plain concatenation of three stored parts with no separator
                // added, so any slash must already be part of those values. The reply arrives
                // asynchronously in onValue.
                QueueListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, prefs.getDomain() + prefs.getV5() + prefs.getUserGetQrRecharges(), params);


            } else {
                swipeRefreshLayout.setRefreshing(false);


                // Both buttons get empty listeners, so choosing either runs no further action; the
                // user must pull to refresh to retry.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Results of the queue request arrive here. Only "QUE" counts as success, compared
     * case-sensitively; "ELSE", "ERROR" and any other type all show the server message in the same
     * warning dialog. "ELSE" (no records, the request has just emptied AppData.queueItems) also
     * rebuilds the list, so no earlier rows stay.
     */
    @Override
    public void onValue(String type, String message) {

        try {
            // Runs before the type is checked, so the spinner stops on every reply. That includes
            // a null type, whose equals call throws into the catch below after the spinner is
            // already off.
            swipeRefreshLayout.setRefreshing(false);
            if (type.equals("QUE")) {
                // A successful reply rebuilds the list silently, with no dialog.
                setupList();
            } else if (type.equals("ELSE")) {
                // The list is rebuilt before the dialog is built, so the rows behind it match the
                // current AppData.queueItems.
                setupList();
                new PopupDialog.Builder(QRechargeActivity.this)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
            } else if (type.equals("ERROR")) {
                // An error reply leaves the current list untouched and only shows the server
                // message.
                new PopupDialog.Builder(QRechargeActivity.this)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
                // Any unrecognised type is handled like ERROR: the list stays as it is and the
                // message is shown.
                new PopupDialog.Builder(QRechargeActivity.this)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public void setupList() {


        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            // Built from AppData.queueItems as it stands at this call; later changes to that list
            // only reach the screen through another setupList.
            listAdapter = new RechargeAdapter(this, AppData.queueItems);


            // Rows get a click listener that does nothing, so tapping a row has no effect here.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });


            // The search text is lowercased with the device locale before filtering, so the
            // adapter receives lowercase input. The watcher of an earlier call is removed first.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Reads the field itself rather than s; both hold the same text. It fires once per
                // edit, including the programmatic clear in onClick.
                @Override
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
                    listAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchField.addTextChangedListener(searchWatcher);

            // Adapter chain: RechargeAdapter inside AlphaInAnimationAdapter inside
            // StickyListHeadersAdapterDecorator; only the outer decorator is handed to the list
            // view.
            animationAdapter = new AlphaInAnimationAdapter(listAdapter);


            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(animationAdapter);
            // The list-view wrapper is attached to the outer decorator before either animator is
            // read below.
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            // These asserts are checked only when assertions are enabled. Otherwise a null
            // animator throws NullPointerException on the next line, which the catch below
            // records, and the list keeps its previous adapter.
            assert animationAdapter.getViewAnimator() != null;
            // Both layers wait 500 ms before the first rows fade in.
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);

            // Set last, so the list switches only after the search watcher and animators are
            // ready; this replaces any adapter from an earlier call.
            stickyList.setAdapter(alphaAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Back closes the activity directly with finish() instead of calling super.onBackPressed.
        finish();
    }
}
