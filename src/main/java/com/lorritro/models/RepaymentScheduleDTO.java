/*
 * Carries a loan repayment summary: disbursed amount, processing fee amount and rate, EMI, loan
 * period and its id, interest rate and totals, plus a list of ConsolidatedDTO rows and a user id.
 * No figure is computed here or checked against another; totalAmount, for instance, holds whatever
 * was set, not a sum of the other fields.
 */
package com.lorritro.models;

import java.util.List;

public class RepaymentScheduleDTO {
    /**
     * Amounts are float, which holds about seven significant digits. For example, 16777217f is
     * stored as 16777216 and 0.1f is not exact, so sums of these fields can drift by small
     * fractions.
     */
    private float disbursedAmount;
    private float processingFeeAmount;
    private float processingFeeRate;

    private float emiAmount;
    private long loanPeriodId;
    /**
     * loanPeriod is a float while loanPeriodId is a long, so the period may carry a fractional
     * part.
     */
    private float loanPeriod;

    private float interestRate;
    private float totalAmount;
    private float totalInterestAmount;

    /**
     * Null until setConsolidatedList is called; the list is stored and returned by reference.
     */
    private List<ConsolidatedDTO> consolidatedList;
    private long userId;

    public List<ConsolidatedDTO> getConsolidatedList() {
        return consolidatedList;
    }

    public float getDisbursedAmount() {
        return disbursedAmount;
    }

    public float getEmiAmount() {
        return emiAmount;
    }

    public float getInterestRate() {
        return interestRate;
    }

    public float getLoanPeriod() {
        return loanPeriod;
    }

    public long getLoanPeriodId() {
        return loanPeriodId;
    }

    public float getProcessingFeeAmount() {
        return processingFeeAmount;
    }

    public float getProcessingFeeRate() {
        return processingFeeRate;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getTotalInterestAmount() {
        return totalInterestAmount;
    }

    public long getUserId() {
        return userId;
    }

    public void setConsolidatedList(List<ConsolidatedDTO> consolidatedList) {
        this.consolidatedList = consolidatedList;
    }

    public void setDisbursedAmount(float disbursedAmount) {
        this.disbursedAmount = disbursedAmount;
    }

    public void setEmiAmount(float emiAmount) {
        this.emiAmount = emiAmount;
    }

    public void setInterestRate(float interestRate) {
        this.interestRate = interestRate;
    }

    public void setLoanPeriod(float loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public void setLoanPeriodId(long loanPeriodId) {
        this.loanPeriodId = loanPeriodId;
    }

    public void setProcessingFeeAmount(float processingFeeAmount) {
        this.processingFeeAmount = processingFeeAmount;
    }

    public void setProcessingFeeRate(float processingFeeRate) {
        this.processingFeeRate = processingFeeRate;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalInterestAmount(float totalInterestAmount) {
        this.totalInterestAmount = totalInterestAmount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
