/*
 * Carries one association's details, its money summary and its transaction list between Android
 * components by flattening them into a Parcel. writeToParcel emits the fields in a fixed sequence,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two methods must change together. Nullable numbers travel as a presence byte, followed by
 * the value only when it is present. Getters and setters hand out and store the very list
 * references they are given, so changes made to a returned list show up in this object.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.hissab.HissabTransactionDetails;
import com.lorritro.models.registration.DocumentDTO;

import java.util.List;

public class UserAssociationCashBook implements Parcelable{
    //user information
    private long hissabUserAssociationId;
    private String name;
    private String mobileNo;
    private String partyAlias;
    private List<String> remarksList;
    private List<String> associationTypeList;
    private List<String> associationTypeDescriptionList;
    private List<DocumentDTO> attachements;
    /**
     * Boxed so it can be null; across a parcel it costs one presence byte, plus an int when set.
     */
    private Integer totalRecords;
    private String createdAt;
    //Association summary
    private Double income;
    private Double expenses;
    private Double moneyToReceive;
    private Double moneyToGive;
    private Double balance;
    //User Transactions
    private List<HissabTransactionDetails> hissabTransactionDetailsList;

    /**
     * Only constructor; it consumes the parcel strictly in the order writeToParcel produced it.
     * Reading one value too many or too few shifts every later field: skipping the totalRecords
     * presence byte, for example, would make createdAt read from the wrong position.
     */
    protected UserAssociationCashBook(Parcel in) {
        hissabUserAssociationId = in.readLong();
        name = in.readString();
        mobileNo = in.readString();
        partyAlias = in.readString();
        // createStringArrayList returns null when the writer passed a null list, so these lists
        // may be null after unparcelling.
        remarksList = in.createStringArrayList();
        associationTypeList = in.createStringArrayList();
        associationTypeDescriptionList = in.createStringArrayList();
        // Each element is rebuilt through DocumentDTO.CREATOR.
        attachements = in.createTypedArrayList(DocumentDTO.CREATOR);
        // A 0 byte marks a null that writeToParcel recorded. For example, totalRecords = 25 was
        // written as byte 1 then int 25, so this branch reads 25; a null was written as byte 0
        // alone, with no int following it.
        if (in.readByte() == 0) {
            totalRecords = null;
        } else {
            totalRecords = in.readInt();
        }
        createdAt = in.readString();
        if (in.readByte() == 0) {
            income = null;
        } else {
            income = in.readDouble();
        }
        if (in.readByte() == 0) {
            expenses = null;
        } else {
            expenses = in.readDouble();
        }
        if (in.readByte() == 0) {
            moneyToReceive = null;
        } else {
            moneyToReceive = in.readDouble();
        }
        if (in.readByte() == 0) {
            moneyToGive = null;
        } else {
            moneyToGive = in.readDouble();
        }
        if (in.readByte() == 0) {
            balance = null;
        } else {
            balance = in.readDouble();
        }
        // Read last because it is written last.
        hissabTransactionDetailsList = in.createTypedArrayList(HissabTransactionDetails.CREATOR);
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must stay named
     * CREATOR.
     */
    public static final Creator<UserAssociationCashBook> CREATOR = new Creator<UserAssociationCashBook>() {
        @Override
        public UserAssociationCashBook createFromParcel(Parcel in) {
            return new UserAssociationCashBook(in);
        }

        @Override
        public UserAssociationCashBook[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new UserAssociationCashBook[size];
        }
    };

    public List<String> getAssociationTypeDescriptionList() {
        return associationTypeDescriptionList;
    }


    public List<String> getAssociationTypeList() {
        return associationTypeList;
    }


    /**
     * Returns the stored list itself, not a copy; it may be null after a null list was
     * unparcelled.
     */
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

    /**
     * Returns only the name, which may be null, so any text built from this object through
     * toString shows just the name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads; add a new field at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(hissabUserAssociationId);
        dest.writeString(name);
        dest.writeString(mobileNo);
        dest.writeString(partyAlias);
        dest.writeStringList(remarksList);
        dest.writeStringList(associationTypeList);
        dest.writeStringList(associationTypeDescriptionList);
        dest.writeTypedList(attachements);
        // Presence byte first: 0 alone for null, or 1 followed by the value. The reader consumes a
        // byte here in every case, so writing the int without the byte would shift everything
        // after it.
        if (totalRecords == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalRecords);
        }
        dest.writeString(createdAt);
        if (income == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(income);
        }
        if (expenses == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(expenses);
        }
        if (moneyToReceive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(moneyToReceive);
        }
        if (moneyToGive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(moneyToGive);
        }
        if (balance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(balance);
        }
        dest.writeTypedList(hissabTransactionDetailsList);
    }
}
