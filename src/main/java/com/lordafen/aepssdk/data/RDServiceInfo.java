package com.lordafen.aepssdk.data;

/**
 * The RD service's status and the intent paths of its interfaces (RD_SERVICE_INFO).
 */
public class RDServiceInfo {
    public String status;
    public String info;
    public String CapturePath;
    public String DeviceInfopath;
}
