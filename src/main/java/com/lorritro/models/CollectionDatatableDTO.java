/*
 * Carries the parameters for a collection list request: user id and role, loan, receivable and
 * operation types, status and search filters, and paging through a start index and page size.
 * Every member is a direct getter or setter, so nothing is validated here.
 */
package com.lorritro.models;

public class CollectionDatatableDTO {
    /**
     * Boxed Boolean, so it can be null, meaning never set, as well as true or false.
     */
    private Boolean limitData;
    private String loanType;
    /**
     * Page size and start index are primitive longs, both 0 until set. For example, a second page
     * of 10 rows would need a start index of 10 and a page size of 10, both set explicitly by the
     * caller.
     */
    private long mobilePageSize;
    private long mobileStartIndex;
    private String operationType;
    private String receivableType;
    private String role;
    /**
     * Free-text filter, null when not set; no trimming or empty check happens here.
     */
    private String search;
    private String status;
    /**
     * Primitive long, so an unset user id is sent as 0 rather than being omitted.
     */
    private long userId;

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
