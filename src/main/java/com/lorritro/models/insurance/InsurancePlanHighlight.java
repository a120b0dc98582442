/*
 * Carries a highlight's text and icon address between screens as a Parcelable. writeToParcel
 * writes description then imageUrl, the Parcel constructor reads them back in that order, and
 * CREATOR rebuilds instances through it.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One highlight of an insurance plan: a line of text and its icon.
 */
public class InsurancePlanHighlight implements Parcelable {
    private String description;
    private String imageUrl;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Reads in the order writeToParcel writes; swapping the two lines would put the icon address
     * into the description.
     */
    protected InsurancePlanHighlight(Parcel in) {
        description = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are in the parcel.
        return 0;
    }

    public static final Creator<InsurancePlanHighlight> CREATOR = new Creator<InsurancePlanHighlight>() {
        @Override
        public InsurancePlanHighlight createFromParcel(Parcel in) {
            return new InsurancePlanHighlight(in);
        }

        @Override
        public InsurancePlanHighlight[] newArray(int size) {
            return new InsurancePlanHighlight[size];
        }
    };
}
