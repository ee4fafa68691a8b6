/*
 * Fetches the logged-in user's details and passes the caller a small JSON string holding first
 * name, last name, username and outlet name. A single lazily built instance uses RequestManager's
 * queue and a static UserSession. That session both builds each HeadersRequest and supplies the
 * property names used as keys in the result. Results are tagged "200" with the JSON, "201" when
 * data is absent, the server's statuscode on other replies, and "ERROR" on failures.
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
import com.google.gson.JsonObject;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class UserDetailsLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = UserDetailsLoader.class.getSimpleName();
    private static UserDetailsLoader instance;
    Context context;
    RequestQueue queue;
    private static UserSession session;
    ValueCallback listener;
    private String lastRequest = "blank";

    private UserDetailsLoader(Context context2) {
        this.context = context2;
        this.queue = RequestManager.getInstance(context2).getRequestQueue();
    }

    /**
     * Reduces the first caller's context to its application context before building the instance
     * and the session; later calls return the cached instance.
     */
    public static UserDetailsLoader getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UserDetailsLoader(context);
            session = new UserSession(context);
        }
        return instance;
    }

    public void fetchUserDetails(ValueCallback listener2, String url, Map<String, String> params) {
        listener = listener2;
        // lastRequest is set before the request is built, so it already describes this call when
        // any reply or error arrives.
        lastRequest = url.toString() + params.keySet().toString();
        HeadersRequest request = new HeadersRequest(session, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        // Gives a five-minute first attempt and one retry, which the 1.0 multiplier stretches to
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.queue.add(request);
    }

    /**
     * 404, 500, 503 and 504 get dedicated Constants messages, and other statuses and failures
     * without a body get errorServerTitle, all tagged "ERROR".
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // with no response or no body, as on a timeout, the listener gets the generic server
            // error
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
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ex) {
            // Also reached when the listener throws, which calls it a second time.
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * A reply without statuscode or status throws at getString and ends as "ERROR". Only a SUCCESS
     * reply that has data is parsed further.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Gson's JsonObject collects the output, and the four strings default to "" so absent
            // fields still appear as empty properties.
            JsonObject details = new JsonObject();
            String outletName = "";
            String username = "";
            String firstName = "";
            String lastName = "";
            if (response.equals("null") || response.equals("") || response.equals("[]") || response.equals("{}")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    if (object.has("data")) {
                        // data is read as text and parsed again, so it must hold a JSON object; an
                        // array there throws.
                        JSONObject jsonObject = new JSONObject(object.getString("data"));
                        if (jsonObject.has("username")) {
                            username = jsonObject.getString("username");
                        }
                        if (jsonObject.has("firstname")) {
                            firstName = jsonObject.getString("firstname");
                        }
                        if (jsonObject.has("lastname")) {
                            lastName = jsonObject.getString("lastname");
                        }
                        if (jsonObject.has("outletname")) {
                            outletName = jsonObject.getString("outletname");
                        }
                        // The property names come from the four session getters, and if two return
                        // the same name, the later addProperty overwrites the earlier value. For
                        // data {"username":"u1"}, the result holds u1 under the getUsername key
                        // and "" under the other three.
                        details.addProperty(session.getParamFirstName(), firstName);
                        details.addProperty(session.getParamLastName(), lastName);
                        details.addProperty(session.getUsername(), username);
                        details.addProperty(session.getOutletName(), outletName);
                        // The tag "200" carries details.toString(), the JSON text of the four
                        // properties.
                        listener.onValue("200", details.toString());
                    } else
                        listener.onValue("201", "Server not Responding!");
                } else {
                    listener.onValue(statuscode, status);
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw response body is reported along with the url and the parameter names.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }

        // The response is logged after the listener call, on every path.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
