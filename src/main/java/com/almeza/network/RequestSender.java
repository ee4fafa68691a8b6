/*
 * Sends requests through the shared Volley queue and reduces every outcome to one ValueCallback
 * call made of a tag (PLAN, ELSE or ERROR) and a message. A single instance, built by getInstance
 * with the application context, shares one UserSession with every HeadersRequest. sendRequest
 * stores the caller's listener and a request summary in fields that onResponse and onErrorResponse
 * read later. These fields hold only the latest call, so any reply goes to the listener set last.
 */
package com.almeza.network;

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
import com.almeza.plan.model.ConnectionPlan;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the set-top boxes of a DTH-connection operator into AppData.plans and reports them under
 * PLAN.
 */
public class RequestSender implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RequestSender.class.getSimpleName();

    private static UserSession storage;
    private static RequestSender instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    /**
     * Summary of the latest request (url plus parameter names only) that is attached to
     * Crashlytics reports; it reads "blank" until the first send.
     */
    private String lastRequest = "blank";

    private RequestSender(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static RequestSender getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used. Switching to the application context keeps
            // the long-lived instance from holding an activity context.
            context = context.getApplicationContext();
            instance = new RequestSender(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        // This instance is both the success listener and the error listener, so the reply arrives
        // in onResponse or onErrorResponse below.
        HeadersRequest request = new HeadersRequest(storage, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url + params.toString());
        // Keeps only the key set, such as url followed by "[a, b]", so parameter values stay out
        // of crash reports.
        lastRequest = url + params.keySet().toString();
        // The initial timeout is 300000 ms with one retry and a backoff multiplier of 1.0. Volley
        // adds timeout times multiplier, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A status code exists only when the server answered. Timeouts and connection failures
            // carry no networkResponse and fall through to the generic server title.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse.statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (networkResponse.statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (networkResponse.statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (networkResponse.statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If mapping the error throws, the caller still receives an ERROR reply with the
            // generic title.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs for every error whichever branch was taken, recording the request summary with
        // Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The literal text "null", an empty body and an empty JSON array all mean no boxes and
            // give ELSE rather than ERROR. A null response throws here and ends in the catch as
            // ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "No set-top box found!");
            } else {
                JSONArray boxes = new JSONArray(response);
                List<ConnectionPlan> plans = new ArrayList<>();
                for (int i = 0; i < boxes.length(); i++) {
                    JSONObject box = boxes.getJSONObject(i);
                    // getString throws when any of the five keys is missing. One incomplete entry
                    // therefore fails the whole reply with ERROR, and AppData.plans keeps its
                    // previous list.
                    plans.add(new ConnectionPlan(box.getString("code"), box.getString("name"),
                            box.getString("title"), box.getString("packdesc"), box.getString("amount")));
                }
                // Assigned only after every entry has parsed, so code reading AppData.plans after
                // PLAN sees the complete new list.
                AppData.plans = plans;
                // PLAN carries an empty message; the data itself travels through AppData.plans.
                listener.onValue("PLAN", "");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw body is recorded with the request summary so a malformed reply can be
            // inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }
    }
}
