/*
 * Plain mutable holder for an account's identity, contact, credential, status and audit fields,
 * with one getter and one setter per field and no other logic. Nothing is validated or derived;
 * values are stored and returned exactly as passed.
 */
package com.lorritro.models;

public class UserInformation{

    /**
     * An int, so ids above 2,147,483,647 do not fit.
     */
    private int userId;
    private String firstName;
    private String lastName;
    private String aadharNo;
    private String mobileNo;
    private String ledgerType;
    private String emailId;
    private String dob;
    private String uniqueId;
    /**
     * password and passcode are held as ordinary strings and returned unchanged by their getters.
     */
    private String password;
    private String passcode;
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int status;
    /**
     * Boxed and null until set; a caller that unboxes getActiveUser() into a boolean throws
     * NullPointerException while it is null.
     */
    private Boolean activeUser;
    private String durationPeriod;
    private String createdBy;
    /**
     * createdDt and updatedDt are boxed Longs that stay null until set, so callers must check for
     * null before unboxing them.
     */
    private Long createdDt;
    private String updatedBy;
    private Long updatedDt;

    public String getAadharNo() {
        return aadharNo;
    }

    public Boolean getActiveUser() {
        return activeUser;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Long getCreatedDt() {
        return createdDt;
    }

    public String getDob() {
        return dob;
    }

    public String getDurationPeriod() {
        return durationPeriod;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLedgerType() {
        return ledgerType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Long getUpdatedDt() {
        return updatedDt;
    }

    public int getUserId() {
        return userId;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public void setActiveUser(Boolean activeUser) {
        this.activeUser = activeUser;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDt(Long createdDt) {
        this.createdDt = createdDt;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDurationPeriod(String durationPeriod) {
        this.durationPeriod = durationPeriod;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLedgerType(String ledgerType) {
        this.ledgerType = ledgerType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDt(Long updatedDt) {
        this.updatedDt = updatedDt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
