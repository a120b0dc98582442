/*
 * Describes one bank entry: codes and ids, name, image, URL, branch, city, IFSC, and flags for
 * debit card, net banking and several mandate options. Fields are exposed through plain getters
 * and setters with no logic.
 */
package com.lorritro.models;

public class BankMaster {

    private String bankCode;
    /**
     * The entry has two numeric ids, bankId and bankMasterId; both are primitive longs that
     * default to 0 and are set independently.
     */
    private long bankId;
    private String bankImageName;
    private long bankMasterId;
    private String bankName;
    private long bankType;
    private String bankUrl;
    private String branchName;
    private String cityName;
    /**
     * debitCard and netBanking are primitive booleans, defaulting to false, with is-prefixed
     * getters.
     */
    private boolean debitCard;
    /**
     * The field is named ifcCode, so its accessors are getIfcCode and setIfcCode, not the Ifsc
     * spelling used in other models.
     */
    private String ifcCode;
    /**
     * The four mandate flags are boxed Booleans, so each can be null as well as true or false, and
     * callers must check for null before unboxing.
     */
    private Boolean loanMandateAvailable;
    private Boolean mandateAvailable;
    private boolean netBanking;
    private Boolean paperMandate;
    /**
     * Because the field starts with a lowercase e, its accessors are geteMandate and seteMandate.
     */
    private Boolean eMandate;

    public String getBankCode() {
        return bankCode;
    }

    public long getBankId() {
        return bankId;
    }

    public String getBankImageName() {
        return bankImageName;
    }

    public long getBankMasterId() {
        return bankMasterId;
    }

    public String getBankName() {
        return bankName;
    }

    public long getBankType() {
        return bankType;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getIfcCode() {
        return ifcCode;
    }

    /**
     * Returns null when the flag was never set; using the result directly in a boolean condition
     * would throw NullPointerException.
     */
    public Boolean getLoanMandateAvailable() {
        return loanMandateAvailable;
    }

    public Boolean getMandateAvailable() {
        return mandateAvailable;
    }

    public Boolean getPaperMandate() {
        return paperMandate;
    }

    public Boolean geteMandate() {
        return eMandate;
    }

    public boolean isDebitCard() {
        return debitCard;
    }

    public boolean isNetBanking() {
        return netBanking;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public void setBankImageName(String bankImageName) {
        this.bankImageName = bankImageName;
    }

    public void setBankMasterId(long bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankType(long bankType) {
        this.bankType = bankType;
    }

    public void setBankUrl(String bankUrl) {
        this.bankUrl = bankUrl;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDebitCard(boolean debitCard) {
        this.debitCard = debitCard;
    }

    public void setIfcCode(String ifcCode) {
        this.ifcCode = ifcCode;
    }

    public void setLoanMandateAvailable(Boolean loanMandateAvailable) {
        this.loanMandateAvailable = loanMandateAvailable;
    }

    public void setMandateAvailable(Boolean mandateAvailable) {
        this.mandateAvailable = mandateAvailable;
    }

    public void setNetBanking(boolean netBanking) {
        this.netBanking = netBanking;
    }

    public void setPaperMandate(Boolean paperMandate) {
        this.paperMandate = paperMandate;
    }

    public void seteMandate(Boolean eMandate) {
        this.eMandate = eMandate;
    }
}
