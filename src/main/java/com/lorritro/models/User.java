/*
 * Holds one user's account profile, lookup lists and loan figures, and passes it between Android
 * components as a Parcel. The protected constructor and writeToParcel must handle the same fields
 * in the same order, because a parcel is read back by position and not by name. saveData copies
 * part of the object into the AppPreferences singleton, as JSON for the lists, and sets three
 * static fields on BaseActivity. Fields that saveData does not store, such as role, message and
 * the loan totals, live only on this object and on any parcel made from it.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.activities.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import app.prefs.AppPreferences;

/**
 * Only the Parcel constructor is declared, so code outside the package and its subclasses can only
 * get an instance from CREATOR or through some reflective path such as a JSON library.
 */
public class User implements Parcelable {

    /**
     * Android uses this creator to rebuild User objects from a Parcel, either singly or as arrays
     * for typed-array reads.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Hands the parcel to the protected constructor, which reads every field in the order
            // writeToParcel wrote them.
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array with all slots null. The framework fills it afterwards.
            return new User[size];
        }
    };
    /**
     * availableCreditLimit and the other double fields default to 0.0 until they are set or read
     * from a parcel.
     */
    private double availableCreditLimit;
    private String userId;
    private List<Supplier> approvedSuppliers;
    private List<ItemDTO> bankAccountTypes;
    private boolean isdefaulter;
    private String status;
    private String shopkeeperName;
    private String businessName;
    private List<ItemDTO> reportDuration;
    private boolean isExistingUser;
    /**
     * Defaults to true. The Parcel constructor overwrites it, so the default only counts for
     * instances built in a way that runs field initializers.
     */
    private boolean isPanSubmited = true;
    private String role;
    private List<StateDTO> states;
    /**
     * Same as isPanSubmited: the true default holds only until a parcel read or setAllowedToLogin
     * replaces it.
     */
    private boolean isAllowedToLogin = true;
    private String message;
    private boolean passcodeRequired;
    private boolean otpRequired;
    private List<ItemDTO> bankOperatingAs;
    private List<ItemDTO> bankMasterList;
    private String loanPeriod;
    private double totalDisbursedAmount;
    private double totalInterestCollected;
    private double potentialIncomeEarned;
    private double profitMargin;
    private List<ItemDTO> paymentModeList;
    private ItemDTO fileChargeType;
    private double registrationFileChargeAmount;
    private boolean isLastNameMandatory;
    private String privacyPolicyLink;
    private List<ItemDTO> natureOfInvoicingList;
    private List<ItemDTO> retailOccupancyList;
    private List<ItemDTO> bloodRelationList;
    private List<ItemDTO> communityList;
    private List<ItemDTO> migrantList;
    private List<ItemDTO> itrNoItemList;
    private String stageName;
    private boolean isManualEsign;
    private String invoiceUploadMessageBefore;
    private String defaulterMessage;

    //NBFC collection mechanism
    private String nbfcCollectionVirtualAccount;
    private String nbfcCollectionVirtualIFSC;
    private String nbfcCollectionbankName;

    /**
     * Reads fields strictly by position. Adding, removing or reordering a field here without the
     * same change in writeToParcel shifts every later read, which corrupts values or throws.
     */
    protected User(Parcel in) {
        availableCreditLimit = in.readDouble();
        userId = in.readString();
        // writeTypedList records a null list with a marker, so createTypedArrayList returns null
        // rather than an empty list for it. saveData later turns such nulls into "[]".
        approvedSuppliers = in.createTypedArrayList(Supplier.CREATOR);
        bankAccountTypes = in.createTypedArrayList(ItemDTO.CREATOR);
        // Booleans go through the parcel as a single byte. writeToParcel writes 1 for true and 0
        // for false, and any nonzero byte reads back as true.
        isdefaulter = in.readByte() != 0;
        status = in.readString();
        shopkeeperName = in.readString();
        businessName = in.readString();
        reportDuration = in.createTypedArrayList(ItemDTO.CREATOR);
        isExistingUser = in.readByte() != 0;
        isPanSubmited = in.readByte() != 0;
        role = in.readString();
        states = in.createTypedArrayList(StateDTO.CREATOR);
        isAllowedToLogin = in.readByte() != 0;
        message = in.readString();
        passcodeRequired = in.readByte() != 0;
        otpRequired = in.readByte() != 0;
        bankOperatingAs = in.createTypedArrayList(ItemDTO.CREATOR);
        bankMasterList = in.createTypedArrayList(ItemDTO.CREATOR);
        loanPeriod = in.readString();
        totalDisbursedAmount = in.readDouble();
        totalInterestCollected = in.readDouble();
        potentialIncomeEarned = in.readDouble();
        profitMargin = in.readDouble();
        paymentModeList = in.createTypedArrayList(ItemDTO.CREATOR);
        // Uses ItemDTO's class loader so the nested Parcelable can be found. A null written by
        // writeParcelable comes back as null.
        fileChargeType = in.readParcelable(ItemDTO.class.getClassLoader());
        registrationFileChargeAmount = in.readDouble();
        isLastNameMandatory = in.readByte() != 0;
        privacyPolicyLink = in.readString();
        natureOfInvoicingList = in.createTypedArrayList(ItemDTO.CREATOR);
        retailOccupancyList = in.createTypedArrayList(ItemDTO.CREATOR);
        bloodRelationList = in.createTypedArrayList(ItemDTO.CREATOR);
        communityList = in.createTypedArrayList(ItemDTO.CREATOR);
        migrantList = in.createTypedArrayList(ItemDTO.CREATOR);
        itrNoItemList = in.createTypedArrayList(ItemDTO.CREATOR);
        stageName = in.readString();
        isManualEsign = in.readByte() != 0;
        invoiceUploadMessageBefore = in.readString();
        defaulterMessage = in.readString();
        nbfcCollectionVirtualAccount = in.readString();
        nbfcCollectionVirtualIFSC = in.readString();
        nbfcCollectionbankName = in.readString();
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * User. The other list getters behave the same way.
     */
    public List<Supplier> getApprovedSuppliers() {
        return approvedSuppliers;
    }

    public double getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public List<ItemDTO> getBankAccountTypes() {
        return bankAccountTypes;
    }

    public List<ItemDTO> getBankMasterList() {
        return bankMasterList;
    }

    public List<ItemDTO> getBankOperatingAs() {
        return bankOperatingAs;
    }

    public List<ItemDTO> getBloodRelationList() {
        return bloodRelationList;
    }

    public String getBusinessName() {
        return businessName;
    }

    public List<ItemDTO> getCommunityList() {
        return communityList;
    }

    public String getDefaulterMessage() {
        return defaulterMessage;
    }

    public ItemDTO getFileChargeType() {
        return fileChargeType;
    }

    public String getInvoiceUploadMessageBefore() {
        return invoiceUploadMessageBefore;
    }

    public List<ItemDTO> getItrNoItemList() {
        return itrNoItemList;
    }

    public String getLoanPeriod() {
        return loanPeriod;
    }

    public String getMessage() {
        return message;
    }

    public List<ItemDTO> getMigrantList() {
        return migrantList;
    }

    public List<ItemDTO> getNatureOfInvoicingList() {
        return natureOfInvoicingList;
    }

    public String getNbfcCollectionVirtualAccount() {
        return nbfcCollectionVirtualAccount;
    }

    public String getNbfcCollectionVirtualIFSC() {
        return nbfcCollectionVirtualIFSC;
    }

    public String getNbfcCollectionbankName() {
        return nbfcCollectionbankName;
    }

    public List<ItemDTO> getPaymentModeList() {
        return paymentModeList;
    }

    public double getPotentialIncomeEarned() {
        return potentialIncomeEarned;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public double getProfitMargin() {
        return profitMargin;
    }

    public double getRegistrationFileChargeAmount() {
        return registrationFileChargeAmount;
    }

    public List<ItemDTO> getReportDuration() {
        return reportDuration;
    }

    public List<ItemDTO> getRetailOccupancyList() {
        return retailOccupancyList;
    }

    public String getRole() {
        return role;
    }

    public String getShopkeeperName() {
        return shopkeeperName;
    }

    public String getStageName() {
        return stageName;
    }

    public List<StateDTO> getStates() {
        return states;
    }

    public String getStatus() {
        return status;
    }

    public double getTotalDisbursedAmount() {
        return totalDisbursedAmount;
    }

    public double getTotalInterestCollected() {
        return totalInterestCollected;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAllowedToLogin() {
        return isAllowedToLogin;
    }

    public boolean isExistingUser() {
        return isExistingUser;
    }

    public boolean isIsdefaulter() {
        return isdefaulter;
    }

    public boolean isLastNameMandatory() {
        return isLastNameMandatory;
    }

    public boolean isManualEsign() {
        return isManualEsign;
    }

    public boolean isOtpRequired() {
        return otpRequired;
    }

    public boolean isPanSubmited() {
        return isPanSubmited;
    }

    public boolean isPasscodeRequired() {
        return passcodeRequired;
    }


    /**
     * Persists the profile into AppPreferences and publishes a few values as BaseActivity statics.
     * Each of the thirteen lists is handled the same way: a non-null list is written as a Gson
     * JSON array, and a null list is written as "[]". Readers of those preferences therefore
     * always find a JSON array for that key. Calling it again overwrites the earlier values,
     * except for fileChargeType and the privacy link, which keep their old stored values when the
     * new ones are null.
     */
    public void saveData() {
        // Scalars are stored without checks. A null status, name or business name is passed
        // straight to the preference setters.
        AppPreferences.INSTANCE.setAvailableCredit(availableCreditLimit);
        AppPreferences.INSTANCE.setUserId(userId);
        // A single Gson instance serializes every list and the file charge item during this call.
        Gson gson = new Gson();
        // For example, a null approvedSuppliers stores "[]", and a two-element list stores a JSON
        // array with two objects.
        if (approvedSuppliers != null) {
            AppPreferences.INSTANCE.setSupplierList(gson.toJson(approvedSuppliers));
        } else {
            AppPreferences.INSTANCE.setSupplierList("[]");
        }

        // bankAccountTypes is stored through setReflookupList, so the preference key name does not
        // match the field name.
        if (bankAccountTypes != null) {
            AppPreferences.INSTANCE.setReflookupList(gson.toJson(bankAccountTypes));
        } else {
            AppPreferences.INSTANCE.setReflookupList("[]");
        }
        AppPreferences.INSTANCE.setDefaulter(isdefaulter);
        AppPreferences.INSTANCE.setUserStatus(status);
        AppPreferences.INSTANCE.setUsername(shopkeeperName);
        AppPreferences.INSTANCE.setBusinessName(businessName);
        if (reportDuration != null) {
            AppPreferences.INSTANCE.setReportDuration(gson.toJson(reportDuration));
        } else {
            AppPreferences.INSTANCE.setReportDuration("[]");
        }

        if (states != null) {
            AppPreferences.INSTANCE.setStates(gson.toJson(states));
        } else {
            AppPreferences.INSTANCE.setStates("[]");
        }
        if (bankMasterList != null) {
            AppPreferences.INSTANCE.setBanks(gson.toJson(bankMasterList));
        } else {
            AppPreferences.INSTANCE.setBanks("[]");
        }
        if (bankOperatingAs != null) {
            AppPreferences.INSTANCE.setBankOperatingAs(gson.toJson(bankOperatingAs));
        } else {
            AppPreferences.INSTANCE.setBankOperatingAs("[]");
        }

        if (paymentModeList != null) {
            AppPreferences.INSTANCE.setPaymentMode(gson.toJson(paymentModeList));
        } else {
            AppPreferences.INSTANCE.setPaymentMode("[]");
        }
        if (natureOfInvoicingList != null) {
            AppPreferences.INSTANCE.setNatureOfInvoicing(gson.toJson(natureOfInvoicingList));
        } else {
            AppPreferences.INSTANCE.setNatureOfInvoicing("[]");
        }

        if (retailOccupancyList != null) {
            AppPreferences.INSTANCE.setRetailOccupancy(gson.toJson(retailOccupancyList));
        } else {
            AppPreferences.INSTANCE.setRetailOccupancy("[]");
        }

        if (bloodRelationList != null) {
            AppPreferences.INSTANCE.setBlood(gson.toJson(bloodRelationList));
        } else {
            AppPreferences.INSTANCE.setBlood("[]");
        }

        if (communityList != null) {
            AppPreferences.INSTANCE.setCommunity(gson.toJson(communityList));
        } else {
            AppPreferences.INSTANCE.setCommunity("[]");
        }

        if (migrantList != null) {
            AppPreferences.INSTANCE.setMigrant(gson.toJson(migrantList));
        } else {
            AppPreferences.INSTANCE.setMigrant("[]");
        }

        if (itrNoItemList != null) {
            AppPreferences.INSTANCE.setItr(gson.toJson(itrNoItemList));
        } else {
            AppPreferences.INSTANCE.setItr("[]");
        }

        // registrationFileChargeAmount is stored as the minimum amount. It is a primitive, so 0.0
        // is stored when nothing was set.
        AppPreferences.INSTANCE.setMinAmount(registrationFileChargeAmount);

        // There is no "[]"-style fallback for this single object, so a null fileChargeType leaves
        // any earlier stored JSON in place.
        if (fileChargeType != null) {
            AppPreferences.INSTANCE.setFileChargeType(gson.toJson(fileChargeType));
        }

        BaseActivity.sessionExpired = isLastNameMandatory;

        // This is assigned before the null check below. BaseActivity.privacyPolicyLink becomes null
        // when privacyPolicyLink is null, while the stored preference keeps its earlier value.
        BaseActivity.privacyPolicyLink = privacyPolicyLink;

        if (privacyPolicyLink != null) {
            AppPreferences.INSTANCE.setPrivacyPolicyLink(privacyPolicyLink);
        }
        // Assigned with no null check, so a null message clears whatever BaseActivity.pendingTitle
        // held before.
        BaseActivity.pendingTitle = invoiceUploadMessageBefore;
    }


    /**
     * Setters store the given reference or value as is. Nothing is validated or copied, and
     * nothing is persisted until saveData runs.
     */
    public void setAllowedToLogin(boolean allowedToLogin) {
        isAllowedToLogin = allowedToLogin;
    }


    public void setApprovedSuppliers(List<Supplier> approvedSuppliers) {
        this.approvedSuppliers = approvedSuppliers;
    }

    public void setAvailableCreditLimit(double availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    public void setBankAccountTypes(List<ItemDTO> bankAccountTypes) {
        this.bankAccountTypes = bankAccountTypes;
    }

    public void setBankMasterList(List<ItemDTO> bankMasterList) {
        this.bankMasterList = bankMasterList;
    }

    public void setBankOperatingAs(List<ItemDTO> bankOperatingAs) {
        this.bankOperatingAs = bankOperatingAs;
    }

    public void setBloodRelationList(List<ItemDTO> bloodRelationList) {
        this.bloodRelationList = bloodRelationList;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCommunityList(List<ItemDTO> communityList) {
        this.communityList = communityList;
    }

    public void setDefaulterMessage(String defaulterMessage) {
        this.defaulterMessage = defaulterMessage;
    }

    public void setExistingUser(boolean existingUser) {
        isExistingUser = existingUser;
    }

    public void setFileChargeType(ItemDTO fileChargeType) {
        this.fileChargeType = fileChargeType;
    }

    public void setInvoiceUploadMessageBefore(String invoiceUploadMessageBefore) {
        this.invoiceUploadMessageBefore = invoiceUploadMessageBefore;
    }

    public void setIsdefaulter(boolean isdefaulter) {
        this.isdefaulter = isdefaulter;
    }

    public void setItrNoItemList(List<ItemDTO> itrNoItemList) {
        this.itrNoItemList = itrNoItemList;
    }

    public void setLastNameMandatory(boolean lastNameMandatory) {
        isLastNameMandatory = lastNameMandatory;
    }

    public void setLoanPeriod(String loanPeriod) {
        this.loanPeriod = loanPeriod;
    }


    public void setManualEsign(boolean manualEsign) {
        isManualEsign = manualEsign;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMigrantList(List<ItemDTO> migrantList) {
        this.migrantList = migrantList;
    }

    public void setNatureOfInvoicingList(List<ItemDTO> natureOfInvoicingList) {
        this.natureOfInvoicingList = natureOfInvoicingList;
    }


    public void setNbfcCollectionVirtualAccount(String nbfcCollectionVirtualAccount) {
        this.nbfcCollectionVirtualAccount = nbfcCollectionVirtualAccount;
    }

    public void setNbfcCollectionVirtualIFSC(String nbfcCollectionVirtualIFSC) {
        this.nbfcCollectionVirtualIFSC = nbfcCollectionVirtualIFSC;
    }

    public void setNbfcCollectionbankName(String nbfcCollectionbankName) {
        this.nbfcCollectionbankName = nbfcCollectionbankName;
    }

    public void setOtpRequired(boolean otpRequired) {
        this.otpRequired = otpRequired;
    }

    public void setPanSubmited(boolean panSubmited) {
        isPanSubmited = panSubmited;
    }

    public void setPasscodeRequired(boolean passcodeRequired) {
        this.passcodeRequired = passcodeRequired;
    }

    public void setPaymentModeList(List<ItemDTO> paymentModeList) {
        this.paymentModeList = paymentModeList;
    }

    public void setPotentialIncomeEarned(double potentialIncomeEarned) {
        this.potentialIncomeEarned = potentialIncomeEarned;
    }

    /**
     * Affects both the BaseActivity static and the stored preference, but only after the next
     * saveData call.
     */
    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    public void setProfitMargin(double profitMargin) {
        this.profitMargin = profitMargin;
    }

    public void setRegistrationFileChargeAmount(double registrationFileChargeAmount) {
        this.registrationFileChargeAmount = registrationFileChargeAmount;
    }

    public void setReportDuration(List<ItemDTO> reportDuration) {
        this.reportDuration = reportDuration;
    }

    public void setRetailOccupancyList(List<ItemDTO> retailOccupancyList) {
        this.retailOccupancyList = retailOccupancyList;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStates(List<StateDTO> states) {
        this.states = states;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalDisbursedAmount(double totalDisbursedAmount) {
        this.totalDisbursedAmount = totalDisbursedAmount;
    }

    public void setTotalInterestCollected(double totalInterestCollected) {
        this.totalInterestCollected = totalInterestCollected;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0, meaning the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in exactly the order the Parcel constructor reads them. This order is the
     * parcel format, so any change must be made in both places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Doubles are written at full precision, so availableCreditLimit and the loan figures come
        // back unchanged.
        dest.writeDouble(availableCreditLimit);
        dest.writeString(userId);
        dest.writeTypedList(approvedSuppliers);
        dest.writeTypedList(bankAccountTypes);
        // Each boolean becomes one byte, 1 or 0, which the constructor turns back into a boolean
        // by comparing it with 0.
        dest.writeByte((byte) (isdefaulter ? 1 : 0));
        dest.writeString(status);
        dest.writeString(shopkeeperName);
        dest.writeString(businessName);
        // Lists may be null. writeTypedList encodes the null so that the reader's
        // createTypedArrayList returns null, and the positions of the fields after it stay
        // aligned.
        dest.writeTypedList(reportDuration);
        dest.writeByte((byte) (isExistingUser ? 1 : 0));
        dest.writeByte((byte) (isPanSubmited ? 1 : 0));
        dest.writeString(role);
        dest.writeTypedList(states);
        dest.writeByte((byte) (isAllowedToLogin ? 1 : 0));
        dest.writeString(message);
        dest.writeByte((byte) (passcodeRequired ? 1 : 0));
        dest.writeByte((byte) (otpRequired ? 1 : 0));
        dest.writeTypedList(bankOperatingAs);
        dest.writeTypedList(bankMasterList);
        dest.writeString(loanPeriod);
        dest.writeDouble(totalDisbursedAmount);
        dest.writeDouble(totalInterestCollected);
        dest.writeDouble(potentialIncomeEarned);
        dest.writeDouble(profitMargin);
        dest.writeTypedList(paymentModeList);
        // Uses writeParcelable, not writeTypedList, because fileChargeType is a single ItemDTO. It
        // is paired with readParcelable in the constructor.
        dest.writeParcelable(fileChargeType, flags);
        dest.writeDouble(registrationFileChargeAmount);
        dest.writeByte((byte) (isLastNameMandatory ? 1 : 0));
        dest.writeString(privacyPolicyLink);
        dest.writeTypedList(natureOfInvoicingList);
        dest.writeTypedList(retailOccupancyList);
        dest.writeTypedList(bloodRelationList);
        dest.writeTypedList(communityList);
        dest.writeTypedList(migrantList);
        dest.writeTypedList(itrNoItemList);
        dest.writeString(stageName);
        dest.writeByte((byte) (isManualEsign ? 1 : 0));
        dest.writeString(invoiceUploadMessageBefore);
        dest.writeString(defaulterMessage);
        dest.writeString(nbfcCollectionVirtualAccount);
        dest.writeString(nbfcCollectionVirtualIFSC);
        // This is the last field in the parcel. A new field added after it must also be read after
        // nbfcCollectionbankName in the constructor.
        dest.writeString(nbfcCollectionbankName);
    }
}
