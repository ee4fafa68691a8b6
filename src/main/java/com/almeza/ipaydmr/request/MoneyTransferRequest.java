/*
 * Sends a call through a HeadersRequest on the shared Volley queue and tells a ValueCallback how
 * it ended. One shared object is created by getInstance with the application context and a
 * UserSession. That object keeps the listener and url of the latest execute in fields that both
 * callbacks read when the reply arrives. A TXN reply becomes SEND with the server's status text,
 * and any other statuscode passes through. HTTP or parse failures give ERROR with a message and a
 * Crashlytics record.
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
import com.almeza.config.Constants;
import com.almeza.callback.ValueCallback;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class MoneyTransferRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = MoneyTransferRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    private RemitterRegistration model;

    private static MoneyTransferRequest instance;
    /**
     * Created with the first instance and given to every HeadersRequest this class builds.
     */
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Holds only the url of the latest execute, without parameter names, for crash reports.
     */
    private String lastRequest = "blank";

    private MoneyTransferRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Keeps the first caller's application context; contexts passed later are ignored.
     */
    public static MoneyTransferRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new MoneyTransferRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Replies that arrive after this line, including one to an earlier call, go to this
        // listener.
        this.listener=listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, this, this);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString();
        // Zero retries means one attempt with a 300000 ms timeout, so Volley reports a timeout as
        // an error and does not resend the call.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The status code is mapped only when error.networkResponse and its data are both set; otherwise a
            // generic server error is reported.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Map the HTTP status code to a user-facing error message.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    // Codes other than 404, 500, 503 and 504, such as 502, get errorServerTitle.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during the mapping still reports the generic server error.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Includes the last url so the failing request can be identified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            model = new RemitterRegistration();

            // A body that is not a JSON object throws here and goes to the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A missing statuscode or status throws JSONException, which the catch reports as
                // ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                if(statusCode.equals("TXN")){
                    // Only the exact string TXN counts as success. For example, statuscode TXN
                    // with status Done gives SEND, Done.
                    listener.onValue("SEND",message);
                } else {
                    // Any other statuscode passes through unchanged, with its status text.
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            // Crashlytics then gets the url and the whole raw body.
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        // Logged after either outcome, but only while Constants.isFirstLaunch is true.
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
