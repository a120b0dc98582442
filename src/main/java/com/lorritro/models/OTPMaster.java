/*
 * Carries a mobile number and an OTP type as two plain string properties, both null until their
 * setters are called.
 */
package com.lorritro.models;

public class OTPMaster {
    private String mobileNo;

    private String otpType;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }
}
