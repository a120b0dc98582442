/*
 * Carries the data of one loan disbursement as a mutable bean, adding its own fields to what
 * RequestDTO holds. The fields cover the loan terms, the repayment bank account and mandate type,
 * an attached document, acceptance of terms, the workflow stage and user, and repayment balances.
 * Each private field has one plain getter and one plain setter, with no validation, conversion or
 * computed values. The class therefore enforces no rules between fields, and callers may set and
 * read them in any order.
 */
package com.lorritro.models;

import com.lorritro.models.registration.DocumentDTO;

public class LoanDisbursementDTO extends RequestDTO {

    /**
     * Ids are primitive longs, so an id that was never set reads as 0, and callers cannot tell it
     * apart from a real id of 0.
     */
    private long loanDisbursementId;
    private String shopkeeperLoanId;
    private long loanPeriodId;
    /**
     * Amounts and rates are floats, which keep only about seven significant digits. For example,
     * 1234567.89 is stored as 1234567.875, because floats near one million are spaced 0.125 apart.
     */
    private float loanAmount;
    /**
     * The rate is kept exactly as the caller supplied it, on whatever scale the caller uses. This
     * class computes no interest or fee from it.
     */
    private float interestRate;
    private String loanPeriodDesc;
    /**
     * loanPeriod, loanPeriodId and loanPeriodDesc are set independently, and nothing here keeps
     * the three consistent with each other.
     */
    private long loanPeriod;
    private float requestedAmount;
    private float processingFeeRate;
    private String accountNumber;
    private String accountHolderName;
    private String loanMandateType;
    private String accountType;
    private String bankName;
    private String ifscCode;
    /**
     * Dates are plain strings that are never parsed here, so they keep whatever format the caller
     * supplied. The spelling of this field is repeated in its getter and setter, which form the
     * property name.
     */
    private String preferedRepaymentDate;
    /**
     * The reference is stored and returned without copying, so a change made through either the
     * caller or the getter shows up in both. Until it is set, the field holds null.
     */
    private DocumentDTO document;
    private long termsAndConditionId;
    /**
     * The field defaults to false, so an object that was never set reads as terms not accepted.
     */
    private boolean isTermsAccepted;
    private String stageCode;
    private String userName;
    private long workflowMasterId;
    private String message;
    private String url;
    /**
     * The balance fields are independent values that are not derived from loanAmount or from one
     * another, so callers must keep them consistent.
     */
    private float creditLeftOverAmount;
    private float leftOverAmount;
    private float dueAmount;
    private float overdueAmount;
    private String dueDate;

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

    public float getCreditLeftOverAmount() {
        return creditLeftOverAmount;
    }

    public DocumentDTO getDocument() {
        return document;
    }

    public float getDueAmount() {
        return dueAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public float getInterestRate() {
        return interestRate;
    }

    public float getLeftOverAmount() {
        return leftOverAmount;
    }

    public float getLoanAmount() {
        return loanAmount;
    }

    public long getLoanDisbursementId() {
        return loanDisbursementId;
    }

    public String getLoanMandateType() {
        return loanMandateType;
    }

    public long getLoanPeriod() {
        return loanPeriod;
    }

    public String getLoanPeriodDesc() {
        return loanPeriodDesc;
    }

    public long getLoanPeriodId() {
        return loanPeriodId;
    }

    public String getMessage() {
        return message;
    }

    public float getOverdueAmount() {
        return overdueAmount;
    }

    public String getPreferedRepaymentDate() {
        return preferedRepaymentDate;
    }

    public float getProcessingFeeRate() {
        return processingFeeRate;
    }

    public float getRequestedAmount() {
        return requestedAmount;
    }

    public String getShopkeeperLoanId() {
        return shopkeeperLoanId;
    }

    public String getStageCode() {
        return stageCode;
    }

    public long getTermsAndConditionId() {
        return termsAndConditionId;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public long getWorkflowMasterId() {
        return workflowMasterId;
    }

    /**
     * The accessor pair isTermsAccepted/setTermsAccepted follows the JavaBeans boolean naming, so
     * the property name is termsAccepted.
     */
    public boolean isTermsAccepted() {
        return isTermsAccepted;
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

    public void setCreditLeftOverAmount(float creditLeftOverAmount) {
        this.creditLeftOverAmount = creditLeftOverAmount;
    }

    /**
     * Accepts null, and getDocument then returns null as well.
     */
    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    public void setDueAmount(float dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setLeftOverAmount(float leftOverAmount) {
        this.leftOverAmount = leftOverAmount;
    }

    public void setLoanAmount(float loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setLoanDisbursementId(long loanDisbursementId) {
        this.loanDisbursementId = loanDisbursementId;
    }

    public void setLoanMandateType(String loanMandateType) {
        this.loanMandateType = loanMandateType;
    }

    public void setLoanPeriod(long loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public void setLoanPeriodDesc(String loanPeriodDesc) {
        this.loanPeriodDesc = loanPeriodDesc;
    }

    public void setLoanPeriodId(long loanPeriodId) {
        this.loanPeriodId = loanPeriodId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOverdueAmount(float overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setPreferedRepaymentDate(String preferedRepaymentDate) {
        this.preferedRepaymentDate = preferedRepaymentDate;
    }

    public void setProcessingFeeRate(float processingFeeRate) {
        this.processingFeeRate = processingFeeRate;
    }

    public void setRequestedAmount(float requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setShopkeeperLoanId(String shopkeeperLoanId) {
        this.shopkeeperLoanId = shopkeeperLoanId;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setTermsAccepted(boolean isTermsAccepted) {
        this.isTermsAccepted = isTermsAccepted;
    }

    public void setTermsAndConditionId(long termsAndConditionId) {
        this.termsAndConditionId = termsAndConditionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkflowMasterId(long workflowMasterId) {
        this.workflowMasterId = workflowMasterId;
    }
}
