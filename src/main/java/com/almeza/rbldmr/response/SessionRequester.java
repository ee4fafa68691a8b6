/*
 * Posts a parameter map to a URL through the shared Volley queue and reports a tag and a message
 * to a ValueCallback. A single instance, built from the application context, serves as both Volley
 * listeners and uses the callback saved by the most recent sendRequest. Each parsed reply must
 * carry ResponseCode, SessionID and ResponseMessage. The SessionID is stored in the shared
 * UserSession whatever the code, then SR0 is reported for code "0" and SR1 for any other. HTTP
 * errors, missing responses and parse failures become ERROR and are also sent to Crashlytics.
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
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.RemitterRegistration;

import java.util.Map;

import org.json.JSONObject;

public class SessionRequester implements Response.ErrorListener, Response.Listener<String> {

	public static final String TAG = SessionRequester.class.getSimpleName();
	ValueCallback callback;
	private RemitterRegistration response;
	/**
	 * Static, created with the instance; HeadersRequest receives it on every send, and each parsed
	 * reply overwrites its RBL session.
	 */
	private static UserSession sessionStore;
	
	RequestQueue requestQueue;
	Context context;
	/**
	 * Holds the URL plus parameter key set with no values, used as the Crashlytics prefix; it is
	 * "blank" until the first send.
	 */
	private String lastRequest = "blank";
	private static SessionRequester instance;

	private SessionRequester(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
	}
	
	/**
	 * Only the first call creates the instance and the store, both from the application context.
	 */
	public static SessionRequester getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new SessionRequester(context);
			sessionStore = new UserSession(context);
		}
		return instance;
	}
	
	public void sendRequest( final ValueCallback cb, String url, Map<String, String> params) {
		// Each send replaces this, so overlapping requests all report to the last callback set.
		this.callback = cb;
		HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
		if(Constants.isFirstLaunch)Log.e(TAG, url.toString()+params.toString());
		lastRequest = url.toString()+params.keySet().toString();
		// The 300000 ms timeout gets one retry at 600000 ms, because the 1.0 backoff adds the
		// current timeout once.
		request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
		requestQueue.add(request);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// With no network response, such as a timeout or no connection, the callback gets the
			// generic server error.
			if (networkResponse != null && networkResponse.data != null) {
				int errorCode = networkResponse != null ? networkResponse.statusCode : 0;
				
				// Example: a 404 gives errorNotFoundMessage; codes without a branch, such as 403,
				// give errorServerTitle.
				if(errorCode == 404)
				{
					this.callback.onValue("ERROR" , Constants.errorNotFoundMessage);
				}
				else if(errorCode == 500)
				{
					this.callback.onValue("ERROR" , Constants.errorGenericMessage);	
				}
				else if(errorCode == 503)
				{
					this.callback.onValue("ERROR" , Constants.maintenanceMessage);
				}
				else if(errorCode == 504)
				{
					this.callback.onValue("ERROR" , Constants.errorGatewayTimeoutMessage);
				}
				else
				{
					this.callback.onValue("ERROR" , Constants.errorServerTitle);
				}
				if(Constants.isFirstLaunch)Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
			} else {
				this.callback.onValue("ERROR" , Constants.errorServerTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.callback.onValue("ERROR" , Constants.errorServerTitle);
		}
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
	}

	@Override
	public void onResponse(String response) {
		
		try {
			// A fresh RemitterRegistration replaces the field on every reply, before the body is
			// checked.
			this.response = new RemitterRegistration();
			
			// A null body throws here and is reported by the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				this.callback.onValue("ELSE" , "Server not Responding!");
			}
			else
			{
				JSONObject jsonResponse = new JSONObject(response);
				String ResponseCode = jsonResponse.getString("ResponseCode");
				// Unlike the verify requesters, SessionID is required here: a reply without it
				// throws JSONException and reaches the catch before anything is stored.
				String SessionID = jsonResponse.getString("SessionID");
				String ResponseMessage = jsonResponse.getString("ResponseMessage");
				
				if(ResponseCode.equals("0"))
				{
					// Stored without the empty or "null" check, so a JSON null SessionID is saved
					// as the text "null". Example:
					// {"ResponseCode":"0","SessionID":"A7","ResponseMessage":"OK"} stores A7 and
					// reports SR0 with "OK".
					sessionStore.setRblSession(SessionID);
					this.callback.onValue("SR0" , ResponseMessage);
				}
				else{
					
					sessionStore.setRblSession(SessionID);
					this.callback.onValue("SR1" , ResponseMessage);
				}
				
			}
		} catch (Exception e) {
			this.callback.onValue("ERROR" , "Something wrong happening!!");
			// The raw body is logged with the request key.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
			if(Constants.isFirstLaunch)Log.e(TAG, e.toString());
		}
		if(Constants.isFirstLaunch)Log.e(TAG, "Response  :: "+response);
		
	}

}
