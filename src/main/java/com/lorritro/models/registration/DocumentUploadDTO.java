/*
 * Extends RegistrationDTO with one DocumentDTO and the reply fields errors, result and
 * successMessage, so a single object can carry both a document and the outcome for it.
 */
package com.lorritro.models.registration;

import com.lorritro.models.ErrorDTO;

import java.util.List;

public class DocumentUploadDTO extends RegistrationDTO {
    /**
     * Null until setDocument runs; it stores the caller's DocumentDTO itself, not a copy.
     */
    private DocumentDTO document;
    /**
     * May be null rather than empty, so callers iterating it need a null check.
     */
    private List<ErrorDTO> errors;
    private String result;
    private String successMessage;

    public DocumentDTO getDocument() {
        return document;
    }

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public String getResult() {
        return result;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
