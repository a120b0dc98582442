/*
 * Holds one terms-and-conditions record: its id, a type string and the text contents, with plain
 * getters and setters that do no checking.
 */
package com.lorritro.models;

public class TermsAndConditionsDTO {
    private String contents;
    /**
     * Reads 0 until setTermsAndConditionsId is called.
     */
    private long termsAndConditionsId;
    private String termsType;

    public String getContents() {
        return this.contents;
    }

    public long getTermsAndConditionsId() {
        return this.termsAndConditionsId;
    }

    public String getTermsType() {
        return this.termsType;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setTermsAndConditionsId(long termsAndConditionsId) {
        this.termsAndConditionsId = termsAndConditionsId;
    }

    public void setTermsType(String termsType) {
        this.termsType = termsType;
    }
}
