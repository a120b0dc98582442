/*
 * Adds a GST number, a user name and an OTP, all plain strings, to the members inherited from
 * RegistrationDTO; each is null until set, and nothing checks its format.
 */
package com.lorritro.models.registration;

public class GSTOrderRequestDTO extends RegistrationDTO {
    private String gstNumber;
    private String gstUserName;
    private String otp;

    public String getGstNumber() {
        return gstNumber;
    }

    public String getGstUserName() {
        return gstUserName;
    }

    public String getOtp() {
        return otp;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setGstUserName(String gstUserName) {
        this.gstUserName = gstUserName;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
