/*
 * Fetches transaction history and publishes it as a list of TransactionRecord in
 * AppRegistry.transactions for other code to read. getInstance creates one process-wide object
 * whose queue and static UserSession come from the first application Context. send queues a
 * HeadersRequest whose own listeners put that request's callback back into the shared listener
 * field before delegating to onResponse or onErrorResponse. onResponse expects a top-level JSON
 * array and builds a fresh list with one record per element. It publishes the list before telling
 * the caller.
 */
package com.almeza.ipaydmr.request;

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
import com.almeza.ipaydmr.model.TransactionRecord;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the transaction list and publishes it in AppRegistry.transactions. The caller gets
 * "IPAYH0" when records were found and "IPAYH1" when there are none.
 */
public class TransactionHistory implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = TransactionHistory.class.getSimpleName();

    private static UserSession store;
    Context context;

    RequestQueue requestQueue;
    private TransactionHistory(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }

    private static TransactionHistory instance;


    /**
     * Only the first call's application Context is used, for both the queue and the static session.
     * Later arguments are ignored.
     */
    public static TransactionHistory getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new TransactionHistory(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        // Set again from each request's own callback just before its reply is handled.
        this.listener = callback;
        // Captured per request so each reply is paired with its own caller. If send A and then
        // send B run before A's reply arrives, A's reply first restores A's callback, and B's
        // reply later restores B's.
        final ValueCallback requestCallback = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener = requestCallback;
                        TransactionHistory.this.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener = requestCallback;
                        TransactionHistory.this.onErrorResponse(error);
                    }
                });
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // The action plus the parameter keys, without values, labels Crashlytics records.
        lastRequest = action.toString()+params.keySet().toString();
        // The timeout is five minutes with one retry. Backoff 1.0 doubles the timeout to 600000 ms
        // on the retry.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(headersRequest);
    }

    /**
     * A new list is created on every response, so a list already in AppRegistry is never modified
     * afterwards by this class.
     */
    private List<TransactionRecord> transactions;

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;

            // With no response, or no data on it, the caller gets the generic server error.
            if(networkResponse!=null && networkResponse.data!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.statusCode;
                }


                // 404, 500, 503 and 504 map to specific messages. All other codes get
                // errorServerTitle.
                if (status == 404) {

                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {


                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ( status == 503) {


                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {


                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {



                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }


        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Every error is recorded with the request label and the VolleyError text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            transactions = new ArrayList<>();
            // Only these exact strings count as empty. A body such as "[ ]" with a space parses to
            // zero elements and reports "IPAYH0" with an empty list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a top-level array. An object body, even one holding a status
                // message, throws and is reported as "ERROR".
                JSONArray jsonArray = new JSONArray(response);
                // Every row must carry all ten keys. One missing key throws, drops the whole list
                // and reports "ERROR", and AppRegistry.transactions keeps its previous contents.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TransactionRecord responseData = new TransactionRecord();
                    responseData.setAccountNumber(jsonObject.getString("acno"));
                    responseData.setIfsc(jsonObject.getString("ifsc"));
                    responseData.setBank(jsonObject.getString("bank"));
                    responseData.setOperatorTxnId(jsonObject.getString("optxn"));
                    responseData.setStatus(jsonObject.getString("status"));
                    responseData.setAmount(jsonObject.getString("amount"));
                    responseData.setTimestamp(jsonObject.getString("timestamp"));
                    responseData.setTransactionId(jsonObject.getString("tranid"));
                    responseData.setIpayId(jsonObject.getString("ipay_id"));
                    responseData.setType(jsonObject.getString("type"));
                    transactions.add(responseData);
                }
                // Published before the callback, so the caller can read the new list as soon as it
                // receives "IPAYH0".
                AppRegistry.transactions = transactions;
                listener.onValue("IPAYH0","");
            } else {
                // An empty list is published here, which replaces any earlier records.
                AppRegistry.transactions = transactions;
                listener.onValue("IPAYH1","transaction record not found!");

            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR","Something wrong happening!!");
            // Only the exception class name is recorded, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));

            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after every response, but only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
