/*
 * Sends a request through the shared Volley queue and turns the reply into a code and message for
 * a ValueCallback. On a full account reply it also publishes the limit list to BeneficiaryStore
 * and saves customer fields to UserSession. getInstance builds one handler and one UserSession for
 * the whole process. request stores the callback and a crash-report tag, then queues a
 * HeadersRequest with this object as both listeners. Volley then calls onResponse or
 * onErrorResponse, and both read the stored callback, so request must run before any reply can be
 * handled.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.model.LimitInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceInquiryHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BalanceInquiryHandler.class.getSimpleName();
    private static BalanceInquiryHandler instance;
    private static UserSession accountStore;
    /**
     * Replaced on every request, so when two requests overlap, both replies go to the callback of
     * the later one.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    Context context;
    /**
     * Rebuilt at the start of each onResponse, so the list handed to BeneficiaryStore is never the
     * one filled by an earlier reply.
     */
    List<LimitInfo> limits;
    /**
     * Request address plus parameter names, put in front of every Crashlytics report; it reads
     * "blank" until the first request.
     */
    private String lastRequest = "blank";

    private BalanceInquiryHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application Context is kept, and accountStore is built once with it.
     * Contexts passed on later calls are ignored.
     */
    public static BalanceInquiryHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BalanceInquiryHandler(context);
            accountStore = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String sentRequest, Map<String , String> params) {
        this.callback = callback;

        HeadersRequest stringRequest = new HeadersRequest(accountStore, sentRequest, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, sentRequest.toString() + params.toString());
        // Goes into every crash report from this handler and holds the parameter names only.
        lastRequest = sentRequest.toString() + params.keySet().toString();
        // Allows 300000 ms (5 minutes) for the first attempt and one retry. With a backoff
        // multiplier of 1.0, Volley adds the full timeout again, so the retry gets 600000 ms
        // before onErrorResponse runs.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000,
                1,
                1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network failure or timeout maps to ERROR with a fixed message; the error details
        // reach only the log and Crashlytics.
        this.callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }



    @Override
    public void onResponse(String response) {
        try {
            limits = new ArrayList<>();

            // Only these three exact bodies count as no answer and give ELSE. Any other text goes
            // to the JSON parser, and text that isn't a JSON object throws into the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.callback.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // All four keys are required; a missing one throws JSONException and the caller
                // gets ERROR. getString turns a numeric value into text, so a status sent as the
                // number 0 still matches "0".
                String status  = jsonObject.getString("status");
                String message  = jsonObject.getString("message");
                String response_type_id  = jsonObject.getString("response_type_id");
                String response_status_id  = jsonObject.getString("response_status_id");
                if(status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1")){
                    this.callback.onValue(status, message);
                }else if(status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")){
                    // Reading data as text and parsing it again accepts data sent either as a
                    // nested object or as a string holding JSON.
                    JSONObject dataObject = new JSONObject( jsonObject.getString("data"));


                    JSONArray limitArray = dataObject.getJSONArray("limit");

                    // Every limit entry must carry all six keys; one missing key sends the whole
                    // reply to the ERROR path.
                    for (int i = 0; i < limitArray.length(); i++) {
                        JSONObject limitObject = limitArray.getJSONObject(i);
                        LimitInfo info=new LimitInfo();
                        info.setRemaining(limitObject.getString("remaining"));
                        info.setStatus(limitObject.getString("status"));
                        info.setPriority(limitObject.getString("priority"));
                        info.setName(limitObject.getString("name"));
                        info.setUsed(limitObject.getString("used"));
                        info.setPipe(limitObject.getString("pipe"));
                        limits.add(info);
                    }
                    // Published before the account fields are read. If a later key is missing, the
                    // store already holds the new limits while the caller gets ERROR.
                    BeneficiaryStore.limits = limits;

                    String balance  = dataObject.getString("balance");
                    String name  = dataObject.getString("name");
                    String state  = dataObject.getString("state");
                    String customer_id_type  = dataObject.getString("customer_id_type");
                    String customer_id  = dataObject.getString("customer_id");
                    String state_desc  = dataObject.getString("state_desc");
                    String currency  = dataObject.getString("currency");
                    String mobile  = dataObject.getString("mobile");
                    // The caller is told 00 before the two UserSession writes below. An exception
                    // from either write would reach the catch and send a second callback, with
                    // ERROR.
                    this.callback.onValue("00", message);
                    accountStore.setCustomerIdentifier(customer_id);
                    accountStore.saveCustomerUpdate(balance,name,state,customer_id_type,customer_id,state_desc,currency,mobile);
                }else if(status.equals("0") && response_type_id.equals("37")){
                    JSONObject dataObject = new JSONObject( jsonObject.getString("data"));
                    String name  = dataObject.getString("name");
                    this.callback.onValue("01", name);
                }else {
                    this.callback.onValue(status, message);
                }
            }
        } catch (Exception e) {
            // On a parse failure the full response body, not just the tag, goes to Crashlytics.
            this.callback.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
