/*
 * Response holder carrying a list of ErrorDTO entries and a response message. Both stay null until
 * set, and the list is stored and returned by reference.
 */
package com.lorritro.models;

import java.util.List;

public class RatingCallbackResponseDTO {
    private List<ErrorDTO> errors;
    private String responseMessage;

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
