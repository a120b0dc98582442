/*
 * Models one insurance benefit as four nullable strings with getters and setters, and implements
 * Android's Parcelable so instances can be passed between components. CREATOR rebuilds an object
 * through the protected constructor, which reads values in the exact order writeToParcel wrote
 * them.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsuranceBenefit implements Parcelable
{
    private String backgroundImageUrl;
    private String iconImageUrl;
    private String description;
    private String backgroundHax;

    /**
     * This is the class's only constructor. It reads the three strings in the order writeToParcel
     * emits them, so a change to one order must be mirrored in the other.
     */
    protected InsuranceBenefit(Parcel in) {
        backgroundImageUrl = in.readString();
        iconImageUrl = in.readString();
        description = in.readString();
    }

    public static final Creator<InsuranceBenefit> CREATOR = new Creator<InsuranceBenefit>() {
        @Override
        public InsuranceBenefit createFromParcel(Parcel in) {
            return new InsuranceBenefit(in);
        }

        @Override
        public InsuranceBenefit[] newArray(int size) {
            return new InsuranceBenefit[size];
        }
    };

    public String getBackgroundHax() {
        return backgroundHax;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setBackgroundHax(String backgroundHax) {
        this.backgroundHax = backgroundHax;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes backgroundImageUrl, iconImageUrl and description as consecutive strings. Parcel
     * records a null string itself, and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundImageUrl);
        dest.writeString(iconImageUrl);
        dest.writeString(description);

    }
}
