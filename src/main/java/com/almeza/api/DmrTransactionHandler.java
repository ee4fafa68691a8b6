/*
 * Sends a request built from the given params through the shared Volley queue and turns the JSON
 * array reply into TransactionRecord rows that other code reads from AppRegistry. sendRequest
 * keeps the caller's callback on the one shared instance, which is also both Volley listeners, so
 * onResponse and onErrorResponse report to whichever callback was set last. The registry list is
 * replaced only after every row in a reply parses, so a bad reply leaves the earlier list in
 * place. Every failed request or failed parse is also sent to Crashlytics, tagged with the URL and
 * parameter names held in requestDescription.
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

/**
 * Singleton that loads transaction records into AppRegistry.transactions and reports IPAYH0, IPAYH1
 * or ERROR to the callback.
 */
public class DmrTransactionHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = DmrTransactionHandler.class.getSimpleName();
    private static DmrTransactionHandler instance;
    /**
     * Static and set only on the first getInstance call. Every HeadersRequest built by sendRequest
     * carries it.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    private List<TransactionRecord> transactionList;
    /**
     * Stays "blank" until the first sendRequest. After that it holds the URL followed by the
     * parameter key set, without the values, for Crashlytics messages.
     */
    private String requestDescription = "blank";

    private DmrTransactionHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance. It switches to the application context first, so
     * the singleton holds no Activity. Later calls ignore their argument.
     */
    public static DmrTransactionHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new DmrTransactionHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * The callback is kept in a field, not in the request, so each reply goes to the callback from
     * the most recent sendRequest call.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, this, this);
        // This logs the full parameter values, unlike requestDescription, and only while
        // Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        requestDescription = url.toString() + params.keySet().toString();
        // DefaultRetryPolicy adds timeout × multiplier to the timeout on each retry. The first try
        // waits 300000 ms (five minutes) and the single retry waits 300000 + 300000 × 1.0 = 600000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures have no networkResponse. They reach the
            // callback as a generic server error.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 each get their own Constants message. Any other status,
                // such as 400 or 401, falls through to errorServerTitle.
                if (statusCode == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ex) {
            // A callback that throws inside the branches above ends up here and is called a second
            // time with ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // This runs after every branch, including the catch, so each Volley error is recorded
        // once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Each reply gets a fresh list, so rows from an earlier reply never mix into this one.
            transactionList = new ArrayList<>();
            // Only these three exact strings count as empty. A body such as " []" with a leading
            // space is parsed as a zero-length array and is reported as IPAYH0 with an empty list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject jsonObject = responseArray.getJSONObject(i);
                    TransactionRecord data = new TransactionRecord();
                    // getString throws when a key is missing, so one incomplete row sends the
                    // whole reply to the catch block.
                    data.setAccountNumber(jsonObject.getString("acno"));
                    data.setIfsc(jsonObject.getString("ifsc"));
                    data.setBank(jsonObject.getString("bank"));
                    data.setOperatorTxnId(jsonObject.getString("optxn"));
                    data.setStatus(jsonObject.getString("status"));
                    data.setAmount(jsonObject.getString("amount"));
                    data.setTimestamp(jsonObject.getString("timestamp"));
                    data.setTransactionId(jsonObject.getString("tranid"));
                    data.setIpayId(jsonObject.getString("ipay_id"));
                    data.setType(jsonObject.getString("type"));
                    transactionList.add(data);
                }
                // The list is assigned only after the loop, so a failure partway through leaves
                // the registry's previous list untouched.
                AppRegistry.transactions = transactionList;
                callback.onValue("IPAYH0", "");
            } else {
                // The empty list still replaces the registry, which clears the rows from any
                // earlier reply.
                AppRegistry.transactions = transactionList;
                callback.onValue("IPAYH1", "transaction record not found!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A non-array body such as {} or a row with a missing key ends here, and
            // AppRegistry.transactions keeps whatever it held before.
            callback.onValue("ERROR", "Something wrong happening!!");
            // The crash report holds the request URL, parameter names and exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + ex.getClass().getSimpleName()));
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }
        // This runs for every reply, parsed or not, after the callback has already been notified.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
