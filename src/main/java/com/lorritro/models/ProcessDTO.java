/*
 * Request payload that adds five fields to the common request fields inherited from RequestDTO: a
 * shopkeeper id, the initiating user's id, a process string, remarks and a credit-limit flag.
 */
package com.lorritro.models;

public class ProcessDTO extends RequestDTO {
    private long shopkeeperId;
    private long initiatedBy;

    private String process;
    private String remarks;
    /**
     * Boxed Boolean, so it can stay null as a third state beside true and false; unboxing a null
     * value throws.
     */
    private Boolean restrictCreditLimit;

    public long getInitiatedBy() {
        return initiatedBy;
    }

    public String getProcess() {
        return process;
    }

    public String getRemarks() {
        return remarks;
    }

    public Boolean getRestrictCreditLimit() { return restrictCreditLimit; }

    public long getShopkeeperId() {
        return shopkeeperId;
    }

    public void setInitiatedBy(long initiatedBy) {
        this.initiatedBy = initiatedBy;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRestrictCreditLimit(Boolean restrictCreditLimit) {
        this.restrictCreditLimit = restrictCreditLimit;
    }

    public void setShopkeeperId(long shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }
}
