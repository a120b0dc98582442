/*
 * Holds one ledger transaction and lets Android pass it between components as a Parcelable. The
 * getters and setters reach every field directly, with no checks. The Parcel constructor rebuilds
 * an object from the exact byte sequence that writeToParcel emits, so both must list fields in the
 * same order with the same encodings. Child transactions are a nested list of this same type, so
 * writing and reading recurse through the whole tree. Boxed numbers and Booleans keep null as its
 * own state, carried through the parcel by a leading marker byte.
 */
package com.lorritro.models.hissab;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.DocumentDTO;

import java.util.List;

/**
 * Mutable bean with a public no-arg constructor for code that fills it through setters, and a
 * protected Parcel constructor reached through CREATOR.
 */
public class HissabTransactionDetails implements Parcelable {

    /**
     * Primitive long ids are 0 when never set, so an unset id cannot be told apart from an
     * explicit 0, and they are parcelled without a null marker.
     */
    private long hissabTransactionId;
    private long parentTransactionId;
    private String userName;
    private String associationName;
    private String associationMobileNo;
    private String partyAlias;


    private long hissabUserAssociationId;
    private String associationEmailId;
    private String associationType;
    private String transactionType;
    private String transactionSubType;
    /**
     * Read back through HissabTransactionNote.CREATOR, so the note type must keep its own write
     * and read order in step.
     */
    private List<HissabTransactionNote> notes;
    private String paymentMode;
    private String bankName;
    private String utr;
    private String transDate;
    /**
     * Read back through DocumentDTO.CREATOR when unparcelled.
     */
    private List<DocumentDTO> attachments;
    /**
     * Boxed so that null (unknown) survives a parcel round trip as distinct from false, using the
     * three-state byte in writeToParcel.
     */
    private Boolean isPaid;
    private Boolean disabled;
    /**
     * Each boxed Double from here through cashInHand may be null. A null is parcelled as a single
     * 0 byte with no double after it, so a reader must check the marker before it reads the value.
     */
    private Double transactionAmount;
    private Double transactionPaidAmount;
    private Double moneyToReceive;
    private Double moneyToGive;
    private Double moneyToReceiveForParty;
    private Double moneyToGiveByParty;
    private Double balance;
    private Double cashInHand;
    private Integer totalRowCount;
    /**
     * Nested entries of this same type, and the list may be null. Parcelling recurses into each
     * child, so a deeper or wider tree makes a larger parcel.
     */
    private List<HissabTransactionDetails> childTransactions;
    /**
     * Set on its own and never computed from childTransactions, so nothing in this class keeps it
     * equal to that list's size.
     */
    private Integer childTransactionsCount;
    /**
     * Boxed so an unset reminder stays null. It is the last value written to the parcel.
     */
    private Long reminderDate;

    /**
     * Leaves every boxed field and list null and every long id 0 until setters run.
     */
    public HissabTransactionDetails(){

    }

    public String getAssociationEmailId() {
        return associationEmailId;
    }

    public String getAssociationMobileNo() {
        return associationMobileNo;
    }

    public String getAssociationName() {
        return associationName;
    }

    public String getAssociationType() {
        return associationType;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up in this
     * object and in any later parcel. The other list getters behave the same way.
     */
    public List<DocumentDTO> getAttachments() {
        return attachments;
    }

    public Double getBalance() {
        return balance;
    }

    public String getBankName() {
        return bankName;
    }

    public Double getCashInHand() {
        return cashInHand;
    }

    public List<HissabTransactionDetails> getChildTransactions() {
        return childTransactions;
    }

    public Integer getChildTransactionsCount() {
        return childTransactionsCount;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public long getHissabTransactionId() {
        return hissabTransactionId;
    }

    public long getHissabUserAssociationId() {
        return hissabUserAssociationId;
    }

    public Double getMoneyToGive() {
        return moneyToGive;
    }

    public Double getMoneyToGiveByParty() {
        return moneyToGiveByParty;
    }

    public Double getMoneyToReceive() {
        return moneyToReceive;
    }

    public Double getMoneyToReceiveForParty() {
        return moneyToReceiveForParty;
    }

    public List<HissabTransactionNote> getNotes() {
        return notes;
    }

    /**
     * Named getPaid and setPaid, while the field is isPaid. Returns null when the payment state
     * was never set.
     */
    public Boolean getPaid() {
        return isPaid;
    }

    public long getParentTransactionId() {
        return parentTransactionId;
    }

    public String getPartyAlias() {
        return partyAlias;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public Long getReminderDate() {
        return reminderDate;
    }

    public Integer getTotalRowCount() {
        return totalRowCount;
    }

    public String getTransDate() {
        return transDate;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public Double getTransactionPaidAmount() {
        return transactionPaidAmount;
    }

    public String getTransactionSubType() {
        return transactionSubType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUtr() {
        return utr;
    }

    public void setAssociationEmailId(String associationEmailId) {
        this.associationEmailId = associationEmailId;
    }

    public void setAssociationMobileNo(String associationMobileNo) {
        this.associationMobileNo = associationMobileNo;
    }

    public void setAssociationName(String associationName) {
        this.associationName = associationName;
    }

    public void setAssociationType(String associationType) {
        this.associationType = associationType;
    }

    public void setAttachments(List<DocumentDTO> attachments) {
        this.attachments = attachments;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCashInHand(Double cashInHand) {
        this.cashInHand = cashInHand;
    }

    public void setChildTransactions(List<HissabTransactionDetails> childTransactions) {
        this.childTransactions = childTransactions;
    }

    public void setChildTransactionsCount(Integer childTransactionsCount) {
        this.childTransactionsCount = childTransactionsCount;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setHissabTransactionId(long hissabTransactionId) {
        this.hissabTransactionId = hissabTransactionId;
    }

    public void setHissabUserAssociationId(long hissabUserAssociationId) {
        this.hissabUserAssociationId = hissabUserAssociationId;
    }

    public void setMoneyToGive(Double moneyToGive) {
        this.moneyToGive = moneyToGive;
    }

    public void setMoneyToGiveByParty(Double moneyToGiveByParty) {
        this.moneyToGiveByParty = moneyToGiveByParty;
    }

    public void setMoneyToReceive(Double moneyToReceive) {
        this.moneyToReceive = moneyToReceive;
    }

    public void setMoneyToReceiveForParty(Double moneyToReceiveForParty) {
        this.moneyToReceiveForParty = moneyToReceiveForParty;
    }

    public void setNotes(List<HissabTransactionNote> notes) {
        this.notes = notes;
    }

    public void setPaid(Boolean paid) {
        isPaid = paid;
    }

    public void setParentTransactionId(long parentTransactionId) {
        this.parentTransactionId = parentTransactionId;
    }

    public void setPartyAlias(String partyAlias) {
        this.partyAlias = partyAlias;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setReminderDate(Long reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setTotalRowCount(Integer totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionPaidAmount(Double transactionPaidAmount) {
        this.transactionPaidAmount = transactionPaidAmount;
    }

    public void setTransactionSubType(String transactionSubType) {
        this.transactionSubType = transactionSubType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a field here without the same change there shifts every later read
     * and corrupts the object. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.hissabTransactionId);
        dest.writeLong(this.parentTransactionId);
        dest.writeString(this.userName);
        dest.writeString(this.associationName);
        dest.writeString(this.associationMobileNo);
        dest.writeString(this.partyAlias);
        dest.writeLong(this.hissabUserAssociationId);
        dest.writeString(this.associationEmailId);
        dest.writeString(this.associationType);
        dest.writeString(this.transactionType);
        dest.writeString(this.transactionSubType);
        // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back as
        // null, so a null notes list round-trips as null rather than as an empty list.
        dest.writeTypedList(this.notes);
        dest.writeString(this.paymentMode);
        dest.writeString(this.bankName);
        dest.writeString(this.utr);
        dest.writeString(this.transDate);
        dest.writeTypedList(this.attachments);
        // Nullable booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (this.isPaid == null ? 0 : this.isPaid ? 1 : 2));
        dest.writeByte((byte) (this.disabled == null ? 0 : this.disabled ? 1 : 2));
        // Writes marker byte 1 then the value, or 0 alone for null. For example, transactionAmount
        // 250.0 writes 1 then 250.0, while null writes only 0. Each boxed field below repeats
        // this, using writeInt for Integer and writeLong for Long.
        if (this.transactionAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.transactionAmount);
        }
        if (this.transactionPaidAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.transactionPaidAmount);
        }
        if (this.moneyToReceive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.moneyToReceive);
        }
        if (this.moneyToGive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.moneyToGive);
        }
        if (this.moneyToReceiveForParty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.moneyToReceiveForParty);
        }
        if (this.moneyToGiveByParty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.moneyToGiveByParty);
        }
        if (this.balance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.balance);
        }
        if (this.cashInHand == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.cashInHand);
        }
        if (this.totalRowCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.totalRowCount);
        }
        // Each child is written through its own writeToParcel, nesting the full layout for every
        // element. It sits between totalRowCount and childTransactionsCount, and the constructor
        // reads it at that same position.
        dest.writeTypedList(this.childTransactions);
        if (this.childTransactionsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.childTransactionsCount);
        }
        if (this.reminderDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.reminderDate);
        }
    }


    /**
     * Reached through CREATOR.createFromParcel. It consumes the parcel in exactly the order
     * writeToParcel produced it, so the two must be changed together.
     */
    protected HissabTransactionDetails(Parcel in) {
        this.hissabTransactionId = in.readLong();
        this.parentTransactionId = in.readLong();
        this.userName = in.readString();
        this.associationName = in.readString();
        this.associationMobileNo = in.readString();
        this.partyAlias = in.readString();
        this.hissabUserAssociationId = in.readLong();
        this.associationEmailId = in.readString();
        this.associationType = in.readString();
        this.transactionType = in.readString();
        this.transactionSubType = in.readString();
        this.notes = in.createTypedArrayList(HissabTransactionNote.CREATOR);
        this.paymentMode = in.readString();
        this.bankName = in.readString();
        this.utr = in.readString();
        this.transDate = in.readString();
        this.attachments = in.createTypedArrayList(DocumentDTO.CREATOR);
        byte tmpIsPaid = in.readByte();
        // Only byte 1 becomes true. Byte 0 becomes null, and any other value, normally 2, becomes
        // false.
        this.isPaid = tmpIsPaid == 0 ? null : tmpIsPaid == 1;
        byte tmpDisabled = in.readByte();
        this.disabled = tmpDisabled == 0 ? null : tmpDisabled == 1;
        // The marker byte decides whether a double follows. Reading a double without checking it
        // would misalign every later field.
        if (in.readByte() == 0) {
            this.transactionAmount = null;
        } else {
            this.transactionAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.transactionPaidAmount = null;
        } else {
            this.transactionPaidAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.moneyToReceive = null;
        } else {
            this.moneyToReceive = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.moneyToGive = null;
        } else {
            this.moneyToGive = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.moneyToReceiveForParty = null;
        } else {
            this.moneyToReceiveForParty = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.moneyToGiveByParty = null;
        } else {
            this.moneyToGiveByParty = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.balance = null;
        } else {
            this.balance = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.cashInHand = null;
        } else {
            this.cashInHand = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.totalRowCount = null;
        } else {
            this.totalRowCount = in.readInt();
        }
        // Recurses into this class's own CREATOR for each child. CREATOR is a static field, so it
        // is already set by the time any instance is read.
        this.childTransactions = in.createTypedArrayList(HissabTransactionDetails.CREATOR);
        if (in.readByte() == 0) {
            this.childTransactionsCount = null;
        } else {
            this.childTransactionsCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.reminderDate = null;
        } else {
            this.reminderDate = in.readLong();
        }
    }

    /**
     * Used by Parcel readers, including the nested read of childTransactions, to rebuild instances
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<HissabTransactionDetails> CREATOR = new Parcelable.Creator<HissabTransactionDetails>() {
        @Override
        public HissabTransactionDetails createFromParcel(Parcel source) {
            return new HissabTransactionDetails(source);
        }

        @Override
        public HissabTransactionDetails[] newArray(int size) {
            // Allocates an array whose slots are all null.
            return new HissabTransactionDetails[size];
        }
    };
}
