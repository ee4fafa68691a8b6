/*
 * Sends a form request through the Volley queue that RequestManager provides and turns a JSON
 * array reply into PaymentRequest objects stored in AppData.awards. request stores the caller's
 * ValueCallback and queues a HeadersRequest that has this object as both its success and error
 * listener, so Volley later calls onResponse or onErrorResponse. Every outcome reaches the
 * callback as a (tag, message) pair: "WIN"/"Load" after a full parse, "ELSE" for an empty body and
 * "ERROR" for any failure.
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
import com.almeza.model2.PaymentRequest;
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

public class AwardRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = AwardRequest.class
            .getSimpleName();
    private static AwardRequest instance;
    private static UserSession sessionCache;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    /**
     * Replaced by a new list at the start of each onResponse; AppData.awards sees it only after a
     * full parse or an empty body.
     */
    List<PaymentRequest> awards;
    /**
     * Describes the latest request in Crashlytics reports: the URL followed by the parameter names
     * only, e.g. url + "[id, type]", with no values. Holds "blank" until the first request.
     */
    private String lastRequest = "blank";

    private AwardRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the application Context of the first call for the life of the process and ignores
     * later ones. sessionCache is also built only once.
     */
    public static AwardRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new AwardRequest(context);
            sessionCache = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback listener, String url, Map<String, String> params) {
        // Overwrites the listener used by both callbacks; a reply to an earlier request still in
        // flight is delivered to this new listener.
        this.listener = listener;
        HeadersRequest headersRequest = new HeadersRequest(sessionCache, url, params, this, this);
        if (isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // 300000 ms timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout × 1.0
        // on retry, so a timed-out first attempt is sent again with 600000 ms.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        requestQueue.add(headersRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int status_code = 0;
            // The listener gets a status-specific message when the server sent a body. Timeouts
            // and connection failures get the generic server message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null) {
                    status_code = error.networkResponse.statusCode;
                }
                // e.g. a 401 with a body matches none of these codes and sends errorServerTitle.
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
            // Any exception in the block above, including one thrown by the listener, ends here
            // with errorServerTitle.
            e.printStackTrace();
            listener.onValue("ERROR", errorServerTitle);
        }
        // Runs after every branch, so each error is recorded with the URL, parameter names and
        // Volley's error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            awards = new ArrayList<>();
            // A null response throws NullPointerException on equals and ends in "ERROR". The three
            // empty forms publish an empty list, replacing any earlier AppData.awards.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.awards = awards;
                listener.onValue("ELSE", "No Record Found!");
            } else {
                // A body that is not a JSON array, e.g. an object, throws JSONException and ends
                // in "ERROR".
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);

                    PaymentRequest award = new PaymentRequest();
                    // getString throws on a missing key, so one incomplete element drops the whole
                    // batch and AppData.awards keeps its previous list.
                    award.setUser(object.getString("user"));
                    award.setAwardedAmount(object.getString("awardedamount"));
                    award.setDescription(object.getString("description"));
                    award.setSchemeName(object.getString("schemename"));
                    award.setTimestamp(object.getString("timestamp"));
                    award.setParent(object.getString("parent"));

                    awards.add(award);
                }
                AppData.awards = awards;
                listener.onValue("WIN", "Load");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Records only the exception class name, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            if (isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
