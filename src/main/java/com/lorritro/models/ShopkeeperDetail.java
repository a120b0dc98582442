/*
 * Profile holder for one shopkeeper. Several attributes are stored as long codes, income and net
 * worth as doubles, along with the shopkeeper id and the uploader's mobile number as a string.
 * Fields are only set and read back, with no range checks and no mapping of the codes to meanings.
 */
package com.lorritro.models;

public class ShopkeeperDetail {
    /**
     * Stored as a long with no range check, so any value, including a negative one, is kept. An
     * unset field reads 0, which callers cannot tell apart from a 0 that was set.
     */
    private long bloodRelation;
    private long community;
    private long itrNo;
    private long migrant;
    /**
     * A double, so sums such as 0.1 + 0.2 give 0.30000000000000004. Round before showing or
     * comparing.
     */
    private double monthlyIncome;
    private long natureOfInvoicing;
    private double networth;
    private long retailShopYearOccupancy;
    private long shopkeeperId;
    /**
     * This is the only reference field, so it alone stays null until set.
     */
    private String uploaderMobileNumber;

    public long getBloodRelation() {
        return bloodRelation;
    }

    public long getCommunity() {
        return community;
    }

    public long getItrNo() {
        return itrNo;
    }

    public long getMigrant() {
        return migrant;
    }

    public double getMonthlyIncome() {
        return monthlyIncome;
    }

    public long getNatureOfInvoicing() {
        return natureOfInvoicing;
    }

    public double getNetworth() {
        return networth;
    }

    public long getRetailShopYearOccupancy() {
        return retailShopYearOccupancy;
    }

    public long getShopkeeperId() {
        return shopkeeperId;
    }

    public String getUploaderMobileNumber() {
        return uploaderMobileNumber;
    }

    public void setBloodRelation(long bloodRelation) {
        this.bloodRelation = bloodRelation;
    }

    public void setCommunity(long community) {
        this.community = community;
    }

    public void setItrNo(long itrNo) {
        this.itrNo = itrNo;
    }

    public void setMigrant(long migrant) {
        this.migrant = migrant;
    }

    public void setMonthlyIncome(double monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public void setNatureOfInvoicing(long natureOfInvoicing) {
        this.natureOfInvoicing = natureOfInvoicing;
    }

    public void setNetworth(double networth) {
        this.networth = networth;
    }

    public void setRetailShopYearOccupancy(long retailShopYearOccupancy) {
        this.retailShopYearOccupancy = retailShopYearOccupancy;
    }

    public void setShopkeeperId(long shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }

    public void setUploaderMobileNumber(String uploaderMobileNumber) {
        this.uploaderMobileNumber = uploaderMobileNumber;
    }
}
