package com.lordafen.aepssdk.ui.scan

import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.AepsNetworkClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The scan screen's requests to the AEPS service, each answered as a flow of its one response. */
class ScanFingerRepository(private val client: AepsNetworkClient) {

    fun initiateAepsTransaction(fields: Map<String, String>): Flow<InitiateAepsResponse> =
        flow { emit(client.initiateAepsTransaction(fields)) }

    fun processAeps(request: ProcessAepsRequest): Flow<ProcessAepsResponse> =
        flow { emit(client.processAeps(request)) }
}
