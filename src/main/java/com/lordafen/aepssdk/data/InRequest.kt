package com.lordafen.aepssdk.data

/**
 * A transaction as the service processes it: the customer, bank, amount, location and service,
 * and the fingerprint capture (PID block and device) it is authorised with.
 */
data class InRequest(
    var agent_id: String?,
    val amount: String?,
    val aadhaar_uid: String?,
    val bank_iin: String?,
    val latitude: String?,
    val longitude: String?,
    val mobile: String?,
    val reference_no: String?,
    val sp_key: String?,
    val pidDatatype: String?,
    val piddata: String?,
    val ci: String?,
    val dc: String?,
    val dpId: String?,
    val errCode: String?,
    val errInfo: String?,
    val fCount: String?,
    val transaction_type: String?,
    val hmac: String?,
    val iCount: String?,
    val mc: String?,
    val mi: String?,
    val nmPoints: String?,
    val pCount: String?,
    val pType: String?,
    val qScore: String?,
    val rdsId: String?,
    val rdsVer: String?,
    val sessionKey: String?,
    val srno: String?,
)
