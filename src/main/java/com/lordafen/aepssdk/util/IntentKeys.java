package com.lordafen.aepssdk.util;

/**
 * Request codes, the RD service's intent actions and the extras the AEPS screens pass each other.
 */
public final class IntentKeys {

    /** The UIDAI registered-device (RD) service's actions, answered by the fingerprint device's app. */
    public static final String deviceInfoAction = "in.gov.uidai.rdservice.fp.INFO";
    public static final String captureAction = "in.gov.uidai.rdservice.fp.CAPTURE";

    public static final int deviceInfoRequestCode = 101;
    public static final int captureRequestCode = 102;
    public static final int gpsRequestCode = 103;
    public static final int locationPermissionRequestCode = 104;
    public static final int scanRequestCode = 105;

    private IntentKeys() {
    }

    public enum ExtraKey {
        /** The JSON of a ProcessAepsResponse, for the mini statement screen. */
        RESPONSE("response");

        public static final String menuName = "menuName";
        public static final String selectedBank = "selectedBank";
        public static final String deviceName = "deviceName";
        public static final String customerMobile = "customerMobile";
        public static final String customerAadhar = "customerAadhar";
        public static final String enteredAmount = "enteredAmount";
        public static final String transactionMode = "transactionMode";
        public static final String transactionType = "transactionType";
        public static final String successMessage = "successMessage";
        public static final String errorMessage = "errorMessage";
        public static final String transactionTypeResult = "transactionTypeResult";

        private final String value;

        ExtraKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
