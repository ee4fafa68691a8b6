/*
 * Submits a recharge and parses the server's single-object reply into a ConfigFields. The result
 * goes to an ItemCallback and, when set, to the ActionCallback held in Constants.primaryHandler.
 * Unlike the other request classes, sendRequest captures the callback and handler per request and
 * wraps the Volley listeners. Each reply then restores them into the shared fields before
 * onResponse or onErrorResponse runs. This makes overlapping requests answer their own callers,
 * while lastRequest still holds the latest send. The instance itself is process-wide and created
 * once by getInstance.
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
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ItemCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ConfigFields;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRequest implements Response.ErrorListener,
        Response.Listener<String> {

    public static final String TAG = RechargeRequest.class.getSimpleName();
    Context context;
    ItemCallback callback;
    ActionCallback rechargeHandler;
    private static UserSession store;
    private static RechargeRequest instance;
    RequestQueue requestQueue;
    /**
     * Overwritten by each parsed reply; the same object is handed to both the callback and the
     * handler.
     */
    ConfigFields rechargeResult;

    private RechargeRequest(Context con) {
        context = con;
        requestQueue = getRequestQueue();
    }

    /**
     * Returns Singleton class instance
     * @param context context
     * @return RechargeRequest
     */
    public static RechargeRequest getInstance(Context context) {
        // Only the first call sets the application context and the static UserSession. That
        // session is passed to every HeadersRequest and to the handler.
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RechargeRequest(context);
            store = new UserSession(context);
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        return RequestManager.getInstance(context).getRequestQueue();
    }

    private String lastRequest = "blank";

    /**
     * Send string request to server
     * @param request callback for the result
     * @param url api
     * @param params parameters
     */
    public void sendRequest(ItemCallback request, String url,
                            Map<String, String> params) {

        callback = request;
        // Captured at send time, so the handler in effect when the request went out serves its
        // response.
        rechargeHandler = Constants.primaryHandler;
        // Final copies for the anonymous listeners, because the fields may be overwritten by a
        // later sendRequest before this reply arrives.
        final ItemCallback requestCallback = request;
        final ActionCallback requestHandler = rechargeHandler;

        HeadersRequest stringRequest = new HeadersRequest(store, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Restores this request's callback and handler before delegating, so the
                        // shared-field code below serves the right caller.
                        callback = requestCallback;
                        rechargeHandler = requestHandler;
                        RechargeRequest.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback = requestCallback;
                        rechargeHandler = requestHandler;
                        RechargeRequest.this.onErrorResponse(error);
                    }
                });

        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // Not restored per reply: Crashlytics reports use the most recently sent URL and parameter
        // names.
        lastRequest = url.toString() + params.keySet().toString();

        // Up to 300000 ms for a single attempt, with no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1));
        requestQueue.add(stringRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a network response give the generic server error.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // For example, 404 gives errorNotFoundMessage. Every error path passes null as the
                // item.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onItem("ERROR", Constants.errorNotFoundMessage, null);
                } else if (statusCode == 500) {

                    callback.onItem("ERROR", Constants.errorGenericMessage, null);

                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

                    callback.onItem("ERROR", Constants.maintenanceMessage, null);

                } else if (statusCode == 504) {

                    callback.onItem("ERROR", Constants.errorGatewayTimeoutMessage, null);

                } else {
                    callback.onItem("ERROR", Constants.errorServerTitle, null);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onItem("ERROR", Constants.errorServerTitle, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onItem("ERROR", Constants.errorServerTitle, null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // "null", empty or "[]" give ELSE with no item, and the handler is not called.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onItem("ELSE", "Server not Responding!", null);

            } else {
                // the response is a single object; wrap it so it parses as an array
                StringBuffer cc = new StringBuffer("[" + response + "]");
                // For example, {"reqid":"7",...} becomes [{"reqid":"7",...}], a one-element array.
                // A reply that is already an array becomes nested, and getJSONObject(0) throws,
                // giving ERROR.
                JSONArray jsonarray = new JSONArray(cc.toString());
                rechargeResult = new ConfigFields();
                // All seven string keys must be present. With more than one element the last
                // element's values win, since each writes to the same object.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    rechargeResult.setKey(jsonobject.getString("reqid"));
                    rechargeResult.setToken(jsonobject.getString("status"));
                    rechargeResult.setUrl(jsonobject.getString("remark"));
                    rechargeResult.setMethod(jsonobject.getString("balance"));
                    rechargeResult.setBody(jsonobject.getString("mn"));
                    rechargeResult.setContentType(jsonobject.getString("field1"));
                    rechargeResult.setUserAgent(jsonobject.getString("ec"));
                }

                // The token, filled from the status key, is sent as the message, with the whole
                // result as the item.
                callback.onItem("RECHARGE", rechargeResult.getToken(), rechargeResult);

                // The handler runs after the callback. If either throws, the catch sends ERROR to
                // the same callback, so it can receive both RECHARGE and ERROR.
                if(rechargeHandler != null) {
                    rechargeHandler.onAction(store, rechargeResult, "1", "2");
                }
            }


        } catch (Exception ex) {
            callback.onItem("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, ex.toString());
            }

        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

}
