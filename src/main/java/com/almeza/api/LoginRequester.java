/*
 * Sends a login request and, on success, saves the returned apiToken into UserSession before
 * notifying the caller's ValueCallback. One shared instance reuses RequestManager's queue and a
 * static session. requestLogin stores the callback and queues a HeadersRequest, and its replies
 * come back to onResponse or onErrorResponse here. Every crash report and every debug log of the
 * response passes through maskToken, so the token text is replaced.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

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

public class LoginRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = LoginRequester.class.getSimpleName();
    private static LoginRequester instance;
    Context context;
    RequestQueue queue;
    private static UserSession session;
    ValueCallback listener;
    private String lastRequest = "blank";

    private LoginRequester(Context context2) {
            this.context = context2;
            this.queue = RequestManager.getInstance(context2).getRequestQueue();
    }

    /**
     * The first call builds both the instance and the static session from the context given; later
     * calls return that instance and ignore their argument.
     */
    public static LoginRequester getInstance(Context context2) {
        if (instance == null) {
            instance = new LoginRequester(context2);
            session = new UserSession(context2);
        }
        return instance;
    }


    /**
     * Both the debug log and lastRequest hold only parameter names, so the submitted values are
     * written to neither.
     */
    public void requestLogin(ValueCallback listener2, String url, Map<String, String> params) {
        this.listener = listener2;
        HeadersRequest request = new HeadersRequest(session, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.keySet().toString());
        lastRequest = url.toString() + params.keySet().toString();
        // Sets a five-minute first timeout and one retry, whose timeout doubles to 600000 ms under
        // the 1.0 backoff multiplier. After a timeout the server may therefore receive the login
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // with no response or no body, as on a timeout, the listener gets the generic server
            // error and the crash report runs
            if (!(networkResponse == null || networkResponse.data == null)) {
                if ((networkResponse != null ? networkResponse.statusCode : 0) == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    this.listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                this.listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            this.listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " +error.toString()));
    }

    /**
     * A SUCCESS reply must carry apiToken; without it, getString throws and the listener gets
     * "ERROR" instead of SUCCESS. A "{}" body also throws at statuscode. A statuscode other than
     * SUCCESS or FAILED calls no listener at all.
     */
    @Override
    public void onResponse(String response) {
        try {
            String statuscode;
            String status;
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                statuscode = object.getString("statuscode");
                status = object.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    String apiToken = object.getString("apiToken");
                    // The session is written before the listener runs, so a caller reacting to
                    // SUCCESS already finds the new token. The stored device id is passed back
                    // unchanged.
                    session.saveLoginSession("login", apiToken, session.getDeviceId());
                    this.listener.onValue(statuscode, status);
                }else if (statuscode.equals("FAILED")) {
                    this.listener.onValue(statuscode, status);
                }
            }
        } catch (Exception ex) {
            // The reply is reported in masked form, because it can still contain the token even
            // when parsing failed later on.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + maskToken(response)));
            // The message passed on is the exception's own toString, such as a JSONException that
            // names the missing key.
            this.listener.onValue("ERROR", ex.toString());
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + maskToken(response));
        }
    }

    // hides the api token before the response is logged or reported
    private static String maskToken(String response) {
        if (response == null)
            return null;
        // Groups $1 and $2 keep the key and both quotes, and only the value is swapped, so
        // {"apiToken":"abc"} becomes {"apiToken":"***"}. A null reply is returned as null.
        return response.replaceAll("(\"apiToken\"\\s*:\\s*\")[^\"]*(\")", "$1***$2");
    }
}
