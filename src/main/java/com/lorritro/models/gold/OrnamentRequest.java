/*
 * Assembles one ornament request from bank details, calculator values, price details and
 * transaction details, plus a transaction type, an ornament type, a payment service provider code
 * and an update-bank-details flag, on top of the RequestDTO base. To parcel it, the base class
 * writes its own data first and these fields are appended after it. The Parcel constructor reads
 * them back in the same sequence, and CREATOR exposes it to Android. All fields declared here
 * start null and are filled through setters.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.RequestDTO;

public class OrnamentRequest extends RequestDTO {

    /**
     * Nested objects are held by reference: setters store, and getters return, the same instance
     * without copying.
     */
    private OrnamentBankDetailsDto ornamentBankDetailsDto;
    private OrnamentCalculatorValues ornamentCalculatorValues;
    private OrnamentPriceDetails ornamentPriceDetails;
    private OrnamentTransactionDetails ornamentTransactionDetails;

    private String paymentServiceProviderCode;
    private String transactionType;
    private String ornamentType;
    private Boolean updateBankDetails;

    /**
     * Leaves every field declared here null.
     */
    public OrnamentRequest() {

    }

    public OrnamentBankDetailsDto getOrnamentBankDetailsDto() {
        return this.ornamentBankDetailsDto;
    }

    public OrnamentCalculatorValues getOrnamentCalculatorValues() {
        return this.ornamentCalculatorValues;
    }

    public OrnamentPriceDetails getOrnamentPriceDetails() {
        return this.ornamentPriceDetails;
    }

    public OrnamentTransactionDetails getOrnamentTransactionDetails() {
        return this.ornamentTransactionDetails;
    }

    public String getOrnamentType() {
        return this.ornamentType;
    }

    public String getPaymentServiceProviderCode() {
        return this.paymentServiceProviderCode;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public Boolean getUpdateBankDetails() {
        return this.updateBankDetails;
    }

    public void setOrnamentBankDetailsDto(final OrnamentBankDetailsDto ornamentBankDetailsDto) {
        this.ornamentBankDetailsDto = ornamentBankDetailsDto;
    }

    public void setOrnamentCalculatorValues(final OrnamentCalculatorValues ornamentCalculatorValues) {
        this.ornamentCalculatorValues = ornamentCalculatorValues;
    }

    public void setOrnamentPriceDetails(final OrnamentPriceDetails ornamentPriceDetails) {
        this.ornamentPriceDetails = ornamentPriceDetails;
    }

    public void setOrnamentTransactionDetails(final OrnamentTransactionDetails ornamentTransactionDetails) {
        this.ornamentTransactionDetails = ornamentTransactionDetails;
    }

    public void setOrnamentType(final String ornamentType) {
        this.ornamentType = ornamentType;
    }

    public void setPaymentServiceProviderCode(final String paymentServiceProviderCode) {
        this.paymentServiceProviderCode = paymentServiceProviderCode;
    }

    public void setTransactionType(final String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUpdateBankDetails(final Boolean updateBankDetails) {
        this.updateBankDetails = updateBankDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base data must be written first because the Parcel constructor calls super(in) before
        // reading anything here; moving this call would misalign every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.transactionType);
        dest.writeString(this.ornamentType);
        dest.writeString(this.paymentServiceProviderCode);
        // writeParcelable stores the class name before the contents, or a null marker, so a
        // missing price or transaction object reads back as null.
        dest.writeParcelable(this.ornamentPriceDetails, flags);
        dest.writeParcelable(this.ornamentTransactionDetails, flags);
        // writeValue prefixes a type tag, which lets it carry a Parcelable or null; readValue
        // returns Object, hence the casts in the constructor.
        dest.writeValue(this.ornamentBankDetailsDto);
        dest.writeValue(this.ornamentCalculatorValues);
        // Through writeValue the Boolean keeps null, true and false distinct by its type tag.
        dest.writeValue(this.updateBankDetails);
    }

    /**
     * Reads in write order: superclass data, then the strings, the two nested objects, the bank
     * details, the calculator values and the update-bank flag.
     */
    protected OrnamentRequest(final Parcel in) {
        super(in);
        this.transactionType = in.readString();
        this.ornamentType = in.readString();
        this.paymentServiceProviderCode = in.readString();
        // Each read passes the expected class's loader so the stored class name can be resolved.
        this.ornamentPriceDetails = in.readParcelable(OrnamentPriceDetails.class.getClassLoader());
        this.ornamentTransactionDetails = in.readParcelable(OrnamentTransactionDetails.class.getClassLoader());
        this.ornamentBankDetailsDto = (OrnamentBankDetailsDto) in.readValue(OrnamentBankDetailsDto.class.getClassLoader());
        this.ornamentCalculatorValues = (OrnamentCalculatorValues) in.readValue(OrnamentCalculatorValues.class.getClassLoader());
        // A null flag written by writeValue reads back as null, and the cast passes it through
        // unchanged.
        this.updateBankDetails = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by name to rebuild requests and arrays of them.
     */
    public static final Parcelable.Creator<OrnamentRequest> CREATOR = new Parcelable.Creator<OrnamentRequest>() {
        @Override
        public OrnamentRequest createFromParcel(final Parcel source) {
            return new OrnamentRequest(source);
        }

        @Override
        public OrnamentRequest[] newArray(final int size) {
            return new OrnamentRequest[size];
        }
    };
}
