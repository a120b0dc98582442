/*
 * Holds six supplier contact strings. The constructor sets them together and the setters change
 * them one at a time, with no validation or formatting applied.
 */
package com.lorritro.models;

public class Record {
    private String supplierNam;
    private String GSTNo;
    /**
     * The parameter contactName differs in case from the field ContactName, so setContactName can
     * assign the field without this.
     */
    private String ContactName;
    private String mobileNo;
    private String emailId;
    private String address;
    /**
     * Copies the six arguments into the fields unchanged; nulls are accepted and the getters
     * return them as-is.
     */
    public Record(String supplierNam, String GSTNo, String contactName, String mobileNo, String emailId, String address) {
        this.supplierNam = supplierNam;
        this.GSTNo = GSTNo;
        this.ContactName = contactName;
        this.mobileNo = mobileNo;
        this.emailId = emailId;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSupplierNam() {
        return supplierNam;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSupplierNam(String supplierNam) {
        this.supplierNam = supplierNam;
    }
}
