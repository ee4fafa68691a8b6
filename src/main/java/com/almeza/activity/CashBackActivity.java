/*
 * Loads the user's award list and shows it with a fade-in animation and sticky headers. onCreate
 * sets up the toolbar and spinner, then calls fetchCashBack; a pull gesture calls it again. The
 * fetch either sends a request with this activity as the ValueCallback or, when offline, shows a
 * popup. The reply arrives in onValue, which stops the spinner and either rebuilds the list from
 * shared static data or shows the reply text in a popup. Each rebuild also sets a shared static
 * flag in Constants.
 */
package com.almeza.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.WinnerAdapter;
import com.almeza.api.AwardRequest;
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
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Screen showing AppData.awards through WinnerAdapter, loaded by AwardRequest. The refresh
 * spinner is the only progress indicator; there is no progress dialog.
 */
public class CashBackActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    public static final String TAG = CashBackActivity.class.getSimpleName();
    Context context;
    AlphaInAnimationAdapter adapter;
    private UserSession prefs;
    private Toolbar toolbar;
    /**
     * Holds this activity once onCreate runs; it is the callback passed to AwardRequest.
     */
    private ValueCallback listener;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new WinnerAdapter each time the list is built.
     */
    private WinnerAdapter cashBackAdapter;

    static {
        // Runs once at class load so AppCompat can load vector drawables from resources for every
        // instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_cashback);

        context = this;
        listener = this;
        prefs = new UserSession(getApplicationContext());


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.app_cashback));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        }));

        // The first load is started directly rather than by a pull gesture, so fetchCashBack
        // switches the spinner on itself.
        fetchCashBack();

         /*Swipe refresh listener*/
        try {
            // A pull gesture already shows the spinner; the setRefreshing(true) in fetchCashBack
            // then leaves it on.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    fetchCashBack();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }



    /**
     * Online, the spinner stays on until onValue answers. Offline, the spinner is stopped and a
     * popup shown; onValue is not called, so the old list stays.
     */
    private void fetchCashBack() {

        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {

                swipeRefreshLayout.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getFormat(), prefs.getJsonFile());

                // The address joins the domain, the V5 part and the winner path from UserSession;
                // the request object is a shared instance obtained with the activity context.
                AwardRequest.getInstance(context).request(listener, prefs.getDomain() + prefs.getV5() + prefs.getUserWinner(), params);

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
            // TAG is logged as a breadcrumb before the exception is recorded, so the report shows
            // which screen failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String keys, String values) {
        try {
            swipeRefreshLayout.setRefreshing(false);

            if (keys.equals("WIN")) {
                loadCashBackList();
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void loadCashBackList() {
        try {

            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // Set on every build, whether or not any awards arrived; nothing in this class clears
            // it.
            Constants.isAutoRefresh=true;
            // No empty check is made here: an empty AppData.awards gives an empty list with no
            // special background or hidden controls.
            cashBackAdapter = new WinnerAdapter(this, AppData.awards);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // The fade-in adapter wraps cashBackAdapter and the sticky-header decorator wraps
            // that, so the animation and the headers share the same rows.
            adapter = new AlphaInAnimationAdapter(cashBackAdapter);

            StickyListHeadersAdapterDecorator alphaAdapter = new StickyListHeadersAdapterDecorator(adapter);
            // The wrapper ties the decorator's animations to this list view.
            alphaAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            assert adapter.getViewAnimator() != null;
            // Both animators wait 500 ms before rows fade in; a null animator would throw here and
            // be caught below, leaving the list without a new adapter.
            adapter.getViewAnimator().setInitialDelayMillis(500);
            assert alphaAdapter.getViewAnimator() != null;
            alphaAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(alphaAdapter);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
