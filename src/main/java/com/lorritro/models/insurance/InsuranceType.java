/*
 * Describes one insurance category with a type, a description, an insType string and a list of
 * benefits, and carries it through an Android Parcel. Because the benefit list is nested,
 * InsuranceBenefit's own parcel layout sits between typeDescription and insType.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InsuranceType implements Parcelable {

    private String type;
    private String typeDescription;
    private List<InsuranceBenefit> benefitList;
    private String insType;

    /**
     * Reads must follow writeToParcel's order exactly. Moving insType before the list on only one
     * side would make the benefit reader consume the string's bytes.
     */
    protected InsuranceType(Parcel in) {
        type = in.readString();
        typeDescription = in.readString();
        // A null benefitList was written as a count of -1 and reads back as null, not as an empty
        // list.
        benefitList = in.createTypedArrayList(InsuranceBenefit.CREATOR);
        insType = in.readString();
    }

    public static final Creator<InsuranceType> CREATOR = new Creator<InsuranceType>() {
        @Override
        public InsuranceType createFromParcel(Parcel in) {
            return new InsuranceType(in);
        }

        @Override
        public InsuranceType[] newArray(int size) {
            return new InsuranceType[size];
        }
    };

    public List<InsuranceBenefit> getBenefitList() {
        return benefitList;
    }

    public String getInsType() {
        return insType;
    }

    public String getType() {
        return type;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setBenefitList(List<InsuranceBenefit> benefitList) {
        this.benefitList = benefitList;
    }

    public void setInsType(String insType) {
        this.insType = insType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(typeDescription);
        dest.writeTypedList(benefitList);
        dest.writeString(insType);
    }
}
