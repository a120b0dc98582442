/*
 * Holds a reply made of an error list, a next-stage name, a result string and a success message,
 * each null until set.
 */
package com.lorritro.models.registration;

import com.lorritro.models.ErrorDTO;

import java.util.List;

public class GSTOrderResponseDTO {
    /**
     * May be null rather than empty, so callers iterating it need a null check.
     */
    private List<ErrorDTO> errors;
    private String nextStage;
    private String result;
    private String successMessage;

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public String getNextStage() {
        return nextStage;
    }

    public String getResult() {
        return result;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setNextStage(String nextStage) {
        this.nextStage = nextStage;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
