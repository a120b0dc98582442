/*
 * Bundles Aadhaar data, personal details, residence and shop addresses, business verification,
 * references and a stage code into one Parcelable request. Each nested part travels as its own
 * Parcelable via writeParcelable. The Parcel constructor reads them back with each type's class
 * loader, in the same sequence writeToParcel used. That sequence differs from the field
 * declaration order, so any edit must follow the method bodies, not the fields.
 */
package com.lorritro.models.registration;

import android.os.Parcel;

import com.lorritro.models.RequestDTO;
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO;

public class ProofOfAddressDTO extends RequestDTO {

    private AadhaarResponse aadhaarDetail;
    private PersonalDetailsRequestDTO personalDetail;
    private AddressRequestDTO residanceAddressRequest;
    private AddressRequestDTO shopAddressRequest;
    private BusinessDetailsVerificationDTO businessDetailsVerification;
    private ReferenceDetailsRequestDTO referenceDetailsRequest;
    /**
     * A plain string with no set of values enforced here. It is written last and read last.
     */
    private String stageCode;

    public ProofOfAddressDTO() {
    }

    public AadhaarResponse getAadhaarDetail() {
        return aadhaarDetail;
    }

    public BusinessDetailsVerificationDTO getBusinessDetailsVerification() {
        return businessDetailsVerification;
    }

    public PersonalDetailsRequestDTO getPersonalDetail() {
        return personalDetail;
    }

    public ReferenceDetailsRequestDTO getReferenceDetailsRequest() {
        return referenceDetailsRequest;
    }

    public AddressRequestDTO getResidanceAddressRequest() {
        return residanceAddressRequest;
    }

    public AddressRequestDTO getShopAddressRequest() {
        return shopAddressRequest;
    }

    public String getStageCode() {
        return stageCode;
    }

    public void setAadhaarDetail(AadhaarResponse aadhaarDetail) {
        this.aadhaarDetail = aadhaarDetail;
    }

    public void setBusinessDetailsVerification(BusinessDetailsVerificationDTO businessDetailsVerification) {
        this.businessDetailsVerification = businessDetailsVerification;
    }

    public void setPersonalDetail(PersonalDetailsRequestDTO personalDetail) {
        this.personalDetail = personalDetail;
    }

    public void setReferenceDetailsRequest(ReferenceDetailsRequestDTO referenceDetailsRequest) {
        this.referenceDetailsRequest = referenceDetailsRequest;
    }

    /**
     * Whatever AddressRequestDTO is passed becomes the residence address, held by reference.
     */
    public void setResidanceAddressRequest(AddressRequestDTO resinaceAddressRequest) {
        this.residanceAddressRequest = resinaceAddressRequest;
    }

    public void setShopAddressRequest(AddressRequestDTO shopAddressRequest) {
        this.shopAddressRequest = shopAddressRequest;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire is aadhaarDetail, residence, shop, personal, business, reference,
        // then stageCode. The Parcel constructor below must match it item for item, or each
        // readParcelable would consume the wrong entry.
        dest.writeParcelable(this.aadhaarDetail, flags);
        dest.writeParcelable(this.residanceAddressRequest, flags);
        dest.writeParcelable(this.shopAddressRequest, flags);
        dest.writeParcelable(this.personalDetail, flags);
        dest.writeParcelable(this.businessDetailsVerification, flags);
        dest.writeParcelable(this.referenceDetailsRequest, flags);
        dest.writeString(this.stageCode);
    }

    protected ProofOfAddressDTO(Parcel in) {
        // Each readParcelable is given the class loader of the expected type so the nested
        // object's CREATOR can be found. A null written above comes back as null.
        this.aadhaarDetail = in.readParcelable(AadhaarResponse.class.getClassLoader());
        this.residanceAddressRequest = in.readParcelable(AddressRequestDTO.class.getClassLoader());
        this.shopAddressRequest = in.readParcelable(AddressRequestDTO.class.getClassLoader());
        this.personalDetail = in.readParcelable(PersonalDetailsRequestDTO.class.getClassLoader());
        this.businessDetailsVerification = in.readParcelable(BusinessDetailsVerificationDTO.class.getClassLoader());
        this.referenceDetailsRequest = in.readParcelable(ReferenceDetailsRequestDTO.class.getClassLoader());
        this.stageCode = in.readString();
    }

    /**
     * The Parcelable entry point. It rebuilds a ProofOfAddressDTO through the protected Parcel
     * constructor.
     */
    public static final Creator<ProofOfAddressDTO> CREATOR = new Creator<ProofOfAddressDTO>() {
        @Override
        public ProofOfAddressDTO createFromParcel(Parcel source) {
            return new ProofOfAddressDTO(source);
        }

        @Override
        public ProofOfAddressDTO[] newArray(int size) {
            return new ProofOfAddressDTO[size];
        }
    };
}
