/*
 * Records one account entry for a user: institution, provider, ownership and type strings, dates,
 * monetary amounts, terms, collateral and status. It is a plain bean that does not extend
 * RegistrationDTO, and RiskAnalysisDTO holds a list of these. Every accessor only stores or
 * returns a field, with no parsing, rounding or validation.
 */
package com.lorritro.models.agentVerification;

public class UserAccountDetailsDTO {
    private String provider;
    /**
     * userId is a primitive long, so a value that was never set reads as 0.
     */
    private long userId;
    private String institution;
    private String ownership;
    private String accountType;
    /**
     * All dates are plain strings that nothing here parses or checks, so comparing or sorting them
     * as text only works if whoever fills them uses one consistent, sortable format.
     */
    private String dateOpened;
    private String dateClosed;
    private String dateReported;
    /**
     * Amounts are doubles that default to 0.0, so a missing amount looks the same as a real zero.
     * Binary floating point cannot hold most decimal fractions exactly, so 0.1 + 0.2 gives
     * 0.30000000000000004, which matters if these amounts are summed.
     */
    private double balanceAmount;
    private String lastPaymentDate;
    private double lastPayment;
    private double highCredit;
    /**
     * termFrequency, ownership, accountType, collateralType and status are free-form strings, and
     * no set of allowed values is enforced here.
     */
    private String termFrequency;
    private double installmentAmount;
    private double sanctionAmount;
    private String dateSanctioned;
    private double pastDueAmount;
    private double creditLimit;
    private String collateralType;
    private double collateralValue;
    private String status;
    /**
     * interestRate is stored exactly as given; nothing here says or converts whether it is a
     * percentage or a fraction.
     */
    private double interestRate;
    /**
     * dateApplied, like the other dates, is null when never set, and every String getter returns
     * null in that case.
     */
    private String dateApplied;

    public String getAccountType() {
        return accountType;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public String getCollateralType() {
        return collateralType;
    }

    public double getCollateralValue() {
        return collateralValue;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public String getDateApplied() {
        return dateApplied;
    }

    public String getDateClosed() {
        return dateClosed;
    }

    public String getDateOpened() {
        return dateOpened;
    }

    public String getDateReported() {
        return dateReported;
    }

    public String getDateSanctioned() {
        return dateSanctioned;
    }

    public double getHighCredit() {
        return highCredit;
    }

    public double getInstallmentAmount() {
        return installmentAmount;
    }

    public String getInstitution() {
        return institution;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getLastPayment() {
        return lastPayment;
    }

    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    public String getOwnership() {
        return ownership;
    }

    public double getPastDueAmount() {
        return pastDueAmount;
    }

    public String getProvider() {
        return provider;
    }

    public double getSanctionAmount() {
        return sanctionAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getTermFrequency() {
        return termFrequency;
    }

    public long getUserId() {
        return userId;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setCollateralType(String collateralType) {
        this.collateralType = collateralType;
    }

    public void setCollateralValue(double collateralValue) {
        this.collateralValue = collateralValue;
    }

    public void setCreditLimit(double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setDateApplied(String dateApplied) {
        this.dateApplied = dateApplied;
    }

    public void setDateClosed(String dateClosed) {
        this.dateClosed = dateClosed;
    }

    public void setDateOpened(String dateOpened) {
        this.dateOpened = dateOpened;
    }

    public void setDateReported(String dateReported) {
        this.dateReported = dateReported;
    }

    public void setDateSanctioned(String dateSanctioned) {
        this.dateSanctioned = dateSanctioned;
    }

    public void setHighCredit(double highCredit) {
        this.highCredit = highCredit;
    }

    public void setInstallmentAmount(double installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public void setLastPayment(double lastPayment) {
        this.lastPayment = lastPayment;
    }

    public void setLastPaymentDate(String lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public void setPastDueAmount(double pastDueAmount) {
        this.pastDueAmount = pastDueAmount;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSanctionAmount(double sanctionAmount) {
        this.sanctionAmount = sanctionAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTermFrequency(String termFrequency) {
        this.termFrequency = termFrequency;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
