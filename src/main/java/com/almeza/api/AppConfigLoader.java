/*
 * Fetches site settings and per-provider transfer limits through the shared Volley queue, then
 * saves them locally and publishes them for the transfer screens. A reply must be a JSON object
 * with thirteen site, support and GST keys, plus optional sections keyed spaisadmr, ekodmr,
 * rbldmr, claredmr and ipaydmr. Each section that is present and not null fills a fresh config
 * object and sets that provider's mode name. All mode names go to UserSession.saveSettings with
 * the site values, and the five config objects are assigned to static fields of the provider
 * stores. The callback passed to sendRequest is stored, but this class never calls it, on success
 * or on error.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.model.TransferRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.config.Constants;
import com.almeza.eko.model.TransferDetails;
import com.almeza.ipaydmr.model.TransferParams;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.TransferConfig;
import com.almeza.rbldmr.store.DataStore;
import com.almeza.spdmr.model.SpDmrConfig;
import com.almeza.spdmr.data.BeneficiaryStore;

/**
 * The same object is passed as both the success and the error listener of every request, so all
 * replies arrive at onResponse or onErrorResponse below.
 */
public class AppConfigLoader implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = AppConfigLoader.class.getSimpleName();

    /**
     * Static and created only inside getInstance together with the instance; sendRequest and
     * onResponse both use it, so getInstance must run before either.
     */
    private static UserSession storage;
    private static AppConfigLoader instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private String lastRequest = "blank";

    // private constructor ensures only one instance is ever created...
    private AppConfigLoader(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static AppConfigLoader getInstance(Context context) {
        if (instance == null) {
            // The singleton keeps the application context rather than the caller's, so it does not
            // hold on to whatever Activity first asked for it.
            context = context.getApplicationContext();
            instance = new AppConfigLoader(context);
            storage = new UserSession(context);
        }

        return instance;
    }


    /**
     * Defaults used when a provider section is absent or null. These fields live on the singleton
     * and are reset to IMPS at the start of each reply.
     */
    String spTransferMode = "IMPS";
    String ekoTransferMode = "IMPS";
    String clareTransferMode = "IMPS";
    String rblTransferMode = "IMPS";
    String ipayTransferMode = "IMPS";

    private TransferDetails ekoConfig;
    private SpDmrConfig spConfig;
    private TransferConfig rblConfig;
    private TransferRequest clareConfig;
    private TransferParams ipayConfig;

    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, msgType, params, this, this);

        // Only logged when Constants.isFirstLaunch is set, and the log includes parameter values
        // as well as keys.
        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        int socketTimeout = 300000; //5 minutes
        // Volley's DefaultRetryPolicy allows one retry here and grows the timeout by the
        // multiplier, so the worst case is 300000 ms, then 300000 + 300000 × 1.0 = 600000 ms on
        // the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Failures are logged only in that mode; no callback runs and nothing is stored.
        if(Constants.isFirstLaunch)
        Log.e(TAG, "onErrorResponse  :: " + error.toString());

    }


    @Override
    public void onResponse(String response) {

        try{
            // New objects on every reply, so the stores receive fresh configs rather than the ones
            // published by an earlier reply being changed in place.
            ekoConfig = new TransferDetails();
            spConfig = new SpDmrConfig();
            rblConfig = new TransferConfig();
            clareConfig = new TransferRequest();
            ipayConfig = new TransferParams();
            spTransferMode = "IMPS";
            ekoTransferMode = "IMPS";
            clareTransferMode = "IMPS";
            rblTransferMode = "IMPS";
            ipayTransferMode = "IMPS";

            // Parsing comes before the empty-body check, so any body that is not a JSON object
            // goes straight to the catch, and nothing is saved or published.
            JSONObject responseObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")){

            }
            else {

                // All thirteen keys are read with getString, which throws when a key is missing;
                // one missing key skips saving and publishing for the whole reply.
                String websitename = responseObject.getString("websitename");
                String supportcontact = responseObject.getString("supportcontact");
                String supportemail = responseObject.getString("supportemail");
                String supportaddress = responseObject.getString("supportaddress");
                String supporthrs = responseObject.getString("supporthrs");
                String showbackground = responseObject.getString("showbackground");
                String backgroundimagepath = responseObject.getString("backgroundimagepath");
                String isusernamemobilenumber = responseObject.getString("isusernamemobilenumber");
                String checkgst = responseObject.getString("checkgst");
                String forcegst = responseObject.getString("forcegst");
                String gstfieldsreadonly = responseObject.getString("gstfieldsreadonly");
                String allowgstskip = responseObject.getString("allowgstskip");
                String whatsappnumber = responseObject.getString("whatsappnumber");


                // A JSON null value reads back as the string "null" through getString, so this
                // check skips a section that is present but null and leaves its mode at IMPS.
                if (responseObject.has("spaisadmr")) {
                    if (!responseObject.getString("spaisadmr").equals("null")){

                        JSONObject profileObj = responseObject.getJSONObject("spaisadmr");

                        // The section's name is kept twice: as the mode string for saveSettings
                        // and inside the config object.
                        spTransferMode = profileObj.getString("name");
                        spConfig.setTransferMode(profileObj.getString("name"));
                        spConfig.setMinimumAmount(profileObj.getString("minamt"));
                        spConfig.setMaximumAmount(profileObj.getString("maxamt"));
                        spConfig.setRemarks(profileObj.getString("displaymessage"));
                        spConfig.setReference(profileObj.getString("validationmessage"));

                    }
                }
                // In this section minamt goes into setAmount and maxamt into setFee, and the key
                // is checked twice with the same result.
                if (responseObject.has("ekodmr")) {
                    if (!responseObject.getString("ekodmr").equals("null")){
                        if (responseObject.has("ekodmr")) {
                            if (!responseObject.getString("ekodmr").equals("null")) {

                                JSONObject profileObj = responseObject.getJSONObject("ekodmr");
                                ekoTransferMode = profileObj.getString("name");
                                ekoConfig.setMode(profileObj.getString("name"));
                                ekoConfig.setAmount(profileObj.getString("minamt"));
                                ekoConfig.setFee(profileObj.getString("maxamt"));
                                ekoConfig.setRemarks(profileObj.getString("displaymessage"));
                                ekoConfig.setReference(profileObj.getString("validationmessage"));

                            }
                        }
                    }
                }
                // Here displaymessage goes to setReference and validationmessage to setRemarks,
                // the opposite pairing from the spaisadmr and ekodmr sections.
                if (responseObject.has("rbldmr")) {
                    if (!responseObject.getString("rbldmr").equals("null")){

                        JSONObject profileObj = responseObject.getJSONObject("rbldmr");
                        rblTransferMode = profileObj.getString("name");
                        rblConfig.setTransferMode(profileObj.getString("name"));
                        rblConfig.setAmount(profileObj.getString("minamt"));
                        rblConfig.setFee(profileObj.getString("maxamt"));
                        rblConfig.setReference(profileObj.getString("displaymessage"));
                        rblConfig.setRemarks(profileObj.getString("validationmessage"));

                    }
                }

                // Apart from the shared fields, this section alone also reads transfermodes into
                // setChannel, so the key is required whenever claredmr is present.
                if (responseObject.has("claredmr")) {
                    if (!responseObject.getString("claredmr").equals("null")){

                        JSONObject profileObj = responseObject.getJSONObject("claredmr");
                        clareTransferMode = profileObj.getString("name");
                        clareConfig.setTransferType(profileObj.getString("name"));
                        clareConfig.setAmount(profileObj.getString("minamt"));
                        clareConfig.setFee(profileObj.getString("maxamt"));
                        clareConfig.setNote(profileObj.getString("displaymessage"));
                        clareConfig.setReference(profileObj.getString("validationmessage"));
                        clareConfig.setChannel(profileObj.getString("transfermodes"));

                    }
                }

                if (responseObject.has("ipaydmr")) {
                    if (!responseObject.getString("ipaydmr").equals("null")){

                        JSONObject profileObj = responseObject.getJSONObject("ipaydmr");
                        ipayTransferMode = profileObj.getString("name");
                        ipayConfig.setTransferMode(profileObj.getString("name"));
                        ipayConfig.setAmount(profileObj.getString("minamt"));
                        ipayConfig.setFee(profileObj.getString("maxamt"));
                        ipayConfig.setRemark(profileObj.getString("displaymessage"));
                        ipayConfig.setReference(profileObj.getString("validationmessage"));

                    }
                }


                // Arguments are positional and do not follow the parse order
                // (isusernamemobilenumber comes after allowgstskip), so they must match the
                // UserSession signature exactly.
                storage.saveSettings(
                        websitename, supportcontact, supportemail, supportaddress, supporthrs,
                        showbackground, backgroundimagepath, checkgst, forcegst, gstfieldsreadonly,
                        allowgstskip, isusernamemobilenumber, whatsappnumber,
                        spTransferMode, ekoTransferMode, clareTransferMode, rblTransferMode, ipayTransferMode);

                // Publishing happens only after every section parsed; a provider with no section
                // still gets its empty new config, which replaces the earlier one.
                BeneficiaryStore.currentSettings = spConfig;
                com.almeza.eko.data.BeneficiaryStore.ekoConfig = ekoConfig;
                DataStore.settings = rblConfig;
                SessionData.transferRequest = clareConfig;
                AppRegistry.settings = ipayConfig;

            }
        }

        catch (Exception e)
        {
            // A parse failure is logged only in debug mode; the earlier configs stay published and
            // no callback runs.
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

        }

        // The raw body is logged after both the success path and the failure path.
        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response);

    }
}
