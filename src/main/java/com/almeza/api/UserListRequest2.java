/*
 * Queues a HeadersRequest on the Volley queue from RequestManager, with this object as both its
 * response and error listener, and parses a JSON array reply into DealerRecord objects. request
 * stores the caller's ValueCallback and a description of the call. Volley later calls onResponse,
 * which builds a fresh list and publishes it only after every element parses, or onErrorResponse,
 * which maps the HTTP status to a message constant. Failures reach the callback as "ERROR" and an
 * empty body as "ELSE".
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.model2.DealerRecord;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.almeza.config.Constants.errorGatewayTimeoutMessage;
import static com.almeza.config.Constants.errorGenericMessage;
import static com.almeza.config.Constants.errorNotFoundMessage;
import static com.almeza.config.Constants.errorServerTitle;
import static com.almeza.config.Constants.isFirstLaunch;
import static com.almeza.config.Constants.maintenanceMessage;

/**
 * Fetches the dealer list into AppData.userList and signals "USER"/"Load" once it is stored. There
 * is one shared instance, so every callback uses the listener and lastRequest of the latest
 * request.
 */
public class UserListRequest2 implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = UserListRequest2.class
            .getSimpleName();
    private static UserListRequest2 instance;
    private static UserSession sessionCache;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    /**
     * Rebuilt at the start of each onResponse; only the assignment after the loop makes it visible
     * in AppData.
     */
    List<DealerRecord> users;
    /**
     * The URL plus parameter names, e.g. url + "[id]", with no values; "blank" before the first
     * request.
     */
    private String lastRequest = "blank";

    private UserListRequest2(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the Context of the first call as given, without getApplicationContext, and builds
     * sessionCache from it; later contexts are ignored.
     */
    public static UserListRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest2(context);
            sessionCache = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest headersRequest = new HeadersRequest(sessionCache, url, params, this, this);
        if (isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // 300000 ms timeout and one retry; multiplier 1.0 makes a retried attempt wait 600000 ms.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        // Returns at once; the list arrives later through onResponse.
        requestQueue.add(headersRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int status_code = 0;
            // Timeouts and connection failures carry no body and report the generic server error.
            // Every error is also recorded to Crashlytics below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null) {
                    status_code = error.networkResponse.statusCode;
                }
                // e.g. a 401 with a body matches none of these and sends errorServerTitle.
                if (status_code == 404) {
                    listener.onValue("ERROR", errorNotFoundMessage);
                } else if (status_code == 500) {
                    listener.onValue("ERROR", errorGenericMessage);
                } else if (status_code == 503) {
                    listener.onValue("ERROR", maintenanceMessage);
                } else if (status_code == 504) {
                    listener.onValue("ERROR", errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", errorServerTitle);
                }
                if (isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the listener itself throws inside the block above.
            listener.onValue("ERROR", errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            users = new ArrayList<>();
            // An empty body leaves AppData.userList unchanged. A null response throws and reports
            // "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON array, e.g. an object, throws JSONException and ends
                // in "ERROR".
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);

                    DealerRecord user = new DealerRecord();
                    // Every key is required. One record without a key throws, the whole batch is
                    // dropped, and AppData.userList keeps its previous list.
                    user.setUsername(object.getString("username"));
                    user.setName(object.getString("name"));
                    user.setBalance(object.getString("balance"));
                    user.setUserId(object.getString("userid"));
                    users.add(user);
                }
                // Assigned only after the loop, so a partly parsed list is never published.
                AppData.userList = users;
                listener.onValue("USER", "Load");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Records only the exception class name, not the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            if (isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after the callback for every outcome, including failures.
        if (isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
