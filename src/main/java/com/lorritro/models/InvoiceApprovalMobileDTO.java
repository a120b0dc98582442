/*
 * Adds a set of invoice figures to Rule: approved credit limit, invoice number, requested amount,
 * minimum and maximum allowed amounts, supplier GST number and supplier taxpayer type. It only
 * stores these values. Nothing here compares the requested amount with the limits or keeps the
 * minimum below the maximum.
 */
package com.lorritro.models;

public class InvoiceApprovalMobileDTO extends Rule {

    /**
     * All the figures are boxed Double or Long, so each one is null until it is set, and unboxing
     * a null one throws NullPointerException.
     */
    private Double approvedCreditLimit;

    private Long invoiceNumber;

    private Double invoiceReqAmount;

    /**
     * The two bounds are independent, so a pair such as min 5000 and max 1000 is stored exactly as
     * given.
     */
    private Double maxAllowedAmount;

    private Double minAllowedAmount;

    private String supplierGstNo;

    private String supplierTaxpayerType;

    public Double getApprovedCreditLimit() {
        return approvedCreditLimit;
    }

    public Long getInvoiceNumber() {
        return invoiceNumber;
    }

    public Double getInvoiceReqAmount() {
        return invoiceReqAmount;
    }

    public Double getMaxAllowedAmount() {
        return maxAllowedAmount;
    }

    public Double getMinAllowedAmount() {
        return minAllowedAmount;
    }

    public String getSupplierGstNo() {
        return supplierGstNo;
    }

    public String getSupplierTaxpayerType() {
        return supplierTaxpayerType;
    }

    public void setApprovedCreditLimit(Double approvedCreditLimit) {
        this.approvedCreditLimit = approvedCreditLimit;
    }

    public void setInvoiceNumber(Long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceReqAmount(Double invoiceReqAmount) {
        this.invoiceReqAmount = invoiceReqAmount;
    }

    public void setMaxAllowedAmount(Double maxAllowedAmount) {
        this.maxAllowedAmount = maxAllowedAmount;
    }

    public void setMinAllowedAmount(Double minAllowedAmount) {
        this.minAllowedAmount = minAllowedAmount;
    }

    public void setSupplierGstNo(String supplierGstNo) {
        this.supplierGstNo = supplierGstNo;
    }

    public void setSupplierTaxpayerType(String supplierTaxpayerType) {
        this.supplierTaxpayerType = supplierTaxpayerType;
    }
}
