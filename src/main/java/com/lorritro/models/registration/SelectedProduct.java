/*
 * Holds the chosen product, loan period and repayment frequency, the required-parameter rule and
 * the shopkeeper data, and moves them between screens as a Parcelable. Each field is written as a
 * nested Parcelable and read back in the same order with its class's loader. Only the rule and the
 * shopkeeper data have setters.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileShopkeeperDataDTO;

/**
 * The product a shopkeeper chose, passed between the registration screens as the "selectedProduct"
 * extra.
 */
public class SelectedProduct implements Parcelable {
    private ItemDTO selectedProduct;
    private ItemDTO selectedLoanPeriod;
    private ItemDTO selectedRepaymentFrequency;
    private RequiredParamaterRule requiredParamaterRule;
    private MobileShopkeeperDataDTO mobileShopkeeperData;

    /**
     * Leaves all five fields null; the first three have no setters in this class and are filled
     * only by the Parcel constructor.
     */
    public SelectedProduct() {
    }

    public ItemDTO getSelectedProduct() {
        return selectedProduct;
    }

    public ItemDTO getSelectedLoanPeriod() {
        return selectedLoanPeriod;
    }

    public ItemDTO getSelectedRepaymentFrequency() {
        return selectedRepaymentFrequency;
    }

    public RequiredParamaterRule getRequiredParamaterRule() {
        return requiredParamaterRule;
    }

    public MobileShopkeeperDataDTO getMobileShopkeeperData() {
        return mobileShopkeeperData;
    }

    public void setRequiredParamaterRule(RequiredParamaterRule requiredParamaterRule) {
        this.requiredParamaterRule = requiredParamaterRule;
    }

    public void setMobileShopkeeperData(MobileShopkeeperDataDTO mobileShopkeeperData) {
        this.mobileShopkeeperData = mobileShopkeeperData;
    }

    protected SelectedProduct(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly. Each uses its type's class
        // loader so the nested class can be found, and a field written as null reads back as null.
        selectedProduct = in.readParcelable(ItemDTO.class.getClassLoader());
        selectedLoanPeriod = in.readParcelable(ItemDTO.class.getClassLoader());
        selectedRepaymentFrequency = in.readParcelable(ItemDTO.class.getClassLoader());
        requiredParamaterRule = in.readParcelable(RequiredParamaterRule.class.getClassLoader());
        mobileShopkeeperData = in.readParcelable(MobileShopkeeperDataDTO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same flags go on to each nested write.
        dest.writeParcelable(selectedProduct, flags);
        dest.writeParcelable(selectedLoanPeriod, flags);
        dest.writeParcelable(selectedRepaymentFrequency, flags);
        dest.writeParcelable(requiredParamaterRule, flags);
        dest.writeParcelable(mobileShopkeeperData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedProduct> CREATOR = new Creator<SelectedProduct>() {
        @Override
        public SelectedProduct createFromParcel(Parcel in) {
            return new SelectedProduct(in);
        }

        @Override
        public SelectedProduct[] newArray(int size) {
            return new SelectedProduct[size];
        }
    };
}
