/*
 * Sends a parameter map to a URL on the shared Volley queue and maps the reply to a tag plus a
 * message for a ValueCallback. A single lazily created instance listens for both outcomes and
 * reports to whichever callback the last sendRequest set. In a parsed JSON reply, ResponseCode "0"
 * gives VDB0 and any other value gives VDB1. A non-empty SessionID other than "null" is stored in
 * the shared UserSession before either tag is reported. HTTP errors, missing responses and parse
 * failures become ERROR, and each of these failures is also logged to Crashlytics.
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

public class DmtBeneficiaryVerifyRequester implements Response.ErrorListener, Response.Listener<String> {

	public static final String TAG = DmtBeneficiaryVerifyRequester.class.getSimpleName();
	ValueCallback callback;
	
	/**
	 * Created only on the first getInstance call and shared by every request; HeadersRequest is
	 * given it, and reply SessionIDs are saved to it.
	 */
	private static UserSession sessionStore;
	
	RequestQueue requestQueue;
	Context context;
	/**
	 * Stores the URL with only the parameter key set, never the values; every Crashlytics report
	 * begins with it.
	 */
	private String lastRequest = "blank";
	private static DmtBeneficiaryVerifyRequester instance;

	private DmtBeneficiaryVerifyRequester(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
	}
	
	/**
	 * After the first call, the Context argument has no effect; the Context stored then is the one
	 * the instance keeps.
	 */
	public static DmtBeneficiaryVerifyRequester getInstance(Context context) {
		if (instance == null) {
			instance = new DmtBeneficiaryVerifyRequester(context);
			sessionStore = new UserSession(context);
		}
		return instance;
	}
	
	public void sendRequest( final ValueCallback cb, String url, Map<String, String> params) {
		// Overwritten on every send, so replies to overlapping requests all reach the callback set
		// last.
		this.callback = cb;
		HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
		if(Constants.isFirstLaunch)Log.e(TAG, url.toString()+params.toString());
		lastRequest = url.toString()+params.keySet().toString();
		// A 300000 ms first timeout, one retry, and a multiplier of 1.0, so under
		// DefaultRetryPolicy the retry's timeout grows to 600000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(300000,1,1.0f));
		requestQueue.add(request);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// With no network response, as on timeout, the callback gets the generic server
			// error.
			if (networkResponse != null && networkResponse.data != null) {
				int errorCode = networkResponse != null ? networkResponse.statusCode : 0;
				
				// Only 404, 500, 503 and 504 get their own messages; for example a 502 falls
				// through to errorServerTitle.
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
		// Placed outside the try, so it runs for every error, including those with a known status
		// code.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
	}

	@Override
	public void onResponse(String response) {
		
		try {
			
			// A null body throws on equals and is handled by the catch, not by this branch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				this.callback.onValue("ELSE" , "Server not Responding!");
			}
			else
			{
				JSONObject jsonResponse = new JSONObject(response);
				String SessionID = "";
				if (jsonResponse.has("SessionID")) 
					SessionID = jsonResponse.getString("SessionID");
				
				// Both keys must exist; a missing one throws JSONException, and the catch reports
				// ERROR.
				String ResponseCode = jsonResponse.getString("ResponseCode");
				String ResponseMessage = jsonResponse.getString("ResponseMessage");
				
				// Example: {"ResponseCode":"2","ResponseMessage":"Invalid"} has no SessionID, so
				// nothing is stored, and VDB1 is reported with "Invalid".
				if(ResponseCode.equals("0"))
				{
					// A JSON null comes back from getString as "null", so this check and the empty
					// default keep the current session.
					if(SessionID.length() != 0 && !SessionID.equals("null"))
						sessionStore.setRblSession(SessionID);
					
					this.callback.onValue("VDB0" , ResponseMessage);
				}
				else{
					
					if(SessionID.length() != 0 && !SessionID.equals("null"))
						sessionStore.setRblSession(SessionID);
					
					this.callback.onValue("VDB1" , ResponseMessage);
				}
				
			}
		} catch (Exception e) {
			this.callback.onValue("ERROR" , "Something wrong happening!!");
			// Adds the raw body to the request key.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
			if(Constants.isFirstLaunch)Log.e(TAG, e.toString());
		}
		if(Constants.isFirstLaunch)Log.e(TAG, "Response  :: "+response);
		
	}

}
