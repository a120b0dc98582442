/*
 * Carries the filter and paging values for one over-due listing request: role, loan type,
 * receivable and operation types, a search string, a status and a user id, plus a start index and
 * a page size. Every property is independent, and nothing in the class checks or combines them.
 */
package com.lorritro.models;

public class OverDueDatatableDTO {

    private String role;

    private String loanType;

    /**
     * limitData is a boxed Boolean, so it stays null until set, and unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean limitData;

    /**
     * Both paging fields are primitive longs that read 0 when never set, so a request built
     * without them carries 0 for both.
     */
    private long mobileStartIndex;

    private long mobilePageSize;

    private String search;

    private String receivableType;

    private String operationType;

    private long userId;

    private String status;

    public Boolean getLimitData() {
        return limitData;
    }

    public String getLoanType() {
        return loanType;
    }

    public long getMobilePageSize() {
        return mobilePageSize;
    }

    public long getMobileStartIndex() {
        return mobileStartIndex;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getReceivableType() {
        return receivableType;
    }

    public String getRole() {
        return role;
    }

    public String getSearch() {
        return search;
    }

    public String getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public void setLimitData(Boolean limitData) {
        this.limitData = limitData;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public void setMobilePageSize(long mobilePageSize) {
        this.mobilePageSize = mobilePageSize;
    }

    public void setMobileStartIndex(long mobileStartIndex) {
        this.mobileStartIndex = mobileStartIndex;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setReceivableType(String receivableType) {
        this.receivableType = receivableType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
