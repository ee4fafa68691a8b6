/*
 * Loads a list of users, copies each JSON element into a DealerRecord and publishes the list as
 * AppData.userList, then signals the caller through a ValueCallback. getInstance creates the
 * shared instance on first use; each sendRequest replaces the stored callback, records the URL and
 * parameter names, and queues a HeadersRequest that delivers back to this object. A loaded list
 * gives tag USER, a bare empty answer gives NOUSER, and HTTP or parse failures give ERROR.
 * Failures are also recorded to Crashlytics.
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
import com.almeza.model2.DealerRecord;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = UserListRequest.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;
    //arrayList
    List<DealerRecord> users;
    //response
    ValueCallback callback;
    private static UserListRequest instance;
    private static UserSession settings;
    /**
     * URL and parameter names of the latest sendRequest; every Crashlytics report from this class
     * begins with it.
     */
    private String requestInfo = "blank";

    private UserListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call and keeps that call's Context as given, not
     * its application Context; Contexts passed later are ignored.
     */
    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues the request and returns at once; the outcome arrives later through onResponse or
     * onErrorResponse via the callback stored here.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        callback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // Timeout 300000 ms, one retry at 600000 ms after backoff multiplier 1, so up to 900000 ms
        // before an error is reported.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1));

        requestQueue.add(headersRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.android.volley.Response.ErrorListener#onErrorResponse(com.android.
     * volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response body (a timeout or no network), the callback receives the
            // generic server error.
            if (response != null && response.data != null) {
                // Receives the HTTP code that chooses the message: 503 gives maintenanceMessage,
                // and an unlisted code such as 403 gives errorServerTitle.
                int status = 0;

                if (response != null) {
                    status = response.statusCode;
                }
                // handle your individual status here
                if (status == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (status == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every error, with the URL and parameter names of the last sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {
        try {
            //reading the array
            users = new ArrayList<>();

            // Only "null", "" and "[]" count as no users and give NOUSER; AppData.userList then
            // keeps its old value.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Text that is not a JSON array throws here and ends in the ERROR callback.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // All five keys, username, name, balance, dmrbalance and userid, are required
                    // in every element; one missing key throws and the caller gets ERROR with no
                    // list published.
                    DealerRecord user = new DealerRecord();
                    user.setUsername(jsonObject.getString("username"));
                    user.setName(jsonObject.getString("name"));
                    user.setBalance(jsonObject.getString("balance"));
                    user.setDmrBalance(jsonObject.getString("dmrbalance"));
                    user.setUserId(jsonObject.getString("userid"));
                    users.add(user);
                }
                // Assigned after the loop, so a parse failure never publishes a partial list.
                AppData.userList = users;
                callback.onValue("USER", "Load");
            } else {
                callback.onValue("NOUSER", "No Record Found!");
            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            // Records only the exception class name, without the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + e.getClass().getSimpleName()));
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
