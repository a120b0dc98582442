/*
 * Holds one ornament buy-and-sell response as a Parcelable so it can pass through an Android
 * Parcel. The response covers holdings, buy and sell prices, default calculator values, limits,
 * transaction history, bank and payment data, and PAN fields. writeToParcel flattens the fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must always be changed together. Nullable Doubles and the Boolean carry a
 * leading marker byte so that null survives the round trip. Nested objects, lists and strings rely
 * on the Parcel's own null handling.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.ItemDTO;
import com.lorritro.models.ResponseDTO;

import java.util.List;

public class OrnamentResponse
        extends ResponseDTO
        implements Parcelable {


    private String weightUnit;
    /**
     * Null is kept distinct from 0.0 in the parcel by a presence byte, so callers must be ready
     * for null.
     */
    private Double ornamentInHand;
    private Double ornamentAmountInHand;
    private OrnamentPriceDetails buyPriceDetails;
    private OrnamentPriceDetails sellPriceDetails;
    private OrnamentCalculatorValues defaultSellInAmount;
    private OrnamentCalculatorValues defaultBuyInAmount;
    private OrnamentCalculatorValues defaultBuyInWeight;
    private OrnamentCalculatorValues defaultSellInWeight;
    private OrnamentTransactionDetails ornamentTransactionDetails;
    private OrnamentTransactionLimit sellWeightLimit;
    private OrnamentTransactionLimit buyWeightLimit;
    private OrnamentTransactionLimit minimumBuyLimit;
    /**
     * May be null; writeTypedList and createTypedArrayList bring a null list back as null and an
     * empty list back as empty.
     */
    private List<OrnamentTransactionDetails> transactionList;
    /**
     * Three-state flag: null, true or false, each kept apart in the parcel by the single byte 0, 1
     * or 2.
     */
    private Boolean bankDetailsExists;
    private OrnamentBankDetailsDto ornamentBankDetailsDto;
    private List<ItemDTO> bankMastrList;
    private List<PaymentOptionDTO> paymentOptions;
    private String paymentLink;
    private String userNamePan;
    private String panNo;
    private String panDob;

    /**
     * Parcel stores no field names, so every read must match its write in type and position. One
     * skipped or reordered read shifts every later value and corrupts the whole object.
     */
    protected OrnamentResponse(Parcel in) {
        // Marker byte 0 means the Double was null and no value follows; any other byte means a
        // double comes next. Example: null is stored as 0 alone, and 2.5 is stored as 1 followed
        // by 2.5.
        if (in.readByte() == 0) {
            ornamentInHand = null;
        } else {
            ornamentInHand = in.readDouble();
        }
        if (in.readByte() == 0) {
            ornamentAmountInHand = null;
        } else {
            ornamentAmountInHand = in.readDouble();
        }
        weightUnit = in.readString();
        // readParcelable reads the class name written by writeParcelable and loads that class
        // through the given class loader; a null written there comes back as null.
        buyPriceDetails = in.readParcelable(OrnamentPriceDetails.class.getClassLoader());
        sellPriceDetails = in.readParcelable(OrnamentPriceDetails.class.getClassLoader());
        defaultBuyInAmount = in.readParcelable(OrnamentCalculatorValues.class.getClassLoader());
        defaultBuyInWeight = in.readParcelable(OrnamentCalculatorValues.class.getClassLoader());
        defaultSellInAmount = in.readParcelable(OrnamentCalculatorValues.class.getClassLoader());
        defaultSellInWeight = in.readParcelable(OrnamentCalculatorValues.class.getClassLoader());
        ornamentTransactionDetails = in.readParcelable(OrnamentTransactionDetails.class.getClassLoader());
        sellWeightLimit = in.readParcelable(OrnamentTransactionLimit.class.getClassLoader());
        buyWeightLimit = in.readParcelable(OrnamentTransactionLimit.class.getClassLoader());
        transactionList = in.createTypedArrayList(OrnamentTransactionDetails.CREATOR);
        byte tmpBankDetailsExists = in.readByte();
        // Byte 0 gives null, 1 gives true and any other byte gives false, matching the 2 that
        // writeToParcel uses for false.
        bankDetailsExists = tmpBankDetailsExists == 0 ? null : tmpBankDetailsExists == 1;
        ornamentBankDetailsDto = in.readParcelable(OrnamentBankDetailsDto.class.getClassLoader());
        bankMastrList = in.createTypedArrayList(ItemDTO.CREATOR);
        paymentOptions = in.createTypedArrayList(PaymentOptionDTO.CREATOR);
        paymentLink = in.readString();
        // Read here, after paymentLink rather than beside the other limits, because writeToParcel
        // writes it in this same late slot.
        minimumBuyLimit = in.readParcelable(OrnamentTransactionLimit.class.getClassLoader());
        userNamePan = in.readString();
        panNo = in.readString();
        panDob = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray when it needs a typed
     * array to hold several.
     */
    public static final Creator<OrnamentResponse> CREATOR = new Creator<OrnamentResponse>() {
        @Override
        public OrnamentResponse createFromParcel(Parcel in) {
            return new OrnamentResponse(in);
        }

        @Override
        public OrnamentResponse[] newArray(int size) {
            return new OrnamentResponse[size];
        }
    };

    /**
     * May return null, so unboxing the result directly in a condition would throw
     * NullPointerException.
     */
    public Boolean getBankDetailsExists() {
        return bankDetailsExists;
    }

    public List<ItemDTO> getBankMastrList() {
        return bankMastrList;
    }

    public OrnamentPriceDetails getBuyPriceDetails() {
        return buyPriceDetails;
    }

    public OrnamentTransactionLimit getBuyWeightLimit() {
        return buyWeightLimit;
    }

    public OrnamentCalculatorValues getDefaultBuyInAmount() {
        return defaultBuyInAmount;
    }

    public OrnamentCalculatorValues getDefaultBuyInWeight() {
        return defaultBuyInWeight;
    }

    public OrnamentCalculatorValues getDefaultSellInAmount() {
        return defaultSellInAmount;
    }

    public OrnamentCalculatorValues getDefaultSellInWeight() {
        return defaultSellInWeight;
    }

    public OrnamentTransactionLimit getMinimumBuyLimit() {
        return minimumBuyLimit;
    }

    public Double getOrnamentAmountInHand() {
        return ornamentAmountInHand;
    }

    public OrnamentBankDetailsDto getOrnamentBankDetailsDto() {
        return ornamentBankDetailsDto;
    }

    /**
     * May return null when no value was set or parceled; unboxing it to double without a check
     * would throw.
     */
    public Double getOrnamentInHand() {
        return ornamentInHand;
    }

    public OrnamentTransactionDetails getOrnamentTransactionDetails() {
        return ornamentTransactionDetails;
    }

    public String getPanDob() {
        return panDob;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public List<PaymentOptionDTO> getPaymentOptions() {
        return paymentOptions;
    }

    public OrnamentPriceDetails getSellPriceDetails() {
        return sellPriceDetails;
    }

    public OrnamentTransactionLimit getSellWeightLimit() {
        return sellWeightLimit;
    }

    public List<OrnamentTransactionDetails> getTransactionList() {
        return transactionList;
    }

    public String getUserNamePan() {
        return userNamePan;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setBankDetailsExists(Boolean bankDetailsExists) {
        this.bankDetailsExists = bankDetailsExists;
    }

    /**
     * Stores the caller's list reference, so later changes to that list appear here and in any
     * later writeToParcel.
     */
    public void setBankMastrList(List<ItemDTO> bankMastrList) {
        this.bankMastrList = bankMastrList;
    }

    public void setBuyPriceDetails(OrnamentPriceDetails buyPriceDetails) {
        this.buyPriceDetails = buyPriceDetails;
    }

    public void setBuyWeightLimit(OrnamentTransactionLimit buyWeightLimit) {
        this.buyWeightLimit = buyWeightLimit;
    }

    public void setDefaultBuyInAmount(OrnamentCalculatorValues defaultBuyInAmount) {
        this.defaultBuyInAmount = defaultBuyInAmount;
    }

    public void setDefaultBuyInWeight(OrnamentCalculatorValues defaultBuyInWeight) {
        this.defaultBuyInWeight = defaultBuyInWeight;
    }

    public void setDefaultSellInAmount(OrnamentCalculatorValues defaultSellInAmount) {
        this.defaultSellInAmount = defaultSellInAmount;
    }

    public void setDefaultSellInWeight(OrnamentCalculatorValues defaultSellInWeight) {
        this.defaultSellInWeight = defaultSellInWeight;
    }

    public void setMinimumBuyLimit(OrnamentTransactionLimit minimumBuyLimit) {
        this.minimumBuyLimit = minimumBuyLimit;
    }

    public void setOrnamentAmountInHand(Double ornamentAmountInHand) {
        this.ornamentAmountInHand = ornamentAmountInHand;
    }

    public void setOrnamentBankDetailsDto(OrnamentBankDetailsDto ornamentBankDetailsDto) {
        this.ornamentBankDetailsDto = ornamentBankDetailsDto;
    }

    public void setOrnamentInHand(Double ornamentInHand) {
        this.ornamentInHand = ornamentInHand;
    }

    public void setOrnamentTransactionDetails(OrnamentTransactionDetails ornamentTransactionDetails) {
        this.ornamentTransactionDetails = ornamentTransactionDetails;
    }

    public void setPanDob(String panDob) {
        this.panDob = panDob;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentOptions(List<PaymentOptionDTO> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setSellPriceDetails(OrnamentPriceDetails sellPriceDetails) {
        this.sellPriceDetails = sellPriceDetails;
    }

    public void setSellWeightLimit(OrnamentTransactionLimit sellWeightLimit) {
        this.sellWeightLimit = sellWeightLimit;
    }

    public void setTransactionList(List<OrnamentTransactionDetails> transactionList) {
        this.transactionList = transactionList;
    }

    public void setUserNamePan(String userNamePan) {
        this.userNamePan = userNamePan;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Double gets a presence byte first, so the constructor can tell null from a
        // real number.
        if (ornamentInHand == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(ornamentInHand);
        }
        if (ornamentAmountInHand == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(ornamentAmountInHand);
        }
        dest.writeString(weightUnit);
        dest.writeParcelable(buyPriceDetails, flags);
        dest.writeParcelable(sellPriceDetails, flags);
        dest.writeParcelable(defaultBuyInAmount, flags);
        dest.writeParcelable(defaultBuyInWeight, flags);
        dest.writeParcelable(defaultSellInAmount, flags);
        dest.writeParcelable(defaultSellInWeight, flags);
        dest.writeParcelable(ornamentTransactionDetails, flags);
        dest.writeParcelable(sellWeightLimit, flags);
        dest.writeParcelable(buyWeightLimit, flags);
        dest.writeTypedList(transactionList);
        // Encodes the three-state flag as null to 0, true to 1 and false to 2; the constructor
        // maps these back.
        dest.writeByte((byte) (bankDetailsExists == null ? 0 : bankDetailsExists ? 1 : 2));
        dest.writeParcelable(ornamentBankDetailsDto, flags);
        dest.writeTypedList(bankMastrList);
        dest.writeTypedList(paymentOptions);
        dest.writeString(paymentLink);
        // Written after paymentLink to match the slot the constructor reads it from; moving it
        // would misalign the PAN strings that follow.
        dest.writeParcelable(minimumBuyLimit, flags);
        dest.writeString(userNamePan);
        dest.writeString(panNo);
        // The three PAN strings end the stream, so a new field has to be added at the same
        // position in both this method and the constructor.
        dest.writeString(panDob);
    }
}
