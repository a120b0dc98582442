/*
 * Mutable holder for a response made of a result string, a success message, a list of error
 * entries and a float limit. Each value is set through a setter and read back unchanged, with no
 * checks.
 */
package com.lorritro.models;

import java.util.List;

public class ResponseDTO {
    /**
     * This is a primitive float, so it reads 0.0 until set and cannot show that no value arrived.
     */
    private float availableCreditLimit;
    private List<ErrorDTO> errors;
    private String result;
    private String successMessage;

    public float getAvailableCreditLimit() {
        return this.availableCreditLimit;
    }

    public List<ErrorDTO> getErrors() {
        return this.errors;
    }

    public String getResult() {
        return this.result;
    }

    public String getSuccessMessage() {
        return this.successMessage;
    }

    public void setAvailableCreditLimit(float availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    public void setErrors(List<ErrorDTO> error) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getErrors.
        this.errors = error;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
