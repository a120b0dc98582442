/*
 * Describes one bank payout record for a user. It combines account details (holder, number, type,
 * IFSC, bank id and name), UPI details (id, link and QR link), a share message and a list of error
 * messages. Every member is a direct getter or setter with no validation or derived values, so any
 * field can be left at its default: 0 for the longs, null for the Strings and the list.
 */
package com.lorritro.models;

import java.util.List;

public class BankDetailDTO {

    private String accountHolderName;
    private String accountNumber;
    /**
     * Numeric account type; accountTypeValue beside it holds a separate String, and nothing here
     * keeps the two consistent.
     */
    private long accountType;
    private String accountTypeValue;
    private String bankCode;
    private long bankId;
    private String bankName;
    private String bridge2payShareMessage;
    /**
     * Error texts for this record. The setter stores the given list reference and the getter
     * returns that same reference, so changes made through either are shared with the caller.
     */
    private List<String> errorMessages;
    private String ifscCode;
    /**
     * Numeric code with a parallel String in operatingAsValue; as with accountType, the pair is
     * set independently.
     */
    private long operatingAs;
    private String operatingAsValue;
    private String upiId;
    private String upiLink;
    /**
     * Separate from upiLink. Each is a plain String set on its own, and neither is derived from
     * the other.
     */
    private String upiLinkQR;
    /**
     * Primitive long, so an unassigned user reads as 0.
     */
    private long userId;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public long getAccountType() {
        return accountType;
    }

    public String getAccountTypeValue() {
        return accountTypeValue;
    }

    public String getBankCode() {
        return bankCode;
    }

    public long getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBridge2payShareMessage() {
        return bridge2payShareMessage;
    }

    /**
     * Returns the stored list itself, or null if setErrorMessages was never called.
     */
    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public long getOperatingAs() {
        return operatingAs;
    }

    public String getOperatingAsValue() {
        return operatingAsValue;
    }

    public String getUpiId() {
        return upiId;
    }

    public String getUpiLink() {
        return upiLink;
    }

    public String getUpiLinkQR() {
        return upiLinkQR;
    }

    public long getUserId() {
        return userId;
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

    public void setAccountTypeValue(String accountTypeValue) {
        this.accountTypeValue = accountTypeValue;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBridge2payShareMessage(String bridge2payShareMessage) {
        this.bridge2payShareMessage = bridge2payShareMessage;
    }

    /**
     * Stores the reference directly, with no copy or null check.
     */
    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setOperatingAs(long operatingAs) {
        this.operatingAs = operatingAs;
    }

    public void setOperatingAsValue(String operatingAsValue) {
        this.operatingAsValue = operatingAsValue;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public void setUpiLink(String upiLink) {
        this.upiLink = upiLink;
    }

    public void setUpiLinkQR(String upiLinkQR) {
        this.upiLinkQR = upiLinkQR;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
