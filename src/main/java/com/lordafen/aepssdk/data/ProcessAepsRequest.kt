package com.lordafen.aepssdk.data

/** Processing an initiated transaction: the retailer's token, the transaction and the client. */
data class ProcessAepsRequest(val apiToken: String?, val request: InRequest?, val client: String?)
