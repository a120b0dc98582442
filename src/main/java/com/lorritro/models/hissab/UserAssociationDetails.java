/*
 * Carries one party's association record and moves it between Android components through a Parcel.
 * The record holds identity, mobile number and alias, lists of remarks and association types,
 * attached documents, nullable money totals and a list of transaction details. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel stores no
 * field names. CREATOR is the entry point that calls that constructor. Nullable numbers are framed
 * by a presence byte so that null survives the round trip, and toString builds a display label
 * from the name and mobile number.
 */
package com.lorritro.models.hissab;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.Utils.ValidationUtils;
import com.lorritro.models.registration.DocumentDTO;

import java.util.List;

public class UserAssociationDetails implements Parcelable {

    private long hissabUserAssociationId;
    private String name;
    private String mobileNo;
    private String partyAlias;
    private List<String> remarksList;

    private List<String> associationTypeList;
    private List<String> associationTypeDescriptionList;
    private List<DocumentDTO> attachements;
    /**
     * Boxed so it can be null; writeToParcel frames it with a presence byte instead of writing a
     * default value.
     */
    private Integer totalRecords;
    private String createdAt;
    /**
     * income, expenses, moneyToReceive, moneyToGive and balance are each nullable, and each is
     * parcelled behind its own presence byte in this declared order.
     */
    private Double income;
    private Double expenses;
    private Double moneyToReceive;
    private Double moneyToGive;
    private Double balance;
    private List<HissabTransactionDetails> hissabTransactionDetailsList;

    public List<String> getAssociationTypeDescriptionList() {
        return associationTypeDescriptionList;
    }

    public List<String> getAssociationTypeList() {
        return associationTypeList;
    }

    public List<DocumentDTO> getAttachements() {
        return attachements;
    }

    public Double getBalance() {
        return balance;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Double getExpenses() {
        return expenses;
    }

    public List<HissabTransactionDetails> getHissabTransactionDetailsList() {
        return hissabTransactionDetailsList;
    }

    public long getHissabUserAssociationId() {
        return hissabUserAssociationId;
    }

    public Double getIncome() {
        return income;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Double getMoneyToGive() {
        return moneyToGive;
    }

    public Double getMoneyToReceive() {
        return moneyToReceive;
    }

    public String getName() {
        return name;
    }

    public String getPartyAlias() {
        return partyAlias;
    }

    public List<String> getRemarksList() {
        return remarksList;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setAssociationTypeDescriptionList(List<String> associationTypeDescriptionList) {
        this.associationTypeDescriptionList = associationTypeDescriptionList;
    }

    public void setAssociationTypeList(List<String> associationTypeList) {
        this.associationTypeList = associationTypeList;
    }

    public void setAttachements(List<DocumentDTO> attachements) {
        this.attachements = attachements;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpenses(Double expenses) {
        this.expenses = expenses;
    }

    public void setHissabTransactionDetailsList(List<HissabTransactionDetails> hissabTransactionDetailsList) {
        this.hissabTransactionDetailsList = hissabTransactionDetailsList;
    }

    public void setHissabUserAssociationId(long hissabUserAssociationId) {
        this.hissabUserAssociationId = hissabUserAssociationId;
    }

    public void setIncome(Double income) {
        this.income = income;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setMoneyToGive(Double moneyToGive) {
        this.moneyToGive = moneyToGive;
    }

    public void setMoneyToReceive(Double moneyToReceive) {
        this.moneyToReceive = moneyToReceive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartyAlias(String partyAlias) {
        this.partyAlias = partyAlias;
    }

    public void setRemarksList(List<String> remarksList) {
        this.remarksList = remarksList;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public UserAssociationDetails() {
    }

    @Override
    public String toString() {
        // When ValidationUtils.isNotBlank accepts the mobile number, the label has two lines, e.g.
        // name "A" and mobileNo "123" give "A\n123". Otherwise the name alone is returned, which
        // is itself null when name is null. In the two-line case, string concatenation renders a
        // null name as the text "null".
        if(ValidationUtils.isNotBlank(mobileNo))
            return name + "\n" + mobileNo;
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the whole wire format: the Parcel constructor reads the values
        // back in exactly this order, so a new field has to be added at the same position on both
        // sides.
        dest.writeLong(this.hissabUserAssociationId);
        dest.writeString(this.name);
        dest.writeString(this.mobileNo);
        dest.writeString(this.partyAlias);
        // writeStringList and writeTypedList also encode a null list, and the matching create
        // calls in the constructor return null for it rather than an empty list.
        dest.writeStringList(this.remarksList);
        dest.writeStringList(this.associationTypeList);
        dest.writeStringList(this.associationTypeDescriptionList);
        // Each DocumentDTO writes itself through its own writeToParcel, and the reader rebuilds
        // each one with DocumentDTO.CREATOR.
        dest.writeTypedList(this.attachements);
        // A presence byte of 0 means null and no int follows; 1 means the int follows. Dropping
        // the flag on either side would shift every later read.
        if (this.totalRecords == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.totalRecords);
        }
        dest.writeString(this.createdAt);
        // Each Double uses the same 0/1 framing. For income null and expenses 5.0 the stream holds
        // 0, then 1 and 5.0, so the reader skips readDouble for income and its next byte is the
        // expenses flag.
        if (this.income == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.income);
        }
        if (this.expenses == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.expenses);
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
        if (this.balance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.balance);
        }
        // Written last, so it is read last; each element is restored through
        // HissabTransactionDetails.CREATOR.
        dest.writeTypedList(this.hissabTransactionDetailsList);
    }

    /**
     * Called by CREATOR. It consumes values in writeToParcel's order, so a Parcel produced any
     * other way yields misaligned fields.
     */
    protected UserAssociationDetails(Parcel in) {
        this.hissabUserAssociationId = in.readLong();
        this.name = in.readString();
        this.mobileNo = in.readString();
        this.partyAlias = in.readString();
        this.remarksList = in.createStringArrayList();
        this.associationTypeList = in.createStringArrayList();
        this.associationTypeDescriptionList = in.createStringArrayList();
        this.attachements = in.createTypedArrayList(DocumentDTO.CREATOR);
        // A zero flag leaves the field null without consuming an int, and any nonzero flag reads
        // the value.
        if (in.readByte() == 0) {
            this.totalRecords = null;
        } else {
            this.totalRecords = in.readInt();
        }
        this.createdAt = in.readString();
        if (in.readByte() == 0) {
            this.income = null;
        } else {
            this.income = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.expenses = null;
        } else {
            this.expenses = in.readDouble();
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
            this.balance = null;
        } else {
            this.balance = in.readDouble();
        }
        this.hissabTransactionDetailsList = in.createTypedArrayList(HissabTransactionDetails.CREATOR);
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel; newArray
     * supplies arrays whose slots start as null.
     */
    public static final Parcelable.Creator<UserAssociationDetails> CREATOR = new Parcelable.Creator<UserAssociationDetails>() {
        @Override
        public UserAssociationDetails createFromParcel(Parcel source) {
            return new UserAssociationDetails(source);
        }

        @Override
        public UserAssociationDetails[] newArray(int size) {
            return new UserAssociationDetails[size];
        }
    };
}
