/*
 * Records which extra items are required (guarantor, GST, shop establishment, ITR, bank statement,
 * GST performance), along with mobileCount, oldestResidingMonths and ageOfOldestTrade, and carries
 * them through a Parcel. Its only constructor takes a Parcel, so instances are built from parceled
 * data through CREATOR. writeToParcel emits one string, three longs and seven flag bytes, and the
 * constructor reads them back in that exact order.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class RequiredParamaterRule implements Parcelable {
    /**
     * The only field that can be null. A null written by writeString comes back as null from
     * readString.
     */
    private String limitAvailed;
    /**
     * Three primitive longs with no range check here. Whatever value the Parcel holds is accepted.
     */
    private long mobileCount;
    private long oldestResidingMonths;
    private long ageOfOldestTrade;
    /**
     * Primitive booleans cannot hold null, so each flag has exactly two states.
     * ProductSelectionRequestDTO's boxed flags, by contrast, need a third byte value.
     */
    private boolean mobileRegisteredAtBureau;
    private boolean guarantorRequired;
    private boolean gstRequired;
    private boolean shopEstablishmentRequired;
    private boolean itrRequired;
    private boolean bankStatementRequired;
    private boolean gstPerformanceRequired;

    /**
     * Reads in the same order writeToParcel writes: limitAvailed, the three longs, then seven
     * bytes in the flag order listed there.
     */
    protected RequiredParamaterRule(Parcel in) {
        limitAvailed = in.readString();
        mobileCount = in.readLong();
        oldestResidingMonths = in.readLong();
        ageOfOldestTrade = in.readLong();
        // Any nonzero byte counts as true. For example, a stored 1 for guarantorRequired reads
        // back as true, while 0 reads back as false.
        mobileRegisteredAtBureau = in.readByte() != 0;
        guarantorRequired = in.readByte() != 0;
        gstRequired = in.readByte() != 0;
        shopEstablishmentRequired = in.readByte() != 0;
        itrRequired = in.readByte() != 0;
        bankStatementRequired = in.readByte() != 0;
        gstPerformanceRequired = in.readByte() != 0;
    }

    /**
     * The Parcelable framework looks this up under the name CREATOR. It routes every rebuild
     * through the protected Parcel constructor.
     */
    public static final Creator<RequiredParamaterRule> CREATOR = new Creator<RequiredParamaterRule>() {
        @Override
        public RequiredParamaterRule createFromParcel(Parcel in) {
            return new RequiredParamaterRule(in);
        }

        @Override
        public RequiredParamaterRule[] newArray(int size) {
            return new RequiredParamaterRule[size];
        }
    };

    public long getAgeOfOldestTrade() {
        return ageOfOldestTrade;
    }

    public String getLimitAvailed() {
        return limitAvailed;
    }

    public long getMobileCount() {
        return mobileCount;
    }

    public long getOldestResidingMonths() {
        return oldestResidingMonths;
    }

    public boolean isBankStatementRequired() {
        return bankStatementRequired;
    }

    public boolean isGstPerformanceRequired() {
        return gstPerformanceRequired;
    }

    public boolean isGstRequired() {
        return gstRequired;
    }

    public boolean isGuarantorRequired() {
        return guarantorRequired;
    }

    public boolean isItrRequired() {
        return itrRequired;
    }

    public boolean isMobileRegisteredAtBureau() {
        return mobileRegisteredAtBureau;
    }

    public boolean isShopEstablishmentRequired() {
        return shopEstablishmentRequired;
    }

    public void setAgeOfOldestTrade(long ageOfOldestTrade) {
        this.ageOfOldestTrade = ageOfOldestTrade;
    }

    public void setBankStatementRequired(boolean bankStatementRequired) {
        this.bankStatementRequired = bankStatementRequired;
    }

    public void setGstPerformanceRequired(boolean gstPerformanceRequired) {
        this.gstPerformanceRequired = gstPerformanceRequired;
    }

    public void setGstRequired(boolean gstRequired) {
        this.gstRequired = gstRequired;
    }

    public void setGuarantorRequired(boolean guarantorRequired) {
        this.guarantorRequired = guarantorRequired;
    }

    public void setItrRequired(boolean itrRequired) {
        this.itrRequired = itrRequired;
    }

    public void setLimitAvailed(String limitAvailed) {
        this.limitAvailed = limitAvailed;
    }

    public void setMobileCount(long mobileCount) {
        this.mobileCount = mobileCount;
    }

    public void setMobileRegisteredAtBureau(boolean mobileRegisteredAtBureau) {
        this.mobileRegisteredAtBureau = mobileRegisteredAtBureau;
    }

    public void setOldestResidingMonths(long oldestResidingMonths) {
        this.oldestResidingMonths = oldestResidingMonths;
    }

    public void setShopEstablishmentRequired(boolean shopEstablishmentRequired) {
        this.shopEstablishmentRequired = shopEstablishmentRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without mirroring it in the constructor would make every later read
        // pick up the wrong field.
        dest.writeString(limitAvailed);
        dest.writeLong(mobileCount);
        dest.writeLong(oldestResidingMonths);
        dest.writeLong(ageOfOldestTrade);
        // Flags are stored as 1 for true and 0 for false, which the constructor's != 0 test maps
        // back exactly.
        dest.writeByte((byte) (mobileRegisteredAtBureau ? 1 : 0));
        dest.writeByte((byte) (guarantorRequired ? 1 : 0));
        dest.writeByte((byte) (gstRequired ? 1 : 0));
        dest.writeByte((byte) (shopEstablishmentRequired ? 1 : 0));
        dest.writeByte((byte) (itrRequired ? 1 : 0));
        dest.writeByte((byte) (bankStatementRequired ? 1 : 0));
        dest.writeByte((byte) (gstPerformanceRequired ? 1 : 0));
    }
}
