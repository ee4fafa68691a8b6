/*
 * Sends a call through a HeadersRequest on the shared Volley queue; its TXN reply carries a
 * remitter and a beneficiary. getInstance creates one shared object with the application context
 * and a UserSession. execute stores the caller's listener and a request summary in fields that
 * onResponse and onErrorResponse read when the reply arrives, so each execute replaces what the
 * previous call set. A TXN reply saves the remitter id in the session and reports ADD with a
 * beneficiary value. Other statuscodes, HTTP failures and parse failures go to the listener, and
 * failures are also recorded in Crashlytics.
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

public class BeneficiaryRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BeneficiaryRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    private RemitterRegistration model;

    private static BeneficiaryRequest instance;
    /**
     * Created once with the first instance and shared by every request; onResponse writes the
     * remitter id into it.
     */
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Holds the url and parameter names of the latest execute and is used only in crash reports.
     */
    private String lastRequest = "blank";

    private BeneficiaryRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Keeps only the first caller's application context; contexts passed later are ignored.
     */
    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BeneficiaryRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Any reply that arrives after this line, including one to an earlier call, is delivered
        // to this listener.
        this.listener=listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, this, this);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString()+""+params.keySet().toString();
        // Sets a 300000 ms timeout and one retry; with a backoff of 1.0, Volley doubles the
        // timeout to 600000 ms for the retry.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without error.networkResponse and its data the listener gets a generic ERROR; the crash report below is
            // still recorded.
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
                    // Other codes, such as 502, fall through to errorServerTitle.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while mapping still ends in the generic server error.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded on every error path, with the url and parameter names but not their values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            model = new RemitterRegistration();

            // A body that is not a JSON object throws here and is handled by the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                if(statusCode.equals("TXN")){

                    // data, remitter and beneficiary are read as text and re-parsed, so each may
                    // arrive as an object or as a string holding one.
                    JSONObject data = new JSONObject(reader.getString("data"));
                    JSONObject remitter = new JSONObject(data.getString("remitter"));
                    JSONObject beneficiary = new JSONObject(data.getString("beneficiary"));

                    String remitter_id = remitter.getString("id");
                    // Saved before the beneficiary fields are read, so a reply that lacks the
                    // beneficiary status or id still updates the stored id while the listener gets
                    // ERROR.
                    storage.setIpayId(remitter_id);

                    String beneficiary_status = beneficiary.getString("status");
                    String beneficiary_id = beneficiary.getString("id");

                    // Status "0" and any unknown status report the beneficiary id. Status "1"
                    // reports the string "1" itself: status "1" with id "77" gives ADD, "1".
                    if(beneficiary_status.equals("0")){
                        listener.onValue("ADD",beneficiary_id);
                    }else if(beneficiary_status.equals("1")){
                        listener.onValue("ADD",beneficiary_status);
                    }else{
                        listener.onValue("ADD",beneficiary_id);
                    }
                }else{
                    // Statuscodes other than TXN pass through with the server's status text.
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            // Missing keys or malformed JSON end here with a fixed message; Crashlytics gets the
            // url, the parameter names and the raw body.
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
