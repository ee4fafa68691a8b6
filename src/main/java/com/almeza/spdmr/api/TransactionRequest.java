/*
 * Sends a transaction call over Volley and reports the outcome to a ValueCallback as a (code,
 * message) pair. A reply with status SUCCESS becomes the code TRANS, and any other status is
 * passed on as the code. The message is the reply's remark, or the status when the reply has no
 * remark. One shared instance serves every caller and acts as both listeners of each queued
 * HeadersRequest. HTTP failures are mapped to message constants and reported to Crashlytics.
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

import java.util.Map;

import org.json.JSONObject;

public class TransactionRequest implements Response.ErrorListener, Response.Listener<String>  {

    public static final String TAG = TransactionRequest.class.getSimpleName();
    Context context;
    private static TransactionRequest instance;
    RequestQueue requestQueue;
    private static UserSession sessionStore;
    ValueCallback listener;
    private String lastRequest = "blank";

    private TransactionRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }
    /**
     * The singleton and its static session store are built once, on the application context, and
     * later arguments are ignored.
     */
    public static TransactionRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Only one listener is stored, so each call replaces it and every later reply goes to the
     * newest caller.
     */
    public void send(ValueCallback listener, String URL, Map<String, String> params) {
        this.listener=listener;
        HeadersRequest stringRequest = new HeadersRequest(sessionStore,URL, params, this,this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, URL + params.toString());
        }
        // Keeps the URL and parameter names without values. For URL U and keys id and amt this
        // gives "U[id, amt]".
        lastRequest = URL+params.keySet().toString();
        // The timeout is 300 s with no retry, so a timed-out transaction request is not sent a
        // second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,0, 1.0f));
        requestQueue.add(stringRequest);
    }



    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            NetworkResponse response = error.networkResponse;
            // Without an HTTP response body the listener gets the generic server error. The
            // Crashlytics report below is made as well.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // Statuses other than these four that have a body give errorServerTitle.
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

            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            // Empty-looking bodies are not parsed. The listener gets ELSE with a fixed message.
            if (response.equals("null")||response.equals("")||response.equals("[]")){
                listener.onValue("ELSE","Server not Responding!");

            }
            else {
                JSONObject object = new JSONObject(response);


                // status is required, and a missing status throws into the catch.
                String status = object.getString("status");
                String remark;
                // remark is optional. Without it the status is used as the message, so {status:
                // PENDING} gives (PENDING, PENDING).
                if (object.has("remark"))
                {
                    remark = object.getString("remark");
                }
                else {

                    remark = status;
                }

                // Only the exact text SUCCESS maps to TRANS. For example, (SUCCESS, R) becomes
                // ("TRANS", R).
                if (status.equals("SUCCESS")){

                    listener.onValue("TRANS",remark);
                }
                else {

                    listener.onValue(status,remark);
                }



            }
        }
        catch (Exception e)
        {
            // Crashlytics gets the full body before the listener is told about the failure.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            listener.onValue("ERROR","Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
