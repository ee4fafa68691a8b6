package com.lordafen.aepssdk.data

/** The answer to initiating a transaction: its status and the agent id in transactions. */
data class InitiateAepsResponse(
    val statuscode: String?,
    val status: String?,
    val transactions: List<AgentId>
)
