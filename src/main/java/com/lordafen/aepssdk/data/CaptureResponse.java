package com.lordafen.aepssdk.data;

/**
 * The RD service's answer to a capture (its PID_DATA block): the Resp status, the session key,
 * HMAC and encrypted PID data, and the device's identifiers.
 */
public class CaptureResponse {
    public String errCode;
    public String errInfo;
    public String fCount;
    public String fType;
    public String iCount;
    public String iType;
    public String pCount;
    public String pType;
    public String nmPoints;
    public String qScore;
    public String ci;
    public String sessionKey;
    public String hmac;
    public String pidDatatype;
    public String piddata;
    public String srno;
    public String dpID;
    public String rdsID;
    public String rdsVer;
    public String dc;
    public String mi;
    public String mc;
}
