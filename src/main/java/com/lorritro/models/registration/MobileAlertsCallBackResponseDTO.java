/*
 * Holds a reply made of an error list, a mandate-created flag and a message, all null until set.
 */
package com.lorritro.models.registration;

import com.lorritro.models.ErrorDTO;

import java.util.List;

public class MobileAlertsCallBackResponseDTO {
    private List<ErrorDTO> errors;
    private Boolean isLoanMandateCreated;
    private String responseMessage;

    /**
     * Reads isLoanMandateCreated, although the getter and setter are named EmandateCreated, so
     * accessor-based code sees that name. Null means unset.
     */
    public Boolean getEmandateCreated() {
        return isLoanMandateCreated;
    }

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setEmandateCreated(Boolean emandateCreated) {
        isLoanMandateCreated = emandateCreated;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
