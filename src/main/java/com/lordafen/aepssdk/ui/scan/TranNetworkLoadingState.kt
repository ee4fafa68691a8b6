package com.lordafen.aepssdk.ui.scan

/** Whether the scan screen's request is running (a loading dialog shows) or done. */
enum class TranNetworkLoadingState {
    LOADING,
    DISMISS
}
