/*
 * Holds the inputs of a paged list query: a filter text, a stage name, state and city ids, and a
 * start index with a page size. It is a plain bean, and nothing checks the values or how they
 * relate.
 */
package com.lorritro.models.registration;

public class ListParms {
    /**
     * The city and state ids read 0 until set.
     */
    private long inputCityId;
    private String inputFilter;
    private String inputStageGenericName;
    private long inputStateId;
    /**
     * Both read 0 until set and neither is range-checked, so a zero or negative size passes
     * through unchanged.
     */
    private long pageSize;
    private long startIndex;

    public long getInputCityId() {
        return inputCityId;
    }

    public String getInputFilter() {
        return inputFilter;
    }

    public String getInputStageGenericName() {
        return inputStageGenericName;
    }

    public long getInputStateId() {
        return inputStateId;
    }

    public long getPageSize() {
        return pageSize;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setInputCityId(long inputCityId) {
        this.inputCityId = inputCityId;
    }

    public void setInputFilter(String inputFilter) {
        this.inputFilter = inputFilter;
    }

    public void setInputStageGenericName(String inputStageGenericName) {
        this.inputStageGenericName = inputStageGenericName;
    }

    public void setInputStateId(long inputStateId) {
        this.inputStateId = inputStateId;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }
}
