/*
 * Loads the list of beneficiaries over Volley and reports the server's statuscode and status to a
 * ValueCallback. A single shared instance queues a HeadersRequest with itself as both the success
 * and the error listener. On statuscode "0", onResponse turns each entry of the beneficiaries
 * array into a Beneficiary and publishes the list in the static BeneficiaryStore.beneficiaries.
 * onErrorResponse turns HTTP failures into message constants, and both paths send a report to
 * Crashlytics.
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
import com.almeza.spdmr.model.Beneficiary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryRequest implements Response.ErrorListener, Response.Listener<String>  {
    public static final String TAG = BeneficiaryRequest.class.getSimpleName();
    Context context;
    private static BeneficiaryRequest instance;
    RequestQueue requestQueue;
    private static UserSession sessionStore;
    ValueCallback listener;
    List<Beneficiary> beneficiaries;
    private String lastRequest = "blank";

    private BeneficiaryRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }
    /**
     * The context given on the first call is kept as passed for the singleton's lifetime. Later
     * calls return that same instance and ignore their argument.
     */
    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each call replaces the single stored listener, so every reply that arrives afterwards goes
     * to the newest caller.
     */
    public void send(ValueCallback listener,String URL, Map<String, String> params) {
        this.listener=listener;
        HeadersRequest stringRequest = new HeadersRequest(sessionStore,URL, params, this,this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, URL + params.toString());
        }
        // Only the parameter names are kept. For URL U and keys a and b this gives "U[a, b]".
        lastRequest = URL+params.keySet().toString();
        // The timeout is 300000 ms per try. With the 1.0 multiplier, Volley doubles it to 600 s
        // for a retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        requestQueue.add(stringRequest);
    }



    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response, such as a timeout or no connection, the listener gets the
            // generic server error. The Crashlytics report below is made as well.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // A 503 that has a body yields maintenanceMessage. Any status without a listed
                // case yields errorServerTitle.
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
            // A fresh list is built for each reply, so entries from an earlier load never carry
            // over into this one.
            beneficiaries = new ArrayList<>();
            // The body is parsed before the emptiness check, so a body of "", "null" or "[]"
            // throws here and the listener gets ERROR from the catch.
            JSONObject object = new JSONObject(response);
            if (!response.equals("null")&&!response.equals("")&&!response.equals("[]")){


                String statuscode = object.getString("statuscode");
                String status = object.getString("status");

                // Only on code "0" is the array read and the store replaced. Any other code leaves
                // BeneficiaryStore as it was and only passes the code and status on.
                if (statuscode.equals("0")) {


                    JSONArray jsonarray = object.getJSONArray("beneficiaries");
                    // Every entry needs all six keys. If the second of three entries lacks actype,
                    // getString throws, the store keeps its old list and the listener gets ERROR.
                    // An empty array with code "0" stores an empty list.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setName(jsonobject.getString("acnickname"));
                        beneficiary.setBeneCode(jsonobject.getString("benecode"));
                        beneficiary.setAccountNumber(jsonobject.getString("acnumber"));
                        beneficiary.setAccountType(jsonobject.getString("actype"));
                        beneficiary.setIfscCode(jsonobject.getString("acifsc"));
                        beneficiary.setBankName(jsonobject.getString("bankname"));
                        beneficiaries.add(beneficiary);
                    }

                    // The store is set before the listener runs, so the callback can read the new
                    // list.
                    BeneficiaryStore.beneficiaries=beneficiaries;
                }
                listener.onValue(statuscode,status);



            }
        }
        catch (Exception e)
        {
            listener.onValue("ERROR","Something wrong happening!!");
            // Only the exception's class name is reported here, not the response body.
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
