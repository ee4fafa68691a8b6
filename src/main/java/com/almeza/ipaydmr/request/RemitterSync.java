/*
 * Syncs a remitter and, on success, stores only the returned remitter id in the session.
 * getInstance creates one process-wide object whose queue and static UserSession come from the
 * first application Context. send keeps the callback in a shared field and queues a HeadersRequest
 * with this object as both listeners. Volley then calls onResponse or onErrorResponse, and both
 * report a (code, message) pair to the stored callback. Unlike a lookup, the raw statuscode,
 * including "TXN", is handed to the caller unchanged.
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

public class RemitterSync implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RemitterSync.class
            .getSimpleName();

    private static UserSession store;
    Context context;

    RequestQueue requestQueue;
    private RemitterSync(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }

    private static RemitterSync instance;


    /**
     * Only the first application Context is kept, shared by the queue and the static session. Later
     * arguments have no effect.
     */
    public static RemitterSync getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new RemitterSync(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    /**
     * Replaced by every send, so the latest caller's callback receives the reply.
     */
    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        this.listener = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // The action plus the parameter keys only. This string prefixes each Crashlytics record.
        lastRequest = action.toString()+params.keySet().toString();
        // The timeout is five minutes with one retry. With backoff 1.0, Volley doubles the timeout
        // to 600000 ms for the retry.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(headersRequest);
    }

    private RemitterRegistration model;

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;

            // Without a response or its data, the caller gets the generic server error.
            if(networkResponse!=null && networkResponse.data!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.statusCode;
                }


                // 404, 500, 503 and 504 each get a specific message. Every other code gets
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

        // Runs for every error, after the caller has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            model = new RemitterRegistration();
            // Because parsing precedes the content check, an empty, "null" or "[]" body throws
            // here and ends in the catch as "ERROR".
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String jsonObjectstatuscode = jsonObject.getString("statuscode");
                String jsonObjectstatus = jsonObject.getString("status");
                if (jsonObjectstatuscode.equals("TXN")) {

                    // The remitter id is stored before the caller is told "TXN". A missing data,
                    // remitter or id key throws instead, and nothing is stored.
                    JSONObject jsonObect = new JSONObject(jsonObject.getString("data"));
                    JSONObject jsonObj = new JSONObject(jsonObect.getString("remitter"));
                    String id = jsonObj.getString("id");
                    store.setIpayId(id);
                    listener.onValue(jsonObjectstatuscode,jsonObjectstatus);
                }
                else {
                    // Both branches report the server's statuscode and status as given. Only the
                    // "TXN" branch touches the session first.
                    listener.onValue(jsonObjectstatuscode,jsonObjectstatus);
                }
            }

        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");

            // Crashlytics receives the request label and the exception class name, not the
            // response body.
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
