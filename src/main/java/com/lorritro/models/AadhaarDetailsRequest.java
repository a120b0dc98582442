/*
 * Carries one onboarding submission between Android components as a Parcelable. It holds
 * addresses, document objects, mobile login, personal and user details, the acting user, an
 * executive's number and two same-address flags. Callers fill it through the setters.
 * writeToParcel and the Parcel constructor move every field in one fixed order, and CREATOR is how
 * Android rebuilds it from a Parcel.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.MobileDetailsDTO;

public class AadhaarDetailsRequest implements Parcelable {
    /**
     * Stored independently of residentialAddress even when isAaadhaarAddrSameAsResiAddr is true;
     * nothing here copies one into the other.
     */
    private AddressDTO aadhaarAddress;

    private AddressDTO premiseAddress;

    private AddressDTO residentialAddress;

    /**
     * shopAddress and premiseAddress are likewise separate; setting isShopAddrSameAsPremiseAddr
     * does not copy between them.
     */
    private AddressDTO shopAddress;

    /**
     * The document fields hold DocumentBean objects despite their FileBytes names, and each is
     * written as a nested Parcelable.
     */
    private DocumentBean aadhaarBackFileBytes;

    private DocumentBean aadhaarFrontFileBytes;

    private DocumentBean outsidePicFileBytes;

    private MobileDetailsDTO mobileLogin;

    private PersonalInfoDTO personalInfo;

    private UserDetailsDTO userDetails;

    private UserMasterDTO userMaster;

    /**
     * Written with writeString, which also carries null through the Parcel.
     */
    private String actionPerformedBy;

    private String executiveMobileNumber;

    private boolean isAaadhaarAddrSameAsResiAddr;

    private boolean isShopAddrSameAsPremiseAddr;

    /**
     * Leaves every object field null and both flags false until the setters fill them.
     */
    public AadhaarDetailsRequest() {
    }

    public AddressDTO getAadhaarAddress() {
        return aadhaarAddress;
    }

    public DocumentBean getAadhaarBackFileBytes() {
        return aadhaarBackFileBytes;
    }

    public DocumentBean getAadhaarFrontFileBytes() {
        return aadhaarFrontFileBytes;
    }

    public String getActionPerformedBy() {
        return actionPerformedBy;
    }

    public String getExecutiveMobileNumber() {
        return executiveMobileNumber;
    }

    public MobileDetailsDTO getMobileLogin() {
        return mobileLogin;
    }

    public DocumentBean getOutsidePicFileBytes() {
        return outsidePicFileBytes;
    }

    public PersonalInfoDTO getPersonalInfo() {
        return personalInfo;
    }

    public AddressDTO getPremiseAddress() {
        return premiseAddress;
    }

    public AddressDTO getResidentialAddress() {
        return residentialAddress;
    }

    public AddressDTO getShopAddress() {
        return shopAddress;
    }

    public UserDetailsDTO getUserDetails() {
        return userDetails;
    }

    public UserMasterDTO getUserMaster() {
        return userMaster;
    }

    public boolean isAaadhaarAddrSameAsResiAddr() {
        return isAaadhaarAddrSameAsResiAddr;
    }

    public boolean isShopAddrSameAsPremiseAddr() {
        return isShopAddrSameAsPremiseAddr;
    }

    public void setAaadhaarAddrSameAsResiAddr(boolean aaadhaarAddrSameAsResiAddr) {
        isAaadhaarAddrSameAsResiAddr = aaadhaarAddrSameAsResiAddr;
    }

    public void setAadhaarAddress(AddressDTO aadhaarAddress) {
        this.aadhaarAddress = aadhaarAddress;
    }

    public void setAadhaarBackFileBytes(DocumentBean aadhaarBackFileBytes) {
        this.aadhaarBackFileBytes = aadhaarBackFileBytes;
    }

    public void setAadhaarFrontFileBytes(DocumentBean aadhaarFrontFileBytes) {
        this.aadhaarFrontFileBytes = aadhaarFrontFileBytes;
    }

    public void setActionPerformedBy(String actionPerformedBy) {
        this.actionPerformedBy = actionPerformedBy;
    }

    public void setExecutiveMobileNumber(String executiveMobileNumber) {
        this.executiveMobileNumber = executiveMobileNumber;
    }

    public void setMobileLogin(MobileDetailsDTO mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public void setOutsidePicFileBytes(DocumentBean outsidePicFileBytes) {
        this.outsidePicFileBytes = outsidePicFileBytes;
    }

    public void setPersonalInfo(PersonalInfoDTO personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setPremiseAddress(AddressDTO premiseAddress) {
        this.premiseAddress = premiseAddress;
    }

    public void setResidentialAddress(AddressDTO residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    public void setShopAddrSameAsPremiseAddr(boolean shopAddrSameAsPremiseAddr) {
        isShopAddrSameAsPremiseAddr = shopAddrSameAsPremiseAddr;
    }

    public void setShopAddress(AddressDTO shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setUserDetails(UserDetailsDTO userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserMaster(UserMasterDTO userMaster) {
        this.userMaster = userMaster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionPerformedBy);
        // writeParcelable records the nested class name, or a null marker for a null field, so
        // empty sections survive the trip.
        dest.writeParcelable(this.userMaster, flags);
        dest.writeParcelable(this.personalInfo, flags);
        dest.writeParcelable(this.outsidePicFileBytes, flags);
        dest.writeParcelable(this.aadhaarFrontFileBytes, flags);
        dest.writeParcelable(this.aadhaarBackFileBytes, flags);
        dest.writeParcelable(this.residentialAddress, flags);
        dest.writeParcelable(this.aadhaarAddress, flags);
        dest.writeParcelable(this.shopAddress, flags);
        dest.writeParcelable(this.premiseAddress, flags);
        dest.writeParcelable(this.mobileLogin, flags);
        dest.writeString(this.executiveMobileNumber);
        dest.writeParcelable(this.userDetails, flags);
        // Booleans are written as one byte each, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (this.isAaadhaarAddrSameAsResiAddr ? 1 : 0));
        dest.writeByte((byte) (this.isShopAddrSameAsPremiseAddr ? 1 : 0));
    }

    protected AadhaarDetailsRequest(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them.
        this.actionPerformedBy = in.readString();
        // Each nested object is read with its own class's loader so that readParcelable can find
        // its CREATOR.
        this.userMaster = in.readParcelable(UserMasterDTO.class.getClassLoader());
        this.personalInfo = in.readParcelable(PersonalInfoDTO.class.getClassLoader());
        this.outsidePicFileBytes = in.readParcelable(DocumentBean.class.getClassLoader());
        this.aadhaarFrontFileBytes = in.readParcelable(DocumentBean.class.getClassLoader());
        this.aadhaarBackFileBytes = in.readParcelable(DocumentBean.class.getClassLoader());
        this.residentialAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        this.aadhaarAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        this.shopAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        this.premiseAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        this.mobileLogin = in.readParcelable(MobileDetailsDTO.class.getClassLoader());
        this.executiveMobileNumber = in.readString();
        this.userDetails = in.readParcelable(UserDetailsDTO.class.getClassLoader());
        this.isAaadhaarAddrSameAsResiAddr = in.readByte() != 0;
        this.isShopAddrSameAsPremiseAddr = in.readByte() != 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<AadhaarDetailsRequest> CREATOR = new Creator<AadhaarDetailsRequest>() {
        @Override
        public AadhaarDetailsRequest createFromParcel(Parcel source) {
            return new AadhaarDetailsRequest(source);
        }

        @Override
        public AadhaarDetailsRequest[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new AadhaarDetailsRequest[size];
        }
    };
}
