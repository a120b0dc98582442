/*
 * Describes one family member of a user and moves the data between Android components as a
 * Parcelable: name parts, age, a relation held both as an id and as a text value, an institute
 * name and a profession value. The accessors only read and assign. Parceling is done by
 * writeToParcel and the protected parcel constructor, which must keep the same field order, and
 * CREATOR forwards to that constructor.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyDetailDTO implements Parcelable {
    /**
     * age, relationId and userId are primitive longs, so an unset one reads as 0 rather than null;
     * an age of 0 looks the same as a missing age.
     */
    private long age;
    private String instituteName;
    private String lastName;
    private String personName;
    private String relationValue;
    private String wifeProfessionValue;
    /**
     * relationId and relationValue are separate fields, and setting one never updates the other,
     * so callers must keep them matching.
     */
    private long relationId;
    private long userId;

    public FamilyDetailDTO() {
    }

    public long getAge() {
        return age;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPersonName() {
        return personName;
    }

    public long getRelationId() {
        return relationId;
    }

    public String getRelationValue() {
        return relationValue;
    }

    public long getUserId() {
        return userId;
    }

    public String getWifeProfessionValue() {
        return wifeProfessionValue;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setRelationValue(String relationValue) {
        this.relationValue = relationValue;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWifeProfessionValue(String wifeProfessionValue) {
        this.wifeProfessionValue = wifeProfessionValue;
    }

    public static final Creator<FamilyDetailDTO> CREATOR =
            new Creator<FamilyDetailDTO>() {
                @Override
                public FamilyDetailDTO createFromParcel(Parcel parcel) {
                    return new FamilyDetailDTO(parcel);
                }

                @Override
                public FamilyDetailDTO[] newArray(int size) {
                    return new FamilyDetailDTO[size];
                }
            };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.age);
        parcel.writeString(this.instituteName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.personName);
        parcel.writeString(this.relationValue);
        parcel.writeString(this.wifeProfessionValue);
        parcel.writeLong(this.relationId);
        parcel.writeLong(this.userId);
    }

    protected FamilyDetailDTO(Parcel parcel) {
        this.age = parcel.readLong();
        this.instituteName = parcel.readString();
        this.lastName = parcel.readString();
        this.personName = parcel.readString();
        this.relationValue = parcel.readString();
        this.wifeProfessionValue = parcel.readString();
        this.relationId = parcel.readLong();
        this.userId = parcel.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values.
        return 0;
    }
}
