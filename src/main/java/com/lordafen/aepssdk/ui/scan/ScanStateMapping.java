package com.lordafen.aepssdk.ui.scan;

/**
 * Maps each {@link TranNetworkLoadingState} constant to the branch number used when switching on it.
 */
public final class ScanStateMapping {

    /**
     * This array is indexed by ordinal. Constants not set below stay 0 and match no numbered
     * branch.
     */
    public static final int[] $SwitchMap$com$lordafen$aepssdk$ui$scan$TranNetworkLoadingState = new int[TranNetworkLoadingState.values().length];

    static {
        $SwitchMap$com$lordafen$aepssdk$ui$scan$TranNetworkLoadingState[TranNetworkLoadingState.LOADING.ordinal()] = 1;
        $SwitchMap$com$lordafen$aepssdk$ui$scan$TranNetworkLoadingState[TranNetworkLoadingState.DISMISS.ordinal()] = 2;
    }
}
