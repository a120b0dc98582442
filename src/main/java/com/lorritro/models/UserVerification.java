/*
 * Holds a response message and a mobile workflow code as two plain string fields with accessors,
 * without validation or parceling.
 */
package com.lorritro.models;

public class UserVerification {

    private String message;
    private String mobileWorkflowCode;

    public String getMessage() {
        return message;
    }

    public String getMobileWorkflowCode() {
        return mobileWorkflowCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileWorkflowCode(String mobileWorkflowCode) {
        this.mobileWorkflowCode = mobileWorkflowCode;
    }
}
