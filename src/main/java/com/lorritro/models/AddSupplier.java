/*
 * Holds a supplier's bank, tax and contact details together with documents, location, addresses
 * and a user record, as plain fields behind getters and setters with no checks. Some fields have
 * two accessor pairs under different names.
 */
package com.lorritro.models;

import java.util.List;

public class AddSupplier {

    private String accountHolderName;
    private String  accountNo;
    private String gstNo;
    private String supplierName;
    /**
     * A numeric code with no range check. getAccountType and getBankAccountType both read it, and
     * setAccountType and setBankAccountType both overwrite it.
     */
    private long bankAccountType;
    /**
     * Lists are stored by reference as passed, so later changes to the caller's list show here,
     * and a null list stays null.
     */
    private List<DocumentBean> documentBeans;
    private LocationDetailsDTO userlocationDetails;
    private String mobileNo;
    private String ifscCode;
    /**
     * Reachable as both addressMasters and addressMasterList through the accessors, and both pairs
     * share this one field.
     */
    private List<AddressMaster> addressMasters;
    private UserInformation userMaster;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public long getAccountType() {
        return bankAccountType;
    }

    /**
     * Alias of getAddressMasters that returns the same list.
     */
    public List<AddressMaster> getAddressMasterList() {
        return addressMasters;
    }

    public List<AddressMaster> getAddressMasters() {
        return addressMasters;
    }

    public long getBankAccountType() {
        return bankAccountType;
    }

    public List<DocumentBean> getDocumentBeans() {
        return documentBeans;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public UserInformation getUserMaster() {
        return userMaster;
    }

    /**
     * Reads userlocationDetails; the accessor name adds a Dto suffix that the field lacks.
     */
    public LocationDetailsDTO getUserlocationDetailsDto() {
        return userlocationDetails;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(long bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    /**
     * Replaces the same field as setAddressMasters, so whichever of the two is called last wins.
     */
    public void setAddressMasterList(List<AddressMaster> addressMasterList) {
        this.addressMasters = addressMasterList;
    }

    public void setAddressMasters(List<AddressMaster> addressMasters) {
        this.addressMasters = addressMasters;
    }

    public void setBankAccountType(long bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setDocumentBeans(List<DocumentBean> documentBeans) {
        this.documentBeans = documentBeans;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setUserMaster(UserInformation userMaster) {
        this.userMaster = userMaster;
    }

    public void setUserlocationDetailsDto(LocationDetailsDTO userlocationDetailsDto) {
        this.userlocationDetails = userlocationDetailsDto;
    }
}
