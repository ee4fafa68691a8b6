package com.almeza.model2;

/**
 * An OTP received for the login screen to fill in (AppData.otpData).
 */
public class OtpData {

    private String otp;

    public String getOtp() {
        return otp;
    }
}
