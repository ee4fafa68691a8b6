/*
 * Looks up a remitter and, on success, stores only its id and verification flag in the session.
 * getInstance creates one process-wide object whose queue and static UserSession come from the
 * first application Context. send keeps the callback in a shared field and queues a HeadersRequest
 * with this object as both listeners. Volley then calls onResponse or onErrorResponse, and
 * onResponse turns a "TXN" reply into the code "TXN0" after saving the two values. Any other
 * statuscode is passed through together with its status text.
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
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.RemitterRegistration;

import java.util.Map;

import org.json.JSONObject;

public class RemitterLookup implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RemitterLookup.class
            .getSimpleName();

    private static UserSession store;
    Context context;

    RequestQueue requestQueue;
    private RemitterLookup(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }

    private static RemitterLookup instance;


    /**
     * Only the first call's application Context is kept, for both the queue and the static session.
     * Later calls ignore their argument.
     */
    public static RemitterLookup getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new RemitterLookup(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    /**
     * Overwritten by each send, so the reply reaches the callback of the latest send.
     */
    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        this.listener = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // The action plus the parameter keys (not their values) labels this request in Crashlytics
        // records.
        lastRequest = action.toString()+params.keySet().toString();
        // The timeout is five minutes with one retry. Backoff 1.0 doubles the timeout, giving up
        // to 600000 ms on the retry.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(headersRequest);
    }

    private RemitterRegistration model;

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;

            // When there is no response, or it has no data, the generic server error is reported.
            if(networkResponse!=null && networkResponse.data!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.statusCode;
                }


                // 404, 500, 503 and 504 have their own messages. Any other status, such as 502,
                // gets errorServerTitle.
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

        // Every error is recorded here, whichever branch above ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            model = new RemitterRegistration();
            // The body is parsed before the content check, so an empty, "null" or "[]" body throws
            // here and is reported as "ERROR" by the catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String jsonObjectstatuscode = jsonObject.getString("statuscode");
                String jsonObjectstatus = jsonObject.getString("status");
                if (jsonObjectstatuscode.equals("TXN")) {

                    // data and remitter are re-parsed from their string form. Missing id or
                    // is_verified keys throw into the catch before anything is stored.
                    JSONObject jsonObect = new JSONObject(jsonObject.getString("data"));
                    JSONObject jsonObj = new JSONObject(jsonObect.getString("remitter"));
                    String is_verified = jsonObj.getString("is_verified");
                    String id = jsonObj.getString("id");
                    // Both values are written to the session before the caller is told "TXN0".
                    store.setIpayId(id);
                    store.setIpayVerified(is_verified);
                    listener.onValue("TXN0",jsonObjectstatus);
                }
                else {
                    // Non-"TXN" codes reach the caller unchanged, with the server's status text.
                    listener.onValue(jsonObjectstatuscode,jsonObjectstatus);
                }
            }

        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");

            // Only the exception class name joins the request label, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
