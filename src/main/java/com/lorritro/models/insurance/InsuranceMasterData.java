/*
 * Bundles the insurance type and request data, the offered policies with the selected policy and
 * plan, payment options, terms content, three tri-state flags and two strings into one Parcelable.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in that same order. Typed lists are rebuilt with their element CREATORs, and nested Parcelables
 * are resolved with class loaders.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.ItemDTO;
import com.lorritro.models.gold.PaymentOptionDTO;

import java.util.List;

public class InsuranceMasterData implements Parcelable {
    private InsuranceType insuranceType;
    private InsuranceRequest insuranceRequestData;
    private List<InsurancePolicyDetails> policiesList;
    private InsurancePolicyDetails userSelectedInsurancePolicy;
    private InsurancePolicyPlan userSelectedPlan;
    private List<PaymentOptionDTO> paymentOptions;
    private Boolean isTAndCInURL;
    private ItemDTO termsAndCondition;
    private Boolean isPanRequired;
    private Boolean isGstRequired;
    private String paymentLink;
    private String invoiceNumber;

    /**
     * Leaves every field null. Lists stay null until set, and both null lists and null flags
     * survive parceling.
     */
    public InsuranceMasterData() {
    }


    /**
     * Boxed Boolean: returns null when the flag was never set or was parceled as null, so callers
     * must handle null before unboxing.
     */
    public Boolean getGstRequired() {
        return isGstRequired;
    }

    public InsuranceRequest getInsuranceRequestData() {
        return insuranceRequestData;
    }

    public InsuranceType getInsuranceType() {
        return insuranceType;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Boolean getPanRequired() {
        return isPanRequired;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public List<PaymentOptionDTO> getPaymentOptions() {
        return paymentOptions;
    }

    public List<InsurancePolicyDetails> getPoliciesList() {
        return policiesList;
    }

    public Boolean getTAndCInURL() {
        return isTAndCInURL;
    }

    public ItemDTO getTermsAndCondition() {
        return termsAndCondition;
    }

    public InsurancePolicyDetails getUserSelectedInsurancePolicy() {
        return userSelectedInsurancePolicy;
    }

    public InsurancePolicyPlan getUserSelectedPlan() {
        return userSelectedPlan;
    }

    public void setGstRequired(Boolean gstRequired) {
        isGstRequired = gstRequired;
    }

    public void setInsuranceRequestData(InsuranceRequest insuranceRequestData) {
        this.insuranceRequestData = insuranceRequestData;
    }

    public void setInsuranceType(InsuranceType insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setPanRequired(Boolean panRequired) {
        isPanRequired = panRequired;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentOptions(List<PaymentOptionDTO> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setPoliciesList(List<InsurancePolicyDetails> policiesList) {
        this.policiesList = policiesList;
    }

    public void setTAndCInURL(Boolean TAndCInURL) {
        isTAndCInURL = TAndCInURL;
    }

    public void setTermsAndCondition(ItemDTO termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    public void setUserSelectedInsurancePolicy(InsurancePolicyDetails userSelectedInsurancePolicy) {
        this.userSelectedInsurancePolicy = userSelectedInsurancePolicy;
    }

    public void setUserSelectedPlan(InsurancePolicyPlan userSelectedPlan) {
        this.userSelectedPlan = userSelectedPlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested objects go through writeParcelable, which records the runtime class name before the
     * object's own data. This lets insuranceRequestData hold a subclass such as InsuranceDTO and
     * come back as that subclass.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(insuranceType, flags);
        dest.writeParcelable(insuranceRequestData, flags);
        // writeTypedList writes the size (or -1 for a null list) and then each element without its
        // class name. The reader must therefore supply InsurancePolicyDetails.CREATOR at the
        // matching position.
        dest.writeTypedList(policiesList);
        dest.writeParcelable(userSelectedInsurancePolicy, flags);
        dest.writeParcelable(userSelectedPlan, flags);
        dest.writeTypedList(paymentOptions);
        // Same 0/1/2 encoding used elsewhere in this package: null is 0, true is 1, false is 2.
        dest.writeByte((byte) (isTAndCInURL == null ? 0 : isTAndCInURL ? 1 : 2));
        dest.writeParcelable(termsAndCondition, flags);
        dest.writeByte((byte) (isPanRequired == null ? 0 : isPanRequired ? 1 : 2));
        dest.writeByte((byte) (isGstRequired == null ? 0 : isGstRequired ? 1 : 2));
        dest.writeString(paymentLink);
        dest.writeString(invoiceNumber);
    }

    /**
     * Must read in exactly the order writeToParcel wrote. The class loaders passed to
     * readParcelable resolve the class names recorded by writeParcelable.
     */
    protected InsuranceMasterData(Parcel in) {
        insuranceType = in.readParcelable(InsuranceType.class.getClassLoader());
        insuranceRequestData = in.readParcelable(InsuranceRequest.class.getClassLoader());
        // Returns null when the list was written as null; otherwise returns a new ArrayList built
        // with InsurancePolicyDetails.CREATOR.
        policiesList = in.createTypedArrayList(InsurancePolicyDetails.CREATOR);
        userSelectedInsurancePolicy = in.readParcelable(InsurancePolicyDetails.class.getClassLoader());
        userSelectedPlan = in.readParcelable(InsurancePolicyPlan.class.getClassLoader());
        paymentOptions = in.createTypedArrayList(PaymentOptionDTO.CREATOR);
        byte tmpIsTAndCInURL = in.readByte();
        // 0 restores null, 1 gives true and anything else gives false; the same decoding is
        // repeated for the PAN and GST flags below.
        isTAndCInURL = tmpIsTAndCInURL == 0 ? null : tmpIsTAndCInURL == 1;
        termsAndCondition = in.readParcelable(ItemDTO.class.getClassLoader());
        byte tmpIsPanRequired = in.readByte();
        isPanRequired = tmpIsPanRequired == 0 ? null : tmpIsPanRequired == 1;
        byte tmpIsGstRequired = in.readByte();
        isGstRequired = tmpIsGstRequired == 0 ? null : tmpIsGstRequired == 1;
        paymentLink = in.readString();
        invoiceNumber = in.readString();
    }

    /**
     * Platform entry point that rebuilds instances through the protected constructor.
     */
    public static final Creator<InsuranceMasterData> CREATOR = new Creator<InsuranceMasterData>() {
        @Override
        public InsuranceMasterData createFromParcel(Parcel in) {
            return new InsuranceMasterData(in);
        }

        @Override
        public InsuranceMasterData[] newArray(int size) {
            return new InsuranceMasterData[size];
        }
    };
}
