/*
 * Plain holder for one row of a supplier's invoice or financing list: invoice count and numbers,
 * requested, disbursed and leftover amounts, dates, status, shopkeeper and request identifiers,
 * and attached file details. Dates are kept as strings as supplied, and no field is computed from
 * another. totalRowCount is stored on each instance alongside the row data.
 */
package com.lorritro.models;

import java.util.List;

public class SupplierInvoiceDTO {

    private int invoiceCount;

    /**
     * A single String even when invoiceCount is above one; any splitting into separate numbers
     * happens outside this class.
     */
    private String invoiceNumbers;

    private long supplierId;

    private String businessName;

    /**
     * Amounts are doubles, so a value such as 0.1 is stored approximately and sums of several
     * amounts can drift by tiny fractions.
     */
    private double disbursedAmount;

    /**
     * Dates here are unparsed strings; their format is whatever the source provides, and they stay
     * null when not set.
     */
    private String disbursedDate;

    private String invoiceDate;

    /**
     * Stored, not derived; nothing here checks that it equals requestedAmount minus
     * disbursedAmount, for example 1000 requested and 600 disbursed need not give 400.
     */
    private double leftoverAmount;

    private double requestedAmount;

    private String invoiceStatus;

    private String shopkeeperName;

    private String requestNo;

    private String completedDate;

    /**
     * Primitive long, so a missing value reads as 0.
     */
    private long totalRowCount;

    /**
     * Named paths but holds FileDetailsBean objects; null when no list was set.
     */
    private List<FileDetailsBean> filePaths;

    public String getBusinessName() {
        return businessName;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public double getDisbursedAmount() {
        return disbursedAmount;
    }

    public String getDisbursedDate() {
        return disbursedDate;
    }

    public List<FileDetailsBean> getFilePaths() {
        return filePaths;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceNumbers() {
        return invoiceNumbers;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public double getLeftoverAmount() {
        return leftoverAmount;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public String getShopkeeperName() {
        return shopkeeperName;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public long getTotalRowCount() {
        return totalRowCount;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setDisbursedAmount(double disbursedAmount) {
        this.disbursedAmount = disbursedAmount;
    }

    public void setDisbursedDate(String disbursedDate) {
        this.disbursedDate = disbursedDate;
    }

    public void setFilePaths(List<FileDetailsBean> filePaths) {
        this.filePaths = filePaths;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceNumbers(String invoiceNumbers) {
        this.invoiceNumbers = invoiceNumbers;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setLeftoverAmount(double leftoverAmount) {
        this.leftoverAmount = leftoverAmount;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setRequestedAmount(double requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public void setTotalRowCount(long totalRowCount) {
        this.totalRowCount = totalRowCount;
    }


}
