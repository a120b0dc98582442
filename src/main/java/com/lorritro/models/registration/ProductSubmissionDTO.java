/*
 * Holds a product submission: credit limit, loan period, repayment frequency, preferred payment
 * date, selected credit option, GST number, guarantor details and supporting documents, on top of
 * everything RegistrationDTO carries. It only stores and returns values, and no method checks or
 * converts them.
 */
package com.lorritro.models.registration;

import java.util.Map;

public class ProductSubmissionDTO extends RegistrationDTO{
    /**
     * The three long fields are primitives, so an unset credit limit, loan period or repayment
     * frequency reads back as 0 rather than null.
     */
    private  long creditLimit;
    private  String gstNumber;
    private GuarantorMasterDTO guarantorMaster;
    private  long loanPeriod;
    private String paymentPreferedDate;
    private long repaymentFrequency;
    private String selectedCreditOption;
    /**
     * Maps a String key to each supporting DocumentDTO. The setter keeps the caller's map
     * reference, so later changes to that map show through the getter.
     */
    private Map<String, DocumentDTO> supportingDocuments;

    public long getCreditLimit() {
        return creditLimit;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public GuarantorMasterDTO getGuarantorMaster() {
        return guarantorMaster;
    }

    public long getLoanPeriod() {
        return loanPeriod;
    }

    public String getPaymentPreferedDate() {
        return paymentPreferedDate;
    }

    public long getRepaymentFrequency() {
        return repaymentFrequency;
    }

    public String getSelectedCreditOption() {
        return selectedCreditOption;
    }

    public Map<String, DocumentDTO> getSupportingDocuments() {
        return supportingDocuments;
    }

    public void setCreditLimit(long creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setGuarantorMaster(GuarantorMasterDTO guarantorMaster) {
        this.guarantorMaster = guarantorMaster;
    }

    public void setLoanPeriod(long loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public void setPaymentPreferedDate(String paymentPreferedDate) {
        this.paymentPreferedDate = paymentPreferedDate;
    }

    public void setRepaymentFrequency(long repaymentFrequency) {
        this.repaymentFrequency = repaymentFrequency;
    }

    public void setSelectedCreditOption(String selectedCreditOption) {
        this.selectedCreditOption = selectedCreditOption;
    }

    public void setSupportingDocuments(Map<String, DocumentDTO> supportingDocuments) {
        this.supportingDocuments = supportingDocuments;
    }
}
