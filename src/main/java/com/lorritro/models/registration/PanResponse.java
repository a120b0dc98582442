package com.lorritro.models.registration;

/**
 * A plain holder of PAN lookup results, all stored as strings.
 */
public class PanResponse {
    private String dob, fatherName, gstNumber, name, panNumber;

    /**
     * The date of birth is kept as a raw string. No format is applied or checked here.
     */
    public String getDob() {
        return dob;
    }

    public String getFatherName() {
        return fatherName;
    }

    /**
     * This may be null when no GST number accompanies the PAN.
     */
    public String getGstNumber() {
        return gstNumber;
    }

    public String getName() {
        return name;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }
}
