/*
 * Fetches the recipient list, stores it in BeneficiaryStore.recipients and tells one ValueCallback
 * the server's status and message. send queues a HeadersRequest with this shared instance as both
 * listeners, and onResponse builds a new Recipient for each entry of data.recipient_list. Whenever
 * a parsed reply holds the four keys, the store is overwritten; on any code other than full
 * success it becomes an empty list. Errors and unparseable bodies reach the callback as "ERROR" or
 * "ELSE" and leave the store untouched.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.model.Recipient;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipientListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RecipientListRequest.class.getSimpleName();
    private static RecipientListRequest instance;
    private static UserSession storage;
    /**
     * This list is rebuilt on every reply and handed to BeneficiaryStore by reference, so the
     * store keeps the previous list object until the next reply replaces it.
     */
    List<Recipient> recipients;
    ValueCallback listener;
    private String requestInfo = "blank";
    Context context;
    RequestQueue queue;

    private RecipientListRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept, and storage is built once from it. Later
     * calls return that same instance.
     */
    public static RecipientListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RecipientListRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each call replaces the stored callback and requestInfo; requests wait up to 300000 ms per
     * attempt with Volley's default retries and backoff.
     */
    public void send(ValueCallback listener, String url, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, url, params, this, this);

        if (Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());

        requestInfo = url.toString() + params.keySet().toString();

        // set the retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Adding request to request queue
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Any network failure is reported as "ERROR" with a fixed message, and the store keeps
        // whatever list it held.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String msg, statusCode, rtId, rsId;
        JSONObject jsonRootObject, jsonRoot1;
        JSONArray jsonArray;
        Recipient recipient;

        try {
            recipients = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                jsonRootObject = new JSONObject(response);

                statusCode = jsonRootObject.getString("status");
                msg = jsonRootObject.getString("message");
                rtId = jsonRootObject.getString("response_type_id");
                rsId = jsonRootObject.getString("response_status_id");

                // Status "463" alone decides this branch, whatever the two id fields hold; the
                // callback runs before the store is set to the empty list.
                if (statusCode.equals("463")) {
                    listener.onValue(statusCode, msg);
                    BeneficiaryStore.recipients = recipients;

                } else if (statusCode.equals("0") && rtId.equals("23") && rsId.equals("0")) {

                    // Full success needs status "0", response_type_id "23" and response_status_id
                    // "0"; data is read as text and parsed again to reach recipient_list.
                    jsonRoot1 = new JSONObject(jsonRootObject.getString("data"));
                    jsonArray = jsonRoot1.getJSONArray("recipient_list");

                    // Every key is read with getString, so an entry missing, say,
                    // is_imps_scheduled throws and sends control to the catch, which leaves the
                    // store unchanged and publishes no partial list.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonRootObject = jsonArray.getJSONObject(i);

                        recipient = new Recipient();

                        recipient.setVerified(jsonRootObject.getString("is_verified"));
                        recipient.setOtpRequired(jsonRootObject.getString("is_otp_required"));
                        recipient.setRecipientId(jsonRootObject.getString("recipient_id"));
                        recipient.setRecipientMobile(jsonRootObject.getString("recipient_mobile"));
                        recipient.setRecipientName(jsonRootObject.getString("recipient_name"));
                        recipient.setRecipientIdType(jsonRootObject.getString("recipient_id_type"));
                        recipient.setAllowedChannel(jsonRootObject.getString("allowed_channel"));
                        recipient.setSelfAccount(jsonRootObject.getString("is_self_account"));
                        recipient.setRblbcRecipient(jsonRootObject.getString("is_rblbc_recipient"));
                        recipient.setAccount(jsonRootObject.getString("account"));
                        recipient.setIfscStatus(jsonRootObject.getString("ifsc_status"));
                        recipient.setBank(jsonRootObject.getString("bank"));
                        recipient.setChannel(jsonRootObject.getString("channel"));
                        recipient.setImpsScheduled(jsonRootObject.getString("is_imps_scheduled"));
                        recipient.setAvailableChannel(jsonRootObject.getString("available_channel"));
                        recipient.setIfsc(jsonRootObject.getString("ifsc"));
                        recipient.setAccountType(jsonRootObject.getString("account_type"));

                        this.recipients.add(recipient);
                    }
                    // The store is set before the callback, so a callback that reads
                    // BeneficiaryStore.recipients sees the new list; for example, three entries
                    // give a list of size three.
                    BeneficiaryStore.recipients = recipients;
                    listener.onValue(statusCode, msg);
                } else {

                    // Any other code, such as status "0" with type "24", sets the store to an
                    // empty list and forwards the server's status and message.
                    BeneficiaryStore.recipients = recipients;
                    listener.onValue(statusCode, msg);
                }

            } else {
                // The bodies "null", "" and "[]" give "ELSE" without touching the store.
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Here only the exception class name is recorded, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
