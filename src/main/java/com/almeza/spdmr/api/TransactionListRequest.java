/*
 * Parses a JSON reply whose transdetails array holds ten string fields per entry, copying each
 * entry into a TransactionDetails. As in the other request classes, one shared instance queues a
 * HeadersRequest built from the session, URL and parameter map. Volley then calls back onResponse
 * or onErrorResponse on that instance. Parse failures and network errors both reach the listener
 * as "ERROR", and both are reported to Crashlytics. sendRequest must set the listener before any
 * reply arrives.
 */
package com.almeza.spdmr.api;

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
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.model.TransactionDetails;
import com.almeza.spdmr.data.BeneficiaryStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads transaction history into the shared BeneficiaryStore.transactions and signals the
 * listener with the key "TD".
 */
public class TransactionListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransactionListRequest.class.getSimpleName();
    private static TransactionListRequest instance;
    private static UserSession session;
    /**
     * Set by each sendRequest, so a reply always goes to the listener of the most recent call.
     */
    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    /**
     * The URL plus the parameter names, without their values; it is the only request detail sent
     * to Crashlytics.
     */
    private String lastRequest = "blank";
    /**
     * Rebuilt for each reply; once a parse succeeds, this same list object is shared with
     * BeneficiaryStore.transactions.
     */
    List<TransactionDetails> transactionList;

    private TransactionListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            // Only the first call's context matters, and only its application context is stored.
            instance = new TransactionListRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> map) {

        this.listener = listener;
        HeadersRequest stringRequest = new HeadersRequest(session, url, map, this, this);


        if (Constants.isFirstLaunch)
            Log.e(TAG, url + map.toString());


        lastRequest = (url
                + map.keySet().toString());
        // 300 s timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // With multiplier 1.0, a first try that times out after 300000 ms is retried once with a
        // 600000 ms timeout.
        requestQueue.add(stringRequest);

    }

    /**
     * The listener hears "ERROR" for every error. With a response body the message follows the
     * HTTP status, and each error is recorded to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Only errors that carry body bytes are mapped by status: a 500 gives
            // errorGenericMessage, and a timeout with no body gives errorServerTitle.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;// initial value
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);

                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);

                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);

                } else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);

                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            // If the listener throws in the try block, it is called again here with
            // errorServerTitle.
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // A fresh list is built for each reply. BeneficiaryStore.transactions is replaced
            // only after the whole array parses, so a failure keeps the previous list.
            transactionList = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // Both keys must be present, or the catch answers "ERROR"; status is the value the
                // listener receives with "TD".
                String sCode=  object.getString("statuscode");
                String status = object.getString("status");


                    // Any entry lacking one of the ten keys throws, so one bad entry discards the
                    // whole reply rather than being skipped.
                    JSONArray array = object.getJSONArray("transdetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        TransactionDetails info = new TransactionDetails();
                        info.setAgentTransId(jsonObject.getString("AgentTransId"));
                        info.setMrTransId(jsonObject.getString("MrTransId"));
                        info.setTopupTransId(jsonObject.getString("TopupTransId"));
                        info.setTransDateTime(jsonObject.getString("TransDateTime"));
                        info.setAmount(jsonObject.getString("Amount"));
                        info.setStatus(jsonObject.getString("Status"));
                        // getString also turns JSON numbers and booleans into text, so Amount or
                        // Reinitiate may arrive as either type.
                        info.setReinitiate(jsonObject.getString("Reinitiate"));
                        info.setBenefAccNo(jsonObject.getString("BenefAccNo"));
                        info.setOriginalTransId(jsonObject.getString("OriginalTransId"));
                        info.setRemark(jsonObject.getString("Remark"));
                        transactionList.add(info);

                    }
                    BeneficiaryStore.transactions = transactionList;
                    // The store is updated before the listener runs, so the listener can read the
                    // new list right away.
                    listener.onValue("TD", status);

            }
        } catch (Exception e) {
            // Only the exception's class name is recorded, so the transaction data in the reply
            // does not go to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }


        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }


}
