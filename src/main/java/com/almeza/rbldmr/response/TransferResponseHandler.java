/*
 * Sends a transfer request through the shared Volley queue and answers the caller's ValueCallback
 * with BR0, BR1, ELSE or ERROR. A reply with code "0" fills a TransferAcknowledgement that is
 * published as DataStore.bankData. getInstance creates the single instance and its static
 * UserSession, which is passed to each HeadersRequest and also keeps the SessionID from every
 * parsed reply. sendRequest stores the callback and a report key, and the Volley listeners answer
 * on that callback later.
 */
package com.almeza.rbldmr.response;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.TransferAcknowledgement;
import com.almeza.rbldmr.store.DataStore;

public class TransferResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransferResponseHandler.class.getSimpleName();

    private static TransferResponseHandler instance;
    private static UserSession prefs;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private TransferAcknowledgement transfer;
    /**
     * Holds the URL plus the parameter names, without values, for crash reports.
     */
    private String lastRequestKey = "blank";

    private TransferResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static TransferResponseHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransferResponseHandler(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback value, String url, Map<String,
            String> parms) {
        listener = value;
        HeadersRequest request = new HeadersRequest(prefs, url, parms, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parms.keySet().toString());
        }
        lastRequestKey = url.toString() + parms.keySet().toString();
        // One retry follows the first 300000 ms attempt. Multiplier 1 makes the retry's timeout
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener hears about HTTP errors when a response with a body came back.
            // Timeouts and lost connections have no networkResponse and get the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    int statusCode = 0;

                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    // Only these four codes have their own text. Any other code with a body, such
                    // as 502, gets errorServerTitle.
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
                    if (Constants.isFirstLaunch) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // This runs after every branch, the catch included, so each failure is recorded with the
        // key and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new object is built per reply, so an acknowledgement already in DataStore.bankData
            // is never modified by later replies.
            transfer = new TransferAcknowledgement();
            // The bodies "", "[]" and "null" are caught by the guard before parsing and report
            // "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);

                // All three keys are required. A reply without SessionID throws here and ends in
                // ERROR, whatever its code.
                String sessionID = jsonObject.getString("SessionID");
                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");

                if (responseCode.equals("0")) {
                    transfer.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    transfer.setAckNo(jsonObject.getString("AckNo"));
                    transfer.setBeneficiaryCode(jsonObject.getString("BeneficiaryCode"));

                    // The session is saved before the acknowledgement is published, and only after
                    // all three acknowledgement fields have been read. A missing field leaves both
                    // the session and bankData unchanged.
                    prefs.setRblSession(sessionID);
                    DataStore.bankData = transfer;


                    listener.onValue("BR0", responseMessage);
                } else {
                    // A rejected transfer still stores the returned SessionID.
                    prefs.setRblSession(sessionID);
                    listener.onValue("BR1", responseMessage);
                }

            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // This report carries the raw response body, unlike the error listener's, which
            // carries the Volley error.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
