/*
 * Pairs a stage name with a completion flag and a message for one sub-stage; the constructor sets
 * all three, and the setters can replace them later.
 */
package com.lorritro.models;

public class CreditLimitEnhancementSubStages {
    private Boolean isCompleted;
    private String stageName;
    private String subsStageMessage;

    /**
     * The arguments come in the order name, flag, message. isCompleted is a boxed Boolean, so null
     * may be passed, and getCompleted then returns null.
     */
    public CreditLimitEnhancementSubStages(String stageName, Boolean isCompleted, String subsStageMessage) {
        this.stageName = stageName;
        this.subsStageMessage = subsStageMessage;
        this.isCompleted = isCompleted;
    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    public String getStageName() {
        return stageName;
    }

    public String getSubsStageMessage() {
        return subsStageMessage;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setSubsStageMessage(String subsStageMessage) {
        this.subsStageMessage = subsStageMessage;
    }
}
