/*
 * Posts a parameter map to a URL via the shared Volley queue and turns the outcome into a tag and
 * a message for a ValueCallback. One instance, built from the application context on first use,
 * handles both Volley listener methods and reports to the callback stored by the latest
 * sendRequest. A parsed reply whose ResponseCode is "0" yields VRTAV0, and any other code yields
 * VRTAV1. Either way, a real SessionID is first written to the shared UserSession. HTTP status
 * failures, missing responses and malformed bodies are reported as ERROR, and each of these
 * failures also goes to Crashlytics.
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

import java.util.Map;

import org.json.JSONObject;

public class RemitterVerifyRequester implements Response.ErrorListener, Response.Listener<String> {

	public static final String TAG = RemitterVerifyRequester.class.getSimpleName();
	ValueCallback callback;
	
	/**
	 * Static and set once in getInstance; it is passed to each HeadersRequest and receives
	 * SessionIDs from replies.
	 */
	private static UserSession sessionStore;
	
	RequestQueue requestQueue;
	Context context;
	/**
	 * Holds the URL plus parameter names without values and serves as the prefix of Crashlytics
	 * reports; it stays "blank" before any send.
	 */
	private String lastRequest = "blank";
	private static RemitterVerifyRequester instance;

	private RemitterVerifyRequester(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
	}
	
	/**
	 * The application context is taken so the instance does not keep the caller's Context; only
	 * the first call builds anything.
	 */
	public static RemitterVerifyRequester getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new RemitterVerifyRequester(context);
			sessionStore = new UserSession(context);
		}
		return instance;
	}
	
	public void sendRequest( final ValueCallback cb, String url, Map<String, String> params) {
		// There is one callback slot, so when requests overlap, the latest caller receives every
		// later reply.
		this.callback = cb;
		HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
		if(Constants.isFirstLaunch)Log.e(TAG, url.toString()+params.toString());
		lastRequest = url.toString()+params.keySet().toString();
		// 300000 ms timeout and no retry, so a slow refund claim is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(300000,0,1.0f));
		requestQueue.add(request);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// No network response gives the generic server error.
			if (networkResponse != null && networkResponse.data != null) {
				int errorCode = networkResponse != null ? networkResponse.statusCode : 0;
				
				// Example: a 504 yields errorGatewayTimeoutMessage; any unlisted code, such as
				// 400, yields errorServerTitle.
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
		// Runs whichever branch was taken, so each error is logged along with the request key.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
	}

	@Override
	public void onResponse(String response) {
		
		try {
			
			// A null body makes equals throw and is reported through the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				this.callback.onValue("ELSE" , "Server not Responding!");
			}
			else
			{
				JSONObject jsonResponse = new JSONObject(response);
				String SessionID = "";
				// An absent SessionID leaves the empty default; the two reads below are mandatory
				// and throw JSONException into the catch if missing.
				if (jsonResponse.has("SessionID")) 
					SessionID = jsonResponse.getString("SessionID");
				
				String ResponseCode = jsonResponse.getString("ResponseCode");
				String ResponseMessage = jsonResponse.getString("ResponseMessage");
				
				// Example: {"ResponseCode":"0","ResponseMessage":"Verified","SessionID":"null"}
				// stores nothing, because JSON null and the text "null" both read as "null", and
				// VRTAV0 is sent with "Verified".
				if(ResponseCode.equals("0"))
				{
					if(SessionID.length() != 0 && !SessionID.equals("null"))
						sessionStore.setRblSession(SessionID);
					
					this.callback.onValue("VRTAV0" , ResponseMessage);
				}
				else{
					
					if(SessionID.length() != 0 && !SessionID.equals("null"))
						sessionStore.setRblSession(SessionID);
					
					this.callback.onValue("VRTAV1" , ResponseMessage);
				}
				
			}
		} catch (Exception e) {
			this.callback.onValue("ERROR" , "Something wrong happening!!");
			// The unparsed body goes into the report together with the request key.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
			if(Constants.isFirstLaunch)Log.e(TAG, e.toString());
		}
		if(Constants.isFirstLaunch)Log.e(TAG, "Response  :: "+response);
		
	}

}
