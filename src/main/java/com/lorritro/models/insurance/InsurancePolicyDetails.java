/*
 * Summarises one insurance policy offered by a provider (names and codes, an image address, a
 * numeric id, a product name and a type) and passes it through an Android Parcel. Values are
 * written and read in the order providerName, providerCode, imageUrl, policyId, productName,
 * insuranceType, which differs from the field declarations. The Parcel side must follow the write
 * order, not the declaration order.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePolicyDetails implements Parcelable {

    private String imageUrl;
    private String insuranceType;
    private Long policyId;
    private String productName;
    private String providerCode;
    private String providerName;

    /**
     * Reads strings in write order; a null string written by writeString comes back as null.
     */
    protected InsurancePolicyDetails(Parcel in) {
        providerName = in.readString();
        providerCode = in.readString();
        imageUrl = in.readString();
        // policyId is preceded by a presence byte: 0 restores null, and anything else reads the
        // long that follows.
        if (in.readByte() == 0) {
            policyId = null;
        } else {
            policyId = in.readLong();
        }
        productName = in.readString();
        insuranceType = in.readString();
    }

    public static final Creator<InsurancePolicyDetails> CREATOR = new Creator<InsurancePolicyDetails>() {
        @Override
        public InsurancePolicyDetails createFromParcel(Parcel in) {
            return new InsurancePolicyDetails(in);
        }

        @Override
        public InsurancePolicyDetails[] newArray(int size) {
            return new InsurancePolicyDetails[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added at the same spot here and in the Parcel constructor. Otherwise
     * every later read shifts, and fields receive each other's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerName);
        dest.writeString(providerCode);
        dest.writeString(imageUrl);
        if (policyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(policyId);
        }
        dest.writeString(productName);
        dest.writeString(insuranceType);
    }
}
