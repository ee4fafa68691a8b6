/*
 * Sends a recharge history request through the shared Volley queue and turns the reply into
 * ComplaintDetail rows, dropping rows whose status is OPENING BAL or ADDBAL. getInstance builds
 * one instance bound to the application context and a static UserSession, which every
 * HeadersRequest carries. fetch stores the callback in the listener field and queues the request
 * with this object as both handlers, so onResponse or onErrorResponse later reports to whichever
 * callback the latest fetch set. onResponse publishes the list in AppData.rechargeHistory before
 * signalling the callback with a tag such as HISTORY, ELSE or ERROR.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ComplaintDetail;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the recharge history, leaving out opening balance and balance additions.
 */
public class FilteredRechargeHistoryReport implements
        Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = FilteredRechargeHistoryReport.class.getSimpleName();
    /**
     * Starts as blank so a crash report sent before any fetch still has a prefix.
     */
    private String lastRequest ="blank";
    /**
     * Static and created in the same getInstance call as the instance, so every request shares one
     * session.
     */
    private static UserSession sessionStore;
    private static FilteredRechargeHistoryReport instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Set by each fetch and read by both response handlers, so a reply goes to the callback of the
     * most recent fetch.
     */
    ValueCallback listener;

    /**
     * Replaced by a new list at the start of each onResponse; that same list object is what gets
     * stored in AppData.rechargeHistory.
     */
    List<ComplaintDetail> items;

    private FilteredRechargeHistoryReport(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used, and only its application context is kept, so no
     * Activity is held; later calls ignore their argument.
     */
    public static FilteredRechargeHistoryReport getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new FilteredRechargeHistoryReport(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * This object is passed as both success and error listener, so Volley hands the reply to
     * onResponse or onErrorResponse below.
     */
    public void fetch(ValueCallback recharge, String url, final Map<String, String> params) {
        listener = recharge;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);

        // Full URL and parameter values are logged only when Constants.isFirstLaunch is set.
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());

        // Kept only to prefix crash reports with the URL and parameter names of the latest request.
        lastRequest = url.toString() + params.keySet().toString();

        // 300000 ms, i.e. five minutes, for the first attempt and one retry; with backoff
        // multiplier 1.0 Volley grows the retry's timeout by 300000 to 600000 ms, up to fifteen
        // minutes in all.
        request.setRetryPolicy((new DefaultRetryPolicy(300000, 1, 1.0f)));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // networkResponse is set only when the server answered, so its status code selects the
            // message below.
            NetworkResponse networkResponse = error.networkResponse;

            // No response body, as on a timeout or lost connection, gives the listener the generic
            // server error.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 each get their own message; any other code, e.g. 401, gets
                // errorServerTitle. The tag is ERROR in every case.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }
                else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch(Exception ex){
            // Reached if a listener call above throws; the listener is then called a second time,
            // with errorServerTitle.
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Runs for every error after the listener has been told, recording the latest request's
        // URL and parameter names with the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            String statuscode = "";
            String statusMessage = "";

            // Reset before parsing, so a failure midway leaves AppData.rechargeHistory pointing at
            // the previous list.
            items = new ArrayList<>();

            // Only these exact strings count as empty; AppData.rechargeHistory is not touched in
            // this branch.
            if (response.equals("null") || response.equals("") || response.equals("{}") || response.equals("[]")) {
                listener.onValue("ELSE", "No record found!");
            } else {

                // A reply that is not a JSON object, such as a non-empty array, throws here and
                // ends in the ERROR branch.
                JSONObject json = new JSONObject(response);

                // Both keys are optional; a missing statuscode stays empty and so takes the
                // non-SUCCESS branch.
                if (json.has("statuscode"))
                    statuscode = json.getString("statuscode");

                if (json.has("status"))
                    statusMessage = json.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    String data = "[]";

                    // getString returns the data value as text even when it is an array, which is
                    // parsed again below; a missing data key gives an empty array.
                    if (json.has("data"))
                        data = json.getString("data");

                    JSONArray array = new JSONArray(data);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Only status is read before filtering, so skipped rows need no other key,
                        // while a kept row missing any of the eleven keys below fails the whole
                        // reply. Example: statuses OPENING BAL, RECHARGECOM, ADDBAL keep one row.
                        if(!obj.getString("status").equals("OPENING BAL")
                                && !obj.getString("status").equals("ADDBAL")) {
                            ComplaintDetail complaintDetail = new ComplaintDetail();
                            complaintDetail.setSummary(obj.getString("summary"));
                            complaintDetail.setDeduction(obj.getString("deduction"));
                            complaintDetail.setAmount(obj.getString("amt"));
                            complaintDetail.setBalance(obj.getString("balance"));
                            complaintDetail.setStatus(obj.getString("status"));
                            complaintDetail.setDateTime(obj.getString("timestamp"));
                            complaintDetail.setRefundStatus(obj.getString("isrefundrequest"));
                            // isrefundprocessed is stored through setStatusCode, not a refund
                            // setter.
                            complaintDetail.setStatusCode(obj.getString("isrefundprocessed"));
                            complaintDetail.setProvider(obj.getString("opname"));
                            complaintDetail.setMobileNumber(obj.getString("mn"));
                            complaintDetail.setTxnId(obj.getString("tranid"));

                            items.add(complaintDetail);
                        }
                    }

                    // Both branches store the list, so a reply whose rows were all filtered out
                    // still replaces the previous history.
                    if (items.size() > 0) {
                        AppData.rechargeHistory = items;
                        listener.onValue("HISTORY", "History Load");
                    } else{
                        AppData.rechargeHistory = items;
                        listener.onValue("ELSE", "No record found!");
                    }
                }
                else{
                    // Any other statuscode, including an empty one, stores an empty list and
                    // passes statuscode and status to the listener unchanged.
                    AppData.rechargeHistory = items;
                    listener.onValue(statuscode, statusMessage);
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

            // Only the exception's class name is recorded, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getSimpleName()));
        }

        // Logged after both the parsed and the failed paths.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
