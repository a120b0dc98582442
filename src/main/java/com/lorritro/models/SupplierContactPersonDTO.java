/*
 * Plain holder for a supplier's contact person: name, two phone numbers, email, both a structured
 * AddressDTO and a free-text full address, and the id of the shopkeeper-supplier mapping it
 * belongs to.
 */
package com.lorritro.models;

public class SupplierContactPersonDTO {

    private AddressDTO address;

    /**
     * contactNo and mobileNo are separate fields, and neither is checked for format or length.
     */
    private String contactNo;

    private String contactPersonName;

    private String emailId;

    /**
     * Kept apart from address; nothing here keeps the two in step, so either can be set without
     * the other.
     */
    private String fullAddress;

    private String mobileNo;

    /**
     * Primitive long, so an unset mapping id reads as 0 rather than null.
     */
    private long shopkeeperSupplierMappingId;

    public AddressDTO getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public long getShopkeeperSupplierMappingId() {
        return shopkeeperSupplierMappingId;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setShopkeeperSupplierMappingId(long shopkeeperSupplierMappingId) {
        this.shopkeeperSupplierMappingId = shopkeeperSupplierMappingId;
    }
}
