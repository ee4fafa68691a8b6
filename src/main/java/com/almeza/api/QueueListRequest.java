/*
 * Downloads a list of queued items, stores it in AppData.queueItems and tells the caller through a
 * ValueCallback. The instance is shared across the process. sendRequest keeps the callback and a
 * request description in fields that onResponse and onErrorResponse read when Volley answers. A
 * reply that parses replaces AppData.queueItems even when it is empty. A failed or unparsable
 * reply leaves AppData.queueItems as it was.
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
import com.almeza.model2.TransferFields;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueueListRequest implements Response.ErrorListener,
		Response.Listener<String> {

	public static final String TAG = QueueListRequest.class.getSimpleName();
	Context context;
	ValueCallback callback;
	private static UserSession store;
	private static QueueListRequest instance;
	RequestQueue requestQueue;
	List<TransferFields> queueItems;


	private QueueListRequest(Context con) {
		context = con;
		requestQueue = getRequestQueue();
	}

	/**
	 * Returns Singleton class instance
	 * @param context context
	 * @return QueueListRequest
	 */
	public static QueueListRequest getInstance(Context context) {
		// The context is stored as passed. The instance and the static UserSession are built only
		// on the first call.
		if (instance == null) {
			instance = new QueueListRequest(context);
			store = new UserSession(context);
		}
		return instance;
	}

	private RequestQueue getRequestQueue() {
		return RequestManager.getInstance(context).getRequestQueue();
	}

	private String lastRequest = "blank";

	/**
	 * Send string request to server
	 * @param request callback for the result
	 * @param url api
	 * @param params parameters
	 */
	public void sendRequest(ValueCallback request, String url,
			Map<String, String> params) {

		callback = request;

		HeadersRequest stringRequest = new HeadersRequest(store, url, params, this, this);

		if (Constants.isFirstLaunch) {
			Log.e(TAG, url.toString() + params.toString());
		}
		lastRequest = url.toString() + params.keySet().toString();

		// One retry after a 300000 ms timeout. Volley's backoff multiplier of 1 doubles the
		// retry's timeout to 600000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				1,
				1));
		requestQueue.add(stringRequest);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// Errors without a network response get the generic server error callback.
			if (networkResponse != null && networkResponse.data != null) {
				int statusCode = 0;
				if (networkResponse != null) {
					statusCode = networkResponse.statusCode;
				}

				// For example, 404 gives errorNotFoundMessage and 504 gives
				// errorGatewayTimeoutMessage. Anything unlisted, such as 401, gives
				// errorServerTitle.
				if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					callback.onValue("ERROR", Constants.errorNotFoundMessage);
				} else if (statusCode == 500) {

					callback.onValue("ERROR", Constants.errorGenericMessage);

				} else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

					callback.onValue("ERROR", Constants.maintenanceMessage);

				} else if (statusCode == 504) {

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

		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {

		try {
			// Reset before the empty check, so an empty reply publishes an empty list rather than
			// stale items.
			queueItems = new ArrayList<>();
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				// "null", empty or "[]" mean no items: callers see an empty AppData list and an
				// ELSE with "not found!".
				AppData.queueItems = queueItems;
				callback.onValue("ELSE", "not found!");
			} else {
				JSONArray jsonarray = new JSONArray(response);
				// Each element needs string fields id, amt, remark and timestamp, stored as
				// sourceId, targetId, payerNote and payeeNote. Any missing key throws, and the
				// list is not published.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					TransferFields item = new TransferFields();
					item.setSourceId(jsonobject.getString("id"));
					item.setTargetId(jsonobject.getString("amt"));
					item.setPayerNote(jsonobject.getString("remark"));
					item.setPayeeNote(jsonobject.getString("timestamp"));
					queueItems.add(item);
				}
				// Published before QUE, so the caller reads the new list when the callback runs.
				AppData.queueItems = queueItems;
				callback.onValue("QUE", "Load");
			}


		} catch (Exception ex) {
			callback.onValue("ERROR", "Something wrong happening!!");
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
			if (Constants.isFirstLaunch) {
				Log.e(TAG, ex.toString());
			}

		}

		if (Constants.isFirstLaunch) {
			Log.e(TAG, "Response  :: " + response);
		}

	}

}
