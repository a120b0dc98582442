/*
 * Reports a user's credit position: the approved limit, the available amount, a reason message and
 * whether invoice upload is allowed.
 */
package com.lorritro.models;

public class AvailableCreditDto {

    /**
     * Boxed Double, so an absent limit stays null. availableCredit is a primitive and reads 0.0
     * when unset, which makes "not provided" look the same as a zero balance.
     */
    private Double approvedCreditLimit;
    private double availableCredit;
    private String reasonMessage;
    /**
     * Primitive flag, so it defaults to false when never set.
     */
    private boolean allowedToUploadInvoice;

    public Double getApprovedCreditLimit() {
        return approvedCreditLimit;
    }

    public double getAvailableCredit() {
        return availableCredit;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public boolean isAllowedToUploadInvoice() {
        return allowedToUploadInvoice;
    }

    public void setAllowedToUploadInvoice(boolean allowedToUploadInvoice) {
        this.allowedToUploadInvoice = allowedToUploadInvoice;
    }

    public void setApprovedCreditLimit(Double approvedCreditLimit) {
        this.approvedCreditLimit = approvedCreditLimit;
    }

    public void setAvailableCredit(double availableCredit) {
        this.availableCredit = availableCredit;
    }

    public void setReasonMessage(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }
}
