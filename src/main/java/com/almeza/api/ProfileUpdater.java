/*
 * Submits a profile update through a single shared instance and reports the result to a
 * ValueCallback. updateProfile stores the callback, builds a HeadersRequest with the static
 * UserSession, and queues it on RequestManager's queue; Volley then calls onResponse or
 * onErrorResponse here. A SUCCESS reply is retagged as "UPDATE" with the server's status text. Any
 * failure ends as "ERROR" plus a Crashlytics report carrying the url and the parameter names.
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
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class ProfileUpdater implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = ProfileUpdater.class.getSimpleName();
    private static ProfileUpdater instance;
    Context context;
    RequestQueue queue;
    private static UserSession session;
    ValueCallback listener;
    private String lastRequest = "blank";

    private ProfileUpdater(Context context2) {
            this.context = context2;
            this.queue = RequestManager.getInstance(context2).getRequestQueue();
    }

    /**
     * The first call's context is kept for the instance and the static session; later calls return
     * the same object whatever they pass.
     */
    public static ProfileUpdater getInstance(Context context2) {
        if (instance == null) {
            instance = new ProfileUpdater(context2);
            session = new UserSession(context2);
        }
        return instance;
    }


    /**
     * Because listener is a single field, an update started before the previous reply arrives
     * redirects that reply to the newer callback.
     */
    public void updateProfile(ValueCallback listener2, String url, Map<String, String> params) {
        this.listener = listener2;
        HeadersRequest request = new HeadersRequest(session, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.keySet().toString();
        // Allows one retry after a 300000 ms timeout, and the 1.0 multiplier makes the retry wait
        // 600000 ms. After a timeout the server may therefore see the update twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // with no response or no body, as on a timeout, the listener gets the generic server
            // error
            if (!(networkResponse == null || networkResponse.data == null)) {
                if ((networkResponse != null ? networkResponse.statusCode : 0) == 404) {
                    this.listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 500) {
                    this.listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 503) {
                    this.listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 504) {
                    this.listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    this.listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                this.listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception ex) {
            // Also reached when the listener throws, in which case it is called again with the
            // generic error.
            ex.printStackTrace();
            this.listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));
    }

    /**
     * Any reply other than the three empty forms must be a JSON object with statuscode and status.
     * A "{}" body or a missing key throws and ends as "ERROR".
     */
    @Override
    public void onResponse(String response) {
        try {
            String statuscode;
            String status;
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                statuscode = object.getString("statuscode");
                status = object.getString("status");
                // The caller must check for the tag "UPDATE", not "SUCCESS", to detect a saved
                // profile.
                if (statuscode.equals("SUCCESS")) {
                        listener.onValue("UPDATE",status);
                } else
                    if (statuscode.equals("FAILED")) {
                        listener.onValue(statuscode, status);
                } else {
                        // An unknown statuscode is kept as the tag, but the server's text is
                        // replaced with a fixed message.
                        listener.onValue(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
            // The full raw response is reported together with the url and the parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+ " " + response));
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
