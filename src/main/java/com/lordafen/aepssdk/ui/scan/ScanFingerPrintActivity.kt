/*
 * Runs one fingerprint-authenticated transaction from start to finish. It reads the bank,
 * customer, amount and mode from the launching intent, makes sure GPS and location permission are
 * available, then asks an external activity for device and RD service info. It builds per-scanner
 * PID options, launches the external capture activity, merges device metadata into the parsed
 * capture response and builds an InRequest. The view model then runs two calls in a fixed order:
 * initiateAepsTransaction returns the agent id, which is copied into the stored processAepsRequest
 * before processAeps is called. Every exit path reports back to the caller through setResult with
 * a message and the transaction type.
 */
package com.lordafen.aepssdk.ui.scan

import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lordafen.aepssdk.AepsResources
import com.lordafen.aepssdk.core.AepsSdkHolder
import com.lordafen.aepssdk.data.AgentId
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.CaptureResponse
import com.lordafen.aepssdk.data.DeviceInfo
import com.lordafen.aepssdk.data.InRequest
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.IntentKeys
import com.lordafen.aepssdk.util.LocationHelper
import com.lordafen.aepssdk.util.xml.CaptureRequestForm
import com.lordafen.aepssdk.util.xml.XmlResponseParser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanFingerPrintActivity : AppCompatActivity() {

    /**
     * Filled by initialSetup from the Gson-encoded intent extra and read only in
     * nextProceedRequest for bank_iin.
     */
    private lateinit var selectedBank: Bank
    private var deviceName: String? = null
    private var enteredAmount: String? = null
    private var customerMobile: String? = null
    private var customerAadhar: String? = null
    private lateinit var locationManager: LocationManager
    private var gpsEnabled = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Coordinates are kept as strings because they go straight into InRequest; these starting
     * values are sent only if neither the listener nor the last known GPS location replaces them.
     */
    private var latitude = "18.5204"
    private var longitude = "73.8567"
    /**
     * Both defaults are overwritten in initialSetup; transactionType is also echoed back in every
     * result intent.
     */
    private var transactionMode = "CASH_WITHDRAW"
    private var transactionType = 1
    /**
     * Set from the device-info result and read when the capture result arrives; while it is null,
     * a successful capture does not lead to any request.
     */
    private var deviceInfo: DeviceInfo? = null
    /**
     * Assigned in nextProceedRequest before the initiate call, so onInitiateAepsResponse can fill
     * in the agent id and pass it on.
     */
    private lateinit var  processAepsRequest: ProcessAepsRequest

    private val scanFingerViewModel by viewModels<ScanFingerViewModel>()
    /**
     * Registered in fetchLocation and removed in onDestroy; each GPS fix overwrites both
     * coordinate strings.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.d("Sample",location.toString())
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        }

    }

    /**
     * initialSetup must run before checkPermissionAndProceed, because that call can lead into
     * capture code that reads the intent-derived fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AepsResources.LayoutIds.aeps_activity_scan_finger_print)
        // The callback only records the flag; fetchLocation returns early while it is false, and
        // the retry button or a gpsRequestCode result calls checkPermissionAndProceed again.
        initiateGpsCheck()
        initialSetup()
        setupViewModelListener()
        setupClickListener()
        checkPermissionAndProceed()
    }

    private fun initiateGpsCheck() {
        LocationHelper(this).ensureGpsEnabled(object : LocationHelper.SettingsCallback {
            override fun onResult(enabled: Boolean) {
                gpsEnabled = enabled
            }
        })
    }

    private fun checkPermissionAndProceed() {
        // Only the coarse permission is checked, but both are requested; a grant continues in
        // onRequestPermissionsResult, and an existing grant goes straight to fetchLocation.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Request permission
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ),
                IntentKeys.locationPermissionRequestCode
            )
        } else {
            fetchLocation()
        }
    }

    private fun initialSetup() {
        // The TypeToken gives Gson the target type for decoding the selected bank JSON passed by
        // the launching screen.
        val bankType: Type = object : TypeToken<Bank>() {}.type
        val gson = Gson()

        selectedBank = gson.fromJson(intent.getStringExtra(IntentKeys.ExtraKey.selectedBank), bankType)
        deviceName = intent.getStringExtra(IntentKeys.ExtraKey.deviceName)
        customerMobile = intent.getStringExtra(IntentKeys.ExtraKey.customerMobile)
        customerAadhar = intent.getStringExtra(IntentKeys.ExtraKey.customerAadhar)
        enteredAmount = intent.getStringExtra(IntentKeys.ExtraKey.enteredAmount)
        // Calling toString on an absent extra gives the text "null", and that text is then sent as
        // the transaction mode and sp_key.
        transactionMode = intent.getStringExtra(IntentKeys.ExtraKey.transactionMode).toString()
        // The value 5 is used only when the launching intent carries no transaction type.
        transactionType = intent.getIntExtra(IntentKeys.ExtraKey.transactionType,5)

        val deviceNameTextView: TextView = findViewById(AepsResources.IdRes.deviceNameTextView)
        deviceNameTextView.text = "Selected device - $deviceName"
    }

    /**
     * All three observers are tied to this activity's lifecycle, so view-model emissions are
     * delivered only while it is active.
     */
    private fun setupViewModelListener() {
        scanFingerViewModel.aepsLiveData().observe(this) {
            onProcessAepsResponse(it)
        }

        scanFingerViewModel.aepsInitiateLiveData().observe(this) {
            onInitiateAepsResponse(it)
        }

        scanFingerViewModel.tranNetworkLoadingStateLiveData().observe(this) {
            onProcessLoadingResponse(it)
        }
    }

    /**
     * Each LOADING creates and shows a new dialog and keeps only the latest reference, so DISMISS
     * closes that latest one; a null state is ignored.
     */
    private fun onProcessLoadingResponse(tranNetworkLoadingState: TranNetworkLoadingState?) {
        when (tranNetworkLoadingState) {
            TranNetworkLoadingState.LOADING -> {
                loadingDialog = LoadingDialog.newInstance(getString(AepsResources.StringIds.aeps_net_req_message))
                loadingDialog?.show(supportFragmentManager, "loadingDialog")
            }

            TranNetworkLoadingState.DISMISS -> {
                loadingDialog?.dismiss()
            }

            else -> {}
        }
    }

    /**
     * A statuscode of "FAILED" or "RPI" ends the activity with the status text. Any other code is
     * treated as success, and the agent id is taken from the first element of transactions.
     */
    private fun onInitiateAepsResponse(response: InitiateAepsResponse) {
        Log.d("onInitiateAepsResponse:",Gson().toJson(response))
            if(response.statuscode == "FAILED" || response.statuscode == "RPI"){
                goBackWithError(response.status.toString())
            } else {
                // The safe call means agent_id is only set when the stored request exists;
                // processAeps is sent either way.
                processAepsRequest.request?.agent_id = (response.transactions[0] as AgentId).agent_id

                scanFingerViewModel.processAeps(processAepsRequest)
            }
    }

    /**
     * The response is saved in the SDK holder before the activity finishes with RESULT_OK, so the
     * caller can read it from there.
     */
    private fun onProcessAepsResponse(response: ProcessAepsResponse) {
        AepsSdkHolder.SdkInstance.sdk.saveProcessResponse(response)
        Log.d("onProcessAepsResponse: ",Gson().toJson(response))
        goBackWithSuccess("Successfully fetched")
    }

    /**
     * An implicit intent for the RD service's device-info action; its reply arrives in
     * onActivityResult under deviceInfoRequestCode.
     */
    private fun startCaptureFingerPrint() {
        val requestDeviceInfoIntent = Intent()
        requestDeviceInfoIntent.action = IntentKeys.deviceInfoAction
        startActivityForResult(requestDeviceInfoIntent, IntentKeys.deviceInfoRequestCode)
    }

    /**
     * Retry repeats the whole permission, location and device-info sequence; close cancels the
     * transaction.
     */
    private fun setupClickListener() {
        findViewById<Button>(AepsResources.IdRes.retryButton).setOnClickListener {
            checkPermissionAndProceed()
        }

        findViewById<ImageView>(AepsResources.IdRes.close).setOnClickListener {
            goBackWithError(getString(AepsResources.StringIds.aeps_transaction_cancelled))
        }
    }

    /**
     * The three request codes are checked with separate ifs, and each starts a different stage:
     * GPS settings, device info, then fingerprint capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Returning from the GPS settings screen with OK counts as GPS being on and resumes
            // the permission path.
            if (requestCode == IntentKeys.gpsRequestCode){
                gpsEnabled = true
                checkPermissionAndProceed()
            }
            if (requestCode == IntentKeys.deviceInfoRequestCode) {
                // Whichever of DNC or DNR is present, checked in that order, decides the status
                // message before the service and device info are read.
                val DNC = data?.getStringExtra("DNC")
                val DNR = data?.getStringExtra("DNR")
                val deviceInfoXML = data?.getStringExtra("DEVICE_INFO")
                val rdServiceInfo = data?.getStringExtra("RD_SERVICE_INFO")

                if (DNC != null) {
                    findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text = getString(AepsResources.StringIds.aeps_device_not_connected)
                } else if (DNR != null) {
                    findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text = getString(AepsResources.StringIds.aeps_device_not_registered)
                } else {
                    if (rdServiceInfo != null && rdServiceInfo.isNotEmpty()) {
                        val infoResponse =
                            XmlResponseParser().parseRDServiceInfo(rdServiceInfo)

                        // A null parse of the RD service info means the device is not ready; the
                        // user is asked to connect it and can press retry.
                        if (infoResponse != null) {
                            if (AppUtil.appChecks.isValidString(deviceInfoXML)) {
                                deviceInfo = XmlResponseParser().parseDeviceInfo(deviceInfoXML)
                                // These values build the default PID options XML, which is used
                                // for the precision scanner and for any device name that matches
                                // none of the branches below.
                                val formXml = CaptureRequestForm()

                                formXml.fCount = "1"
                                formXml.fType = "0"
                                formXml.iCount = "0"
                                formXml.posh = "1"
                                formXml.timeout = "15000"
                                formXml.otp = ""
                                formXml.env = "P"
                                var pidOptions = formXml.formCaptureRequestXML()

                                // The device name is compared with the localized scanner names; a
                                // match swaps the generated options for a fixed XML string for
                                // that scanner.
                                if (deviceName == getString(AepsResources.StringIds.aeps_scanner_mantra)) {
                                    pidOptions =
                                        "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>"
                                } else if (deviceName == getString(AepsResources.StringIds.aeps_scanner_morpho)) {
                                    formXml.posh = "UNKNOWN"
                                    pidOptions =
                                        "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>"
                                } else if (deviceName == getString(AepsResources.StringIds.aeps_scanner_evolute)) {
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>"
                                } else if (deviceName == getString(AepsResources.StringIds.aeps_scanner_precision)) {
                                    //pidOptions stays the same
                                } else if (deviceName == getString(AepsResources.StringIds.aeps_scanner_secugen)) {
                                    pidOptions =
                                        "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" posh=\"LEFT_THUMB\"  /></PidOptions>"
                                } else if (deviceName == getString(AepsResources.StringIds.aeps_scanner_startek)) {
                                    pidOptions =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" env=\"P\" wadh=\"\" posh=\"UNKNOWN\"/><Demo/><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>"
                                }

                                // The capture activity is launched only when some PID options text
                                // exists; its reply returns under captureRequestCode.
                                if (pidOptions.isNotEmpty()) {
                                    val capture = Intent()
                                    capture.action = IntentKeys.captureAction
                                    capture.putExtra("PID_OPTIONS", pidOptions)
                                    startActivityForResult(capture, IntentKeys.captureRequestCode)
                                }
                            } else {
                                findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text =
                                    getString(AepsResources.StringIds.aeps_no_device_info)
                            }
                        } else {
                            findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text =
                                getString(AepsResources.StringIds.aeps_device_retry)
                            Toast.makeText(
                                applicationContext,
                                getString(AepsResources.StringIds.aeps_connect_device),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text =
                            getString(AepsResources.StringIds.aeps_rd_info_empty)
                    }
                }
            }

            // PID_DATA is parsed as the capture XML; a null parse shows the reinit toast and
            // leaves the activity waiting for a retry.
            if (requestCode == IntentKeys.captureRequestCode) {
                val pData = data?.getStringExtra("PID_DATA")

                AppUtil.appChecks.isValidString(pData)
                val captureResponse: CaptureResponse? =
                    XmlResponseParser().parseCaptureResponse(pData)

                if (captureResponse != null) {
                    val sessionKey = captureResponse.sessionKey
                    val hmac = captureResponse.hmac
                    val piddata = captureResponse.piddata

                    // The session key, hmac and PID data must all pass isValidString before
                    // anything is sent; otherwise the device's errInfo is shown as the status.
                    if (AppUtil.appChecks.isValidString(sessionKey) && AppUtil.appChecks.isValidString(hmac) && AppUtil.appChecks.isValidString(
                            piddata
                        )
                    ) {

                        // Device-info fields replace the capture fields only when they are valid
                        // strings, so blank device values keep whatever the capture XML supplied.
                        deviceInfo?.let {

                            if (AppUtil.appChecks.isValidString(it.dpId)){
                                captureResponse.dpID = it.dpId
                            }

                            if (AppUtil.appChecks.isValidString(it.rdsId)){
                                captureResponse.rdsID = it.rdsId
                            }

                            if (AppUtil.appChecks.isValidString(it.rdsVer)){
                                captureResponse.rdsVer = it.rdsVer
                            }

                            if (AppUtil.appChecks.isValidString(it.dc)){
                                captureResponse.dc = it.dc
                            }

                            if (AppUtil.appChecks.isValidString(it.mi)){
                                captureResponse.mi = it.mi
                            }

                            if (AppUtil.appChecks.isValidString(it.mc)){
                                captureResponse.mc = it.mc
                            }

                            if (AppUtil.appChecks.isValidString(it.dpId)){
                                captureResponse.dpID = it.dpId
                            }

                            if (AppUtil.appChecks.isValidString(it.pidDatatype)){
                                captureResponse.pidDatatype = it.pidDatatype
                            }

                            // This call sits inside deviceInfo?.let, so the transaction starts
                            // only when device info was parsed earlier.
                            nextProceedRequest(captureResponse)
                        }

                    } else {
                        findViewById<TextView>(AepsResources.IdRes.deviceStatusTextView).text =
                            captureResponse.errInfo
                    }
                } else {
                    Toast.makeText(
                        applicationContext,
                        getString(AepsResources.StringIds.aeps_reinit),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        // Any cancelled result from the external activities shows this toast, whichever request
        // code it carries.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "User cancelled", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * locationManager is initialised here, because capture is only started from fetchLocation
     * after it has been assigned.
     */
    private fun nextProceedRequest(captureResponse: CaptureResponse) {
        // A non-null last known GPS fix takes priority over the listener values; otherwise the
        // current strings, possibly still the defaults, are used.
        val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if(lastKnownLocation != null){
            latitude = lastKnownLocation.latitude.toString()
            longitude =  lastKnownLocation.longitude.toString()
        }
        val configuration = AepsSdkHolder.SdkInstance.sdk.getConfiguration()
        // The amount is normalised through Double, for example "100" becomes "100.0"; a missing or
        // non-numeric amount throws NumberFormatException here.
        val request = InRequest(
            "", enteredAmount.toString().toDouble().toString(), customerAadhar.toString(),
            selectedBank.bank_iin, latitude,
            longitude, customerMobile.toString(), "", transactionMode,
            captureResponse.pidDatatype,
            captureResponse.piddata,
            captureResponse.ci,
            captureResponse.dc,
            captureResponse.dpID,
            captureResponse.errCode,
            captureResponse.errInfo,
            captureResponse.fCount,
            transactionType.toString(),
            captureResponse.hmac,
            captureResponse.iCount,
            captureResponse.mc,
            captureResponse.mi,
            captureResponse.nmPoints,
            captureResponse.pCount,
            captureResponse.pType,
            captureResponse.qScore,
            captureResponse.rdsID,
            captureResponse.rdsVer,
            captureResponse.sessionKey,
            captureResponse.srno,
        )

        // Stored in the field so that onInitiateAepsResponse can add the agent id and send it to
        // processAeps.
        processAepsRequest = ProcessAepsRequest(configuration?.retailerDetail?.apiToken,request,"Android Client")
        // The cast to String throws if the configuration or its apiToken is null; the map sends
        // the same normalised amount as the request.
        scanFingerViewModel.initiateAepsTransaction(
            mapOf("apiToken" to configuration?.retailerDetail?.apiToken as String ,"format" to "json",
                "amt" to enteredAmount.toString().toDouble().toString(),
                "sp_key" to transactionMode)
        )
    }

    /**
     * The error result is set before finishing, so the caller receives the cancellation message
     * and the transaction type.
     */
    override fun onBackPressed() {
        goBackWithError(getString(AepsResources.StringIds.aeps_transaction_cancelled))
        super.onBackPressed()
    }

    /**
     * locationManager is assigned only in fetchLocation, so the check avoids touching an
     * uninitialised lateinit when that step was never reached.
     */
    override fun onDestroy() {
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(locationListener)
        }
        super.onDestroy()
    }

    /**
     * Up navigation ends the transaction exactly as the close button does.
     */
    override fun onSupportNavigateUp(): Boolean {
        goBackWithError(getString(AepsResources.StringIds.aeps_transaction_cancelled))
        return true
    }

    /**
     * A success result always carries the transaction type, so the caller can tell which flow
     * finished.
     */
    private fun goBackWithSuccess(message: String) {
        val resultIntent = Intent()
        resultIntent.putExtra(IntentKeys.ExtraKey.successMessage, message)
        resultIntent.putExtra(IntentKeys.ExtraKey.transactionTypeResult, transactionType)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Errors are reported as RESULT_CANCELED with the message, matching the shape of the success
     * result.
     */
    private fun goBackWithError(message: String) {
        val resultIntent = Intent()
        resultIntent.putExtra(IntentKeys.ExtraKey.errorMessage, message)
        resultIntent.putExtra(IntentKeys.ExtraKey.transactionTypeResult, transactionType)
        setResult(RESULT_CANCELED, resultIntent)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is checked, which corresponds to the coarse permission as the
        // first item in the requested array.
        if (requestCode == IntentKeys.locationPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED
            ) {
                fetchLocation()
            } else {
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show()
                // Finishing here without setResult leaves the caller with the default cancelled
                // result and no message.
                finish()
            }
        }
    }

    /**
     * Assigning the manager before the GPS check keeps onDestroy and nextProceedRequest working
     * even when this returns early.
     */
    private fun fetchLocation() {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!gpsEnabled) return
        // Capture starts before location updates are registered; coordinates arriving later are
        // still picked up by the listener or by the last known fix read in nextProceedRequest.
        startCaptureFingerPrint()
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            10, // minimum time interval in ms
            10f, // minimum distance interval in meters
            locationListener
        )
    }
}
