/*
 * Holds the details of one ornament transaction, including amounts with and without GST, weight,
 * ids, status, timing values, invoice and payment data, and credit-account and bank flags. It is
 * Parcelable so it can travel through a Parcel on its own or inside OrnamentResponse. The no-arg
 * constructor gives an empty object for the setters to fill, while the Parcel constructor, reached
 * through CREATOR, rebuilds one from the bytes writeToParcel produces. Both walk the fields in the
 * same fixed order, which differs from the declaration order, so a change to one must be mirrored
 * in the other. Boxed numbers get a presence byte before the value, and Booleans get one byte for
 * null, true or false.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentTransactionDetails implements Parcelable {


    private Double ornamentInAmount;
    private Double ornamentInWeight;
    private Double ornamentInAmountPreGst;
    private Double gstAmount;
    /**
     * Three-state flag: null, true or false, stored in the parcel as 0, 1 and 2.
     */
    private Boolean calculatedInAmount;
    private Boolean currentPriceChanged;
    /**
     * Null is kept distinct from 0 in the parcel by a presence byte, so readers must check for
     * null before unboxing.
     */
    private Integer sellAmountTransferDelay;
    private Integer verifyTimer;
    /**
     * The Long ids and times use the same presence-byte scheme as the other boxed numbers, with an
     * eight-byte value.
     */
    private Long ornamentUserDetailsId;
    private Long ornamentTransactionId;
    private Long verifyValidity;
    private Long transTime;
    private OrnamentPriceDetails ornamentPriceDetails;
    private String transactionType;
    private String transStatus;
    private String invoiceLink;
    private String ornamentOrderId;
    private String helpNSupportNumber;
    private String paymentLink;
    private String invoiceNumber;
    private Boolean adjustInCreditAccount;
    private Double creditAccountLeftOverAmount;
    private Boolean bankDetailsExists;
    private String bankAccountNumber;



    /**
     * Leaves every field null until the setters fill it.
     */
    public OrnamentTransactionDetails() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them, not the order they are declared. Parcel
     * stores no names, so one misplaced read shifts every value after it.
     */
    protected OrnamentTransactionDetails(Parcel in) {
        // Presence byte: 0 means the Long was null and nothing follows; any other value means a
        // long comes next.
        if (in.readByte() == 0) {
            ornamentUserDetailsId = null;
        } else {
            ornamentUserDetailsId = in.readLong();
        }
        // readParcelable loads the class named in the stream through this class loader and returns
        // null if a null was written.
        ornamentPriceDetails = in.readParcelable(OrnamentPriceDetails.class.getClassLoader());
        byte tmpCalculatedInAmount = in.readByte();
        // Byte 0 gives null, 1 gives true and any other byte gives false. Example: false is
        // written as 2, and reading 2 is neither 0 nor 1, so it yields false.
        calculatedInAmount = tmpCalculatedInAmount == 0 ? null : tmpCalculatedInAmount == 1;
        // The four Double fields are read as amount, pre-GST amount, GST amount and then weight,
        // the same sequence writeToParcel uses.
        if (in.readByte() == 0) {
            ornamentInAmount = null;
        } else {
            ornamentInAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            ornamentInAmountPreGst = null;
        } else {
            ornamentInAmountPreGst = in.readDouble();
        }
        if (in.readByte() == 0) {
            gstAmount = null;
        } else {
            gstAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            ornamentInWeight = null;
        } else {
            ornamentInWeight = in.readDouble();
        }
        transStatus = in.readString();
        byte tmpCurrentPriceChanged = in.readByte();
        currentPriceChanged = tmpCurrentPriceChanged == 0 ? null : tmpCurrentPriceChanged == 1;
        if (in.readByte() == 0) {
            ornamentTransactionId = null;
        } else {
            ornamentTransactionId = in.readLong();
        }
        transactionType = in.readString();
        // Integer fields use the same presence byte but read four bytes with readInt instead of a
        // long or double.
        if (in.readByte() == 0) {
            verifyTimer = null;
        } else {
            verifyTimer = in.readInt();
        }
        if (in.readByte() == 0) {
            verifyValidity = null;
        } else {
            verifyValidity = in.readLong();
        }
        invoiceLink = in.readString();
        if (in.readByte() == 0) {
            transTime = null;
        } else {
            transTime = in.readLong();
        }
        // Same three-state decoding as calculatedInAmount, for the credit-account flag.
        byte tmpAdjustInCreditAccount = in.readByte();
        adjustInCreditAccount = tmpAdjustInCreditAccount == 0 ? null : tmpAdjustInCreditAccount == 1;
        if (in.readByte() == 0) {
            creditAccountLeftOverAmount = null;
        } else {
            creditAccountLeftOverAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            sellAmountTransferDelay = null;
        } else {
            sellAmountTransferDelay = in.readInt();
        }
        // These strings need no marker, because readString returns null for a null written by
        // writeString.
        ornamentOrderId = in.readString();
        invoiceNumber = in.readString();
        paymentLink = in.readString();
        helpNSupportNumber = in.readString();
        // bankDetailsExists and bankAccountNumber close the stream, so any new field must be added
        // at the same position in both methods.
        byte tmpBankDetailsExists = in.readByte();
        bankDetailsExists = tmpBankDetailsExists == 0 ? null : tmpBankDetailsExists == 1;
        bankAccountNumber = in.readString();
    }

    /**
     * Used by Parcel reads, including createTypedArrayList in OrnamentResponse, to build instances
     * and typed arrays of this class.
     */
    public static final Creator<OrnamentTransactionDetails> CREATOR = new Creator<OrnamentTransactionDetails>() {
        @Override
        public OrnamentTransactionDetails createFromParcel(Parcel in) {
            return new OrnamentTransactionDetails(in);
        }

        @Override
        public OrnamentTransactionDetails[] newArray(int size) {
            return new OrnamentTransactionDetails[size];
        }
    };

    /**
     * May return null, and unboxing it directly in an if test throws NullPointerException.
     */
    public Boolean getAdjustInCreditAccount() {
        return adjustInCreditAccount;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public Boolean getBankDetailsExists() {
        return bankDetailsExists;
    }

    public Boolean getCalculatedInAmount() {
        return calculatedInAmount;
    }

    /**
     * Returns null when the value was never set or was parceled as null.
     */
    public Double getCreditAccountLeftOverAmount() {
        return creditAccountLeftOverAmount;
    }

    public Boolean getCurrentPriceChanged() {
        return currentPriceChanged;
    }

    public Double getGstAmount() {
        return gstAmount;
    }

    public String getHelpNSupportNumber() {
        return helpNSupportNumber;
    }

    public String getInvoiceLink() {
        return invoiceLink;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Double getOrnamentInAmount() {
        return ornamentInAmount;
    }

    public Double getOrnamentInAmountPreGst() {
        return ornamentInAmountPreGst;
    }

    public Double getOrnamentInWeight() {
        return ornamentInWeight;
    }

    public String getOrnamentOrderId() {
        return ornamentOrderId;
    }

    public OrnamentPriceDetails getOrnamentPriceDetails() {
        return ornamentPriceDetails;
    }

    /**
     * May be null; comparing with == against another Long compares references, so use equals or
     * unbox after a null check.
     */
    public Long getOrnamentTransactionId() {
        return ornamentTransactionId;
    }

    public Long getOrnamentUserDetailsId() {
        return ornamentUserDetailsId;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public Integer getSellAmountTransferDelay() {
        return sellAmountTransferDelay;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public Long getTransTime() {
        return transTime;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public Integer getVerifyTimer() {
        return verifyTimer;
    }

    public Long getVerifyValidity() {
        return verifyValidity;
    }

    /**
     * Storing null is allowed; writeToParcel records it as byte 0 and it reads back as null.
     */
    public void setAdjustInCreditAccount(Boolean adjustInCreditAccount) {
        this.adjustInCreditAccount = adjustInCreditAccount;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankDetailsExists(Boolean bankDetailsExists) {
        this.bankDetailsExists = bankDetailsExists;
    }

    public void setCalculatedInAmount(Boolean calculatedInAmount) {
        this.calculatedInAmount = calculatedInAmount;
    }

    public void setCreditAccountLeftOverAmount(Double creditAccountLeftOverAmount) {
        this.creditAccountLeftOverAmount = creditAccountLeftOverAmount;
    }

    public void setCurrentPriceChanged(Boolean currentPriceChanged) {
        this.currentPriceChanged = currentPriceChanged;
    }

    public void setGstAmount(Double gstAmount) {
        this.gstAmount = gstAmount;
    }

    public void setHelpNSupportNumber(String helpNSupportNumber) {
        this.helpNSupportNumber = helpNSupportNumber;
    }

    public void setInvoiceLink(String invoiceLink) {
        this.invoiceLink = invoiceLink;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrnamentInAmount(Double ornamentInAmount) {
        this.ornamentInAmount = ornamentInAmount;
    }

    public void setOrnamentInAmountPreGst(Double ornamentInAmountPreGst) {
        this.ornamentInAmountPreGst = ornamentInAmountPreGst;
    }

    public void setOrnamentInWeight(Double ornamentInWeight) {
        this.ornamentInWeight = ornamentInWeight;
    }

    public void setOrnamentOrderId(String ornamentOrderId) {
        this.ornamentOrderId = ornamentOrderId;
    }

    /**
     * Keeps the given reference, so later changes to that object appear here and when this object
     * is parceled.
     */
    public void setOrnamentPriceDetails(OrnamentPriceDetails ornamentPriceDetails) {
        this.ornamentPriceDetails = ornamentPriceDetails;
    }

    public void setOrnamentTransactionId(Long ornamentTransactionId) {
        this.ornamentTransactionId = ornamentTransactionId;
    }

    public void setOrnamentUserDetailsId(Long ornamentUserDetailsId) {
        this.ornamentUserDetailsId = ornamentUserDetailsId;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setSellAmountTransferDelay(Integer sellAmountTransferDelay) {
        this.sellAmountTransferDelay = sellAmountTransferDelay;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public void setTransTime(Long transTime) {
        this.transTime = transTime;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setVerifyTimer(Integer verifyTimer) {
        this.verifyTimer = verifyTimer;
    }

    public void setVerifyValidity(Long verifyValidity) {
        this.verifyValidity = verifyValidity;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors, in the flattened
        // form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Long writes only the 0 byte, while a value writes 1 and then the long. Example:
        // an id of 42 becomes byte 1 followed by 42.
        if (ornamentUserDetailsId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(ornamentUserDetailsId);
        }
        // writeParcelable records the class name and then the nested object's fields, or a null
        // marker when the field is null.
        dest.writeParcelable(ornamentPriceDetails, flags);
        // Encodes the flag as null to 0, true to 1 and false to 2, so the constructor can restore
        // all three states.
        dest.writeByte((byte) (calculatedInAmount == null ? 0 : calculatedInAmount ? 1 : 2));
        // Four Double fields follow in this exact sequence; swapping any two would silently
        // exchange their values on reading.
        if (ornamentInAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(ornamentInAmount);
        }
        if (ornamentInAmountPreGst == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(ornamentInAmountPreGst);
        }
        if (gstAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(gstAmount);
        }
        if (ornamentInWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(ornamentInWeight);
        }
        dest.writeString(transStatus);
        dest.writeByte((byte) (currentPriceChanged == null ? 0 : currentPriceChanged ? 1 : 2));
        if (ornamentTransactionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(ornamentTransactionId);
        }
        dest.writeString(transactionType);
        // Integers use a presence byte and a four-byte value, which the constructor reads back
        // with readInt.
        if (verifyTimer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(verifyTimer);
        }
        if (verifyValidity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(verifyValidity);
        }
        dest.writeString(invoiceLink);
        if (transTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(transTime);
        }
        // Three-state encoding for the credit-account flag, written between transTime and the
        // left-over amount to match the read order.
        dest.writeByte((byte) (adjustInCreditAccount == null ? 0 : adjustInCreditAccount ? 1 : 2));
        if (creditAccountLeftOverAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(creditAccountLeftOverAmount);
        }
        if (sellAmountTransferDelay == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sellAmountTransferDelay);
        }
        // Strings are written directly because writeString already encodes null.
        dest.writeString(ornamentOrderId);
        dest.writeString(invoiceNumber);
        dest.writeString(paymentLink);
        dest.writeString(helpNSupportNumber);
        // The last flag and string end the stream; the constructor reads them in this same order.
        dest.writeByte((byte) (bankDetailsExists == null ? 0 : bankDetailsExists ? 1 : 2));
        dest.writeString(bankAccountNumber);
    }
}
