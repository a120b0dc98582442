/*
 * Bundles the values of one OTP or passcode request as mutable properties: a mobile number, an OTP
 * code, a passcode, a request type string and a nested MobileDetailsDTO. All of them start null.
 */
package com.lorritro.models;

import com.lorritro.models.registration.MobileDetailsDTO;

public class OtpPassCodeDto {

    private String mobileNo;

    private String otpCode;

    private String passcode;

    private String requestType;

    /**
     * Holds the MobileDetailsDTO reference that was passed in; the setter stores that same object,
     * so later changes to it show through this getter.
     */
    private MobileDetailsDTO mobileLogin;

    public MobileDetailsDTO getMobileLogin() {
        return mobileLogin;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setMobileLogin(MobileDetailsDTO mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

}
