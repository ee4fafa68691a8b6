/*
 * Fetches the recharge history through the shared Volley queue and keeps only rows whose status is
 * RECHARGECOM, as ComplaintDetail objects. getInstance creates a single instance tied to the
 * application context and a static UserSession passed to each HeadersRequest. fetch records the
 * callback in listener and queues the request with this object as both handlers, so the reply is
 * reported to the callback of the latest fetch. The parsed list goes to AppData.rechargeHistory
 * and the callback receives a tag: HISTORY, ELSE, ERROR or the server's own statuscode.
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
 * Requests the recharge history and keeps only completed recharges in AppData.
 */
public class RechargeHistoryReport implements
        Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RechargeHistoryReport.class.getSimpleName();
    /**
     * Holds the URL and parameter names of the latest fetch, used only as a crash report prefix.
     */
    private String lastRequest ="blank";
    private static UserSession sessionStore;
    private static RechargeHistoryReport instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Overwritten by every fetch; both handlers below report to whatever it holds when the reply
     * arrives.
     */
    ValueCallback listener;

    /**
     * A new list is created per reply and handed to AppData.rechargeHistory as the same object.
     */
    List<ComplaintDetail> items;

    private RechargeHistoryReport(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the application context and session; later contexts are ignored.
     */
    public static RechargeHistoryReport getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RechargeHistoryReport(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * The request uses this object for both outcomes, so parsing happens in onResponse and
     * failures in onErrorResponse.
     */
    public void fetch(ValueCallback recharge, String url, final Map<String, String> params) {
        listener = recharge;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);

        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.keySet().toString();

        // Five-minute timeout with one retry; backoff 1.0 makes the retry's timeout 300000 +
        // 300000 = 600000 ms.
        request.setRetryPolicy((new DefaultRetryPolicy(300000, 1, 1.0f)));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // Volley leaves networkResponse null when no HTTP reply came back.
            NetworkResponse networkResponse = error.networkResponse;

            // Without a response body, as on a timeout or lost connection, the listener gets the
            // generic server error.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Dedicated messages exist only for 404, 500, 503 and 504; every other code
                // reports errorServerTitle under the ERROR tag.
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
            // If the listener itself throws above, it is called once more from here with
            // errorServerTitle.
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Recorded for every error, whatever message the listener received.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            String statuscode = "";
            String statusMessage = "";

            // Cleared first; AppData.rechargeHistory is only reassigned once parsing reaches a
            // result.
            items = new ArrayList<>();

            // Exact matches only, and AppData.rechargeHistory keeps its old list here.
            if (response.equals("null") || response.equals("") || response.equals("{}") || response.equals("[]")) {
                listener.onValue("ELSE", "No record found!");
            } else {

                // Anything other than a JSON object throws here and is reported as ERROR.
                JSONObject json = new JSONObject(response);

                // Missing statuscode leaves it empty, which is handled as a non-SUCCESS reply
                // below.
                if (json.has("statuscode"))
                    statuscode = json.getString("statuscode");

                if (json.has("status"))
                    statusMessage = json.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    String data = "[]";

                    // The data value is read as text and reparsed; without the key the loop sees
                    // an empty array.
                    if (json.has("data"))
                        data = json.getString("data");

                    JSONArray array = new JSONArray(data);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Rows with any other status are skipped after reading only status; a
                        // RECHARGECOM row missing one of the eleven keys below throws and drops
                        // the whole reply. Example: statuses RECHARGECOM, FAILED, RECHARGECOM give
                        // two items.
                        if(obj.getString("status").equals("RECHARGECOM")) {
                            // Keys go into the ComplaintDetail fields HistoryAdapter reads, e.g.
                            // amt in Amount.
                            ComplaintDetail complaintDetail = new ComplaintDetail();
                            complaintDetail.setSummary(obj.getString("summary"));
                            complaintDetail.setDeduction(obj.getString("deduction"));
                            complaintDetail.setAmount(obj.getString("amt"));
                            complaintDetail.setBalance(obj.getString("balance"));
                            complaintDetail.setStatus(obj.getString("status"));
                            complaintDetail.setDateTime(obj.getString("timestamp"));
                            complaintDetail.setRefundStatus(obj.getString("isrefundrequest"));
                            complaintDetail.setStatusCode(obj.getString("isrefundprocessed"));
                            complaintDetail.setProvider(obj.getString("opname"));
                            complaintDetail.setMobileNumber(obj.getString("mn"));
                            complaintDetail.setTxnId(obj.getString("tranid"));

                            items.add(complaintDetail);
                        }
                    }

                    // An empty result still overwrites AppData.rechargeHistory, then reports ELSE.
                    if (items.size() > 0) {
                        AppData.rechargeHistory = items;
                        listener.onValue("HISTORY", "History Load");
                    } else{
                        AppData.rechargeHistory = items;
                        listener.onValue("ELSE", "No record found!");
                    }
                }
                else{
                    // Non-SUCCESS replies store an empty list and forward the server's statuscode
                    // and status text as the tag and message.
                    AppData.rechargeHistory = items;
                    listener.onValue(statuscode, statusMessage);
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

            // Records the exception class name with the latest request, without the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getSimpleName()));
        }

        // Runs whether parsing succeeded or threw.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
