/*
 * Sends a remittance call over Volley and reports the outcome to a ValueCallback. A reply with
 * status SUCCESS has its optional json sections copied into a new RemittanceDetails. That object
 * is published as BeneficiaryStore.currentTransfer, and the caller then gets code 101 with the
 * remark. Any other status is passed on together with its remark. One shared instance handles
 * every call and acts as both listeners of each queued HeadersRequest. HTTP failures are mapped to
 * message constants and sent to Crashlytics.
 */
package com.almeza.spdmr.api;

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
import com.almeza.spdmr.data.BeneficiaryStore;
import com.almeza.spdmr.model.RemittanceDetails;

import java.util.Map;

import org.json.JSONObject;

public class RemittanceRequest implements Response.ErrorListener, Response.Listener<String>  {
    public static final String TAG = RemittanceRequest.class.getSimpleName();
    Context context;
    private static RemittanceRequest instance;
    RequestQueue requestQueue;
    private static UserSession sessionStore;
    ValueCallback listener;
    RemittanceDetails details;
    private String lastRequest = "blank";

    private RemittanceRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }
    /**
     * The first call fixes the singleton and its static session store on the application context.
     * Later arguments are ignored.
     */
    public static RemittanceRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RemittanceRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * A single listener field is shared by all calls, so each send replaces it and later replies
     * go to the newest caller.
     */
    public void send(ValueCallback listener,String URL, Map<String, String> params) {
        this.listener=listener;
        HeadersRequest stringRequest = new HeadersRequest(sessionStore,URL, params, this,this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, URL + params.toString());
        }
        // Keeps the URL plus the key names only. For URL U and keys amt and bene this gives
        // "U[amt, bene]".
        lastRequest = URL+params.keySet().toString();
        // The timeout is 300 s with no retry, so a timed-out remittance request is not sent a
        // second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,0, 1.0f));
        requestQueue.add(stringRequest);
    }



    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            NetworkResponse response = error.networkResponse;
            // Without an HTTP response body the listener gets the generic server error. The
            // Crashlytics report below is made as well.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // Only these four statuses have dedicated messages. Any other status with a body
                // gives errorServerTitle.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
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

        }
        catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            // A new object is created for each reply, so sections missing from this reply stay
            // unset instead of holding values from an earlier transfer.
            details = new RemittanceDetails();
            // These bodies are passed on unparsed, with code ELSE and the raw body as the message.
            if (response.equals("null")||response.equals("")||response.equals("[]")){
                listener.onValue("ELSE",response);
            }
            else {
                JSONObject object = new JSONObject(response);


                // Both keys are required. If either is missing, getString throws and the listener
                // gets ERROR.
                String status = object.getString("status");
                String remark = object.getString("remark");

                if (status.equals("SUCCESS")){

                    // getString gives "null" for a JSON null and the object's text otherwise, so
                    // this check tells an absent section from a present one. A key that is missing
                    // altogether throws instead.
                    if (!(object.getString("json").equals("null"))) {
                        JSONObject json = object.getJSONObject("json");
                        // Each of the three sections may be null on its own, but a section that is
                        // present must contain every field read from it.
                        if (!(json.getString("MoneyRemittance").equals("null"))) {
                            JSONObject jsonObject = json.getJSONObject("MoneyRemittance");
                            details.setMessage(jsonObject.getString("Message"));
                        }
                        if (!(json.getString("Beneficiary").equals("null"))) {
                            JSONObject jsonObject = json.getJSONObject("Beneficiary");
                            details.setBeneficiaryName(jsonObject.getString("BeneficiaryName"));
                            details.setBeneficiaryAccount(jsonObject.getString("AccountNo"));
                            details.setIfscCode(jsonObject.getString("IFSC"));
                        }
                        if (!(json.getString("BankDetail").equals("null"))) {
                            JSONObject jsonObject = json.getJSONObject("BankDetail");
                            details.setBankName(jsonObject.getString("BankName"));
                            details.setBranchName(jsonObject.getString("BranchName"));
                            details.setAddress(jsonObject.getString("Address"));
                            details.setState(jsonObject.getString("State"));
                            details.setCity(jsonObject.getString("City"));
                        }
                    }
                    // The details are published even when json was null, in which case no field is
                    // set. They are published before the listener runs so the callback can read
                    // them.
                    BeneficiaryStore.currentTransfer=details;
                    // SUCCESS with remark R is reported as ("101", R). Any other status, such as
                    // FAILED, goes out as (FAILED, R).
                    listener.onValue("101",remark);
                }
                else {

                    listener.onValue(status,remark);
                }



            }
        }
        catch (Exception e)
        {
            listener.onValue("ERROR","Something wrong happening!!");
            // Only the exception's class name is reported, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
