/*
 * Holds the reply to a registration call: a result string, a success message, a list of errors,
 * and payloads such as Aadhaar data, a document and a mobile workflow. Unlike the request DTOs
 * here, it does not implement Parcelable, so it cannot be written to a Parcel as it stands.
 */
package com.lorritro.models.registration;

import com.lorritro.models.ErrorDTO;

import java.util.List;

public class RegistrationResponseDTO {
    private AadhaarResponse aadhaarResponse;
    private DocumentDTO document;
    /**
     * Stored by reference. Neither the getter nor the setter copies it or checks it for null.
     */
    private List<ErrorDTO> errors;
    private MobileWorkflowDTO mobileWorkflow;
    private String result;
    private String successMessage;

    public AadhaarResponse getAadhaarResponse() {
        return aadhaarResponse;
    }

    public DocumentDTO getDocument() {
        return document;
    }

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public MobileWorkflowDTO getMobileWorkflow() {
        return mobileWorkflow;
    }

    public String getResult() {
        return result;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setAadhaarResponse(AadhaarResponse aadhaarResponse) {
        this.aadhaarResponse = aadhaarResponse;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setMobileWorkflow(MobileWorkflowDTO mobileWorkflow) {
        this.mobileWorkflow = mobileWorkflow;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
