/*
 * Groups a PAN number, the uploaded card as a DocumentBean and the user's mobile number into one
 * request object with plain getters and setters.
 */
package com.lorritro.models;

public class PanDetailsRequest {

    private String panNo;

    /**
     * Holds the DocumentBean reference as given, not a copy.
     */
    private DocumentBean panCardFile;

    private String userMobileNumber;

    public DocumentBean getPanCardFile() {
        return panCardFile;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public void setPanCardFile(DocumentBean panCardFile) {
        this.panCardFile = panCardFile;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

}
