/*
 * Sends form-parameter requests through a shared Volley queue and turns each reply into a tag and
 * message for a ValueCallback. sendRequest builds a HeadersRequest from the session prefs, the URL
 * and the parameters, and hands it a RequestReply that wraps this client with a hook putting back
 * that call's listener and request info. onResponse parses a JSON body with ResponseCode and
 * ResponseMessage, stores any returned SessionID in the session, and reports "VRT0" for code "0"
 * and "VRT1" otherwise. onErrorResponse maps the HTTP status to a message constant under "ERROR".
 * The client, its queue and the session prefs are created on the first getInstance call and then
 * shared.
 */
package com.almeza.rbldmr.response;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.api.RequestReply;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class ApiClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String logTag = ApiClient.class.getSimpleName();
    private static ApiClient instance = null;
    ValueCallback listener;
    RequestQueue requestQueue;
    Context context;
    /**
     * URL followed by the parameter names, without their values, of the request last sent or
     * answered; it is attached to every crash report. It reads "blank" until the first request.
     */
    private String lastRequestInfo = "blank";
    /**
     * Static and set only together with the instance, so every caller shares one UserSession built
     * from the first context.
     */
    private static UserSession prefs;

    private ApiClient(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the context of the first call is used; contexts passed later are ignored once the
     * instance exists.
     */
    public static ApiClient getInstance(Context context) {
        if(instance == null) {
            instance = new ApiClient(context);
            prefs = new UserSession(context);
        }

        return instance;
    }

    public void sendRequest(ValueCallback listener, String newUrl, Map<String, String> param) {
        // Only one listener is held; each RequestReply restores the listener of its own request
        // before the handlers below run, so a request sent before the previous one answers does not
        // take the previous one's result as well.
        this.listener = listener;
        // For example, a URL "Verify" with parameter keys Mobile and Otp gives "Verify[Mobile,
        // Otp]", with the keys in the map's own iteration order.
        String issued = newUrl.toString()+param.keySet().toString();
        // The hook captures this call's listener and issued string, so each reply carries its own
        // values rather than whatever the shared fields hold at that moment.
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequestInfo = issued;
        });
        // The same reply object serves as both the success and the error listener.
        HeadersRequest request = new HeadersRequest(prefs,newUrl,param, reply, reply);

        // Full parameter values are logged only while Constants.isFirstLaunch is set.
        if (Constants.isFirstLaunch) {
            Log.e(logTag, newUrl.toString()+param.toString());
        }
        lastRequestInfo = issued;
        // The timeout is 300000 ms with no retry, so a slow refund is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));

        // The queue dispatches on its own, so the handlers below run after this method has
        // returned.
        this.requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse response = error.networkResponse;
            // When no HTTP response arrived, as on a timeout or with no connection, the listener
            // gets the generic server error.
            if (response == null || response.data==null) {
                listener.onValue("ERROR", Constants.errorServerTitle);
            } else {
                String httpStatus = "";
                if(response != null){
                    httpStatus = String.valueOf(response.statusCode);
                }
                // Statuses are compared as text; any status other than 404, 500, 503 and 504, for
                // example 502, gets the generic server title.
                if(httpStatus.equals("404")){
                    listener.onValue("ERROR",Constants.errorNotFoundMessage);
                } else if (httpStatus.equals("500")){
                    listener.onValue("ERROR",Constants.errorGenericMessage);
                } else if (httpStatus.equals("503")){
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (httpStatus.equals("504")){
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after every error whatever branch was taken, pairing the Volley error with the last
        // request's URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // The emptiness checks come before parsing, so "", "null" and "[]" get "ELSE".
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObject = new JSONObject(response);
                // Stays empty when the key is absent, so no session is stored in that case.
                String SessionID = "";
                if(jsonObject.has("SessionID")){
                    SessionID = jsonObject.getString("SessionID");
                }
                // getString throws when ResponseCode or ResponseMessage is missing, and a body
                // that is not a JSON object fails in the constructor; both go to the catch below
                // and report "ERROR".
                String ResponseCode = jsonObject.getString("ResponseCode");
                String ResponseMessage = jsonObject.getString("ResponseMessage");
                // the session id returned by the server is kept for later requests
                if (ResponseCode.equals("0")) {
                    // The session is stored on success and on failure alike, but only when it is
                    // non-empty and not the literal text "null".
                    if(SessionID.length() != 0 && !SessionID.equals("null")) {
                        prefs.setRblSession(SessionID);
                    }
                    listener.onValue("VRT0",ResponseMessage);
                } else {
                    if(SessionID.length() != 0 && !SessionID.equals("null")) {
                        prefs.setRblSession(SessionID);
                    }
                    listener.onValue("VRT1",ResponseMessage);
                }
            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw body is recorded together with the request info so the failing reply can be
            // seen in the crash report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+response));
            if (Constants.isFirstLaunch) {
                Log.e(logTag, e.toString());
            }
        }
        // The body is logged after the listener has been called, whatever the outcome was.
        if (Constants.isFirstLaunch) {
            Log.e(logTag, "Response  :: " + response);
        }
    }
}
