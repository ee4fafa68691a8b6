/*
 * Loads the user's bank accounts through the shared Volley queue and publishes them as a list in
 * AppData.bankAccounts. A reply is a JSON array; each element becomes a RechargeRecord whose
 * fields are reused for bank data. The stored callback then receives "BANK", "ELSE" for an empty
 * body, or "ERROR" with a message. HTTP failures are mapped to messages from Constants, and every
 * failure is reported to Crashlytics with a label built from the last request.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.RechargeRecord;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class BankListLoader implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BankListLoader.class.getSimpleName();

    private static UserSession storage;
    private static BankListLoader instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private String lastRequest = "blank";

    /**
     * Replaced by a new list on each reply, and the same list object is then handed to AppData.
     */
    List<RechargeRecord> bankAccounts;

    // private constructor ensures only one instance is ever created...
    private BankListLoader(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static BankListLoader getInstance(Context context) {
        if (instance == null) {
            // The singleton and its UserSession both hold the application context, not the
            // caller's.
            instance = new BankListLoader(context.getApplicationContext());
            storage = new UserSession(context.getApplicationContext());
        }

        return instance;
    }



    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, msgType, params, this, this);

        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        // Only the parameter keys are kept, so parameter values do not reach Crashlytics reports;
        // msgType "banks" with keys id and token gives a label like "banks[id, token]", with key
        // order set by the map.
        lastRequest = msgType.toString() + params.keySet().toString();

        int socketTimeout = 300000; //5 minutes
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // One retry is allowed, and the timeout grows by the multiplier: 300000 ms, then 600000
        // ms.
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no network response, as on a timeout, the listener receives a generic ERROR.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse networkResp = error.networkResponse;
                if(networkResp != null) {
                    statusCode = networkResp.statusCode;
                }
                // Status mapping: 404 gives the not-found message, 500 the generic message, 503
                // the maintenance message, 504 the gateway-timeout message, and any other code,
                // such as 401, gives errorServerTitle.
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

                if (Constants.isFirstLaunch)
                Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch (Exception e) { e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every error, after the listener has been told, with the request label and
        // the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try{
            // A new list per reply, so a list already published to AppData is never changed in
            // place.
            bankAccounts = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                // An empty reply still publishes an empty list, so readers of AppData see no
                // accounts rather than the previous ones.
                AppData.bankAccounts = bankAccounts;
                listener.onValue("ELSE", "No Record Found Bank!");
            }
            else {

                JSONArray responseArray =new JSONArray(response);
                for (int m = 0; m < responseArray.length(); m++){

                    JSONObject jobj= responseArray.getJSONObject(m);
                    RechargeRecord recData = new RechargeRecord();

                    // Every key is read with getString, so a missing key in any element throws and
                    // sends the whole reply to the catch. Mapping: id to rechargeId, bankname to
                    // mobileNumber, accountname to operator, accountnumber to amount, branchname
                    // to status, ifsc to date.
                    recData.setRechargeId(jobj.getString("id"));
                    recData.setMobileNumber(jobj.getString("bankname"));
                    recData.setOperator(jobj.getString("accountname"));
                    recData.setAmount(jobj.getString("accountnumber"));
                    recData.setStatus(jobj.getString("branchname"));
                    recData.setDate(jobj.getString("ifsc"));

                    bankAccounts.add(recData);
                }

                // Published only after the loop finishes, so a parse failure partway through
                // leaves the earlier AppData list in place.
                AppData.bankAccounts = bankAccounts;

                listener.onValue("BANK", "Bank Load");

            }
        }

        catch (Exception e)
        {
            // The listener gets a fixed message, and Crashlytics records only the exception's
            // class name, not the response body.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getSimpleName()));
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

        }

        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response);

    }
}
