/*
 * Sends one money-transfer request through the shared Volley queue and turns the reply into a
 * single ValueCallback call. getInstance builds one process-wide object whose queue and static
 * UserSession both come from the first application Context. send stores the caller's callback in
 * the shared listener field, records the action for crash reports and queues a HeadersRequest that
 * names this object as both its success and its error listener. Volley then calls onResponse or
 * onErrorResponse, and each reports a (code, message) pair to whatever callback the listener field
 * holds at that moment.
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
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.RemitterRegistration;

import java.util.Map;

import org.json.JSONObject;

public class MoneyTransfer implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = MoneyTransfer.class
            .getSimpleName();

    private static UserSession store;
    Context context;

    RequestQueue requestQueue;
    private MoneyTransfer(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }


    private static MoneyTransfer instance;


    /**
     * The application Context of the first call is the one kept for the queue and the static
     * session. Later calls do not replace it.
     */
    public static MoneyTransfer getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new MoneyTransfer(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    /**
     * Shared by every send and replaced on each call, so a reply goes to the callback of the most
     * recent send, which is not always the one that queued that request.
     */
    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        this.listener = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // Only the action name is kept, without parameters, and it prefixes every Crashlytics
        // record made by the two handlers.
        lastRequest = action.toString();
        // The timeout is 300000 ms (five minutes) with zero retries, so Volley sends a timed-out
        // transfer once only and reports the timeout through onErrorResponse.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(headersRequest);
    }

    private RemitterRegistration model;

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;

            // If there is no response or it lacks data, the caller gets the generic server
            // error message.
            if(networkResponse!=null && networkResponse.data!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.statusCode;
                }


                // 404, 500, 503 and 504 each get their own message. Any other code, for example
                // 502 or 401, falls through to errorServerTitle.
                if (status == 404) {

                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {


                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ( status == 503) {


                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {


                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {



                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }


        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // This runs after the try/catch, so every error is recorded once with the last action and
        // the VolleyError text, whichever message the caller got.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            model = new RemitterRegistration();
            // The body is parsed before the content check, so an empty, "null" or "[]" body fails
            // here as a JSONObject and is reported by the catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body without a statuscode or status key throws JSONException and ends in the
                // catch.
                String jsonObjectstatuscode = jsonObject.getString("statuscode");
                String jsonObjectstatus = jsonObject.getString("status");
                // A "TXN" statuscode reaches the caller as "SEND". Every other statuscode is
                // passed through unchanged together with the server's status text.
                if (jsonObjectstatuscode.equals("TXN")) {
                    listener.onValue("SEND",jsonObjectstatus);
                }
                else {
                    listener.onValue(jsonObjectstatuscode,jsonObjectstatus);
                }
            }else {
                listener.onValue("ERROR","Something wrong happening!!");
            }

        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");
            // The full response body, prefixed by the action, goes into the Crashlytics record.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after either outcome, but only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
