/*
 * Loads the signed-in user's payment requests from the server and shows them in a list with sticky
 * headers and a search bar that filters it. onCreate wires up the views and calls fetchRequests.
 * That method checks connectivity and sends the session's token and format to
 * PaymentRequestListRequest2, which reports back through onValue because requestCallback is this
 * activity. onValue hides the progress dialog, stops the refresh spinner and branches on the
 * result code. For "REQ" and "ELSE" it rebuilds the list from the shared AppData.paymentRequests
 * in populateList. The adapter also calls back into this activity through onResult, which starts
 * another fetch.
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
import com.almeza.adapter.RequestListAdapter;
import com.almeza.api.PaymentRequestListRequest2;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback, ValueCallback {

    static {
        // Runs once when the class is loaded, before any instance's onCreate, so vector drawables
        // referenced from resources can be inflated by the layouts used here.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private Toolbar toolbar;
    private static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity and is passed to RequestListAdapter, so adapter events arrive in
     * onResult.
     */
    ResultCallback adapterListener;
    private RequestListAdapter listAdapter;
    private LinearLayout searchBar;
    private EditText searchField;
    private TextWatcher searchWatcher;
    /**
     * Rebuilt on every populateList call; it wraps listAdapter to fade rows in.
     */
    com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animatedAdapter;
    Context context;
    private ProgressDialog progressDialog;
    /**
     * Holds this activity and is handed to the network request, so responses arrive in onValue.
     */
    ValueCallback requestCallback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserSession session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the soft keyboard stays closed at launch even
        // though the layout contains the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        context = this;
        adapterListener = this;
        requestCallback = this;
        session = new UserSession(getApplicationContext());
        coordinatorLayout =  (CoordinatorLayout)findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.O_USER_PAYMENT_REQUEST));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        // Not cancelable by the user; only hideProgress, called from onValue or onDestroy,
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The shared Constants.isAutoRefresh flag decides whether the first load shows the
        // progress dialog.
        fetchRequests(Constants.isAutoRefresh);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh passes Constants.isOfflineMode as the show-dialog flag, so
                    // whether a dialog appears depends on that shared flag.
                    fetchRequests(Constants.isOfflineMode);
                }
            });
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Ignores all three arguments; any callback from the adapter simply reloads the list.
     */
    @Override
    public void onResult(String resultCode, String resultMessage, String resultValue) {
        fetchRequests(Constants.isAutoRefresh);
    }

    @Override
    public void onClick(View v) {

        try{
            // Only the search button and the clear button are registered here; any other id falls
            // through and does nothing.
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    // A failure to hide the keyboard is swallowed, so the mode reset and the text
                    // clearing below still run.
                    try {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher set up in populateList, which filters
                    // with an empty query. Before the first populateList no watcher exists, so
                    // nothing is filtered.
                    searchField.setText("");
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous load when a connection is available. When there is none, it only
     * stops the spinner and shows a warning popup, and no request is sent. Any exception is logged
     * to Crashlytics rather than thrown to the caller.
     */
    public void fetchRequests(boolean showDialog) {

        try {
            if (Holders.networkClient.isConnected(context)) {
                if (showDialog) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    // showProgress does nothing if the dialog is already up, so a repeated fetch
                    // does not stack dialogs.
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                // The map's keys and values both come from the session, so the parameter names are
                // whatever the session stores.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(),session.getJsonFile());
                // The URL is built by joining domain, version segment and path with no separators
                // added, so each session value must carry its own slashes.
                PaymentRequestListRequest2.getInstance(context).request(requestCallback, session.getDomain() + session.getV5() +session.getUserPayReqs(), params);
            }else {
                // The progress dialog was never shown on this path, so only the swipe spinner
                // needs stopping.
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
                            // Both buttons have empty handlers; the popup only informs the user.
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
     * Runs for every response from the request made in fetchRequests. A null resultCode makes the
     * first equals throw, and the catch block logs it.
     */
    @Override
    public void onValue(String resultCode, String resultValue) {
        try {
            // Runs before any branch, so the dialog and spinner are cleared whatever code comes
            // back.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "REQ" means the shared list is ready to show.
            if(resultCode.equals("REQ")){
                populateList();
            }else if (resultCode.equals("ERROR")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(resultValue)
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
            }else if (resultCode.equals("ELSE")){
                populateList();
                Toast.makeText(context, resultValue, Toast.LENGTH_LONG).show();
            }else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(resultValue)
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
     * The isShowing check makes the call do nothing when the dialog is already visible.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still attached to the window before the activity goes away, which
        // would otherwise leak that window.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the adapter chain from the shared AppData.paymentRequests and attaches it to the
     * list. It is called after each successful fetch.
     */
    public void populateList() {
        try {
            StickyListHeadersListView mStickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // With no requests, the list shows the no-records drawable and the search button is
            // hidden, since there is nothing to filter.
            if(AppData.paymentRequests.size()>0){
                mStickyListHeadersListView.setBackgroundResource(R.color.gray);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            }else {
                mStickyListHeadersListView.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            // From here on, onCreate loads and adapter callbacks show the progress dialog.
            Constants.isAutoRefresh = true;
            listAdapter = new RequestListAdapter(this, AppData.paymentRequests, adapterListener);
            // The click listener is empty, so tapping a row does nothing at the list level.
            mStickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}
            });
            // Each call replaces the watcher on the search field. The watcher reads the
            // listAdapter field rather than a captured copy, so typing always filters the adapter
            // built most recently.
            searchField = (EditText) findViewById(R.id.search_field);
            // Removing the previous watcher keeps a single watcher on the field. Without it, each
            // refresh would add another watcher and filter several times per keystroke.
            if (searchWatcher != null) {
                searchField.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lower-cased with the device's default locale before it reaches
                    // the adapter's filter.
                    listAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }
            };
            searchField.addTextChangedListener(searchWatcher);
            // The wrapping order is listAdapter inside the fade-in adapter, inside the
            // sticky-header decorator. The decorator is what the list view finally receives.
            animatedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(listAdapter);
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator okAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(animatedAdapter);
            // Connects the decorator to this list view so the animations can find the rows on
            // screen.
            okAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(mStickyListHeadersListView));
            // Java assert statements run only when assertions are enabled, so a null animator
            // would normally throw on the next line and be caught below.
            assert animatedAdapter.getViewAnimator() != null;
            // Both animation layers wait 500 ms before the first row appears.
            animatedAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert okAdapter.getViewAnimator() != null;
            okAdapter.getViewAnimator().setInitialDelayMillis(500);
            // Setting a new adapter replaces the previous chain, so each refresh shows only the
            // latest data.
            mStickyListHeadersListView.setAdapter(okAdapter);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
