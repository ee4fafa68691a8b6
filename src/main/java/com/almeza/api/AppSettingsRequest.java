/*
 * Fetches the app's settings from the server and spreads them over the app. The top-level support,
 * background, GST and username fields, plus each transfer provider's name, go to the user session
 * store through saveSettings. Each provider section becomes a settings object that is published to
 * a static field in that provider's package. One shared instance, built from the application
 * context on the first getInstance call, sends each request on the shared Volley queue and
 * receives both callbacks itself. onResponse reports "SET", "ELSE" or "ERROR" to the latest
 * listener, and onErrorResponse reports "ERROR" with a message chosen by HTTP status and records
 * the failure in Crashlytics.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.claredmr.model.TransferRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.eko.model.TransferDetails;
import com.almeza.ipaydmr.model.TransferParams;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.TransferConfig;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.spdmr.model.SpDmrConfig;
import com.almeza.network.HeadersRequest;

import org.json.JSONObject;

public class AppSettingsRequest implements Response.ErrorListener, Response.Listener<String>{
	public static final String TAG = AppSettingsRequest.class.getSimpleName();
	private static AppSettingsRequest instance;
	/**
	 * Static and created once, together with the first instance. Each HeadersRequest is built with
	 * it, and onResponse saves the parsed settings into it.
	 */
	private static UserSession database;
	/**
	 * Replaced on every request call, so whichever answer arrives next is delivered to the most
	 * recently given listener.
	 */
	ValueCallback listener;
	Context context;
	RequestQueue requestQueue;
	/**
	 * Text of the latest request, added to Crashlytics records; it stays "blank" until the first
	 * request. Here it holds the parameter values as well as the URL.
	 */
	private String lastRequest = "blank";
	/**
	 * Per-response working copies. Only a fully parsed response hands them to the static stores,
	 * so after a failed parse those stores still hold their previous objects.
	 */
	private TransferDetails ekoDmrSettings;
	private SpDmrConfig spdmrSettings;
	private TransferConfig rblDmrSettings;
	private TransferRequest claredmrSettings;
    private TransferParams ipayDmrSettings;

	/**
	 * These names live on the singleton and are reset to "IMPS" at the start of each response, so
	 * a provider section missing from a response saves "IMPS".
	 */
	String spdmrName = "IMPS", ekoName = "IMPS", claredName = "IMPS", rblName = "IMPS", ipayName = "IMPS";

	private AppSettingsRequest(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(context).getRequestQueue();
	}
	/**
	 * Only the first call uses its argument. It switches to the application context so the
	 * singleton does not keep an Activity alive, and it creates the session store. Later calls
	 * return the same object and ignore the context.
	 */
	public static AppSettingsRequest getInstance(Context context) {
		if(instance == null) {
			context = context.getApplicationContext();
			instance = new AppSettingsRequest(context);
			database = new UserSession(context);
		}
		return instance;
	}
	/**
	 * Stores the listener and the request text, then queues a HeadersRequest that has this object
	 * as both its success and error listener. The answer arrives later through onResponse or
	 * onErrorResponse.
	 */
	public void request(ValueCallback listener, String url, final Map<String, String> parameters) {
		this.listener = listener;
		HeadersRequest strReq = new HeadersRequest(database,url, parameters, this, this);
			// Logging happens only while Constants.isFirstLaunch is true, and the same flag guards
			// every Log call in this class.
			if (Constants.isFirstLaunch)
		Log.e(TAG, url.toString()+parameters.toString());
		lastRequest = url.toString() + parameters.toString();

        // Volley waits up to 300000 ms (five minutes), then retries once. With a backoff
        // multiplier of 1, the retry's timeout grows by 300000 to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
		requestQueue.add(strReq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Without a network response, such as on a timeout, the listener gets the generic
			// server error.
			NetworkResponse resp = error.networkResponse;
			if (resp != null) {
				if (resp.data != null) {
					int errorCode = 0;
					if(resp != null)
						errorCode = resp.statusCode;

					// Map the HTTP status code to a user-facing message
					if (errorCode == 404) {
						listener.onValue("ERROR", Constants.errorNotFoundMessage);
					} else if (errorCode == 500) {
						listener.onValue("ERROR", Constants.errorGenericMessage);
					} else if (errorCode == 503) {
						listener.onValue("ERROR", Constants.maintenanceMessage);
					} else if (errorCode == 504) {
						listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
					} else {
						// Any other status, such as 401 or 502, gets the generic server title.
						listener.onValue("ERROR", Constants.errorServerTitle);
					}
					if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
				}
			} else {
				listener.onValue("ERROR", Constants.errorServerTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onValue("ERROR", Constants.errorServerTitle);
		}
		// Runs after every error path, so each failure is recorded with the request text and the
		// Volley error.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+ " " +error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try {
			// The settings objects are rebuilt and the names reset on every response. A provider
			// missing from the answer is published as an empty object and saved as "IMPS".
			ekoDmrSettings = new TransferDetails();
			spdmrSettings = new SpDmrConfig();
			rblDmrSettings = new TransferConfig();
			claredmrSettings = new TransferRequest();
			ipayDmrSettings = new TransferParams();
			spdmrName = "IMPS"; ekoName = "IMPS"; claredName = "IMPS"; rblName = "IMPS"; ipayName = "IMPS";

			// The literal texts "null", "" and "[]" count as no data. Any other text must parse as
			// a JSON object; "{}" parses but then fails the first getString, ending in "ERROR".
			if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
				JSONObject obj0 = new JSONObject(response);

                // These top-level keys are required. getString throws for a missing one, so the
                // catch reports "ERROR" before anything is saved or published.
                String websiteName = obj0.getString("websitename");
                String supportContact = obj0.getString("supportcontact");
                String supportEmail = obj0.getString("supportemail");
                String supportTimings = obj0.getString("supporthrs");
                String address = obj0.getString("supportaddress");
                String bgVisible = obj0.getString("showbackground");
                String backgroundImagePath = obj0.getString("backgroundimagepath");
                String gstOn = obj0.getString("checkgst");
                String forceGst = obj0.getString("forcegst");
                String allowEditing = obj0.getString("gstfieldsreadonly");
                String iSkipVisible = obj0.getString("allowgstskip");
                String usernameType = obj0.getString("isusernamemobilenumber");
                String whatsappNumber = obj0.getString("whatsappnumber");
				// A section is read only if its key exists and its value is not JSON null;
				// org.json's getString renders JSON null as the text "null".
				if (obj0.has("spaisadmr")) {
					if (!obj0.getString("spaisadmr").equals("null")) {
						JSONObject obj = obj0.getJSONObject("spaisadmr");
						// The name field changes before the rest of the section is read; a section
						// that fails part-way ends the whole response in the catch, so nothing is
						// saved.
						spdmrName = obj.getString("name");
						spdmrSettings.setTransferMode(obj.getString("name"));
						spdmrSettings.setMinimumAmount(obj.getString("minamt"));
						spdmrSettings.setMaximumAmount(obj.getString("maxamt"));
						spdmrSettings.setRemarks(obj.getString("displaymessage"));
						spdmrSettings.setReference(obj.getString("validationmessage"));
					}
				}
                // The ekodmr, rbldmr, claredmr and ipaydmr sections use the same existence and
                // null checks. Of these, only claredmr also reads "transfermodes".
                if (obj0.has("ekodmr")) {
                    if (obj0.has("ekodmr")) {
                        if (!obj0.getString("ekodmr").equals("null")) {
                            JSONObject obj = obj0.getJSONObject("ekodmr");
                            ekoName = obj.getString("name");
                            ekoDmrSettings.setMode(obj.getString("name"));
                            ekoDmrSettings.setAmount(obj.getString("minamt"));
                            ekoDmrSettings.setFee(obj.getString("maxamt"));
                            ekoDmrSettings.setRemarks(obj.getString("displaymessage"));
                            ekoDmrSettings.setReference(obj.getString("validationmessage"));
                        }
                    }
                }
                if (obj0.has("rbldmr")) {
                    if (!obj0.getString("rbldmr").equals("null")) {
                        JSONObject resultObj = obj0.getJSONObject("rbldmr");
                        rblName = resultObj.getString("name");
                        rblDmrSettings.setTransferMode(resultObj.getString("name"));
                        rblDmrSettings.setAmount(resultObj.getString("minamt"));
                        rblDmrSettings.setFee(resultObj.getString("maxamt"));
                        rblDmrSettings.setReference(resultObj.getString("displaymessage"));
                        rblDmrSettings.setRemarks(resultObj.getString("validationmessage"));
                    }
                }
                if (obj0.has("claredmr")) {
                    if (!obj0.getString("claredmr").equals("null")) {
                        JSONObject resultObj = obj0.getJSONObject("claredmr");
                        claredName = resultObj.getString("name");
                        claredmrSettings.setTransferType(resultObj.getString("name"));
                        claredmrSettings.setAmount(resultObj.getString("minamt"));
                        claredmrSettings.setFee(resultObj.getString("maxamt"));
                        claredmrSettings.setNote(resultObj.getString("displaymessage"));
                        claredmrSettings.setReference(resultObj.getString("validationmessage"));
                        claredmrSettings.setChannel(resultObj.getString("transfermodes"));
                    }
                }
                if (obj0.has("ipaydmr")) {
                    if (!obj0.getString("ipaydmr").equals("null")) {
                        JSONObject resultObj = obj0.getJSONObject("ipaydmr");
                        ipayName = resultObj.getString("name");
                        ipayDmrSettings.setTransferMode(resultObj.getString("name"));
                        ipayDmrSettings.setAmount(resultObj.getString("minamt"));
                        ipayDmrSettings.setFee(resultObj.getString("maxamt"));
                        ipayDmrSettings.setRemark(resultObj.getString("displaymessage"));
                        ipayDmrSettings.setReference(resultObj.getString("validationmessage"));
                    }
                }

                // Saved before the static stores are set. If saving throws, the stores keep their
                // previous objects and the listener gets "ERROR".
                database.saveSettings(websiteName, supportContact, supportEmail, address,
                        supportTimings, bgVisible, backgroundImagePath, gstOn, forceGst, allowEditing,
                        iSkipVisible, usernameType, whatsappNumber, spdmrName, ekoName, claredName, rblName, ipayName);

                // The five settings objects go to static fields in each provider's package. This
                // runs only after every present section has parsed.
                com.almeza.spdmr.data.BeneficiaryStore.currentSettings = spdmrSettings;
                com.almeza.eko.data.BeneficiaryStore.ekoConfig = ekoDmrSettings;
                DataStore.settings = rblDmrSettings;
                SessionData.transferRequest = claredmrSettings;
                AppRegistry.settings = ipayDmrSettings;

                // The listener is told last, so by the time it sees "SET", both the session store
                // and the static fields hold the new settings.
                listener.onValue("SET", "Setting");
			} else {
                listener.onValue("ELSE", "Server not Responding!");
			}

		} catch (Exception e) {
			listener.onValue("ERROR", "Something wrong happening!!");
			// Unlike the error handler, this record carries the whole response text alongside the
			// request.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
		}
		// Runs for every response, whether parsing succeeded or not.
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: "+response);
	}
}
