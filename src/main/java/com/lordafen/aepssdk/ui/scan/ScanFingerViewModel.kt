/*
 * Runs two AEPS requests through ScanFingerRepository and publishes the results as LiveData. Each
 * public call sets the shared loading state to LOADING, launches in viewModelScope, collects the
 * flow the repository returns, and for every emitted response sets the state to DISMISS and stores
 * the response in that call's LiveData.
 */
package com.lordafen.aepssdk.ui.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.AepsNetworkClient
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanFingerViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ScanFingerRepository(AepsNetworkClient.create())
    private var aepsResponseLiveData = MutableLiveData<ProcessAepsResponse>()
    private var aepsInitiateResponseLiveData = MutableLiveData<InitiateAepsResponse>()
    /**
     * Both calls share this state, so one call's emission sets DISMISS even while another call is
     * still loading.
     */
    private var tranNetworkLoadingState = MutableLiveData<TranNetworkLoadingState>()

    fun aepsLiveData(): MutableLiveData<ProcessAepsResponse> = aepsResponseLiveData
    fun aepsInitiateLiveData(): MutableLiveData<InitiateAepsResponse> = aepsInitiateResponseLiveData
    fun tranNetworkLoadingStateLiveData(): MutableLiveData<TranNetworkLoadingState> = tranNetworkLoadingState
    fun processAeps(processAepsRequest: ProcessAepsRequest) {
        // This is set synchronously, before the coroutine starts, so it must be called on the main
        // thread.
        tranNetworkLoadingState.value = TranNetworkLoadingState.LOADING
        viewModelScope.launch {
            // withContext with the coroutine's own context keeps the repository call on the
            // viewModelScope dispatcher and does not switch threads.
            val responses = withContext(coroutineContext) {
                repository.processAeps(processAepsRequest)
            }
            responses.collect(object : FlowCollector<ProcessAepsResponse> {
                override suspend fun emit(value: ProcessAepsResponse) {
                    // If the flow ends without emitting or throws, the state stays LOADING.
                    tranNetworkLoadingState.value = TranNetworkLoadingState.DISMISS
                    aepsResponseLiveData.value = value
                }
            })
        }
    }

    fun initiateAepsTransaction(initiateAepsRequestMap:Map<String,String>) {
        tranNetworkLoadingState.value = TranNetworkLoadingState.LOADING
        viewModelScope.launch {
            val responses = withContext(coroutineContext) {
                // The map goes to the repository as given.
                repository.initiateAepsTransaction(initiateAepsRequestMap)
            }
            responses.collect(object : FlowCollector<InitiateAepsResponse> {
                override suspend fun emit(value: InitiateAepsResponse) {
                    tranNetworkLoadingState.value = TranNetworkLoadingState.DISMISS
                    aepsInitiateResponseLiveData.value = value
                }
            })
        }
    }

}
