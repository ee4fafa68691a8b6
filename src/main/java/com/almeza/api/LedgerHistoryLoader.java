/*
 * Loads a user's ledger history over Volley and hands the outcome to a ValueCallback as a tag and
 * a message. The tag is "HISTORY" with the rows published in AppData.ledgerEntries, "ELSE" when
 * there are no rows, "ERROR" on transport or parse failures, or otherwise the server's own
 * statuscode and status. One lazily created instance shares the app-wide request queue from
 * RequestManager and a static UserSession that builds each HeadersRequest. fetchLedgerHistory
 * stores the callback and queues the request, and Volley then calls onResponse or onErrorResponse
 * on this same object. The callback and lastRequest are single fields, so a second fetch made
 * before the first reply arrives sends both replies to the newest callback.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ComplainInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class LedgerHistoryLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG =  LedgerHistoryLoader.class.getSimpleName();
    private static LedgerHistoryLoader instance;
    Context context;
    RequestQueue queue;
    List<ComplainInfo> entries;
    private static UserSession session;
    ValueCallback listener;
    /**
     * Holds the url followed by the parameter names, never their values, of the latest request. It
     * prefixes every crash report and stays "blank" until the first fetch.
     */
    private String lastRequest = "blank";

    private LedgerHistoryLoader(Context context2) {
            this.context = context2;
            this.queue = RequestManager.getInstance(context2).getRequestQueue();
    }

    /**
     * The check is not synchronized. The first caller's context is reduced to its application
     * context so no activity is held, and it builds both the instance and the static session;
     * later calls ignore their argument.
     */
    public static LedgerHistoryLoader getInstance(Context context2) {
        if (instance == null) {
            context2 = context2.getApplicationContext();
            instance = new LedgerHistoryLoader(context2);
            session = new UserSession(context2);
        }
        return instance;
    }


    /**
     * Returns at once, and the result arrives later through listener2. Only the parameter names go
     * into lastRequest, while the full map is logged when Constants.isFirstLaunch is set.
     */
    public void fetchLedgerHistory(ValueCallback listener2, String url, Map<String, String> params) {
        this.listener = listener2;
        HeadersRequest request = new HeadersRequest(session, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.keySet().toString();
        // Volley waits 300000 ms (five minutes) on the first attempt and makes one retry; with a
        // backoff multiplier of 1.0 the retry's timeout doubles to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.queue.add(request);
    }

    /**
     * Maps an HTTP failure to a user message, always under the tag "ERROR": 404, 500, 503 and 504
     * each get their own Constants text, and any other status gets errorServerTitle.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // with no response or no body, as on a timeout, the listener gets the generic server
            // error
            if (!(networkResponse == null || networkResponse.data == null)) {
                if ((networkResponse != null ? networkResponse.statusCode : 0) == 404) {
                    this.listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 500) {
                    this.listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 503) {
                    this.listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 504) {
                    this.listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    this.listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                this.listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception ex) {
            // An exception thrown by the listener inside the try also lands here, so the listener
            // can be called a second time with the generic error.
            ex.printStackTrace();
            this.listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // recorded for every error, carrying the url and the param names of the last request
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));
    }

    /**
     * The body is first checked against four empty forms. Anything else must be a JSON object, and
     * a parse error or a row missing a key sends control to the catch.
     */
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is built for each reply, so AppData never gets rows left over from an
            // earlier call. On the empty-body path and on exceptions, AppData.ledgerEntries keeps
            // its previous value.
            entries = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("{}") || response.equals("[]")) {
                listener.onValue("ELSE", "No record found!");
            } else {
                JSONObject object = new JSONObject(response);
                // A missing statuscode or status becomes "", so a reply without statuscode reaches
                // the listener as ("", status) instead of failing.
                String statuscode = object.has("statuscode") ? object.getString("statuscode"):"";
                String status = object.has("status") ? object.getString("status"):"";
                if (statuscode.equals("SUCCESS")) {
                    // getString also returns an array value as its JSON text, which is then parsed
                    // again; a missing data key counts as an empty array.
                    String data = object.has("data") ? object.getString("data"):"[]";
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array .length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // opening balance and balance top-up rows are not listed
                        if(jsonObject.getString("status").equals("OPENING BAL") || jsonObject.getString("status").equals("ADDBAL"))
                            continue;
                        // Each row is copied onto ComplainInfo setters whose names differ from the
                        // JSON keys, for example balance goes to setTicketNo and timestamp to
                        // setComplainId. Code that reads ledgerEntries must use the same pairing.
                        ComplainInfo entry = new ComplainInfo();
                        entry.setComplainType(jsonObject.getString("summary"));
                        entry.setUserId(jsonObject.getString("deduction"));
                        entry.setDescription(jsonObject.getString("amt"));
                        entry.setTicketNo(jsonObject.getString("balance"));
                        entry.setCreatedOn(jsonObject.getString("status"));
                        entry.setComplainId(jsonObject.getString("timestamp"));
                        entry.setStatusText(jsonObject.getString("isrefundrequest"));
                        entry.setIsRefundProcessed(jsonObject.getString("isrefundprocessed"));
                        entry.setReply(jsonObject.getString("opname"));
                        entry.setRemark(jsonObject.getString("mn"));
                        entry.setResolvedOn(jsonObject.getString("tranid"));
                        entries.add(entry);
                    }
                    // Both branches publish the list even when every row was filtered out. For
                    // example, a reply holding only an OPENING BAL row yields an empty list and
                    // "ELSE".
                    if(entries.size()>0) {
                        AppData.ledgerEntries = entries;
                        listener.onValue("HISTORY", "History Load");
                    } else {
                        AppData.ledgerEntries= entries;
                        listener.onValue("ELSE", "No record found!");
                    }
                } else {
                    AppData.ledgerEntries= entries;
                    // A non-SUCCESS reply sets AppData.ledgerEntries to the empty list and
                    // forwards the server's statuscode and status unchanged.
                    listener.onValue(statuscode, status);
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Only the exception class name is reported, so the response body never reaches
            // Crashlytics from this path.
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + ": " + ex.getClass().getSimpleName()));
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

        }

        // The response is logged after the listener has been called, whatever the outcome.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
