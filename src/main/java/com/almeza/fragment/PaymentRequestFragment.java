/*
 * Shows the user's payment requests in a pull-to-refresh list and keeps it in step with the
 * server. loadRequests sends a request through PaymentRequestListRequest with this fragment as the
 * ValueCallback. onValue later stops the spinner and then either attaches a new MyRequestAdapter
 * over the shared AppData.paymentRequestList, which this class only reads, or shows the message in
 * a warning dialog. Each adapter gets this fragment as its ResultCallback, so a row action leads
 * back to another load. onCreate also publishes the fragment in the static
 * Constants.secondaryHandler, and onDestroy withdraws it.
 */
package com.almeza.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.MyRequestAdapter;
import com.almeza.api.PaymentRequestListRequest;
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
import java.util.Map;

/**
 * Lists the user's payment requests from AppData.paymentRequestList. They are reloaded from the server when
 * the view is created, on pull-to-refresh and on every onResult. onValue rebuilds the list when
 * the reply arrives.
 */
public class PaymentRequestFragment extends androidx.fragment.app.Fragment implements ResultCallback, ValueCallback {
    /**
     * Logged to Crashlytics ahead of each recorded exception, so the report carries this class's
     * simple name.
     */
    public static final String TAG = PaymentRequestFragment.class.getSimpleName();
    View rootView;
    /**
     * onCreate sets both callback fields to this fragment, and both are null until it has run.
     * responseCallback goes to the network request and actionCallback goes to each adapter.
     */
    ValueCallback responseCallback;
    ResultCallback actionCallback;
    /**
     * Host activity, used as the Context for the session, the connectivity check and the request.
     * onAttach sets it first and onCreate sets it again from getActivity().
     */
    Activity activity = null;
    RecyclerView recyclerView;
    private UserSession session;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and assumes the fragment is already attached. If it were not,
        // getActivity() would be null and this line would throw.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new UserSession(activity);
        responseCallback = this;
        actionCallback = this;
        // This is a static registration, so other code can reach this fragment through it. A
        // second instance overwrites the first, and onDestroy removes only the instance that is
        // still stored.
        Constants.secondaryHandler = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // activity is assigned in onCreate and onAttach. It must be non-null here, or this line
        // throws.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.rootView = inflater.inflate(R.layout.fragment_paymentrequest_my, container, false);
        // swipeRefresh must be set before the first loadRequests call, because the offline branch
        // there calls setRefreshing(false) without a null check.
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        // This first adapter shows whatever AppData.paymentRequestList holds right now, possibly from an
        // earlier load. It stays until onValue builds a new one.
        MyRequestAdapter adapter = new MyRequestAdapter(getActivity(), AppData.paymentRequestList, actionCallback);
        // Fixed size lets RecyclerView skip relayout of its parent when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // If starting the load fails, the error is reported and the spinner is stopped. The
        // inflated view is still returned, so the screen appears.
        try {
            loadRequests();
            // Pulling down repeats the same load. The spinner stops in onValue when a reply
            // arrives, or at once when there is no connection.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadRequests();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return this.rootView;
    }

    /**
     * The adapter calls this through actionCallback. All three arguments are ignored and the list
     * is simply fetched again.
     */
    @Override
    public void onResult(String result, String msg, String colorCode) {
        loadRequests();
    }

    /**
     * Either sends the request, whose reply comes back through onValue, or, when offline, stops
     * the spinner and shows a no-connection dialog. Nothing is retried automatically.
     */
    public void loadRequests() {
        try {
            if (Holders.networkClient.isConnected(activity)) {
                Map<String, String> params = new HashMap<>();
                // The parameter names also come from the session. The key from getApi() carries
                // the user's API token, and the key from getFormat() carries the value of
                // getJsonFile().
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the plain concatenation of getDomain(), getV5() and
                // getUserMyPayReq(). No separator is added here, so any slashes must already be
                // part of those values.
                PaymentRequestListRequest.getInstance(activity).send(responseCallback, session.getDomain() + session.getV5() + session.getUserMyPayReq(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                // The dialog cannot be cancelled and both buttons have empty listeners. getString
                // and getResources need the fragment to be attached; otherwise they throw into the
                // catch below.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            // Errors are reported and swallowed, not rethrown. If the failure happens before
            // setRefreshing(false), the spinner keeps turning until the next reply.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of a load started by loadRequests, as a message type and a message
     * text.
     */
    @Override
    public void onValue(String msgtype, String msg) {
        try {
            // Guards against a reply that arrives before onCreateView has set swipeRefresh.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // msgtype decides the outcome. "REQ" and "ELSE" rebuild the list from
            // AppData.paymentRequestList, while "ERROR" and any other value show msg in a dialog. A null
            // msgtype throws and is reported to Crashlytics.
            if (msgtype.equals("REQ")) {
                // Nothing is rebuilt when getActivity() returns null.
                if (getActivity() != null) {
                    // The list view is looked up again from rootView, which must be non-null. A
                    // reply that arrives before onCreateView throws here and ends in the catch.
                    recyclerView = rootView.findViewById(R.id.activity_listview);
                    // A fresh adapter and a fresh LinearLayoutManager replace the old ones instead
                    // of the existing adapter being notified. The list therefore shows the current
                    // AppData.paymentRequestList, starting from the top.
                    MyRequestAdapter adapter = new MyRequestAdapter(getActivity(), AppData.paymentRequestList, actionCallback);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } else if (msgtype.equals("ERROR")) {
                // This branch builds the dialog from the activity field, not from getActivity(), so it
                // depends only on activity having been set.
                new PopupDialog.Builder(activity)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            } else if (msgtype.equals("ELSE")) {
                // Same rebuild as the REQ branch. Both message types show whatever
                // AppData.paymentRequestList holds now.
                if (getActivity() != null) {
                    recyclerView = rootView.findViewById(R.id.activity_listview);
                    MyRequestAdapter adapter = new MyRequestAdapter(getActivity(), AppData.paymentRequestList, actionCallback);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // Fallback for any other message type, built from getActivity() rather than the
                // activity field. As with ERROR, getString throws while the fragment is detached,
                // and the error is only reported.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context replaces the field. Any other context keeps the value set in
        // onCreate.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Removes the static reference only when it still points to this instance. A newer fragment
     * that registered in the meantime keeps its place.
     */
    @Override
    public void onDestroy() {
        if (Constants.secondaryHandler == this) {
            Constants.secondaryHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
