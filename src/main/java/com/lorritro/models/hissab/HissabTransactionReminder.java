/*
 * Holds the fields of one transaction reminder behind getters and setters. Unlike
 * HissabTransactionDetails it is not Parcelable and has only the implicit constructor.
 */
package com.lorritro.models.hissab;

/**
 * Every field is boxed, so each getter returns null until its setter runs, and a caller that
 * unboxes a value must check it for null first.
 */
public class HissabTransactionReminder {

    /**
     * A Long here, unlike the primitive long hissabTransactionId in HissabTransactionDetails, so a
     * missing id reads as null rather than 0.
     */
    private Long hissabTransactionId;
    private String associationName;
    private String associationType;
    private Long reminderLogId;
    private Long reminderDate;
    private Double moneyToReceive;
    private Double moneyToGive;

    public String getAssociationName() {
        return associationName;
    }

    public String getAssociationType() {
        return associationType;
    }

    public Long getHissabTransactionId() {
        return hissabTransactionId;
    }

    public Double getMoneyToGive() {
        return moneyToGive;
    }

    public Double getMoneyToReceive() {
        return moneyToReceive;
    }

    public Long getReminderDate() {
        return reminderDate;
    }

    public Long getReminderLogId() {
        return reminderLogId;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public void setAssociationType(String associationType) {
        this.associationType = associationType;
    }

    public void setHissabTransactionId(Long hissabTransactionId) {
        this.hissabTransactionId = hissabTransactionId;
    }

    public void setMoneyToGive(Double moneyToGive) {
        this.moneyToGive = moneyToGive;
    }

    public void setMoneyToReceive(Double moneyToReceive) {
        this.moneyToReceive = moneyToReceive;
    }

    public void setReminderDate(Long reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setReminderLogId(Long reminderLogId) {
        this.reminderLogId = reminderLogId;
    }
}
