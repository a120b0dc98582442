/*
 * Row holder for one collection entry tied to a shopkeeper and a loan: names, contact, dates,
 * amounts, statuses and references, plus two flags, a shopkeeper id and a total row count. Every
 * field is set and read back as given. Amounts, dates and overdue days are kept as strings, so any
 * arithmetic or date ordering needs parsing by the caller. The total row count sits on each row
 * rather than on a wrapper, so a list of these beans carries that count on every entry.
 */
package com.lorritro.models;

public class ShopCollectionBean {
    private String cityName;
    private String dueDate;
    private String loanNumber;
    private String nachDueDate;
    /**
     * Held as a string, so values compare as text: "10" sorts before "9" unless both are parsed
     * first.
     */
    private String overDueDays;
    /**
     * Kept as text, so adding it to receivedAmount needs both parsed, and a null or non-numeric
     * value makes Double.parseDouble throw.
     */
    private String receivableAmount;
    private String receivableStatus;
    private String receivableType;
    private String receivedAmount;
    private String receivedDate;
    private String remarks;
    private String shopkeeperBusinessName;
    private String shopkeeperMobileNo;
    private String shopkeeperName;
    private String status;
    /**
     * These are two separate flags. defaultPayment has isDefaultPayment and setDefaultPayment,
     * while isDefaulter backs isDefaulter() and setDefaulter. Neither flag is derived from the
     * other or from the overdue days.
     */
    private boolean defaultPayment;
    private boolean isDefaulter;
    /**
     * A primitive long that defaults to 0, so a row whose count was never filled reads the same as
     * an empty total.
     */
    private long totalRowCount;
    private String nbfcName;
    private String nachReference;
    private long shopkeeperId;
    private String uniqueReference;

    public String getCityName() {
        return cityName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public String getNachDueDate() {
        return nachDueDate;
    }

    public String getOverDueDays() {
        return overDueDays;
    }

    public String getReceivableAmount() {
        return receivableAmount;
    }

    public String getReceivableStatus() {
        return receivableStatus;
    }

    public String getReceivableType() {
        return receivableType;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShopkeeperBusinessName() {
        return shopkeeperBusinessName;
    }

    public String getShopkeeperMobileNo() {
        return shopkeeperMobileNo;
    }

    public String getShopkeeperName() {
        return shopkeeperName;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDefaultPayment() {
        return defaultPayment;
    }

    /**
     * Has no get prefix, so bean introspection reads it as the property defaulter, which pairs it
     * with setDefaulter.
     */
    public boolean isDefaulter() {
        return isDefaulter;
    }

    public long getTotalRowCount() {
        return totalRowCount;
    }

    public String getNbfcName() {
        return nbfcName;
    }

    public String getNachReference() {
        return nachReference;
    }

    public long getShopkeeperId() {
        return shopkeeperId;
    }

    public String getUniqueReference() {
        return uniqueReference;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setNachDueDate(String nachDueDate) {
        this.nachDueDate = nachDueDate;
    }

    public void setOverDueDays(String overDueDays) {
        this.overDueDays = overDueDays;
    }

    public void setReceivableAmount(String receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    /**
     * Writes receivableStatus, not the separate status field, despite the parameter name.
     */
    public void setReceivableStatus(String status) {
        this.receivableStatus = status;
    }

    public void setReceivableType(String receivableType) {
        this.receivableType = receivableType;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShopkeeperBusinessName(String shopkeeperBusinessName) {
        this.shopkeeperBusinessName = shopkeeperBusinessName;
    }

    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }

    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }

    /**
     * Sets the general status, which is independent of receivableStatus.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setDefaultPayment(boolean defaultPayment) {
        this.defaultPayment = defaultPayment;
    }

    /**
     * Assigns the isDefaulter field. It has no this qualifier but still reaches the field, because
     * the parameter is named defaulter.
     */
    public void setDefaulter(boolean defaulter) {
        isDefaulter = defaulter;
    }

    public void setTotalRowCount(long totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public void setNbfcName(String nbfcName) {
        this.nbfcName = nbfcName;
    }

    public void setNachReference(String nachReference) {
        this.nachReference = nachReference;
    }

    public void setShopkeeperId(long shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }

    public void setUniqueReference(String uniqueReference) {
        this.uniqueReference = uniqueReference;
    }
}
