/*
 * Fetches a list of payment requests over Volley and hands the outcome to a ValueCallback as a
 * code and a message. A caller gets the one shared instance and calls send, which stores the
 * callback and request text, then queues a HeadersRequest that reports back to this same instance
 * for both success and failure. onResponse turns a JSON array into ContactDetail rows, publishes
 * them in AppData.paymentRequestList and signals REQ or ELSE, while onErrorResponse maps HTTP
 * failures to ERROR messages. The callback and lastRequest are single fields, so a later send
 * replaces both before an earlier request has answered.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ContactDetail;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class PaymentRequestListRequest implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener{

    public static final String TAG = PaymentRequestListRequest.class.getSimpleName();
    private static PaymentRequestListRequest instance;
    List<ContactDetail> paymentRequests;
    Context context;
    ValueCallback listener;
    com.android.volley.RequestQueue requestQueue;
    /**
     * Set by send to the URL followed by the parameter names only, not their values, and attached
     * to every Crashlytics report; for url u and params {amt=5} it reads u[amt].
     */
    private String lastRequest = "blank";
    /**
     * Static and created only with the first instance, so every later request uses the session
     * built from the first Context given.
     */
    private static UserSession sessionStore;

    private PaymentRequestListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Lazily creates the singleton on the first call and keeps the application Context rather than
     * the one passed; later calls ignore their argument.
     */
    public static PaymentRequestListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new PaymentRequestListRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void send(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
        if(Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.keySet().toString();
        // A 300000 ms timeout with one retry and a backoff multiplier of 1.0, so Volley may try
        // twice, and the second attempt gets the timeout doubled to 600000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        try{
            com.android.volley.NetworkResponse response_status = error.networkResponse;
            // A status-specific message is chosen only when networkResponse and its data are both present. 404, 500, 503 and
            // 504 get their own text; any other value, or no response at all, falls back to errorServerTitle.
            if (response_status != null && response_status.data != null) {
                int statusCode = 0;
                if (response_status != null) {
                    statusCode = response_status.statusCode;
                }
                if(statusCode == 404){
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                }else if(statusCode == 500){
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                }else if(statusCode == 503){
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if(statusCode == 504){
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after every branch, including the catch, so each failure is reported once with the
        // request text and the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list each time; AppData.paymentRequestList only receives it at the end of a
            // branch, so when parsing throws, the previous list stays in AppData.
            paymentRequests = new ArrayList<>();
            // Only these three exact texts count as empty; a JSON object body such as {} makes the
            // JSONArray constructor throw and ends in the ERROR branch, and a null response throws
            // here and is caught the same way.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray ja = new JSONArray(response);

                for(int i=0; i<ja.length(); i++){
                    JSONObject obj = ja.getJSONObject(i);
                    ContactDetail contactDetail = new ContactDetail();
                    // Every row needs all nine keys, since getString throws on a missing one and
                    // aborts the whole list; the server fields go into the ContactDetail setters
                    // as given, for example prid into setName and amt into setMobile.
                    contactDetail.setName(obj.getString("prid"));
                    contactDetail.setMobile(obj.getString("amt"));
                    contactDetail.setEmail(obj.getString("paymentmode"));
                    contactDetail.setAddress(obj.getString("paymentmodeid"));
                    contactDetail.setCity(obj.getString("paymentinfo"));
                    contactDetail.setState(obj.getString("timestamp"));
                    contactDetail.setPincode(obj.getString("type"));
                    contactDetail.setCategory(obj.getString("status"));
                    contactDetail.setRemark(obj.getString("declinereason"));

                    paymentRequests.add(contactDetail);
                }
                AppData.paymentRequestList = paymentRequests;
                listener.onValue("REQ", "Load");

            } else {
                AppData.paymentRequestList = paymentRequests;
                listener.onValue( "ELSE", "No Payment Requests");
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
            if(Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }
        if(Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
