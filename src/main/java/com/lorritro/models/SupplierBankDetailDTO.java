/*
 * Plain holder for a supplier's bank account: holder name, number, IFSC code, bank name, a
 * BankMaster object and attached file mappings. It has no validation or serialization logic of its
 * own, and SupplierDTO and SupplierMobileDataDTO both embed it.
 */
package com.lorritro.models;

import java.util.List;

public class SupplierBankDetailDTO {

    private String accountHolderName;

    private String accountNo;

    /**
     * A numeric code rather than a name; nothing in this class gives its values meaning.
     */
    private long accountType;

    /**
     * Despite the Id in its name, this holds a whole BankMaster object, not a number.
     */
    private BankMaster bankMasterId;

    private String bankName;

    private String ifscCode;

    /**
     * Null until set; the getter returns the stored list itself, so edits made through it change
     * this object.
     */
    private List<SupplierFileMappingDTO> supplierFileMappings;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public long getAccountType() {
        return accountType;
    }

    public BankMaster getBankMasterId() {
        return bankMasterId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public List<SupplierFileMappingDTO> getSupplierFileMappings() {
        return supplierFileMappings;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public void setBankMasterId(BankMaster bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setSupplierFileMappings(List<SupplierFileMappingDTO> supplierFileMappings) {
        this.supplierFileMappings = supplierFileMappings;
    }
}
