/*
 * Requests the remitter's full record and turns a successful reply into stored session fields plus
 * two shared lists. getInstance creates one process-wide object whose queue and static UserSession
 * come from the first application Context. send keeps the callback in a shared field and queues a
 * HeadersRequest with this object as both listeners, and Volley then calls onResponse or
 * onErrorResponse. onResponse builds fresh beneficiary and limit lists. It saves the profile with
 * saveIpayDetails and publishes the lists to AppRegistry only after every part of a "TXN" reply
 * has parsed, then reports "TXN", "RNF", "ELSE" or "ERROR".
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
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.ipaydmr.model.Beneficiary;
import com.almeza.ipaydmr.model.TransferDetails;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the remitter profile, beneficiaries and transfer limits. The profile is saved in the
 * session, and the lists are published in AppRegistry.beneficiaries and AppRegistry.limits.
 */
public class RemitterDetails implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RemitterDetails.class
            .getSimpleName();

    private static UserSession store;
    Context context;

    RequestQueue requestQueue;
    private RemitterDetails(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }

    private static RemitterDetails instance;


    /**
     * The application Context of the first call backs the queue and the static session for the life
     * of the process. Later arguments are ignored.
     */
    public static RemitterDetails getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new RemitterDetails(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    /**
     * Each send overwrites this field, so the reply is delivered to whichever callback was set
     * last.
     */
    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        this.listener = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // Only the parameter keys are added to the action, so values stay out of the crash
        // reports. For a map with keys k1 and k2 this gives something like the action followed by
        // "[k1, k2]".
        lastRequest = action.toString()+params.keySet().toString();
        // The timeout is five minutes with one retry. With a backoff multiplier of 1.0, Volley
        // doubles the timeout, so the second attempt may wait up to 600000 ms.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(headersRequest);
    }

    /**
     * Both lists are rebuilt as new objects on every response, so a list already published to
     * AppRegistry is never changed afterwards by this class.
     */
    private List<Beneficiary> beneficiaries;
    private List<TransferDetails> limits;

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;

            // A missing response or data reports the generic server message.
            if(networkResponse!=null && networkResponse.data!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.statusCode;
                }


                // 404, 500, 503 and 504 have dedicated messages. Every other status code gets
                // errorServerTitle.
                if (status == 404) {

                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {


                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ( status == 503) {


                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {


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


        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Outside the try/catch, so every error is recorded with the action, the parameter keys
        // and the VolleyError text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            beneficiaries = new ArrayList<>();
            limits = new ArrayList<>();
            // Empty, "null" and "[]" bodies are not parsed. They reach the "ELSE" branch below.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                String jsonObjectstatuscode = jsonObject.getString("statuscode");
                String jsonObjectstatus = jsonObject.getString("status");
                if (jsonObjectstatuscode.equals("TXN")) {

                    // data and remitter are read as strings and parsed again. Android's getString
                    // turns a nested object into its JSON text, so a nested object and a
                    // JSON-encoded string both parse.
                    JSONObject jsonObect = new JSONObject(jsonObject.getString("data"));
                    JSONObject jsonObj = new JSONObject(jsonObect.getString("remitter"));
                    String is_verified = jsonObj.getString("is_verified");
                    String id = jsonObj.getString("id");
                    // An unverified remitter ("0") is saved with its id, empty profile fields,
                    // kycstatus "0", kycdocs "REQUIRED" and both limits "0". No beneficiaries or
                    // limits are parsed, so the empty lists are what gets published below.
                    if(is_verified.equals("0")){
                        store.saveIpayDetails(id,"","","","","","","0","REQUIRED","0","0",is_verified);
                    }else {

                        // Every profile key must be present. A missing key throws before anything
                        // is saved or published.
                        String name = jsonObj.getString("name");
                        String mobile = jsonObj.getString("mobile");
                        String address = jsonObj.getString("address");
                        String pincode = jsonObj.getString("pincode");
                        String city = jsonObj.getString("city");
                        String state = jsonObj.getString("state");
                        String kycstatus = jsonObj.getString("kycstatus");
                        String kycdocs = jsonObj.getString("kycdocs");
                        String consumedlimit = jsonObj.getString("consumedlimit");
                        String remaininglimit = jsonObj.getString("remaininglimit");

                        // Each beneficiary row needs all eleven keys read below. An empty array
                        // simply yields an empty list.
                        JSONArray jsonArray1Slab = new JSONArray(jsonObect.getString("beneficiary"));
                        for (int i = 0; i < jsonArray1Slab.length(); ++i) {

                            JSONObject jsonObject1 = jsonArray1Slab.getJSONObject(i);
                            Beneficiary benificiary = new Beneficiary();
                            benificiary.setId(jsonObject1.getString("id"));
                            benificiary.setName(jsonObject1.getString("name"));
                            benificiary.setMobile(jsonObject1.getString("mobile"));
                            benificiary.setAccount(jsonObject1.getString("account"));
                            benificiary.setBank(jsonObject1.getString("bank"));
                            benificiary.setIfsc(jsonObject1.getString("ifsc"));
                            benificiary.setStatus(jsonObject1.getString("status"));
                            benificiary.setImps(jsonObject1.getString("imps"));
                            benificiary.setLastSuccessDate(jsonObject1.getString("last_success_date"));
                            benificiary.setLastSuccessName(jsonObject1.getString("last_success_name"));
                            benificiary.setLastSuccessImps(jsonObject1.getString("last_success_imps"));
                            beneficiaries.add(benificiary);
                        }
                        JSONArray jsonArray2Slab = new JSONArray(jsonObect.getString("remitter_limit"));
                        for (int j = 0; j < jsonArray2Slab.length(); ++j) {

                            JSONObject jsonObject1 = jsonArray2Slab.getJSONObject(j);

                            // code goes to reference and status to remark. The imps and neft mode
                            // values go into the payee's code and name. The limit's total,
                            // consumed and remaining go into the sender's address, mobile and
                            // name. Readers of AppRegistry.limits must use these same slots.
                            TransferDetails providers = new TransferDetails();
                            providers.setReference(jsonObject1.getString("code"));
                            providers.setRemark(jsonObject1.getString("status"));
                            // mode and limit are nested objects that are read as strings and
                            // re-parsed in the same way as data.
                            JSONObject jsonObjHealth1 = new JSONObject(jsonObject1.getString("mode"));
                            TransferDetails.Payee payee = new TransferDetails.Payee();
                            payee.setCode(jsonObjHealth1.getString("imps"));
                            payee.setName(jsonObjHealth1.getString("neft"));
                            providers.setRecipient(payee);

                            JSONObject jsonObjHealth = new JSONObject(jsonObject1.getString("limit"));
                            TransferDetails.Remitter remitter = new TransferDetails.Remitter();
                            remitter.setAddress(jsonObjHealth.getString("total"));
                            remitter.setMobile(jsonObjHealth.getString("consumed"));
                            remitter.setName(jsonObjHealth.getString("remaining"));
                            providers.setSender(remitter);

                            limits.add(providers);
                        }
                        // The profile is saved only after both loops finish, so a bad beneficiary
                        // or limit row leaves the stored profile unchanged.
                        store.saveIpayDetails(id,name,mobile,address,pincode,city,state,kycstatus,kycdocs,consumedlimit,remaininglimit,is_verified);
                    }

                    // Reached by both verified and unverified remitters. For an unverified one,
                    // these assignments replace any earlier lists with empty ones.
                    AppRegistry.beneficiaries = beneficiaries;
                    AppRegistry.limits = limits;

                    listener.onValue("TXN", jsonObjectstatus);
                }
                else if(jsonObjectstatuscode.equals("RNF")) {
                    listener.onValue("RNF", jsonObjectstatus);
                }

                else {
                    listener.onValue("ELSE", jsonObjectstatus);
                }
            } else{
                listener.onValue("ELSE","Server not Responding!");
            }

        } catch (Exception e) {
            // Any parse failure reports "ERROR". If it happens before the AppRegistry assignments,
            // the earlier lists stay in place. Crashlytics receives only the exception class name,
            // not the body.
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));

            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
