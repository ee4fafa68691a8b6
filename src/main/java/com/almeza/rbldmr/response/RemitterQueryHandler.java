/*
 * Looks up a remitter through the shared Volley queue. On server code "0" it copies the reply into
 * a RemitterRegistration published as DataStore.userData, and saves the session, sender name,
 * limit and gender in UserSession. Other outcomes reach the caller's ValueCallback as "QR" plus
 * the server code, ELSE or ERROR. sendRequest stores the callback and a report key before
 * queueing, and onResponse or onErrorResponse answers later on that callback.
 */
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

public class RemitterQueryHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RemitterQueryHandler.class.getSimpleName();

    private static RemitterQueryHandler instance;
    private static UserSession prefs;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private RemitterRegistration remitter;
    /**
     * Holds the URL plus the parameter names, never their values, for crash reports; it stays
     * "blank" until the first send.
     */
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
        lastRequestKey = url.toString() + parms.keySet().toString();
        // The first attempt gets 300000 ms and there is one retry. With multiplier 1 the retry's
        // timeout doubles to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is reported and the listener is told the lookup failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
        // No status code is inspected, so a 404, a 503 and a timeout all give the same
        // errorServerTitle text.
        listener.onValue("ERROR", Constants.errorServerTitle);
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new object is built per reply, so a later parse never alters the object an earlier
            // reply published.
            remitter = new RemitterRegistration();
            // The guard runs before parsing, so the bodies "", "[]" and "null" answer "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String responseCode = jsonObject.getString("ResponseCode");
                // SessionID is read with getString before the code check, so a reply without it
                // ends in ERROR even when the code is not "0".
                String sessionID = jsonObject.getString("SessionID");
                String responseMessage = jsonObject.getString("ResponseMessage");

                // Only code "0" saves data. Any other code is passed to the listener as "QR" plus the code.
                if (responseCode.equals("0")) {
                    // These three values are read again below for the model. Both reads return the
                    // same text.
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

                    // This is reached only after all nineteen setters succeed. A missing key
                    // throws earlier and leaves both DataStore.userData and the prefs as they
                    // were.
                    DataStore.userData = remitter;

                    // The session, sender and gender are saved only for code "0"; every other code
                    // leaves the prefs untouched.
                    prefs.setRblSession(sessionID);
                    prefs.saveSender(senderName, remitterBalance);
                    prefs.setGender(gender);
                    listener.onValue("QR0", responseMessage);

                } else {
                    // For example, ResponseCode "1" arrives as status "QR1" with the server's
                    // message.
                    listener.onValue("QR" + responseCode, responseMessage);
                }

            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            // The report carries the exception type next to the request key, not the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            listener.onValue("ERROR", "Something wrong happening!!");

        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
