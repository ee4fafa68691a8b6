package com.lordafen.aepssdk.data

/** The retailer using the module: the API token the host app's login issued. */
data class RetailerDetail(val apiToken: String?)
