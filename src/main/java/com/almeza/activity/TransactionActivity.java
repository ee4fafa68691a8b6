/*
 * Runs a transaction search screen: the user types a key, the activity sends a search request and
 * then shows the returned transactions in a list that can be filtered locally. A click on
 * search_btn1 goes through validateInput, then searchTransaction, which reads the URL and
 * parameters from UserSession, shows a blocking spinner and sends the request with this activity
 * as its ValueCallback. The result arrives in onValue, which closes the spinner and either builds
 * the list from AppData.transactionList on key "TRANS" or shows a popup carrying the response
 * text. search_btn and search_x show and hide a second field whose text is fed to the adapter's
 * filter on each edit. The listListenersAdded flag lets the list listeners and the text watcher be
 * added once, although the list is rebuilt after every successful search.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.TransactionAdapter3;
import com.almeza.api.TransactionListRequest2;
import com.almeza.callback.RecyclerItemClickListener;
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

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    /**
     * Holds the activity itself so dialogs, drawables and the request singleton get an activity
     * context.
     */
    Context context;
    /**
     * Set to this activity in onCreate and passed to the request, so every response comes back
     * through onValue.
     */
    ValueCallback responseCallback;

    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText searchTransField;
    private LinearLayout searchBar;
    private EditText searchField;
    /**
     * Replaced on each successful search; the text watcher reads this field on every edit, so it
     * always filters the most recent adapter.
     */
    private TransactionAdapter3 adapter;
    private UserSession preferences;
    /**
     * Guards the listener setup in showTransactionList, which runs after each "TRANS" response;
     * without it every new search would add another touch listener to the list and another watcher
     * to searchField, and each watcher would call filter again.
     */
    private boolean listListenersAdded;
    /**
     * Logged to Crashlytics before each recorded exception, so reports can be traced back to this
     * screen.
     */
    public static final String TAG = TransactionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even if a text field would take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);

        context = this;
        responseCallback = this;
        preferences = new UserSession(this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.R_TRANSACTION_SEARCH));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay up over the previous
                // screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        // search_btn opens the local filter bar and search_x closes it; both are handled in
        // onClick below.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        searchTransField = (EditText) findViewById(R.id.search_trans);
        // Not cancelable, so the user cannot dismiss the spinner while a request is pending. Only
        // hideProgress, called from onValue or onDestroy, closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // search_btn1 submits the typed key as a server search.
        findViewById(R.id.search_btn1).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any exception in a branch is caught here and logged, so a failed click never closes the
        // activity.
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // Only reveals the filter bar; no request is sent.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_btn1:
                    try {
                        // validateInput shows its own warning popup when it returns false, so
                        // nothing else is done on that path.
                        if (validateInput()) {
                            // The trimmed text is the search key; the field is cleared right after
                            // the request is started, so it is empty whatever the server answers.
                            searchTransaction(searchTransField.getText().toString().trim());
                            searchTransField.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // If no view has focus, getCurrentFocus returns null and the exception
                            // goes to the catch below, which logs it; the request has already been
                            // sent by then.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // Runs whether or not validation passed, so the keyboard stays hidden
                        // after the warning popup as well.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        searchTransField.setText("");
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the bar's window token, which does not depend on which view holds
                        // focus.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // keyboard could not be hidden; ignored
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // If the text watcher has already been added, clearing the field fires
                    // afterTextChanged, so adapter.filter is called with an empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text has at least one character; for example "   " trims
     * to length 0, shows the warning and returns false.
     */
    private boolean validateInput() {
        try {
            if (searchTransField.getText().toString().trim().length() < 1) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.enter_trans_search))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Both dialog listeners are empty, so either button only closes the
                            // popup, as far as PopupDialog does so.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure during validation counts as invalid input
        // and no request is sent.
        return false;
    }

    private void searchTransaction(String searchKey) {
        try {
            // When offline, a popup is shown instead, no spinner appears and no request is made.
            if (Holders.networkClient.isConnected(context)) {

                // The three session values are joined as they are, with no separator added here.
                final String Url = preferences.getDomain() + preferences.getV5() + preferences.getUserTranSearch();

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The spinner cannot be cancelled, so it stays up until onValue or onDestroy calls
                // hideProgress.
                showProgress();

                // Parameter names as well as values come from the session; the search key is
                // stored under the name returned by getMobileNumber.
                Map<String, String> params = new HashMap<>();
                params.put(preferences.getApi(), preferences.getUserApiToken());
                params.put(preferences.getMobileNumber(), searchKey);
                params.put(preferences.getFormat(), preferences.getJsonFile());

                TransactionListRequest2 transactionListRequest = TransactionListRequest2.getInstance(context);
                // The outcome is reported to onValue through responseCallback.
                transactionListRequest.sendRequest(responseCallback, Url, params);

            } else {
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String keyValue, String responseVal) {
        try {
            // Closes the spinner before branching, so it is gone on every outcome, including an
            // exception in one of the branches.
            hideProgress();

            // On success the list is built from AppData.transactionList; responseVal is not used
            // on this path. A null keyValue throws here and is only logged.
            if (keyValue.equals("TRANS")) {
                showTransactionList();
            } else if (keyValue.equals("ELSE")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(responseVal)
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
                        }).build();
            } else if (keyValue.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(responseVal)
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
                        }).build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(responseVal)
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
                        }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Checking isShowing keeps a second call from showing the dialog again while it is already
        // up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Makes hideProgress a no-op when nothing is showing, so onValue and onDestroy can both
        // call it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity's window is torn down, so it does not leak a
        // window that is still attached.
        hideProgress();
        super.onDestroy();
    }

    public void showTransactionList() {
        try {
            // Sets a shared static flag that any other code reading Constants.isAutoRefresh will
            // see.
            Constants.isAutoRefresh = true;
            RecyclerView dynamicRecyclerView;
            dynamicRecyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter over the shared AppData.transactionList is created on each call, and
            // it replaces the previous one on the same RecyclerView.
            adapter = new TransactionAdapter3(context, AppData.transactionList);
            // The list's size does not change with its content, so the RecyclerView does not need
            // to remeasure itself when items change.
            dynamicRecyclerView.setHasFixedSize(true);
            dynamicRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            dynamicRecyclerView.setItemAnimator(new DefaultItemAnimator());
            dynamicRecyclerView.setAdapter(adapter);

            // Everything inside runs only on the first successful search; later calls only swap
            // the adapter.
            if (!listListenersAdded) {
            // Both item callbacks are empty, so taps and long presses on rows do nothing on this
            // screen.
            dynamicRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, dynamicRecyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // Looks up the same view that onCreate already stored in this field.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercases with the device locale before filtering; for example, typing
                    // "ABC" passes "abc" to the adapter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    // Reads the adapter field at each edit, so after a new search the filter
                    // applies to the new adapter and not to the one present when the watcher was
                    // added.
                    adapter.filter(text);
                }
            });
            listListenersAdded = true;
            }


        } catch (Exception e) {
            // A failure while building the list is logged only, and the screen keeps whatever list
            // it showed before.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
