/*
 * Loads payment totals and a per-user breakdown over Volley and publishes them as
 * AppData.paymentTotals and AppData.userAccountList. The singleton builds a HeadersRequest in
 * request and receives its result in onResponse or onErrorResponse, both reporting to the callback
 * stored by the latest request. onResponse reads five totals from a JSON object and one
 * UserAccount for each element of its "data" array. Success sends "OUT"/"Load", an empty body
 * "ELSE", and a failure "ERROR".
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
import com.almeza.model2.PaymentTotals;
import com.almeza.model2.UserAccount;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSummaryLoader implements Response.ErrorListener,Response.Listener<String> {

       public static final String TAG = UserSummaryLoader.class.getSimpleName();

    RequestQueue requestQueue;
    private static UserSummaryLoader instance;
    Context context;

    private static UserSession store;
    /**
     * Set by each request call; a response is reported to the callback of the last caller.
     */
    ValueCallback callback;

    PaymentTotals summary;
    List<UserAccount> users;

    private String lastRequest = "blank";

    private UserSummaryLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the instance and the static store on the application context once; later calls reuse
     * both.
     */
    public static UserSummaryLoader getInstance(Context context) {

        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UserSummaryLoader(context);
            store = new UserSession(context);
        }

        return instance;
    }

    public void request(ValueCallback callback, String url,Map<String, String> params) {

        this.callback = callback;
        HeadersRequest request = new HeadersRequest(store,url ,params,this,this);

        if (Constants.isFirstLaunch) {
            Log.e(TAG,url.toString() + params.toString());
        }

        // Parameter names without their values, appended to Crashlytics reports.
        lastRequest = url.toString() + params.keySet().toString();

        // 300000 ms (five minutes) per attempt with a single retry; the multiplier of 1 keeps both
        // attempts at that timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // With no response body the generic server error is reported, and the
                    // Crashlytics record below runs.
                    if (networkResponse != null && networkResponse.data != null) {
                        int statusCode = 0;
                        if (networkResponse != null) {
                            statusCode = networkResponse.statusCode;
                        }

                        // Four status codes get dedicated Constants messages; others with a body,
                        // such as 429, report Constants.errorServerTitle.
                        if (statusCode == 404) {
                            callback.onValue("ERROR", Constants.errorNotFoundMessage);
                        } else if (statusCode == 500) {
                            callback.onValue("ERROR",Constants.errorGenericMessage);
                        } else if (statusCode == 503) {
                            callback.onValue("ERROR",Constants.maintenanceMessage);
                        } else if (statusCode == 504) {
                            callback.onValue("ERROR",Constants.errorGatewayTimeoutMessage);
                        } else {
                            callback.onValue("ERROR",Constants.errorServerTitle);
                        }

                        if (Constants.isFirstLaunch){
                            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        }
                    } else {
                        callback.onValue("ERROR",Constants.errorServerTitle);
                    }
        } catch (Exception e) {
            e.printStackTrace();

            callback.onValue("ERROR",Constants.errorServerTitle);

        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // New objects for each response keep previously published AppData values unchanged by
            // later parses.
            summary = new PaymentTotals();
            users = new ArrayList<>();

            // Matches "{}" rather than "[]", as the body is parsed as an object below; a match
            // resets AppData.paymentTotals to empty totals.
            if (response.equals("null") || response.equals("") || response.equals("{}")) {

                AppData.paymentTotals = summary;

                callback.onValue("ELSE", "No Record Found!");

            }else{

                JSONObject data = new JSONObject(response);

                PaymentTotals array = new PaymentTotals();

                // Amount totals stay strings; the two "dec" totals go through getInt, which throws
                // if they are not numeric.
                array.setTotalGiven(data.getString("totalamtgiven"));
                array.setTotalReceived(data.getString("totalamtreceived"));
                array.setTotalOutstanding(data.getString("totalamtoutstanding"));
                array.setDecimalTotalGiven(data.getInt("dectotalamtgiven"));
                array.setDecimalTotalOutstanding(data.getInt("dectotalamtoutstanding"));

                // getString yields an array value's JSON text, which is parsed again below; an
                // empty string leaves users empty and array without items.
                if (data.getString("data").equals("") || data.getString("data") == null){

                }else{
                    JSONArray jsonArray = new JSONArray(data.getString("data"));

                    for (int i=0; i<jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);

                        UserAccount detail = new UserAccount();

                        // Every one of these seven keys is required; one missing key sends the
                        // whole response to the catch block.
                        detail.setUser(jsnobject.getString("user"));
                        detail.setUserId(jsnobject.getString("userid"));
                        detail.setRoleName(jsnobject.getString("rolename"));
                        detail.setAmountGiven(jsnobject.getString("amtgiven"));
                        detail.setAmountOutstanding(jsnobject.getString("amtoutstanding"));
                        detail.setAmountReceived(jsnobject.getString("amtreceived"));
                        detail.setParent(jsnobject.getString("parent"));

                        users.add(detail);
                    }

                    // The same users list is stored on the totals object and published on its own
                    // as AppData.userAccountList.
                    array.setItems(users);
                }

                summary = array;

                // Both AppData fields change only after the full parse, so a failure leaves the
                // earlier values in place.
                AppData.paymentTotals = summary;
                AppData.userAccountList = users;

               callback.onValue("OUT","Load");

            }

        } catch (Exception e) {

            // Also reached if the callback throws in the success branch, which then receives a
            // second call with "ERROR".
            callback.onValue("ERROR","Something wrong happening!!");
            // Only the exception class name follows the request text; the response body is not
            // attached.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));

            if (Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }

        }
        if (Constants.isFirstLaunch){
            Log.e(TAG, "Response  :: " + response);
        }
    }

}
