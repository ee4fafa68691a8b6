/*
 * Posts a parameter map to a URL via the shared Volley queue and parses the JSON reply into a
 * ConfigFields object for an ItemCallback. A single application-context instance receives both
 * Volley outcomes. It delivers them to the ItemCallback and ActionCallback that the latest
 * sendRequest stored, the latter taken from Constants.primaryHandler. A parsed reply produces tag
 * RVB0 with the status text and the object, then the chained handler receives the session store
 * and that object. Failures of any kind produce ERROR with a null object and are recorded in
 * Crashlytics.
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
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ItemCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ConfigFields;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferStatusRequester implements Response.ErrorListener, Response.Listener<String> {

	public static final String TAG = TransferStatusRequester.class.getSimpleName();
	ItemCallback callback;
	/**
	 * A new object is made for each non-empty reply and keeps the last parsed values.
	 */
	ConfigFields transferData;
	/**
	 * Taken from Constants.primaryHandler on each send; when null, the chained step is skipped.
	 */
	ActionCallback chainedCallback;

	private static UserSession sessionStore;
	RequestQueue requestQueue;
	Context context;
	/**
	 * Holds the URL and parameter key set without values; used as the Crashlytics prefix and
	 * "blank" until a send.
	 */
	private String lastRequest = "blank";
	private static TransferStatusRequester instance;

	private TransferStatusRequester(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
	}

	/**
	 * Instance and store are built once from the application context; later calls just return
	 * them.
	 */
	public static TransferStatusRequester getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new TransferStatusRequester(context);
			sessionStore = new UserSession(context);
		}
		return instance;
	}

	public void sendRequest(final ItemCallback cb, String url, Map<String, String> params) {
		// Overwritten per send, so overlapping requests deliver to the most recent callbacks.
		this.callback = cb;
		this.chainedCallback = Constants.primaryHandler;
		HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
		if (Constants.isFirstLaunch)
			Log.e(TAG, url.toString() + params.toString());
		lastRequest = url.toString() + params.keySet().toString();
		// One retry: the 300000 ms timeout grows to 600000 ms for the second attempt with backoff
		// 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
		requestQueue.add(request);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// Without a network response, for example on timeout, the callback gets the generic
			// server error.
			if (networkResponse != null && networkResponse.data != null) {
				int errorCode = networkResponse != null ? networkResponse.statusCode : 0;

				// Example: a 503 gives maintenanceMessage; any other unlisted code, such as 502,
				// gives errorServerTitle.
				if (errorCode == 404) {
					this.callback.onItem("ERROR", Constants.errorNotFoundMessage,null);
				} else if (errorCode == 500) {
					this.callback.onItem("ERROR", Constants.errorGenericMessage,null);
				} else if (errorCode == 503) {
					this.callback.onItem("ERROR", Constants.maintenanceMessage,null);
				} else if (errorCode == 504) {
					this.callback.onItem("ERROR", Constants.errorGatewayTimeoutMessage,null);
				} else {
					this.callback.onItem("ERROR", Constants.errorServerTitle,null);
				}
				if (Constants.isFirstLaunch)
					Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
			} else {
				this.callback.onItem("ERROR", Constants.errorServerTitle,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.callback.onItem("ERROR", Constants.errorServerTitle,null);
		}
		// Sits outside the try, so every error response is logged with the request key.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {

		try {

			// A null body throws on equals and is reported by the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				this.callback.onItem("ELSE", "Server not Responding!",null);
			} else {

				// The single response object is wrapped so it can be read as an array
				StringBuffer sb = new StringBuffer("[" + response + "]");
				// An array body becomes doubly nested and fails at getJSONObject, which leads to
				// ERROR.
				JSONArray datas = new JSONArray(sb.toString());
				transferData = new ConfigFields();
				// Each element overwrites the same object, and all seven keys are required; a
				// missing key throws into the catch.
				for (int i = 0; i < datas.length(); i++) {
					JSONObject profile = datas.getJSONObject(i);
					transferData.setKey(profile.getString("reqid"));
					transferData.setToken(profile.getString("status"));
					transferData.setUrl(profile.getString("remark"));
					transferData.setMethod(profile.getString("balance"));
					transferData.setBody(profile.getString("mn"));
					transferData.setContentType(profile.getString("field1"));
					transferData.setUserAgent(profile.getString("ec"));

				}
				
				// Example: a reply with "status":"PENDING" reports RVB0 with "PENDING" and the
				// filled object.
				this.callback.onItem("RVB0", transferData.getToken(),transferData);
				if(this.chainedCallback != null) {
					this.chainedCallback.onAction(sessionStore, transferData,"1","2");
				}
			}
		} catch (Exception e) {
			this.callback.onItem("ERROR", "Something wrong happening!!",null);
			// Records the exception class name and request key, but not the body.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
		}
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: " + response);
	}

}
