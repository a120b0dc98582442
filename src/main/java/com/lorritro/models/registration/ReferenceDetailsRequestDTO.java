/*
 * Wraps a list of business references on top of RegistrationDTO's fields for Parcel transport.
 * writeToParcel lets the superclass write its fields first and then appends the typed list. The
 * Parcel constructor consumes them in that same order.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReferenceDetailsRequestDTO extends RegistrationDTO implements Parcelable {
    private List<BusinessReferenceDTO> referenceList;

    public ReferenceDetailsRequestDTO() {
    }

    public List<BusinessReferenceDTO> getReferenceList() {
        return referenceList;
    }

    public void setReferenceList(List<BusinessReferenceDTO> referenceList) {
        this.referenceList = referenceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass block must come first because the Parcel constructor calls super(in)
        // before reading the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.referenceList);
    }

    protected ReferenceDetailsRequestDTO(Parcel in) {
        super(in);
        // A fresh ArrayList is created before readTypedList fills it. As a result, referenceList
        // is never null after unparceling, and an empty list stays empty.
        this.referenceList = new ArrayList<BusinessReferenceDTO>();
        in.readTypedList(this.referenceList, BusinessReferenceDTO.CREATOR);
    }

    public static final Creator<ReferenceDetailsRequestDTO> CREATOR = new Creator<ReferenceDetailsRequestDTO>() {
        @Override
        public ReferenceDetailsRequestDTO createFromParcel(Parcel source) {
            return new ReferenceDetailsRequestDTO(source);
        }

        @Override
        public ReferenceDetailsRequestDTO[] newArray(int size) {
            return new ReferenceDetailsRequestDTO[size];
        }
    };
}
