/*
 * Holds fee-payment data: payment-link status and links, paid date and time, bank account details,
 * an invoice path, a total and a list of charges, where each charge nests its own GST breakdown.
 * All three classes are plain getter and setter holders with no validation or computed values, and
 * lists are stored and returned by reference. ChargeDetail and GSTDetail are inner classes, not
 * static ones, so each instance belongs to an enclosing FeeDetail or ChargeDetail.
 */
package com.lorritro.models;

import java.util.List;

public class FeeDetail {
    private String paymentLinkStatus;
    private List<ItemDTO> paymentModeList;
    private String paidDate;
    private String paidTime;
    /**
     * totalAmount is set on its own; nothing here sums chargeDetails or their GST amounts into it,
     * so it can differ from the per-charge figures.
     */
    private double totalAmount;
    private String utrNumber;
    private String bankName;
    private String ifscCode;
    private String accountHolderName;
    private String accountNo;
    private String invoicePath;
    private String paymentLink;
    private String upiPaymentLink;
    /**
     * The numeric fileChargePaymentStatus and the string fileChargePaymentStatusValue are set
     * separately, and nothing here keeps the two in step.
     */
    private long fileChargePaymentStatus;
    private String fileChargePaymentStatusValue;
    private List<ChargeDetail> chargeDetails;


    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this FeeDetail;
     * it is null until it is set.
     */
    public List<ChargeDetail> getChargeDetails() {
        return chargeDetails;
    }

    public long getFileChargePaymentStatus() {
        return fileChargePaymentStatus;
    }

    public String getFileChargePaymentStatusValue() {
        return fileChargePaymentStatusValue;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getInvoicePath() {
        return invoicePath;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentLinkStatus() {
        return paymentLinkStatus;
    }

    public List<ItemDTO> getPaymentModeList() {
        return paymentModeList;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getUpiPaymentLink() {
        return upiPaymentLink;
    }

    public String getUtrNumber() {
        return utrNumber;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setChargeDetails(List<ChargeDetail> chargeDetails) {
        this.chargeDetails = chargeDetails;
    }

    public void setFileChargePaymentStatus(long fileChargePaymentStatus) {
        this.fileChargePaymentStatus = fileChargePaymentStatus;
    }

    public void setFileChargePaymentStatusValue(String fileChargePaymentStatusValue) {
        this.fileChargePaymentStatusValue = fileChargePaymentStatusValue;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setInvoicePath(String invoicePath) {
        this.invoicePath = invoicePath;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentLinkStatus(String paymentLinkStatus) {
        this.paymentLinkStatus = paymentLinkStatus;
    }

    public void setPaymentModeList(List<ItemDTO> paymentModeList) {
        this.paymentModeList = paymentModeList;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUpiPaymentLink(String upiPaymentLink) {
        this.upiPaymentLink = upiPaymentLink;
    }

    public void setUtrNumber(String utrNumber) {
        this.utrNumber = utrNumber;
    }

    /**
     * This is a non-static inner class, so code outside FeeDetail must create it as feeDetail.new
     * ChargeDetail(), and each instance keeps a reference to the FeeDetail it was created from.
     */
    public class ChargeDetail {
        private long userSubscriptionChargesId;
        private String feeName;
        /**
         * fileChargesAmount is stored as given; it is not derived from gSTDetails, and no GST
         * amount is added into it here.
         */
        private double fileChargesAmount;
        private long fileChargesType;
        private List<GSTDetail> gSTDetails;


        public String getFeeName() {
            return feeName;
        }

        public double getFileChargesAmount() {
            return fileChargesAmount;
        }

        public long getFileChargesType() {
            return fileChargesType;
        }

        public long getUserSubscriptionChargesId() {
            return userSubscriptionChargesId;
        }

        public List<GSTDetail> getgSTDetails() {
            return gSTDetails;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public void setFileChargesAmount(double fileChargesAmount) {
            this.fileChargesAmount = fileChargesAmount;
        }

        public void setFileChargesType(long fileChargesType) {
            this.fileChargesType = fileChargesType;
        }

        public void setUserSubscriptionChargesId(long userSubscriptionChargesId) {
            this.userSubscriptionChargesId = userSubscriptionChargesId;
        }

        public void setgSTDetails(List<GSTDetail> gSTDetails) {
            this.gSTDetails = gSTDetails;
        }

        /**
         * Also a non-static inner class, so it needs an enclosing ChargeDetail, which in turn
         * needs a FeeDetail; from outside, it is created as chargeDetail.new GSTDetail().
         */
        public class GSTDetail {
            /**
             * gSTAmount and gSTPercentage are stored as given. With an amount of 1000 and a
             * percentage of 18, nothing here checks that gSTAmount is 180.
             */
            private double gSTAmount;
            private double gSTPercentage;
            private String gSTType;

            public double getgSTAmount() {
                return gSTAmount;
            }

            public double getgSTPercentage() {
                return gSTPercentage;
            }

            public String getgSTType() {
                return gSTType;
            }

            public void setgSTAmount(double gSTAmount) {
                this.gSTAmount = gSTAmount;
            }

            public void setgSTPercentage(double gSTPercentage) {
                this.gSTPercentage = gSTPercentage;
            }

            public void setgSTType(String gSTType) {
                this.gSTType = gSTType;
            }
        }
    }
}
