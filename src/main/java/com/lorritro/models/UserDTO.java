/*
 * Plain mutable holder for one user's transaction and receivable figures plus location and contact
 * text, set and read only through its getters and setters. It declares no constructor and does no
 * parcelling, so a new instance starts with null strings and zero numbers.
 */
package com.lorritro.models;

public class UserDTO {
    private String transactionDate;
    /**
     * Stored as a float, so values keep roughly seven significant digits: 123456.78 is held as
     * 123456.78125.
     */
    private float amount;
    /**
     * AgentName is the one field starting with a capital letter; getAgentName and setAgentName
     * read and write it.
     */
    private String shopkeeperMobileNo, userName, businessName, dueDate, stateName, cityName, AgentName, paymentCellColor;
    private float receivableAmount;
    /**
     * A primitive long, so an unset count reads as 0 rather than null.
     */
    private long totalReceivableFailedCounts;

    public String getAgentName() {
        return AgentName;
    }

    public float getAmount() {
        return amount;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getPaymentCellColor() {
        return paymentCellColor;
    }

    public float getReceivableAmount() {
        return receivableAmount;
    }

    public String getShopkeeperMobileNo() {
        return shopkeeperMobileNo;
    }

    public String getStateName() {
        return stateName;
    }

    public long getTotalReceivableFailedCounts() {
        return totalReceivableFailedCounts;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setPaymentCellColor(String paymentCellColor) {
        this.paymentCellColor = paymentCellColor;
    }

    public void setReceivableAmount(float receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTotalReceivableFailedCounts(long totalReceivableFailedCounts) {
        this.totalReceivableFailedCounts = totalReceivableFailedCounts;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
