/*
 * Mutable record of one rule entry: city, state and pincode strings, a code string, an eligibility
 * string and a set of reason strings. Each value is set and read back as given, with no checks.
 */
package com.lorritro.models;

import java.util.Set;

public class Rule {

    private String city;
    private String eligibility;
    private String nbfcCode;
    private String pincode;
    /**
     * A Set, so duplicate reason strings collapse to one. The getter hands out the stored set
     * itself, so a caller that changes it changes this Rule too.
     */
    private Set<String> reason;
    private String state;

    public String getCity() {
        return city;
    }

    public String getEligibility() {
        return eligibility;
    }

    public String getNbfcCode() {
        return nbfcCode;
    }

    public String getPincode() {
        return pincode;
    }

    public Set<String> getReason() {
        return reason;
    }

    public String getState() {
        return state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEligibility(String eligibility) {
        this.eligibility = eligibility;
    }

    public void setNbfcCode(String nbfcCode) {
        this.nbfcCode = nbfcCode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setReason(Set<String> reason) {
        this.reason = reason;
    }

    public void setState(String state) {
        this.state = state;
    }

}
