/*
 * Requests a QR image over Volley and hands the outcome to a ValueCallback as a code and a value.
 * send keeps the callback and request text in fields and queues a HeadersRequest that this
 * instance answers. onResponse reads statuscode and status and, on SUCCESS, the image_url inside
 * the data object, while onErrorResponse reports one fixed message for any failure. A later send
 * replaces the callback used by any earlier pending request.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class QrImageRequest implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener{

    public static final String TAG = QrImageRequest.class.getSimpleName();
    private static QrImageRequest instance;
    ValueCallback listener;
    Context context;
    com.android.volley.RequestQueue requestQueue;
    private String lastRequest = "blank";
    private static UserSession sessionStore;

    private QrImageRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call creates the singleton and the static UserSession from the Context as passed;
     * later arguments are ignored.
     */
    public static QrImageRequest getInstance(Context context) {
        if (instance == null) {
            instance = new QrImageRequest(context);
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
        // Up to two attempts: 300000 ms, then 600000 ms after the 1.0 backoff.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                // Only the exact code SUCCESS leads to the image lookup; other codes never touch
                // data.
                if(statusCode.equals("SUCCESS")){
                    // On SUCCESS, data must be an object holding image_url; if either is missing,
                    // getJSONObject or getString throws and the caller gets ERROR instead of QR.
                    JSONObject obj = json.getJSONObject("data");
                    String qr = obj.getString("image_url");
                    listener.onValue("QR", qr);
                }else if(statusCode.equals("FAILED")){
                    listener.onValue(statusCode, status);
                }else{
                    listener.onValue(statusCode, status+" Server not Responding!");
                }
            }else{
                // Covers the bodies null, empty and [] in text form; these are also sent to
                // Crashlytics together with the body.
                listener.onValue( "ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if(Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if(Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
