/*
 * Holds one coverage detail entry (name, description, terms text, display text and an optional
 * Long priority) and implements Parcelable so it can move between Android components.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePlanCoverage implements Parcelable {
    private String coverDetailName;
    private String coverDetailDescription;
    private Long priority;
    private String termsAndCondition;
    private String displayText;

    /**
     * This is the class's only constructor, so outside this package and subclasses, instances come
     * from CREATOR. It reads in parcel order, which differs from declaration order:
     * termsAndCondition and displayText precede coverDetailDescription.
     */
    protected InsurancePlanCoverage(Parcel in) {
        coverDetailName = in.readString();
        termsAndCondition = in.readString();
        displayText = in.readString();
        coverDetailDescription=in.readString();
        // Priority is nullable: marker 0 leaves it null, and any other marker means a long
        // follows.
        if (in.readByte() == 0) {
            priority = null;
        } else {
            priority = in.readLong();
        }
    }

    public static final Creator<InsurancePlanCoverage> CREATOR = new Creator<InsurancePlanCoverage>() {
        @Override
        public InsurancePlanCoverage createFromParcel(Parcel in) {
            return new InsurancePlanCoverage(in);
        }

        @Override
        public InsurancePlanCoverage[] newArray(int size) {
            return new InsurancePlanCoverage[size];
        }
    };

    public String getCoverDetailDescription() {
        return coverDetailDescription;
    }

    public String getCoverDetailName() {
        return coverDetailName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Long getPriority() {
        return priority;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setCoverDetailDescription(String coverDetailDescription) {
        this.coverDetailDescription = coverDetailDescription;
    }

    public void setCoverDetailName(String coverDetailName) {
        this.coverDetailName = coverDetailName;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    /**
     * Returns 0 because no field here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the constructor's read order, then priority as byte 0 for null or
     * byte 1 plus the long. For example, priority 3 writes 1 then 3.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverDetailName);
        dest.writeString(termsAndCondition);
        dest.writeString(displayText);
        dest.writeString(coverDetailDescription);
        if (priority == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(priority);
        }
    }

}
