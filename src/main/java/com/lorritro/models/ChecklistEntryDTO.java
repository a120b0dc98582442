/*
 * Has the same five fields and accessors as ChecklistDTO (name, value, DocumentBean, uploader,
 * user id) but is a separate type, so the two cannot be assigned to each other.
 */
package com.lorritro.models;

public class ChecklistEntryDTO {

    private String checklistName;
    /**
     * Capitalised field name behind getChecklistValue and setChecklistValue, matching
     * ChecklistDTO.
     */
    private String ChecklistValue;
    private DocumentBean documentBean;
    private String uploadedBy;
    /**
     * Defaults to 0 when unset, unlike the nullable fields above it.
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
     * Keeps the caller's DocumentBean reference without copying it.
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
