/*
 * Carries a shopkeeper's profile, addresses, credit figures, subscription state and sales totals
 * as a mutable bean that Android can pass between components in a Parcel. The Parcel constructor
 * reads the fields back in exactly the sequence writeToParcel writes them, and CREATOR is how the
 * platform reaches that constructor. Nullable Boolean flags travel as one three-state byte, and
 * nullable Doubles go through writeValue, so null survives the round trip. The bank detail, the
 * repayment bank list and the error list live only in memory and are not part of the parcel form.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.GSTData;

import java.util.List;

public class MobileShopkeeperDataDTO implements Parcelable {
    /**
     * The declaration order of these fields is not the wire order: writeToParcel alone fixes the
     * sequence, and the last three Boolean flags travel in a different order from how they are
     * declared here.
     */
    private String aadhaarImageLink;
    private String panImageLink;
    private AddressDTO residentialAddress;
    private AddressDTO shopAddress;
    private PersonalInfoDTO personalInfo;
    private String gstNumber;
    private String nbfcName;
    private String latitude;
    private String longitude;
    private String subscriptionEndDate;
    /**
     * Held as text, unlike the Double credit fields below; nothing in this class parses or checks
     * it.
     */
    private String creditLimit;
    private String loanPeriodValue;
    private String repaymentFrequency;
    private String preferedRepaymentDay;
    private List<String> loanTypes;
    private String message;
    /**
     * A primitive, so an unset radius is 0 rather than null, and it travels as a plain long.
     */
    private long geoFencingRadius;
    /**
     * Boxed so that "no value" (null) stays distinct from 0.0, both in memory and across the
     * parcel.
     */
    private Double approveCreditLimit;
    private Double availableCreditLimit;
    private Double creditLeftover;
    private String emailId;
    private List<GSTData> gstinList;
    private String agentName;
    private String agentMobileNumber;
    private UserMasterDTO userData;
    /**
     * These three fields are neither written nor read by the parcel code. An instance rebuilt
     * through CREATOR therefore has all three set to null until the setters are called.
     */
    private BankDetailDTO bankDetailDTO;
    private List<BankDetailDTO> repaymentBankDetails;
    private List<ErrorDTO> error;
    private List<Supplier> approvedSuppliers;
    private String gstUserName;
    /**
     * A primitive flag that travels as a byte of 1 or 0. Unlike the Boolean flags below, it cannot
     * be null.
     */
    private boolean isSalesPerformanceCalculated;
    private double totalDisbursedAmount;
    private double totalInterestCollected;
    private double potentialIncomeEarned;
    private ItemDTO loanPeriod;
    private long profitMargin;
    /**
     * These Booleans have three states: null, true and false. In the parcel they become the byte
     * 0, 1 or 2.
     */
    private Boolean isAllowedToAddSupplier;
    private Boolean isCreditLimitRestricted;
    private Boolean isSubscriptionExpired;

    /**
     * Every read must match the type and position of the corresponding write in writeToParcel.
     * Adding, removing or reordering a field on only one side shifts every later read and corrupts
     * the rest of the object.
     */
    protected MobileShopkeeperDataDTO(Parcel in) {
        aadhaarImageLink = in.readString();
        panImageLink = in.readString();
        // The class loader of the nested type lets readParcelable find that type's CREATOR. A null
        // written by writeParcelable comes back as null here.
        residentialAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        shopAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        personalInfo = in.readParcelable(PersonalInfoDTO.class.getClassLoader());
        gstNumber = in.readString();
        nbfcName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        subscriptionEndDate = in.readString();
        creditLimit = in.readString();
        loanPeriodValue = in.readString();
        repaymentFrequency = in.readString();
        preferedRepaymentDay = in.readString();
        // When the written list was null, createStringArrayList returns null, not an empty list.
        loanTypes = in.createStringArrayList();
        message = in.readString();
        geoFencingRadius = in.readLong();
        // These three are boxed Doubles written with writeValue, so a null value reads back as
        // null.
        approveCreditLimit = (Double) in.readValue(Double.class.getClassLoader());
        availableCreditLimit = (Double) in.readValue(Double.class.getClassLoader());
        creditLeftover = (Double) in.readValue(Double.class.getClassLoader());
        emailId = in.readString();
        // Rebuilds each element through GSTData.CREATOR. A null list written by writeTypedList
        // reads back as null.
        gstinList = in.createTypedArrayList(GSTData.CREATOR);
        agentName = in.readString();
        agentMobileNumber = in.readString();
        userData = in.readParcelable(UserMasterDTO.class.getClassLoader());
        approvedSuppliers = in.createTypedArrayList(Supplier.CREATOR);
        gstUserName = in.readString();
        // Any nonzero byte decodes as true, which matches the 1 written for true.
        isSalesPerformanceCalculated = in.readByte() != 0;
        totalDisbursedAmount = in.readDouble();
        totalInterestCollected = in.readDouble();
        potentialIncomeEarned = in.readDouble();
        loanPeriod = in.readParcelable(ItemDTO.class.getClassLoader());
        profitMargin = in.readLong();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
        // false. For example, Boolean.FALSE is written as 2; 2 is not 0 and not 1, so it reads
        // back as false.
        byte tmpIsAllowedToAddSupplier = in.readByte();
        isAllowedToAddSupplier = tmpIsAllowedToAddSupplier == 0 ? null : tmpIsAllowedToAddSupplier == 1;
        // The second flag byte belongs to isSubscriptionExpired, as written in writeToParcel, even
        // though isCreditLimitRestricted is declared before it.
        byte tmpIsSubscriptionExpired = in.readByte();
        isSubscriptionExpired = tmpIsSubscriptionExpired == 0 ? null : tmpIsSubscriptionExpired == 1;
        byte tmpIsCreditLimitRestricted = in.readByte();
        isCreditLimitRestricted = tmpIsCreditLimitRestricted == 0 ? null : tmpIsCreditLimitRestricted == 1;
    }

    /**
     * The Parcelable contract requires this static field. The platform calls it to rebuild
     * instances, and it simply delegates to the protected Parcel constructor.
     */
    public static final Creator<MobileShopkeeperDataDTO> CREATOR = new Creator<MobileShopkeeperDataDTO>() {
        @Override
        public MobileShopkeeperDataDTO createFromParcel(Parcel in) {
            return new MobileShopkeeperDataDTO(in);
        }

        @Override
        public MobileShopkeeperDataDTO[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null.
            return new MobileShopkeeperDataDTO[size];
        }
    };

    public String getAadhaarImageLink() {
        return aadhaarImageLink;
    }

    public void setAadhaarImageLink(String aadhaarImageLink) {
        this.aadhaarImageLink = aadhaarImageLink;
    }

    public String getPanImageLink() {
        return panImageLink;
    }

    public void setPanImageLink(String panImageLink) {
        this.panImageLink = panImageLink;
    }

    public AddressDTO getResidentialAddress() {
        return residentialAddress;
    }

    public void setResidentialAddress(AddressDTO residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    public AddressDTO getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(AddressDTO shopAddress) {
        this.shopAddress = shopAddress;
    }

    public PersonalInfoDTO getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfoDTO personalInfo) {
        this.personalInfo = personalInfo;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public String getNbfcName() {
        return nbfcName;
    }

    public void setNbfcName(String nbfcName) {
        this.nbfcName = nbfcName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getLoanPeriodValue() {
        return loanPeriodValue;
    }

    public void setLoanPeriodValue(String loanPeriodValue) {
        this.loanPeriodValue = loanPeriodValue;
    }

    public String getRepaymentFrequency() {
        return repaymentFrequency;
    }

    public void setRepaymentFrequency(String repaymentFrequency) {
        this.repaymentFrequency = repaymentFrequency;
    }

    public String getPreferedRepaymentDay() {
        return preferedRepaymentDay;
    }

    public void setPreferedRepaymentDay(String preferedRepaymentDay) {
        this.preferedRepaymentDay = preferedRepaymentDay;
    }

    public List<String> getLoanTypes() {
        return loanTypes;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getLoanTypes.
     */
    public void setLoanTypes(List<String> loanTypes) {
        this.loanTypes = loanTypes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getGeoFencingRadius() {
        return geoFencingRadius;
    }

    public void setGeoFencingRadius(long geoFencingRadius) {
        this.geoFencingRadius = geoFencingRadius;
    }

    /**
     * May return null when no value was set or a null was parcelled. Unboxing the result into a
     * double without a check would then throw a NullPointerException.
     */
    public Double getApproveCreditLimit() {
        return approveCreditLimit;
    }

    public void setApproveCreditLimit(Double approveCreditLimit) {
        this.approveCreditLimit = approveCreditLimit;
    }

    public Double getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public void setAvailableCreditLimit(Double availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    public Double getCreditLeftover() {
        return creditLeftover;
    }

    public void setCreditLeftover(Double creditLeftover) {
        this.creditLeftover = creditLeftover;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public List<GSTData> getGstinList() {
        return gstinList;
    }

    public void setGstinList(List<GSTData> gstinList) {
        this.gstinList = gstinList;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentMobileNumber() {
        return agentMobileNumber;
    }

    public void setAgentMobileNumber(String agentMobileNumber) {
        this.agentMobileNumber = agentMobileNumber;
    }

    public UserMasterDTO getUserData() {
        return userData;
    }

    public void setUserData(UserMasterDTO userData) {
        this.userData = userData;
    }

    public BankDetailDTO getBankDetailDTO() {
        return bankDetailDTO;
    }

    public void setBankDetailDTO(BankDetailDTO bankDetailDTO) {
        this.bankDetailDTO = bankDetailDTO;
    }

    public List<BankDetailDTO> getRepaymentBankDetails() {
        return repaymentBankDetails;
    }

    public void setRepaymentBankDetails(List<BankDetailDTO> repaymentBankDetails) {
        this.repaymentBankDetails = repaymentBankDetails;
    }

    public List<ErrorDTO> getError() {
        return error;
    }

    public void setError(List<ErrorDTO> error) {
        this.error = error;
    }

    public List<Supplier> getApprovedSuppliers() {
        return approvedSuppliers;
    }

    public void setApprovedSuppliers(List<Supplier> approvedSuppliers) {
        this.approvedSuppliers = approvedSuppliers;
    }

    public String getGstUserName() {
        return gstUserName;
    }

    public void setGstUserName(String gstUserName) {
        this.gstUserName = gstUserName;
    }

    public boolean isSalesPerformanceCalculated() {
        return isSalesPerformanceCalculated;
    }

    /**
     * Although this setter's name drops the "is" prefix, it writes the same flag that
     * isSalesPerformanceCalculated returns.
     */
    public void setSalesPerformanceCalculated(boolean salesPerformanceCalculated) {
        isSalesPerformanceCalculated = salesPerformanceCalculated;
    }

    public double getTotalDisbursedAmount() {
        return totalDisbursedAmount;
    }

    public void setTotalDisbursedAmount(double totalDisbursedAmount) {
        this.totalDisbursedAmount = totalDisbursedAmount;
    }

    public double getTotalInterestCollected() {
        return totalInterestCollected;
    }

    public void setTotalInterestCollected(double totalInterestCollected) {
        this.totalInterestCollected = totalInterestCollected;
    }

    public double getPotentialIncomeEarned() {
        return potentialIncomeEarned;
    }

    public void setPotentialIncomeEarned(double potentialIncomeEarned) {
        this.potentialIncomeEarned = potentialIncomeEarned;
    }

    public ItemDTO getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(ItemDTO loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public long getProfitMargin() {
        return profitMargin;
    }

    public void setProfitMargin(long profitMargin) {
        this.profitMargin = profitMargin;
    }

    /**
     * Returns null when the flag was never set. Using the result directly in a condition
     * auto-unboxes it and throws a NullPointerException on null.
     */
    public Boolean getAllowedToAddSupplier() {
        return isAllowedToAddSupplier;
    }

    public void setAllowedToAddSupplier(Boolean allowedToAddSupplier) {
        isAllowedToAddSupplier = allowedToAddSupplier;
    }

    public Boolean getSubscriptionExpired() {
        return isSubscriptionExpired;
    }

    public void setSubscriptionExpired(Boolean subscriptionExpired) {
        isSubscriptionExpired = subscriptionExpired;
    }

    public Boolean getCreditLimitRestricted() {
        return isCreditLimitRestricted;
    }

    public void setCreditLimitRestricted(Boolean creditLimitRestricted) {
        isCreditLimitRestricted = creditLimitRestricted;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that would need a special marshalling
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aadhaarImageLink);
        dest.writeString(panImageLink);
        // Passes the same flags to each nested Parcelable, so they see the same write context as
        // the enclosing object.
        dest.writeParcelable(residentialAddress, flags);
        dest.writeParcelable(shopAddress, flags);
        dest.writeParcelable(personalInfo, flags);
        dest.writeString(gstNumber);
        dest.writeString(nbfcName);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(subscriptionEndDate);
        dest.writeString(creditLimit);
        dest.writeString(loanPeriodValue);
        dest.writeString(repaymentFrequency);
        dest.writeString(preferedRepaymentDay);
        // A null list is written as a length of -1, which createStringArrayList turns back into
        // null.
        dest.writeStringList(loanTypes);
        dest.writeString(message);
        dest.writeLong(geoFencingRadius);
        // writeValue keeps these boxed values, including null, for readValue on the other side.
        dest.writeValue(approveCreditLimit);
        dest.writeValue(availableCreditLimit);
        dest.writeValue(creditLeftover);
        dest.writeString(emailId);
        dest.writeTypedList(gstinList);
        dest.writeString(agentName);
        dest.writeString(agentMobileNumber);
        dest.writeParcelable(userData, flags);
        dest.writeTypedList(approvedSuppliers);
        dest.writeString(gstUserName);
        dest.writeByte((byte) (isSalesPerformanceCalculated ? 1 : 0));
        dest.writeDouble(totalDisbursedAmount);
        dest.writeDouble(totalInterestCollected);
        dest.writeDouble(potentialIncomeEarned);
        dest.writeParcelable(loanPeriod, flags);
        dest.writeLong(profitMargin);
        // Encodes null as 0, true as 1 and false as 2, so the reader can restore all three states.
        // For example, a null isAllowedToAddSupplier writes 0 and reads back as null.
        dest.writeByte((byte) (isAllowedToAddSupplier == null ? 0 : isAllowedToAddSupplier ? 1 : 2));
        dest.writeByte((byte) (isSubscriptionExpired == null ? 0 : isSubscriptionExpired ? 1 : 2));
        dest.writeByte((byte) (isCreditLimitRestricted == null ? 0 : isCreditLimitRestricted ? 1 : 2));
    }

}
