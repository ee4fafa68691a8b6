/*
 * Runs one AEPS service, chosen by the menu name the screen was launched with. onCreate derives
 * the transaction mode and type from that name, fills the device spinner and fetches the bank list
 * in lifecycleScope. proceed checks the inputs and starts ScanFingerPrintActivity for a result,
 * sending the bank as JSON and the other inputs as extras. onActivityResult reads the outcome from
 * the module's AepsSdkHolder instance, not from the returned intent. It then shows a message, the
 * status or the balance, or hands the response to the mini statement screen.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.lordafen.aepssdk.AepsResources
import com.lordafen.aepssdk.core.AepsSdkHolder
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.ResponseData
import com.lordafen.aepssdk.network.AepsNetworkClient
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.aepssdk.util.IntentKeys
import kotlinx.coroutines.launch

/**
 * One AEPS service picked from the menu: takes the customer's bank, Aadhaar and mobile number
 * (and the amount of a withdrawal) and the fingerprint device, runs the transaction on
 * ScanFingerPrintActivity and shows its outcome, or opens the mini statement.
 */
class ActionActivity : AppCompatActivity() {

    /**
     * Empty until loadBanks finishes, and still empty if it fails. proceed refuses while the list
     * is empty, and the bank spinner's positions index this list.
     */
    private var banks: List<Bank> = emptyList()
    private lateinit var menuName: String
    /**
     * Mode and type change together: CASH_WITHDRAW is 1, BALANCE_INFO is 2 and MINI_STATEMENT is
     * 3. onActivityResult branches on the type.
     */
    private var transactionMode = CASH_WITHDRAW
    private var transactionType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AepsResources.LayoutIds.aeps_activity_action)
        // A missing extra becomes the text null, which matches no menu string, so the screen falls
        // back to a withdrawal.
        menuName = intent.getStringExtra(IntentKeys.ExtraKey.menuName).toString()
        findViewById<TextView>(AepsResources.IdRes.actionTitleTextView).text = menuName
        // The match is on the displayed text, so launch must be given exactly one of these strings
        // for the screen to leave withdrawal mode.
        if (menuName == getString(AepsResources.StringIds.aeps_menu_enquiry)) {
            transactionMode = "BALANCE_INFO"
            transactionType = 2
        } else if (menuName == getString(AepsResources.StringIds.aeps_menu_mini_statement)) {
            transactionMode = "MINI_STATEMENT"
            transactionType = 3
        }
        // Only a withdrawal asks for an amount.
        if (transactionMode != CASH_WITHDRAW) {
            findViewById<EditText>(AepsResources.IdRes.amountEditText).visibility = View.GONE
        }

        // The scan screen receives the chosen entry's text, not a position or an id.
        val devices = listOf(
            AepsResources.StringIds.aeps_scanner_mantra, AepsResources.StringIds.aeps_scanner_morpho,
            AepsResources.StringIds.aeps_scanner_evolute, AepsResources.StringIds.aeps_scanner_precision,
            AepsResources.StringIds.aeps_scanner_secugen, AepsResources.StringIds.aeps_scanner_startek
        ).map { getString(it) }
        findViewById<Spinner>(AepsResources.IdRes.deviceSpinner).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, devices)

        findViewById<ImageView>(AepsResources.IdRes.close).setOnClickListener { finish() }
        findViewById<View>(AepsResources.IdRes.proceedButton).setOnClickListener { proceed() }
        // This runs again on every onCreate, including recreation, because banks is not saved.
        loadBanks()
    }

    private fun loadBanks() {
        // Null when no configuration or retailer was saved; getBankList then sends an empty token.
        val apiToken = AepsSdkHolder.SdkInstance.sdk.getConfiguration()?.retailerDetail?.apiToken
        lifecycleScope.launch {
            // Each load creates a new client. A failed request leaves the list empty and the bank
            // spinner blank.
            banks = AepsNetworkClient.create().getBankList(apiToken)
            findViewById<Spinner>(AepsResources.IdRes.bankSpinner).adapter = ArrayAdapter(
                this@ActionActivity, android.R.layout.simple_spinner_dropdown_item, banks.map { it.bank_name })
        }
    }

    private fun proceed() {
        val aadhaar = findViewById<EditText>(AepsResources.IdRes.aadhaarEditText).text.toString().trim()
        val mobile = findViewById<EditText>(AepsResources.IdRes.mobileEditText).text.toString().trim()
        val amount = if (transactionMode == CASH_WITHDRAW)
            findViewById<EditText>(AepsResources.IdRes.amountEditText).text.toString().trim() else "0"
        // The first failing check wins. The Aadhaar number must be 12 digits starting with 2 to 9,
        // and the mobile number 10 digits starting with 6 to 9, each matched as a whole string. An
        // amount such as abc, 0 or 3000000000, which does not fit an Int, counts as 0 and is
        // refused.
        val refusal = when {
            banks.isEmpty() -> AepsResources.StringIds.aeps_select_bank
            !AADHAAR.matches(aadhaar) -> AepsResources.StringIds.aeps_invalid_aadhaar
            !MOBILE.matches(mobile) -> AepsResources.StringIds.aeps_invalid_mobile
            transactionMode == CASH_WITHDRAW && (amount.toIntOrNull() ?: 0) <= 0 -> AepsResources.StringIds.aeps_invalid_amount
            else -> null
        }
        val result = findViewById<TextView>(AepsResources.IdRes.resultTextView)
        if (refusal != null) {
            result.text = getString(refusal)
            return
        }
        result.text = ""
        // The bank spinner was built from banks, so its position picks the same entry.
        val bank = banks[findViewById<Spinner>(AepsResources.IdRes.bankSpinner).selectedItemPosition]
        val scan = Intent(this, ScanFingerPrintActivity::class.java)
        scan.putExtra(IntentKeys.ExtraKey.selectedBank, Gson().toJson(bank))
        scan.putExtra(IntentKeys.ExtraKey.deviceName, findViewById<Spinner>(AepsResources.IdRes.deviceSpinner).selectedItem.toString())
        scan.putExtra(IntentKeys.ExtraKey.customerAadhar, aadhaar)
        scan.putExtra(IntentKeys.ExtraKey.customerMobile, mobile)
        scan.putExtra(IntentKeys.ExtraKey.enteredAmount, amount)
        scan.putExtra(IntentKeys.ExtraKey.transactionMode, transactionMode)
        scan.putExtra(IntentKeys.ExtraKey.transactionType, transactionType)
        // The answer comes back to onActivityResult under the same request code.
        startActivityForResult(scan, IntentKeys.scanRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != IntentKeys.scanRequestCode) {
            return
        }
        val result = findViewById<TextView>(AepsResources.IdRes.resultTextView)
        // The scan screen keeps the processed transaction's outcome on the module before it
        // returns RESULT_OK.
        val response = AepsSdkHolder.SdkInstance.sdk.getProcessResponse()
        // A cancelled or missing outcome shows the scan screen's errorMessage extra, or else the
        // cancelled text.
        if (resultCode != RESULT_OK || response == null) {
            result.text = data?.getStringExtra(IntentKeys.ExtraKey.errorMessage)
                ?: getString(AepsResources.StringIds.aeps_transaction_cancelled)
        } else if (response.statuscode != SUCCESS) {
            // For any statuscode other than TXN, the service's own status text is shown.
            result.text = response.status
        } else if (transactionType == 3) {
            // A Java class's Companion field, read through a typed value (the bare name is its nested class).
            val miniStatement: DisplayMiniStatementActivity.Companion = DisplayMiniStatementActivity.Companion
            miniStatement.launchActivity(this, Gson().toJson(response))
        } else {
            // Gson reads data, typed Any, as generic maps, so it is written back to JSON and read
            // again as ResponseData.
            val details = Gson().fromJson(Gson().toJson(response.data), ResponseData::class.java)
            result.text = getString(AepsResources.StringIds.aeps_balance, response.status, details.balance)
        }
    }

    companion object {
        private const val CASH_WITHDRAW = "CASH_WITHDRAW"
        /** The statuscode of a transaction the bank completed. */
        private const val SUCCESS = "TXN"
        private val AADHAAR = Regex("[2-9][0-9]{11}")
        private val MOBILE = Regex("[6-9][0-9]{9}")

        /**
         * Started with plain startActivity: this screen sends no answer back to its caller.
         */
        fun launch(context: Context, name: String) {
            val intent = Intent(context, ActionActivity::class.java)
            intent.putExtra(IntentKeys.ExtraKey.menuName, name)
            context.startActivity(intent)
        }
    }
}
