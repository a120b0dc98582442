/*
 * Holds one charge record as plain mutable properties: an amount, a numeric charge type, a payment
 * mode carried as an ItemDTO, a subscription-charge id and a UTR number. Each property is read and
 * written through its own getter and setter.
 */
package com.lorritro.models;

public class NbfcShopkeeperFileChargeDTO {

    /**
     * Stored as a double, so fractional amounts are subject to binary floating-point rounding; it
     * reads 0.0 until set.
     */
    private double chargeAmount;
    private long   chargeType;
    private ItemDTO paymentMode;
    private long   userSubscriptionChargesId;
    private String utrNo;

    public double getChargeAmount() {
        return chargeAmount;
    }

    public long getChargeType() {
        return chargeType;
    }

    public ItemDTO getPaymentMode() {
        return paymentMode;
    }

    public long getUserSubscriptionChargesId() {
        return userSubscriptionChargesId;
    }

    public String getUtrNo() {
        return utrNo;
    }

    public void setChargeAmount(double chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeType(long chargeType) {
        this.chargeType = chargeType;
    }

    public void setPaymentMode(ItemDTO paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setUserSubscriptionChargesId(long userSubscriptionChargesId) {
        this.userSubscriptionChargesId = userSubscriptionChargesId;
    }

    public void setUtrNo(String utrNo) {
        this.utrNo = utrNo;
    }
}
