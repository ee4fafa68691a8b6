/*
 * Posts a parameter map to a URL on the shared Volley queue and turns a JSON reply into a
 * ConfigFields object for an ItemCallback. A single instance, built from the application context,
 * handles both Volley listeners. It sends results to the ItemCallback and to the ActionCallback
 * captured from Constants.primaryHandler, both set by the latest sendRequest. On success the
 * ItemCallback first gets tag TRANSFER, the status text and the filled object. The chained handler
 * then gets the session store and the same object. Errors and parse failures are reported as ERROR
 * with a null object and recorded in Crashlytics.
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

public class TransferRequester implements Response.ErrorListener, Response.Listener<String> {

	public static final String TAG = TransferRequester.class.getSimpleName();
	ItemCallback callback;
	/**
	 * Read from Constants.primaryHandler at send time, so a handler changed later takes effect
	 * only on the next send; null skips the chained step.
	 */
	ActionCallback chainedCallback;
	/**
	 * Replaced with a new object on every non-empty reply, so it holds the latest parsed result.
	 */
	ConfigFields transferData;

	private static UserSession sessionStore;
	RequestQueue requestQueue;
	Context context;
	/**
	 * URL plus parameter names only, used as the prefix of every Crashlytics report; "blank"
	 * before the first send.
	 */
	private String lastRequest = "blank";
	private static TransferRequester instance;

	private TransferRequester(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
	}

	/**
	 * Only the first call builds the instance and the session store, both from the application
	 * context.
	 */
	public static TransferRequester getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new TransferRequester(context);
			sessionStore = new UserSession(context);
		}
		return instance;
	}

	public void sendRequest(final ItemCallback cb, String url, Map<String, String> params) {
		// Both callbacks are single fields, so replies to overlapping sends go to the callbacks
		// stored last.
		this.callback = cb;
		this.chainedCallback = Constants.primaryHandler;
		HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
		if (Constants.isFirstLaunch)
			Log.e(TAG, url.toString() + params.toString());
		lastRequest = url.toString() + params.keySet().toString();
		// A 300000 ms timeout and no retry, so a slow transfer is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
		requestQueue.add(request);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// A timeout or lost connection has no network response, so the item callback gets the
			// generic server error.
			if (networkResponse != null && networkResponse.data != null) {
				int errorCode = networkResponse != null ? networkResponse.statusCode : 0;

				// Example: a 500 yields errorGenericMessage, and an unlisted code such as 429
				// yields errorServerTitle; in every case the item is null.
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
		// Recorded for every error, including the handled status codes, tagged with the last URL
		// and parameter names.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {

		try {

			// A null body makes equals throw and is reported through the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				this.callback.onItem("ELSE", "Server not Responding!",null);
			} else {

				// The single response object is wrapped so it can be read as an array
				StringBuffer sb = new StringBuffer("[" + response + "]");
				// A body that is already an array becomes nested, so getJSONObject(0) throws and
				// the catch reports ERROR.
				JSONArray datas = new JSONArray(sb.toString());
				transferData = new ConfigFields();
				// Every element overwrites the same fields, so with several objects the last one
				// wins. Each of the seven keys is required, and a missing one aborts into the
				// catch.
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
				// Example: {"reqid":"R1","status":"SUCCESS",...} reports TRANSFER with "SUCCESS",
				// and the object's key holds R1.
				this.callback.onItem("TRANSFER", transferData.getToken(),transferData);
				// Runs after the item callback, and only when that callback returned without
				// throwing.
				if(this.chainedCallback != null) {
					this.chainedCallback.onAction(sessionStore, transferData,"1","2");
				}
			}
		} catch (Exception e) {
			this.callback.onItem("ERROR", "Something wrong happening!!",null);
			// Only the exception's class name is recorded here, not the body.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
		}
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: " + response);
	}

}
