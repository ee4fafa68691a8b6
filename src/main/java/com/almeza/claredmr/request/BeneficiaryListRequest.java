/*
 * Fetches the beneficiary list through one shared instance and turns the JSON array reply into
 * RemitterDetail objects. getInstance must run first, since it builds the instance and the static
 * UserSession that every HeadersRequest carries. sendRequest queues the request, and each reply
 * reaches onResponse or onErrorResponse, which publish the list to SessionData and report a (code,
 * message) pair to the listener. Errors and unexpected replies are also recorded in Crashlytics
 * with the URL and parameter names of the latest send.
 */
package com.almeza.claredmr.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.model.RemitterDetail;
import com.almeza.claredmr.session.SessionData;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the beneficiary list into SessionData.beneficiaries. The caller gets code "BENE" both on
 * success and when the list is empty.
 */
public class BeneficiaryListRequest implements Response.ErrorListener, Response.Listener<String> {

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static BeneficiaryListRequest instance;
    private static UserSession session;
    public static final String TAG = BeneficiaryListRequest.class.getSimpleName();
    List<RemitterDetail> beneficiaries;
    /**
     * Holds the URL plus the parameter key names of the most recent send, never the values, and
     * stays "blank" until the first send.
     */
    private String lastRequest = "blank";


    private BeneficiaryListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept; later calls return the same instance
     * whatever context they pass.
     */
    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BeneficiaryListRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> responseParams) {
        // This field is shared, so each reply sets it back to the listener of its own request
        // before it is handled.
        this.listener = listener;
        final ValueCallback callback = listener;
        HeadersRequest request = new HeadersRequest(session, url, responseParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BeneficiaryListRequest.this.listener = callback;
                BeneficiaryListRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BeneficiaryListRequest.this.listener = callback;
                BeneficiaryListRequest.this.onErrorResponse(error);
            }
        });
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + responseParams.toString());
        }

        lastRequest = url.toString() + responseParams.keySet().toString();

        // 300000 ms initial timeout with one retry, so a dead connection can hold the request for
        // more than five minutes before onErrorResponse runs.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When either value is null, the listener gets the generic server error title.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                // Codes 404, 500, 503 and 504 each get their own message; any other status, such
                // as 401, gets errorServerTitle, and every path uses code "ERROR".
                if (errorCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (errorCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (errorCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (errorCode == 504) {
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
            // A failure while mapping falls back to the generic errorServerTitle message.
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs on every error path, after the listener has been called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list per reply leaves the list published by an earlier reply intact instead of
            // clearing it.
            beneficiaries = new ArrayList<>();
            // A null reply throws here and ends in the catch as "ERROR"; "[]" publishes an empty
            // list, while "null" and "" fall through to the ELSE branch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    RemitterDetail detail = new RemitterDetail();

                    // getString throws when any of the six keys is missing, so one incomplete
                    // entry sends the whole reply to the catch: two good entries followed by one
                    // without "ifsc" give code "ERROR" and no update.
                    detail.setCode(jsonObject.getString("id"));
                    detail.setStatus(jsonObject.getString("acname"));
                    detail.setMessage(jsonObject.getString("acno"));
                    detail.setTransactionId(jsonObject.getString("ifsc"));
                    detail.setAmount(jsonObject.getString("mobile"));
                    detail.setDate(jsonObject.getString("bankname"));

                    beneficiaries.add(detail);

                }
                // Published only after the whole array parsed, so SessionData.beneficiaries never
                // holds a partial list.
                SessionData.beneficiaries = beneficiaries;
                listener.onValue("BENE", "Load");


            } else if (response.equals("[]")) {
                SessionData.beneficiaries = beneficiaries;
                listener.onValue("BENE", "Not load!");
            } else {

                // Reached for "null" or "": SessionData is left unchanged and the raw reply text
                // goes to Crashlytics.
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }

        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Only the exception class name is recorded, not the reply text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, ex.toString());
            }
        }
        // Runs after every outcome, the catch included, whenever Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
