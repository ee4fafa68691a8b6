/*
 * Sends a transfer request through a shared Volley queue and turns the JSON reply into a
 * ConfigFields result for an ItemCallback, then passes that result to an optional ActionCallback.
 * getInstance creates the single client and the UserSession attached to each HeadersRequest. send
 * captures the callback, handler and url of its own request, and per-request listeners put them
 * back into the shared fields before calling onErrorResponse or onResponse. Errors become ERROR
 * with a message chosen by HTTP status, and a readable reply becomes RVB0 carrying the reply's
 * status text.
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
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ItemCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ConfigFields;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared Volley client for a transfer request. It handles both success and error itself and holds
 * one callback at a time. Each reply first restores the callback of the request it belongs to.
 */
public class TransferClient implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = TransferClient.class.getSimpleName();

    /**
     * result holds the record parsed from the most recent reply, and each readable reply replaces
     * it with a new ConfigFields.
     */
    ConfigFields result;
    ItemCallback callback;
    ActionCallback handler;
    private static TransferClient instance;
    Context context;
    RequestQueue queue;

    private static UserSession dbHelper;
    /**
     * Starts as "blank" and is replaced on each send and again on each reply, so a report names
     * the url of the reply being handled.
     */
    private String requestInfo = "blank";

    private TransferClient(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call uses its application context, to build the instance and the UserSession.
     * Later calls ignore the argument.
     */
    public static TransferClient getInstance(Context context){
        if(instance == null) {
            context = context.getApplicationContext();
            instance = new TransferClient(context);
            dbHelper = new UserSession(context);
        }
        return instance;
    }

    public void send(ItemCallback cb,String url,Map<String,String> params)
    {
        callback = cb;
        // The handler is read from Constants.primaryHandler when the request is sent, so a later
        // change there does not reach replies already in flight.
        handler = Constants.primaryHandler;
        // These finals freeze this request's callback, handler and url. When its reply arrives,
        // the shared fields may already hold a later send's values, and onResponse and
        // onErrorResponse read only those fields.
        final ItemCallback reqCallback = cb;
        final ActionCallback reqHandler = handler;
        final String reqInfo = url.toString();
        HeadersRequest request = new HeadersRequest(dbHelper, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback = reqCallback;
                        handler = reqHandler;
                        requestInfo = reqInfo;
                        TransferClient.this.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback = reqCallback;
                        handler = reqHandler;
                        requestInfo = reqInfo;
                        TransferClient.this.onErrorResponse(error);
                    }
                });
        if(Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());
        // Kept so Crashlytics reports for a failed or unreadable reply include the url sent.
        requestInfo = url.toString();
        // The attempt times out after 300000 ms (5 minutes) and is not retried, so a transfer is
        // never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy( 300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // With no network response or no body, the callback gets errorServerTitle.
            if (response != null && response.data != null) {
                // Status codes map to fixed messages: 404 to errorNotFoundMessage, 500 to
                // errorGenericMessage, 503 to maintenanceMessage, 504 to
                // errorGatewayTimeoutMessage, and any other code, e.g. 401, to errorServerTitle.
                int errorCode = 0;
                if (response != null) errorCode = response.statusCode;

                if (errorCode == 404)
                    callback.onItem("ERROR", Constants.errorNotFoundMessage,null);
                else if (errorCode == 500)
                    callback.onItem("ERROR", Constants.errorGenericMessage,null);
                else if (errorCode == 503)
                    callback.onItem("ERROR", Constants.maintenanceMessage,null);
                else if (errorCode == 504)
                    callback.onItem("ERROR", Constants.errorGatewayTimeoutMessage,null);
                else callback.onItem("ERROR", Constants.errorServerTitle,null);

                if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onItem("ERROR", Constants.errorServerTitle,null);
            }
        } catch (Exception e) {
            // If the callback itself throws, this catch calls it once more with errorServerTitle.
            e.printStackTrace();
            callback.onItem("ERROR", Constants.errorServerTitle,null);
        }
        // Runs after every branch, so each error is recorded together with the url of its own
        // request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo +" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {

        try{
            // An empty body, "null" or "[]" gets ELSE, and the handler is not called.
            if(response.equals("null") || response.equals("") || response.equals("[]") )
                callback.onItem("ELSE", "Server not Responding!",null);
            else {
                // the reply is a single object; wrap it so it parses as an array
                StringBuffer buffer = new StringBuffer("["+response+"]");
                // Because of the wrapping, a body that is already an array, e.g. [{...}], ends up
                // nested; getJSONObject(0) then throws, and the caller gets ERROR.
                JSONArray array = new JSONArray(buffer.toString());

                // Every element writes into the same ConfigFields, so if the wrapped text holds
                // several objects only the last one's values remain. A single object makes the
                // loop run once.
                result=new ConfigFields();
                for(int i = 0; i < array.length(); i++){

                    JSONObject object = array.getJSONObject(i);
                    // Reply keys go into ConfigFields setters with unrelated names: reqid to key,
                    // status to token, remark to url, balance to method, mn to body, field1 to
                    // contentType, ec to userAgent. All seven keys must be present, or getString
                    // throws and the caller gets ERROR.
                    result.setKey(object.getString("reqid"));
                    result.setToken(object.getString("status"));
                    result.setUrl(object.getString("remark"));
                    result.setMethod(object.getString("balance"));
                    result.setBody(object.getString("mn"));
                    result.setContentType(object.getString("field1"));
                    result.setUserAgent(object.getString("ec"));
                }

                // The callback always gets RVB0 with the reply's status as its message, whatever
                // that status is. The handler runs after it, only when one was captured at send
                // time, and receives the session and the result with the fixed arguments "1" and
                // "2".
                callback.onItem("RVB0", result.getToken(), result);
                if(handler != null)
                    handler.onAction(dbHelper, result, "1", "2");
            }
        } catch (Exception e) {
            // Parsing failures end here, and so do exceptions thrown by the callback or handler.
            // In the latter case the callback, which already got RVB0, also receives this ERROR.
            // The raw body is recorded with the url.
            callback.onItem("ERROR", "Something wrong happening!!",null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+response));

            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
