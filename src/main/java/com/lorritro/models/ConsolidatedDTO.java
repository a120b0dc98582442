/*
 * Holds one set of repayment figures as plain mutable fields: fourteen fields, each with a getter
 * that returns it and a setter that replaces it, with no checks and no values computed from other
 * fields. Nothing ties the totals together, so a caller that sets totalRepayment must keep it
 * consistent with the other amounts itself.
 */
package com.lorritro.models;

public class ConsolidatedDTO {
    /**
     * Every amount is a float, which keeps only about seven significant digits; 1234567.89 is
     * stored as 1234567.875, so sums built from these fields can drift in the last digits.
     */
    private float adminCharge;
    /**
     * Date and day are kept as raw strings with no parsing or format check. An unset string reads
     * as null, but an unset amount reads as 0.0, so a zero amount cannot be told apart from one
     * that was never set.
     */
    private String installmentDate;
    private String installmentDay;
    /**
     * The day and month outstanding values, start and end, are four independent fields, and
     * setting one never updates another.
     */
    private float outstandingEndDay;
    private float outstandingEndMonth;
    private float outstandingStartDay;
    private float outstandingStartMonth;
    private float totalAdjustedAmount;
    private float totalCreditAmount;
    private float totalDailyInterest;
    private float totalMonthlyInterest;
    private float totalPenalInterest;
    private float totalPenalty;
    private float totalRepayment;

    public float getAdminCharge() {
        return adminCharge;
    }

    public String getInstallmentDate() {
        return installmentDate;
    }

    public String getInstallmentDay() {
        return installmentDay;
    }

    public float getOutstandingEndDay() {
        return outstandingEndDay;
    }

    public float getOutstandingEndMonth() {
        return outstandingEndMonth;
    }

    public float getOutstandingStartDay() {
        return outstandingStartDay;
    }

    public float getOutstandingStartMonth() {
        return outstandingStartMonth;
    }

    public float getTotalAdjustedAmount() {
        return totalAdjustedAmount;
    }

    public float getTotalCreditAmount() {
        return totalCreditAmount;
    }

    public float getTotalDailyInterest() {
        return totalDailyInterest;
    }

    public float getTotalMonthlyInterest() {
        return totalMonthlyInterest;
    }

    public float getTotalPenalInterest() {
        return totalPenalInterest;
    }

    public float getTotalPenalty() {
        return totalPenalty;
    }

    public float getTotalRepayment() {
        return totalRepayment;
    }

    public void setAdminCharge(float adminCharge) {
        this.adminCharge = adminCharge;
    }

    public void setInstallmentDate(String installmentDate) {
        this.installmentDate = installmentDate;
    }

    public void setInstallmentDay(String installmentDay) {
        this.installmentDay = installmentDay;
    }

    public void setOutstandingEndDay(float outstandingEndDay) {
        this.outstandingEndDay = outstandingEndDay;
    }

    public void setOutstandingEndMonth(float outstandingEndMonth) {
        this.outstandingEndMonth = outstandingEndMonth;
    }

    public void setOutstandingStartDay(float outstandingStartDay) {
        this.outstandingStartDay = outstandingStartDay;
    }

    public void setOutstandingStartMonth(float outstandingStartMonth) {
        this.outstandingStartMonth = outstandingStartMonth;
    }

    public void setTotalAdjustedAmount(float totalAdjustedAmount) {
        this.totalAdjustedAmount = totalAdjustedAmount;
    }

    public void setTotalCreditAmount(float totalCreditAmount) {
        this.totalCreditAmount = totalCreditAmount;
    }

    public void setTotalDailyInterest(float totalDailyInterest) {
        this.totalDailyInterest = totalDailyInterest;
    }

    public void setTotalMonthlyInterest(float totalMonthlyInterest) {
        this.totalMonthlyInterest = totalMonthlyInterest;
    }

    public void setTotalPenalInterest(float totalPenalInterest) {
        this.totalPenalInterest = totalPenalInterest;
    }

    public void setTotalPenalty(float totalPenalty) {
        this.totalPenalty = totalPenalty;
    }

    public void setTotalRepayment(float totalRepayment) {
        this.totalRepayment = totalRepayment;
    }
}
