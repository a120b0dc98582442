/*
 * Describes one exclusion of a plan: an optional waiting period in months, two texts and a
 * nullable permanent flag, all carried through an Android Parcel. Reading and writing follow one
 * fixed order: a presence byte and long for the wait period, the display text, the description,
 * then a single byte for the flag. Adding a field means changing both methods at the same
 * position.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePlanExclusion implements Parcelable {

    private Long waitPeriodInMonths;
    private String displayText;
    private String exclusionDescription;
    private Boolean isPermanent;

    protected InsurancePlanExclusion(Parcel in) {
        if (in.readByte() == 0) {
            waitPeriodInMonths = null;
        } else {
            waitPeriodInMonths = in.readLong();
        }
        displayText = in.readString();
        exclusionDescription = in.readString();
        // The flag uses a three-state byte: 0 is null, 1 is true and anything else is false. For
        // example, a false flag is written as 2, and 2 == 1 reads back as false.
        byte tmpIsPermanent = in.readByte();
        isPermanent = tmpIsPermanent == 0 ? null : tmpIsPermanent == 1;
    }

    public static final Creator<InsurancePlanExclusion> CREATOR = new Creator<InsurancePlanExclusion>() {
        @Override
        public InsurancePlanExclusion createFromParcel(Parcel in) {
            return new InsurancePlanExclusion(in);
        }

        @Override
        public InsurancePlanExclusion[] newArray(int size) {
            return new InsurancePlanExclusion[size];
        }
    };

    public String getDisplayText() {
        return displayText;
    }

    public String getExclusionDescription() {
        return exclusionDescription;
    }

    public Boolean getPermanent() {
        return isPermanent;
    }

    public Long getWaitPeriodInMonths() {
        return waitPeriodInMonths;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setExclusionDescription(String exclusionDescription) {
        this.exclusionDescription = exclusionDescription;
    }

    public void setPermanent(Boolean permanent) {
        isPermanent = permanent;
    }

    public void setWaitPeriodInMonths(Long waitPeriodInMonths) {
        this.waitPeriodInMonths = waitPeriodInMonths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (waitPeriodInMonths == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(waitPeriodInMonths);
        }
        dest.writeString(displayText);
        dest.writeString(exclusionDescription);
        // The nested ternary mirrors the reader: null gives 0, true gives 1, false gives 2.
        dest.writeByte((byte) (isPermanent == null ? 0 : isPermanent ? 1 : 2));
    }
}
