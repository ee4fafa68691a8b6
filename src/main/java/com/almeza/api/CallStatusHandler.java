/*
 * Sends a call request through the shared Volley queue and reports the server's answer to the
 * stored callback. A reply is a JSON object with statuscode and status. SUCCESS and FAILED both
 * forward status under "CALL", and any other code sends a fixed text. Every network error gives
 * the same connection message, and errors and empty replies are recorded to Crashlytics with a
 * label of the request type and parameter keys.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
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

public class CallStatusHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = CallStatusHandler.class.getSimpleName();

    private static UserSession storage;
    private static CallStatusHandler instance;

    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    private String lastRequest = "blank";

    // private constructor ensures only one instance is ever created...
    private CallStatusHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static CallStatusHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new CallStatusHandler(context);
            storage = new UserSession(context);
        }

        return instance;
    }



    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, msgType, params, this, this);

        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        // Only the keys are kept, so parameter values stay out of Crashlytics reports.
        lastRequest = msgType.toString() + params.keySet().toString();

        int socketTimeout = 300000; //5 minutes
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // One retry is allowed: 300000 ms on the first attempt, then 600000 ms, since
        // DefaultRetryPolicy adds timeout × multiplier.
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // HTTP status is not examined; a 404, a 500 or a timeout all produce this same connection
        // message.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if(Constants.isFirstLaunch)
        Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try{

            // An empty body is also reported to Crashlytics, with the body text as part of the
            // label.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            }
            else {

                JSONObject responseObject = new JSONObject(response);
                // Both keys are required; a missing one throws and ends in the ERROR callback
                // below.
                String statuscode = responseObject.getString("statuscode");

                String msg = responseObject.getString("status");

                // The caller tells success from failure only by the message text, since both
                // outcomes use the "CALL" key.
                if (statuscode.equals("SUCCESS")) {

                    listener.onValue("CALL", msg);

                }
                else if (statuscode.equals("FAILED")) {

                    listener.onValue("CALL", msg);

                }
                else {
                    // Any other statuscode, for example "PENDING", gives "CALL" with this fixed
                    // text instead of the server's status message.
                    listener.onValue("CALL", "Server not Responding!");
                }

            }
        }

        catch (Exception e)
        {
            listener.onValue("ERROR", "Something wrong happening!!");
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

            // The raw response body is included in the Crashlytics record.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));

        }

        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response);

    }
}
