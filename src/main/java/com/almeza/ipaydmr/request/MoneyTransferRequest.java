package com.almeza.ipaydmr.request;

import android.content.Context;
import android.util.Log;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.n;
import com.a.a.o;
import com.a.a.t;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.config.Constants;
import com.almeza.callback.ValueCallback;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runs a money transfer; a TXN reply is reported as SEND, anything else under the server's own
 * statuscode.
 */
public class MoneyTransferRequest implements o.a_2, o.b_2<String> {

    public static final String TAG = MoneyTransferRequest.class.getSimpleName();

    n requestQueue;

    Context context;

    private RemitterRegistration model;

    private static MoneyTransferRequest instance;
    private static UserSession storage;

    ValueCallback listener;
    private String lastRequest = "blank";

    private MoneyTransferRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * First call fixes the context and creates storage; later calls get the same instance.
     */
    public static MoneyTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new MoneyTransferRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Overwritten per call, so only the most recent listener is notified.
        this.listener=listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, this, this);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString()+""+params.toString();
        req.a(new e_2(300000, 1, 1.0f));

        requestQueue.a(req);
    }

    @Override
    public void a(t error) {

        try {
            k networkResponse = error.a;
            // The listener is called only when error.a and its b are both set; otherwise only the
            // crash report below is made.
            if (networkResponse != null && networkResponse.b != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.a;
                }

                // Map the HTTP status code to a user-facing error message.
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
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Includes the last url and params so the failing request can be identified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void a(String response) {
        try {
            model = new RemitterRegistration();

            // Not a JSON object for an empty body, "null" or "[]", so those throw into the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required; a missing one throws and is reported as ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                if(statusCode.equals("TXN")){
                    listener.onValue("SEND",message);
                } else {
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");
            // Records the raw response alongside the request that produced it.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
