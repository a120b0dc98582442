/*
 * Pairs a checklist name and value with a DocumentBean, the uploader and a user id, with direct
 * getters and setters only.
 */
package com.lorritro.models;

public class ChecklistDTO {
    private String checklistName;
    /**
     * The field name starts with a capital C, but its accessors are still getChecklistValue and
     * setChecklistValue.
     */
    private String ChecklistValue;
    private DocumentBean documentBean;
    private String uploadedBy;
    /**
     * Primitive long, so it reads 0 when unset, while the String and DocumentBean fields read
     * null.
     */
    private long userId;

    public String getChecklistName() {
        return checklistName;
    }

    public String getChecklistValue() {
        return ChecklistValue;
    }

    public DocumentBean getDocumentBean() {
        return documentBean;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public long getUserId() {
        return userId;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklistValue(String checklistValue) {
        ChecklistValue = checklistValue;
    }

    /**
     * Stores the given DocumentBean reference as is; no copy is made.
     */
    public void setDocumentBean(DocumentBean documentBean) {
        this.documentBean = documentBean;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
