/*
 * Loads a list of transactions, copies each JSON element into a ComplaintRecord and publishes the
 * list as AppData.transactionList before telling the caller through a ValueCallback. The shared
 * instance from getInstance stores the caller's callback in one field on each sendRequest and
 * queues a HeadersRequest with itself as both listeners. A loaded list gives tag TRANS, a bare
 * empty answer gives ELSE with No Record Found!, and HTTP errors or parse failures give ERROR.
 * Failures are recorded to Crashlytics with the latest request's URL and parameter names.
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
import com.almeza.model2.ComplaintRecord;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListRequest2 implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransactionListRequest2.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;
    //arrayList
    List<ComplaintRecord> transactions;
    //response
    ValueCallback callback;
    private static TransactionListRequest2 instance;
    private static UserSession settings;
    /**
     * URL and parameter names, without values, of the latest sendRequest; Crashlytics reports
     * begin with it.
     */
    private String requestInfo = "blank";

    private TransactionListRequest2(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call. The application Context of the first Context
     * is kept, and later ones are ignored.
     */
    public static TransactionListRequest2 getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionListRequest2(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues the request and returns at once; onResponse or onErrorResponse later answers through
     * the callback stored here.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        callback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // One retry with backoff multiplier 1: 300000 ms, then 600000 ms, so the ERROR callback
        // can come up to 900000 ms after sending.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1));

        requestQueue.add(headersRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.android.volley.Response.ErrorListener#onErrorResponse(com.android.
     * volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A failure with no HTTP response, such as a timeout, gets the generic server error
            // callback.
            if (response != null && response.data != null) {
                // Takes the HTTP code that selects the message: 404 gives errorNotFoundMessage,
                // and an unlisted code such as 429 gives errorServerTitle.
                int status = 0;

                if (response != null) {
                    status = response.statusCode;
                }
                // handle your individual status here
                if (status == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (status == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every error after the callback has run, with the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {
        try {
            //reading the array
            transactions = new ArrayList<>();

            // The literal bodies "null", "" and "[]" mean no records and give tag ELSE;
            // AppData.transactionList then keeps its earlier value.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body that is not a JSON array throws here and reaches the ERROR branch.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Keys map to setters as written: amt to setCategory, optranid to
                    // setDescription, timestamp to setComplaintId, reqid to setCreatedAt and
                    // tranid to setUpdatedAt, so code reading the list finds those values under
                    // those fields.
                    ComplaintRecord transaction = new ComplaintRecord();
                    // All ten keys are required in every element; one missing key throws, drops
                    // the whole list and gives the ERROR callback.
                    transaction.setCustomerName(jsonObject.getString("providername"));
                    transaction.setMobile(jsonObject.getString("mn"));
                    transaction.setCategory(jsonObject.getString("amt"));
                    transaction.setDescription(jsonObject.getString("optranid"));
                    transaction.setStatus(jsonObject.getString("status"));
                    transaction.setComplaintId(jsonObject.getString("timestamp"));
                    transaction.setIsRefundRequest(jsonObject.getString("isrefundrequest"));
                    transaction.setIsRefundProcessed(jsonObject.getString("isrefundprocessed"));
                    transaction.setCreatedAt(jsonObject.getString("reqid"));
                    transaction.setUpdatedAt(jsonObject.getString("tranid"));

                    transactions.add(transaction);
                }
                // Published only once every element has parsed, so a failure never leaves a
                // partial list in AppData.
                AppData.transactionList = transactions;
                callback.onValue("TRANS", "Transaction Load");
            } else {
                callback.onValue("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // Only the exception class name is recorded here, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
