/*
 * Looks up an operator code through the shared Volley queue and passes the returned opid to a
 * callback. Unlike the other handlers, each request gets its own anonymous listeners that capture
 * the callback given to that call. They put it back into the shared listener field just before
 * delegating to this class's onResponse or onErrorResponse, so each reply is reported to the
 * callback of its own request. The reply handler requires four keys but forwards only opid under
 * "OPCODE". Errors map HTTP status codes to messages from Constants and are recorded to
 * Crashlytics.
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

public class OpCodeResponseHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = OpCodeResponseHandler.class.getSimpleName();

    private static UserSession storage;
    private static OpCodeResponseHandler instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private String lastRequest = "blank";

    // private constructor ensures only one instance is ever created...
    private OpCodeResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static OpCodeResponseHandler getInstance(Context context) {
        if (instance == null) {
            // The context is stored as passed here, and the UserSession is built from that same
            // context.
            instance = new OpCodeResponseHandler(context);
            storage = new UserSession(context);
        }

        return instance;
    }



    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        // Replaced on every call; each request restores its own listener before its reply is
        // handled.
        this.listener = listener;

        // Final so the anonymous listeners can capture it; each request keeps its own callback
        // even after a later sendRequest overwrites the field.
        final ValueCallback requestListener = listener;
        HeadersRequest request = new HeadersRequest(storage, msgType, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restoring comes first because onResponse reads the shared field rather than
                // taking the callback as an argument.
                OpCodeResponseHandler.this.listener = requestListener;
                OpCodeResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OpCodeResponseHandler.this.listener = requestListener;
                OpCodeResponseHandler.this.onErrorResponse(error);
            }
        });

        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        // Kept as msgType plus parameter keys only, and used as the Crashlytics label; a later
        // request overwrites it, so a report can name a request other than the one that failed.
        lastRequest = msgType.toString() + params.keySet().toString();

        int socketTimeout = 300000; //5 minutes
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // One retry is allowed: 300000 ms, then 600000 ms on the retry.
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response, as on a timeout, the listener gets a generic error, and
            // Crashlytics still records the error.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse networkResp = error.networkResponse;
                if(networkResp != null) {
                    statusCode = networkResp.statusCode;
                }
                // 404, 500, 503 and 504 each map to their own Constants message; every other code
                // maps to errorServerTitle.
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try{

            // A body that is not a JSON object throws in the parse below and yields an ERROR callback.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                // The caller receives the literal text "null" as the opid, under the normal
                // "OPCODE" key rather than an error key.
                listener.onValue("OPCODE", "null");
            }
            else {
                JSONObject responseObject = new JSONObject(response);

                // code, provider and state are read only so that their absence throws; a reply
                // lacking any of the four keys reaches the catch and yields ERROR, even when opid
                // is present.
                String opCode = responseObject.getString("code");
                String name = responseObject.getString("provider");
                String ruralcharge = responseObject.getString("state");
                String opid = responseObject.getString("opid");

                listener.onValue("OPCODE", opid);

            }
        }

        catch (Exception e)
        {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw response body goes into the Crashlytics record.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

        }

        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response);

    }
}
