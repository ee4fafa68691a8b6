/*
 * Fetches user transactions through the shared Volley queue and stores each row as a Contact in
 * AppData.userTransactions. getInstance creates one instance tied to the application context and a
 * static UserSession sent with each HeadersRequest. fetch keeps the callback in listener and
 * queues the request with this object as both handlers, so a reply goes to the callback of the
 * most recent fetch. onResponse unwraps a statuscode envelope, parses its data array and signals
 * DOWN, ELSE, ERROR or the server's own statuscode.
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
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.Contact;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the users' transactions and stores them in AppData.
 */
public class UserTransactionReport implements
        Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UserTransactionReport.class.getSimpleName();
    /**
     * Latest fetch's URL and parameter names, used to prefix crash reports.
     */
    private String lastRequest ="blank";
    private static UserSession sessionStore;
    private static UserTransactionReport instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Overwritten by each fetch and read by both handlers when the reply arrives.
     */
    ValueCallback listener;

    /**
     * Rebuilt per reply; on success it is the very list AppData.userTransactions points to.
     */
    List<Contact> items;

    private UserTransactionReport(Context context) {

        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the first caller's application context and session; later contexts are ignored.
     */
    public static UserTransactionReport getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UserTransactionReport(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * This object handles both outcomes, so the reply lands in onResponse or onErrorResponse.
     */
    public void fetch(ValueCallback userTransactionReport, String url, final Map<String, String> params) {
        listener = userTransactionReport;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);

        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.keySet().toString();

        // Five-minute first timeout and one retry, whose timeout grows by 300000 to 600000 ms with
        // backoff 1.0.
        request.setRetryPolicy((new DefaultRetryPolicy(300000, 1, 1.0f)));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // A null networkResponse means no HTTP reply came back at all.
            NetworkResponse networkResponse = error.networkResponse;

            // When there is no response body, as on a timeout, the listener gets the generic server
            // error.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Status codes 404, 500, 503 and 504 get dedicated messages; all others use
                // errorServerTitle.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }
                else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch(Exception ex){
            // A listener that throws above is called again here with errorServerTitle.
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Recorded for every failure, after the listener call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            String statuscode = "";
            String statusMessage = "";

            // Reset first, so a parse failure leaves the previous AppData.userTransactions in
            // place.
            items = new ArrayList<>();

            // Unlike the recharge reports, an empty reply also clears AppData.userTransactions to
            // an empty list.
            if (response.equals("null") || response.equals("") || response.equals("{}") || response.equals("[]")) {
                AppData.userTransactions = items;
                listener.onValue("ELSE", "No Record Found User!");
            } else {
                // A reply that is not a JSON object throws here and ends as ERROR.
                JSONObject json = new JSONObject(response);

                // statuscode and status are optional; a missing statuscode stays empty and is
                // treated as non-SUCCESS.
                if (json.has("statuscode"))
                    statuscode = json.getString("statuscode");

                if (json.has("status"))
                    statusMessage = json.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    String data = "[]";

                    // The data value is read as text and reparsed as an array; without it the loop
                    // runs zero times.
                    if (json.has("data"))
                        data = json.getString("data");


                    JSONArray array = new JSONArray(data);

                    // No row is filtered out, and every row must carry all twelve keys read below;
                    // one missing key throws and the previous list stays in AppData.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Keys fill Contact setters of unrelated names. Code reading
                        // AppData.userTransactions must use this mapping, e.g. amt in Amount.
                        Contact keyValue = new Contact();
                        keyValue.setFirstName(obj.getString("username"));
                        keyValue.setLastName(obj.getString("uname"));
                        keyValue.setEmail(obj.getString("amountcharged"));
                        keyValue.setPhone(obj.getString("mn"));
                        keyValue.setAmount(obj.getString("amt"));
                        keyValue.setCity(obj.getString("status"));
                        keyValue.setState(obj.getString("providername"));
                        keyValue.setZipCode(obj.getString("providertype"));
                        keyValue.setGender(obj.getString("optranid"));
                        keyValue.setNotes(obj.getString("timestamp"));
                        keyValue.setDob(obj.getString("reqid"));
                        keyValue.setCountry(obj.getString("tranid"));
                        items.add(keyValue);
                    }

                    // Either way the new list replaces the old one; only the tag differs, DOWN for
                    // rows and ELSE for none.
                    if (items.size() > 0) {
                        AppData.userTransactions = items;
                        listener.onValue("DOWN", "Load");
                    } else {
                        AppData.userTransactions = items;
                        listener.onValue("ELSE", "No Record Found User!");
                    }
                }
                else{
                    // Other statuscodes, empty included, store an empty list and forward
                    // statuscode and status unchanged.
                    AppData.userTransactions = items;
                    listener.onValue(statuscode, statusMessage);
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

            // Only the exception class name is recorded, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ex.getClass().getSimpleName()));
        }

        // Logged after both the parsed and the failed paths.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
