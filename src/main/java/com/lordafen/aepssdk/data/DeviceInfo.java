package com.lordafen.aepssdk.data;

/**
 * The fingerprint device as its RD service describes it (DEVICE_INFO).
 */
public class DeviceInfo {
    public String dpId;
    public String rdsId;
    public String rdsVer;
    public String dc;
    public String mi;
    public String mc;
    public String pidDatatype;
}
