/*
 * Holds a workflow's current stage name and a flag for whether a registration charge is to be
 * collected.
 */
package com.lorritro.models;

public class MobileWorkflowDTO {
    private String                  currentStage;
    /**
     * Starts as true, so a new instance reports a charge to collect until the setter clears it.
     * currentStage starts as null.
     */
    private boolean                 toCollectRegistrationCharge = true;

    public MobileWorkflowDTO() {

    }

    public boolean isToCollectRegistrationCharge() {
        return toCollectRegistrationCharge;
    }

    public String getCurrentStage() {
        return currentStage;
    }

    public void setToCollectRegistrationCharge(boolean toCollectRegistrationCharge) {
        this.toCollectRegistrationCharge = toCollectRegistrationCharge;
    }

    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }

}
