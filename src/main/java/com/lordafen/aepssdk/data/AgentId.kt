package com.lordafen.aepssdk.data

/** The id the service gives an initiated transaction; the process request carries it. */
data class AgentId(val agent_id: String?)
