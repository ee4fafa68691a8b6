package com.almeza.rbldmr.response;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.rbldmr.store.DataStore;

/**
 * One shared instance. sendRequest overwrites listener and lastRequestKey, so a reply to an
 * earlier request still in flight goes to the latest caller.
 */
public class RemitterQueryHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RemitterQueryHandler.class.getSimpleName();

    private static RemitterQueryHandler instance;
    private static UserSession prefs;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private RemitterRegistration remitter;
    private String lastRequestKey = "blank";

    private RemitterQueryHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static RemitterQueryHandler getInstance(Context context) {
        // Only the first context's application context is kept, both for the queue and for the
        // static prefs; later contexts are ignored.
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RemitterQueryHandler(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback value, String url, Map<String,
            String> parms) {
        listener = value;
        HeadersRequest request = new HeadersRequest(prefs, url, parms, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parms.keySet().toString());
        }
        // Holds the URL plus parameter names only, no values: URL "U" with keys a and b gives
        // "U[a, b]". It tags the Crashlytics reports below.
        lastRequestKey = url.toString() + parms.keySet().toString();
        // 300000 ms timeout, one retry, multiplier 1. The retry waits 600000 ms, so a silent
        // server can hold a request for about 15 minutes in all.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is only reported and the listener is not called, so the caller hears nothing
        // on a network failure.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            remitter = new RemitterRegistration();
            // Parsing happens before the guard below, so the bodies "", "[]" and "null" throw here
            // and end in the catch.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String responseCode = jsonObject.getString("ResponseCode");
                String sessionID = jsonObject.getString("SessionID");
                String responseMessage = jsonObject.getString("ResponseMessage");

                // Only code "0" is acted on. Any other code saves nothing and calls no listener.
                if (responseCode.equals("0")) {
                    String senderName = jsonObject.getString("Name");
                    String remitterBalance = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    remitter.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    remitter.setQueryRefNo(jsonObject.getString("QueryRefNo"));
                    remitter.setProductCode(jsonObject.getString("ProductCode"));
                    remitter.setName(jsonObject.getString("Name"));
                    remitter.setFirstName(jsonObject.getString("FirstName"));
                    remitter.setMiddleName(jsonObject.getString("MiddleName"));
                    remitter.setLastName(jsonObject.getString("LastName"));
                    remitter.setGender(jsonObject.getString("Gender"));
                    remitter.setMobile(jsonObject.getString("Mobile"));
                    remitter.setEmail(jsonObject.getString("Email"));
                    remitter.setAddress1(jsonObject.getString("Address1"));
                    remitter.setAddress2(jsonObject.getString("Address2"));
                    remitter.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    remitter.setCity(jsonObject.getString("City"));
                    remitter.setState(jsonObject.getString("State"));
                    remitter.setPinCode(jsonObject.getString("PinCode"));
                    remitter.setDateOfBirth(jsonObject.getString("DateOfBirth"));
                    remitter.setTransactionStatus(jsonObject.getString("TransactionStatus"));
                    remitter.setAvailLimit(jsonObject.getString("AvailLimit"));

                    // The store and prefs are updated before "QR0" is sent, so the callback reads
                    // the new remitter data.
                    DataStore.userData = remitter;

                    prefs.setRblSession(sessionID);
                    prefs.saveSender(senderName, remitterBalance);
                    prefs.setGender(gender);
                    listener.onValue("QR0", responseMessage);

                }

            }

        } catch (Exception e) {
            // The report carries the raw response body next to the request key.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }

        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
