/*
 * Submits a transfer through the shared Volley queue with no retry and reports the outcome to the
 * stored callback. A reply is a JSON object with statuscode and status. SUCCESS is reported under
 * "W2W", and any other code is passed through as the callback key itself. HTTP failures map to
 * messages from Constants. Errors and unparsable replies are recorded to Crashlytics with a label
 * of the request type and parameter keys.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class TransferResponseHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = TransferResponseHandler.class.getSimpleName();

    private static UserSession storage;
    private static TransferResponseHandler instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;

    private String lastRequest = "blank";

    // private constructor ensures only one instance is ever created...
    private TransferResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static TransferResponseHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            // The singleton and its UserSession hold the application context, not the caller's.
            instance = new TransferResponseHandler(context);
            storage = new UserSession(context);
        }

        return instance;
    }



    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        this.listener = listener;
        // Set before the request is built, so the label is already current when any callback for
        // this request records to Crashlytics.
        lastRequest = msgType.toString() + params.keySet().toString();

        HeadersRequest request = new HeadersRequest(storage, msgType, params, this, this);

        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        int socketTimeout = 300000; //5 minutes
        // A single attempt with no retry, so a slow payment is not sent twice.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response, as on a timeout, the listener gets the generic server
            // error.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse networkResp = error.networkResponse;
                if(networkResp != null) {
                    statusCode = networkResp.statusCode;
                }
                // 404, 500, 503 and 504 each give their own Constants message; every other status
                // gives errorServerTitle.
                if(statusCode == 404){
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                }else if(statusCode == 500){
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                }else if(statusCode == 503){
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if(statusCode == 504){
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch (Exception e) { e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded after the listener is told, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try{

            // An empty body is reported as "ELSE", which is distinct from the "ERROR" used for
            // network and parse failures.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onValue("ELSE", "Server not Responding!");
            }
            else {

                JSONObject responseObject = new JSONObject(response);
                // statuscode and status are both required; a missing key throws and ends in the
                // ERROR callback.
                String statuscode = responseObject.getString("statuscode");

                String msg = responseObject.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // Success is reported under the fixed key "W2W" rather than the statuscode
                    // itself.
                    listener.onValue("W2W", msg);

                }
                else if (statuscode.equals("FAILED")) {
                    // This yields the key "FAILED" with the server's status message.
                    listener.onValue(statuscode, msg);
                }
                else {
                    // Any other code becomes the key itself with a fixed text, for example
                    // "PENDING" gives ("PENDING", "Server not Responding!"), so callers must
                    // handle keys beyond the fixed ones.
                    listener.onValue(statuscode, "Server not Responding!");
                }

            }
        }

        catch (Exception e)
        {
            // Crashlytics records the raw response body alongside the request label.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

        }

        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response);

    }
}
