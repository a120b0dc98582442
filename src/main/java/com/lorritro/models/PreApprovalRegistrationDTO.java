/*
 * Holds the data of a pre-approval registration in a mutable bean with one getter and one setter
 * per field. The data covers identity strings, a terms-and-conditions id, the lender's name, an
 * executive reference, three addresses, two documents, mobile login details and family details. It
 * implements Parcelable, so an instance can cross an Android Parcel. writeToParcel flattens the
 * nine string and long fields in a fixed order. CREATOR rebuilds an object through the protected
 * Parcel constructor, which reads those fields back in the same order.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.MobileDetailsDTO;

public class PreApprovalRegistrationDTO implements Parcelable {
    private String emailId;
    private String aadharNumber;
    private String mobileNo;
    private String dateOfBirth;
    private String panNo;
    /**
     * Primitive long, so an instance whose id was never set reports 0 rather than null.
     */
    private long termsAndConditionsId;
    private String lenderFirstName;
    private String lenderLastName;
    private String executiveReferenceNumber;

    /**
     * The object-typed fields from here down are held by reference: each setter stores the
     * caller's instance and each getter hands back that same instance.
     */
    private AddressDTO residentialAddress;
    private DocumentBean document;
    private AddressDTO businessAddress;
    private AddressDTO premiseAddress;

    private MobileDetailsDTO mobileLogin;

    private FamilyDetailDTO familyDetailDTO;
    private DocumentBean shopImage;

    /**
     * Android finds this public static CREATOR field by name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<PreApprovalRegistrationDTO> CREATOR = new Creator<PreApprovalRegistrationDTO>() {
        @Override
        public PreApprovalRegistrationDTO createFromParcel(Parcel in) {
            return new PreApprovalRegistrationDTO(in);
        }

        @Override
        public PreApprovalRegistrationDTO[] newArray(int size) {
            return new PreApprovalRegistrationDTO[size];
        }
    };

    public String getAadharNumber() {
        return aadharNumber;
    }

    public AddressDTO getBusinessAddress() {
        return businessAddress;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public DocumentBean getDocument() {
        return document;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getExecutiveReferenceNumber() { return executiveReferenceNumber; }

    public FamilyDetailDTO getFamilyDetailDTO() {
        return familyDetailDTO;
    }

    public String getLenderFirstName() {
        return lenderFirstName;
    }

    public String getLenderLastName() {
        return lenderLastName;
    }

    public MobileDetailsDTO getMobileLogin() {
        return mobileLogin;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public AddressDTO getPremiseAddress() {
        return premiseAddress;
    }

    public AddressDTO getResidentialAddress() {
        return residentialAddress;
    }



    public DocumentBean getShopImage() {
        return shopImage;
    }

    public long getTermsAndConditionsId() {
        return termsAndConditionsId;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public void setBusinessAddress(AddressDTO businessAddress) {
        this.businessAddress = businessAddress;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDocument(DocumentBean document) {
        this.document = document;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setExecutiveReferenceNumber(String referenceNumber) {
        this.executiveReferenceNumber = referenceNumber;
    }

    public void setFamilyDetailDTO(FamilyDetailDTO familyDetailDTO) {
        this.familyDetailDTO = familyDetailDTO;
    }

    public void setLenderFirstName(String lenderFirstName) {
        this.lenderFirstName = lenderFirstName;
    }

    public void setLenderLastName(String lenderLastName) {
        this.lenderLastName = lenderLastName;
    }

    public void setMobileLogin(MobileDetailsDTO mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setPremiseAddress(AddressDTO premiseAddress) {
        this.premiseAddress = premiseAddress;
    }

    public void setResidentialAddress(AddressDTO residentialAddress) {
        this.residentialAddress = residentialAddress;
    }



    public void setShopImage(DocumentBean shopImage) {
        this.shopImage = shopImage;
    }

    public void setTermsAndConditionsId(long termsAndConditionsId) {
        this.termsAndConditionsId = termsAndConditionsId;
    }

    /**
     * Leaves every reference field null and termsAndConditionsId at 0; callers fill the object
     * through the setters.
     */
    public PreApprovalRegistrationDTO() {  }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes emailId, aadharNumber, mobileNo, dateOfBirth, panNo, termsAndConditionsId,
     * lenderFirstName, lenderLastName and executiveReferenceNumber, in that order. The Parcel
     * constructor reads them by position, so adding, removing or reordering a write needs the same
     * change there. The address, document, mobile login, family and shop image fields are not
     * written, so they come back null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emailId);
        dest.writeString(this.aadharNumber);
        dest.writeString(this.mobileNo);
        dest.writeString(this.dateOfBirth);
        dest.writeString(this.panNo);
        // The long sits between panNo and lenderFirstName, and its readLong counterpart must stay
        // at the same position.
        dest.writeLong(this.termsAndConditionsId);
        dest.writeString(this.lenderFirstName);
        dest.writeString(this.lenderLastName);
        dest.writeString(this.executiveReferenceNumber);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A Parcel carries no
     * field names, so a mismatch would shift every later value, for example reading a string where
     * the long was written.
     */
    protected PreApprovalRegistrationDTO(Parcel in) {
        this.emailId = in.readString();
        this.aadharNumber = in.readString();
        this.mobileNo = in.readString();
        this.dateOfBirth = in.readString();
        this.panNo = in.readString();
        this.termsAndConditionsId = in.readLong();
        this.lenderFirstName = in.readString();
        this.lenderLastName = in.readString();
        this.executiveReferenceNumber = in.readString();
    }


}
