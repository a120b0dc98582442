/*
 * Holds one support contact's display name, mobile number and email, which the constructor sets
 * together. The fields are public, so code can read or write them directly as well as through the
 * getters and setters, which do no checking.
 */
package com.lorritro.models;

public class SupportContacts {
    public String DisplayName;
    public String MobileNumber;
    public String EmailID;


    public SupportContacts(String displayName, String mobileNumber, String emailId) {
        DisplayName = displayName;
        MobileNumber = mobileNumber;
        EmailID = emailId;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getEmailID() {
        return EmailID;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setEmailID(String emailId) {
        EmailID = emailId;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }
}
