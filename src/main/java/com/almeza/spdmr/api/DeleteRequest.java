/*
 * Sends a delete call through Volley and reports the server's JSON outcome to a ValueCallback.
 * getInstance keeps one shared object built on the application context. sendRequest records the
 * listener and a request label, then queues a HeadersRequest whose callbacks are this object.
 * onResponse turns a statuscode and status object into a callback key and value: the statuscode
 * itself on failure, "ELSE" for a blank reply and "ERROR" for one that does not parse.
 * onErrorResponse always answers "ERROR" and reports to Crashlytics.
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

public class DeleteRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = DeleteRequest.class.getSimpleName();
    private static DeleteRequest instance;
    private static UserSession session;
    /**
     * Every sendRequest replaces this, so a reply goes to whichever listener was set last.
     */
    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    /**
     * The URL plus the parameter names only; it labels the Crashlytics reports, so parameter
     * values are not included.
     */
    private String lastRequest = "blank";

    private DeleteRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static DeleteRequest getInstance(Context context) {
        if (instance == null) {
            // Storing the application context rather than the caller's keeps the singleton from
            // holding on to an Activity.
            context = context.getApplicationContext();
            instance = new DeleteRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> map) {

        this.listener = listener;
        HeadersRequest stringRequest = new HeadersRequest(session, url, map, this, this);

        if (Constants.isFirstLaunch)
            Log.e(TAG, url
                    + map.toString());

        lastRequest = (url
                + map.keySet().toString());
        // 300 s timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // On a timeout, the single retry grows the wait by the 1.0 multiplier: 300000 ms on the
        // first try, then 600000 ms.
        requestQueue.add(stringRequest);

    }

    /**
     * The listener hears "ERROR" for every error. With a response body the message depends on the
     * HTTP status, and each error goes to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The status matters only when the error carries body bytes; a timeout or connection
            // failure without a response takes the else branch below.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;// initial value
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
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

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            // Reached if the listener throws above, in which case it is called a second time with
            // errorServerTitle.
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // Only a reply of exactly "null", "" or "[]" counts as no answer; any other text must
            // parse as a JSON object with both statuscode and status, or the catch answers
            // "ERROR".
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONObject object = new JSONObject(response);
                // getString also accepts a JSON number, so a statuscode sent as 0 or as "0"
                // matches the success check either way.
                String sCode = object.getString("statuscode");
                String status = object.getString("status");
                // Success is reported under the key "DEL", not "0", with OTCReferenceCode as the
                // value.
                // OTCReferenceCode is read only on success, so a failure reply without it still
                // reports its own statuscode and status.
                if (sCode.equals("0")) {
                    String OTCReferenceCode = object.getString("OTCReferenceCode");
                    listener.onValue("DEL", OTCReferenceCode);
                } else {
                    listener.onValue(sCode, status);
                }
            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
            // The report carries the whole reply text after the request label.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }


        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);

    }


}
