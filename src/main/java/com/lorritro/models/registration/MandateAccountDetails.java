/*
 * Collects bank account details together with a maximum amount, an attached document, a workflow
 * id, terms and subscription flags, a url, a message, and loan number and mandate type strings. It
 * is a plain bean: getters return fields as stored, and setters store values without checks.
 */
package com.lorritro.models.registration;

public class MandateAccountDetails {
    private String accountHolderName;
    private String bankName;
    /**
     * Held as a String, so leading zeros are kept exactly as given; no length or format check is
     * done.
     */
    private String accountNumber;
    private String ifscCode;
    private String accountType;
    /**
     * A double, so amounts are binary floating point and may not hold decimal fractions exactly.
     */
    private double clIndependentMaxBLAmount;
    /**
     * Null until set; the stored DocumentDTO is the caller's own object, not a copy.
     */
    private DocumentDTO document;
    /**
     * Reads 0 until set.
     */
    private long workflowMasterId;
    /**
     * These wrappers can be null. Unboxing a null from getTermsAccepted or getSubscriptionActive
     * into a boolean throws NullPointerException.
     */
    private Boolean isTermsAccepted;
    private Boolean isSubscriptionActive;
    private String url;
    private String message;
    private String loanNumber;
    private String loanMandateType;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public double getClIndependentMaxBLAmount() {
        return clIndependentMaxBLAmount;
    }

    public DocumentDTO getDocument() {
        return document;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getLoanMandateType() {
        return loanMandateType;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns isSubscriptionActive; the accessors drop the is prefix.
     */
    public Boolean getSubscriptionActive() {
        return isSubscriptionActive;
    }

    public Boolean getTermsAccepted() {
        return isTermsAccepted;
    }

    public String getUrl() {
        return url;
    }

    public long getWorkflowMasterId() {
        return workflowMasterId;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Stores the value without rounding or a range check.
     */
    public void setClIndependentMaxBLAmount(double clIndependentMaxBLAmount) {
        this.clIndependentMaxBLAmount = clIndependentMaxBLAmount;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setLoanMandateType(String loanMandateType) {
        this.loanMandateType = loanMandateType;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubscriptionActive(Boolean subscriptionActive) {
        isSubscriptionActive = subscriptionActive;
    }

    public void setTermsAccepted(Boolean termsAccepted) {
        isTermsAccepted = termsAccepted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWorkflowMasterId(long workflowMasterId) {
        this.workflowMasterId = workflowMasterId;
    }
}
