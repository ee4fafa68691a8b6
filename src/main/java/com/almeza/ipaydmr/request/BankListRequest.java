/*
 * Sends a bank-list call through the shared Volley queue and turns a successful reply into
 * BankInfo objects. getInstance builds one shared object that holds the application context, the
 * queue and a UserSession, which is passed to every HeadersRequest. execute then builds a fresh
 * handler for each call, copies the listener and request summary onto it, and queues a
 * HeadersRequest that reports back to that handler. The handler parses a TXN reply into a list,
 * publishes it in AppRegistry.listings and tells the listener LOAD. Other statuscodes, HTTP
 * failures and parse failures reach the listener as codes and messages, and failures are also
 * recorded in Crashlytics.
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
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.model.BankInfo;
import com.almeza.callback.ValueCallback;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the bank list and publishes it to AppRegistry.listings; a separate handler of this
 * class handles both callbacks of each request it queues.
 */
public class BankListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BankListRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    /**
     * Each onResponse on a handler builds this list from scratch, so a new reply never adds to an
     * earlier list.
     */
    List<BankInfo> banks;

    /**
     * instance and storage are static and set together on the first getInstance; storage then
     * serves every request this class queues.
     */
    private static BankListRequest instance;
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Holds the url followed by the parameter names only: a map whose keys print as [a, b] gives
     * url[a, b]. It reads "blank" until execute runs.
     */
    private String lastRequest = "blank";

    private BankListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Keeps only the first caller's context, swapped for its application context, which lives as
     * long as the app; contexts passed later are ignored.
     */
    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BankListRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each call gets its own handler, so every reply reaches the listener passed with its own
     * request.
     */
    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Also stored on the shared object, but the queued request reports only to the handler's
        // copy below.
        this.listener=listener;
        // The private constructor gives the handler the same application context and the shared
        // request queue.
        BankListRequest handler = new BankListRequest(context);
        handler.listener=listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, handler, handler);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString()+""+params.keySet().toString();
        handler.lastRequest=lastRequest;
        // Sets a 300000 ms timeout with one retry and a backoff of 1.0. Volley adds timeout times
        // multiplier on a retry, so the second attempt waits 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // If error.networkResponse or its data is null, the listener gets a generic server error.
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
                    // Any other code, for example 502 or 401, falls through to errorServerTitle.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                // As with every Log call here, this runs only while Constants.isFirstLaunch is
                // true.
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the mapping itself throws, the listener still gets the generic server error.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after every error path and records the url and parameter names with Volley's error
        // text, never the parameter values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String  response) {
        try {
            banks = new ArrayList<>();

            // A body that is not a JSON object throws here and goes to the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Both keys are required; a missing one throws JSONException, and the catch
                // reports ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");

                if(statusCode.equals("TXN")){
                    // On Android, getString returns the text of any value, so this parse works
                    // whether data arrives as an array or as a string holding one.
                    JSONArray array = new JSONArray(reader.getString("data"));
                    for (int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        BankInfo info = new BankInfo();
                        // Every field is read with getString, so one missing key in any entry
                        // aborts the whole list before it is published.
                        info.setId(obj.getString("id"));
                        info.setBankName(obj.getString("bank_name"));
                        info.setImpsEnabled(obj.getString("imps_enabled"));
                        info.setAepsEnabled(obj.getString("aeps_enabled"));
                        info.setBankSortName(obj.getString("bank_sort_name"));
                        info.setBranchIfsc(obj.getString("branch_ifsc"));
                        info.setIfscAlias(obj.getString("ifsc_alias"));
                        info.setBankIin(obj.getString("bank_iin"));
                        info.setIsDown(obj.getString("is_down"));
                        banks.add(info);
                    }
                    // Runs only after every entry has parsed. For example, a reply with three
                    // entries replaces the registry list with those three, in server order and
                    // with duplicates kept.
                    AppRegistry.listings = banks;
                    listener.onValue("LOAD", message);
                }
                else {
                    // Any other statuscode is passed on with the server's status, and the
                    // published list is left as it was.
                    listener.onValue(statusCode, message);
                }
            }else{
                listener.onValue("ERROR","Something wrong happening!!");
            }

        } catch (Exception e) {
            // Any parse failure sends this fixed message and records the url, the parameter names
            // and the raw body.
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        // Logs the raw body after either outcome.
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
