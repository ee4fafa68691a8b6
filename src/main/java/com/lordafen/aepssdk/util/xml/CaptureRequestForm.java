package com.lordafen.aepssdk.util.xml;

/**
 * The capture options sent to the RD service with the CAPTURE intent (PID_OPTIONS), as a
 * PidOptions block: finger count and type, iris count, position, timeout, OTP and environment.
 */
public class CaptureRequestForm {

    public String fCount = "1";
    public String fType = "0";
    public String iCount = "0";
    public String posh = "UNKNOWN";
    public String timeout = "10000";
    public String otp = "";
    public String env = "P";

    public String formCaptureRequestXML() {
        return "<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts fCount=\"" + fCount + "\" fType=\"" + fType
                + "\" iCount=\"" + iCount + "\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"" + timeout
                + "\" otp=\"" + otp + "\" env=\"" + env + "\" posh=\"" + posh + "\" /></PidOptions>";
    }
}
