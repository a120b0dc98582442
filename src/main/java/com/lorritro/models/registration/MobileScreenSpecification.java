package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileScreenSpecification implements Parcelable {
    /**
     * The fields are public as well as having accessors, so code may read or set them either way.
     */
    public String screenContent;
    public boolean isModifiable, isHTML;

    public String getScreenContent() {
        return screenContent;
    }

    public boolean isHTML() {
        return isHTML;
    }

    public boolean isModifiable() {
        return isModifiable;
    }

    public void setHTML(boolean HTML) {
        isHTML = HTML;
    }

    public void setModifiable(boolean modifiable) {
        isModifiable = modifiable;
    }

    public void setScreenContent(String screenContent) {
        this.screenContent = screenContent;
    }

    public static final Creator<MobileScreenSpecification> CREATOR = new Creator<MobileScreenSpecification>() {
        @Override
        public MobileScreenSpecification createFromParcel(Parcel in) {
            return new MobileScreenSpecification(in);
        }

        @Override
        public MobileScreenSpecification[] newArray(int size) {
            return new MobileScreenSpecification[size];
        }
    };

    public MobileScreenSpecification() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(screenContent);
        // Each boolean travels as one byte, 1 for true and 0 for false, and reading treats any
        // non-zero byte as true. The two bytes must stay in this order to match the reads in the
        // constructor.
        parcel.writeByte((byte) (isModifiable ? 1 : 0));
        parcel.writeByte((byte) (isHTML ? 1 : 0));
    }

    protected MobileScreenSpecification(Parcel in) {
        screenContent = in.readString();
        isModifiable = in.readByte() != 0;
        isHTML = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
