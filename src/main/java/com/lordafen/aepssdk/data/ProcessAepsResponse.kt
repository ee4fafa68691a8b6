package com.lordafen.aepssdk.data

/** The outcome of a processed transaction; data holds its details (a ResponseData). */
data class ProcessAepsResponse(val statuscode: String?, val status: String?, val data: Any?)
