/*
 * Downloads a user list, which arrives as a bare JSON array, and turns each row into a KeyValue2
 * pair of username and name. getInstance shares one instance holding the application context and a
 * static UserSession; fetch stores the callback in listener and queues a HeadersRequest handled by
 * this object. onResponse publishes the parsed list in AppData.keyValues and signals DOWNUSER,
 * while empty replies, parse failures and HTTP errors reach the callback as ELSE or ERROR without
 * touching AppData.
 */
package com.almeza.api;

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
import com.almeza.model2.KeyValue2;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the user list and stores it in AppData.
 */
public class UserListReport implements
        Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UserListReport.class.getSimpleName();
    /**
     * Prefix for crash reports; holds the latest fetch's URL and parameter names.
     */
    private String lastRequest ="blank";
    private static UserSession sessionStore;
    private static UserListReport instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Callback of the most recent fetch; a reply is reported to whatever it holds when it arrives.
     */
    ValueCallback listener;

    /**
     * Recreated on each reply and, on success, the same object AppData.keyValues refers to.
     */
    List<KeyValue2> items;

    private UserListReport(Context context) {

        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's application context and session are kept for good; later contexts are
     * ignored.
     */
    public static UserListReport getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UserListReport(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Passes this object as both handlers, so the reply is processed by onResponse or
     * onErrorResponse below.
     */
    public void fetch(ValueCallback userListReport, String url, final Map<String, String> params) {
        listener = userListReport;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);

        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.keySet().toString();

        // One retry after a five-minute timeout; with backoff 1.0 the retry may wait 600000 ms.
        request.setRetryPolicy((new DefaultRetryPolicy(300000, 1, 1.0f)));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse networkResponse = error.networkResponse;

            // No response body, e.g. on a timeout, gets the generic server error; the crash report
            // is still recorded.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Each of 404, 500, 503 and 504 has its own message; other codes fall back to
                // errorServerTitle.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }
                else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch(Exception ex){
            // If the listener threw above, it receives a second ERROR call here.
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Every error is recorded with the latest request, regardless of which message was sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Reset before parsing; only a fully parsed list is published.
            items = new ArrayList<>();

            // These are exact strings only. [] leaves AppData.keyValues as it was, while [ ] parses
            // to no rows, stores an empty list and reports DOWNUSER.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "No Record Found User!");
            } else {

                // The reply has no statuscode envelope; a top-level object, including {}, throws
                // here and gives ERROR.
                JSONArray array = new JSONArray(response);

                // A row missing username or name throws, so the whole list is dropped and
                // AppData.keyValues keeps its old value.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    KeyValue2 keyValue = new KeyValue2();
                    keyValue.setKey(obj.getString("username"));
                    keyValue.setValue(obj.getString("name"));
                    items.add(keyValue);
                }

                // Reached only after every row parsed, so AppData.keyValues never holds a partial
                // list.
                AppData.keyValues = items;
                listener.onValue("DOWNUSER", "Load");
            }

        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

            // Records the raw response alongside the latest request's URL and parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }

        // Runs after both the parsed and the failed paths.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
