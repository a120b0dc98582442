/*
 * Bundles bank account details with business and contact numbers and a list of post-dated cheque
 * entries. All accessors read or write the fields directly, so numeric ids default to 0 and the
 * String and list fields to null.
 */
package com.lorritro.models;

import java.util.List;

public class BankDetailsDTO {

    private String accountHolderName;
    private String accountNumber;
    private long accountType;
    /**
     * References a bank by its numeric master id as a primitive long; 0 means unset.
     */
    private long bankMasterId;
    private String businessName;
    private String ifscCode;
    private String mobileNo;
    /**
     * Each cheque is represented as a ChecklistDTO entry. The list is null until set and is shared
     * by reference with whoever sets or reads it.
     */
    private List<ChecklistDTO> postDatedCheques;
    /**
     * Kept separate from mobileNo; each field is written independently.
     */
    private String shopkeeperMobileNo;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public long getAccountType() {
        return accountType;
    }

    public long getBankMasterId() {
        return bankMasterId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public List<ChecklistDTO> getPostDatedCheques() {
        return postDatedCheques;
    }

    public String getShopkeeperMobileNo() {
        return shopkeeperMobileNo;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public void setBankMasterId(long bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getPostDatedCheques.
     */
    public void setPostDatedCheques(List<ChecklistDTO> postDatedCheques) {
        this.postDatedCheques = postDatedCheques;
    }

    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }
}
