/*
 * Holds business-details verification data and makes it Android Parcelable so it can be passed
 * inside a Parcel. writeToParcel first lets RegistrationDTO write its own part, then appends this
 * class's fields in a fixed sequence. The Parcel constructor reads them back in that same
 * sequence, and CREATOR is how the platform reaches that constructor. A Parcel carries no field
 * names, so the two sequences are the whole contract between writer and reader.
 */
package com.lorritro.models.agentVerification;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.RegistrationDTO;

public class BusinessDetailsVerificationDTO extends RegistrationDTO implements Parcelable {
    private long dailySalesRecordId;
    private long billingModeId;
    private long natureOfBusinessId;
    private long premiseAreaId;
    private long natureOfInvoicingId;
    private long supportStaffId;
    private long retailShopYearsOfOccupancyId;
    /**
     * itrReturnPeriod, profitMargin, cashDiscount and dailySales are plain longs, so they cannot
     * hold fractions; monthlyIncome is the only double.
     */
    private long itrReturnPeriod;
    private long experienceInCurrentBusinessId;
    private long profitMargin;
    private long cashDiscount;
    private long dailySales;
    private boolean godownExists;
    private boolean posTerminal;
    /**
     * networth is a String, not a number, and is parcelled with writeString, which also carries
     * null and reads back as null.
     */
    private String networth;
    private double monthlyIncome;
    private String godownAddress;
    private DocumentDTO itrDocument;

    /**
     * No-argument constructor for building an empty object in code; all numbers start at 0, flags
     * at false and references at null.
     */
    public BusinessDetailsVerificationDTO() {
    }

    public long getBillingModeId() {
        return billingModeId;
    }

    public long getCashDiscount() {
        return cashDiscount;
    }

    public long getDailySales() {
        return dailySales;
    }

    public long getDailySalesRecordId() {
        return dailySalesRecordId;
    }

    public long getExperienceInCurrentBusinessId() {
        return experienceInCurrentBusinessId;
    }

    public String getGodownAddress() {
        return godownAddress;
    }

    public DocumentDTO getItrDocument() {
        return itrDocument;
    }

    public long getItrReturnPeriod() {
        return itrReturnPeriod;
    }

    public double getMonthlyIncome() {
        return monthlyIncome;
    }

    public long getNatureOfBusinessId() {
        return natureOfBusinessId;
    }

    public long getNatureOfInvoicingId() {
        return natureOfInvoicingId;
    }

    public String getNetworth() {
        return networth;
    }

    public long getPremiseAreaId() {
        return premiseAreaId;
    }

    public long getProfitMargin() {
        return profitMargin;
    }

    public long getRetailShopYearsOfOccupancyId() {
        return retailShopYearsOfOccupancyId;
    }

    public long getSupportStaffId() {
        return supportStaffId;
    }

    public boolean isGodownExists() {
        return godownExists;
    }

    public boolean isPosTerminal() {
        return posTerminal;
    }

    public void setBillingModeId(long billingModeId) {
        this.billingModeId = billingModeId;
    }

    public void setCashDiscount(long cashDiscount) {
        this.cashDiscount = cashDiscount;
    }

    public void setDailySales(long dailySales) {
        this.dailySales = dailySales;
    }

    public void setDailySalesRecordId(long dailySalesRecordId) {
        this.dailySalesRecordId = dailySalesRecordId;
    }

    public void setExperienceInCurrentBusinessId(long experienceInCurrentBusinessId) {
        this.experienceInCurrentBusinessId = experienceInCurrentBusinessId;
    }

    public void setGodownAddress(String godownAddress) {
        this.godownAddress = godownAddress;
    }

    public void setGodownExists(boolean godownExists) {
        this.godownExists = godownExists;
    }

    public void setItrDocument(DocumentDTO itrDocument) {
        this.itrDocument = itrDocument;
    }

    public void setItrReturnPeriod(long itrReturnPeriod) {
        this.itrReturnPeriod = itrReturnPeriod;
    }

    public void setMonthlyIncome(double monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public void setNatureOfBusinessId(long natureOfBusinessId) {
        this.natureOfBusinessId = natureOfBusinessId;
    }

    public void setNatureOfInvoicingId(long natureOfInvoicingId) {
        this.natureOfInvoicingId = natureOfInvoicingId;
    }

    public void setNetworth(String networth) {
        this.networth = networth;
    }

    public void setPosTerminal(boolean posTerminal) {
        this.posTerminal = posTerminal;
    }

    public void setPremiseAreaId(long premiseAreaId) {
        this.premiseAreaId = premiseAreaId;
    }

    public void setProfitMargin(long profitMargin) {
        this.profitMargin = profitMargin;
    }

    public void setRetailShopYearsOfOccupancyId(long retailShopYearsOfOccupancyId) {
        this.retailShopYearsOfOccupancyId = retailShopYearsOfOccupancyId;
    }

    public void setSupportStaffId(long supportStaffId) {
        this.supportStaffId = supportStaffId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the RegistrationDTO(Parcel) constructor called by
        // super(in) must consume exactly what the parent writes here, or every read below would be
        // shifted.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.dailySalesRecordId);
        dest.writeLong(this.billingModeId);
        dest.writeLong(this.natureOfBusinessId);
        dest.writeLong(this.premiseAreaId);
        dest.writeLong(this.natureOfInvoicingId);
        dest.writeLong(this.supportStaffId);
        dest.writeLong(this.retailShopYearsOfOccupancyId);
        dest.writeLong(this.itrReturnPeriod);
        dest.writeLong(this.experienceInCurrentBusinessId);
        dest.writeLong(this.profitMargin);
        dest.writeLong(this.cashDiscount);
        dest.writeString(this.networth);
        dest.writeString(this.godownAddress);
        // Each flag is stored as a single byte, 1 for true and 0 for false; the reader maps any
        // nonzero byte back to true, so posTerminal = true writes 1 and reads back true.
        dest.writeByte(this.posTerminal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.godownExists ? (byte) 1 : (byte) 0);
        // monthlyIncome and dailySales are written after the booleans, out of declaration order;
        // the constructor mirrors this exact order, so any reordering must be made in both places.
        dest.writeDouble(this.monthlyIncome);
        dest.writeLong(this.dailySales);
        // The nested document is written as a Parcelable along with its class name; it may be
        // null, and readParcelable then returns null.
        dest.writeParcelable(this.itrDocument, flags);
    }

    /**
     * Rebuilds an object from a Parcel written by writeToParcel; the reads must follow the write
     * order one for one, because the Parcel does not check value types as they are read back.
     */
    protected BusinessDetailsVerificationDTO(Parcel in) {
        super(in);
        this.dailySalesRecordId = in.readLong();
        this.billingModeId = in.readLong();
        this.natureOfBusinessId = in.readLong();
        this.premiseAreaId = in.readLong();
        this.natureOfInvoicingId = in.readLong();
        this.supportStaffId = in.readLong();
        this.retailShopYearsOfOccupancyId = in.readLong();
        this.itrReturnPeriod = in.readLong();
        this.experienceInCurrentBusinessId = in.readLong();
        this.profitMargin = in.readLong();
        this.cashDiscount = in.readLong();
        this.networth = in.readString();
        this.godownAddress = in.readString();
        this.posTerminal = in.readByte() != 0;
        this.godownExists = in.readByte() != 0;
        this.monthlyIncome = in.readDouble();
        this.dailySales = in.readLong();
        // The DocumentDTO class loader is passed so the platform can find that class when
        // re-creating the nested object.
        this.itrDocument = in.readParcelable(DocumentDTO.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling; newArray only
     * allocates an array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<BusinessDetailsVerificationDTO> CREATOR = new Parcelable.Creator<BusinessDetailsVerificationDTO>() {
        @Override
        public BusinessDetailsVerificationDTO createFromParcel(Parcel source) {
            return new BusinessDetailsVerificationDTO(source);
        }

        @Override
        public BusinessDetailsVerificationDTO[] newArray(int size) {
            return new BusinessDetailsVerificationDTO[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no special contents, such as file descriptors, are declared.
        return 0;
    }
}
