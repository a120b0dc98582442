/*
 * Holds price fields: a current price, a GST-inclusive buy price, a GST percent, a rate id, a rate
 * validity and a timer, and carries them across a Parcel. The only declared constructor reads from
 * a Parcel, so there is no no-argument constructor, though values can be changed afterwards
 * through the setters. The Parcel order is rateId, currentPrice, currentBuyPriceInclusiveGST,
 * gstPercent, rateValidity, timer in both directions, and each wrapper field is preceded by a
 * presence byte.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentPriceDetails implements Parcelable {
    private Double currentBuyPriceInclusiveGST;
    private Double currentPrice;
    private Double gstPercent;
    private String rateId;
    private Long rateValidity;
    private Integer timer;

    /**
     * Reads the fields in the exact order writeToParcel writes them. A byte of 0 leaves the field
     * null and skips its value, and any other byte reads the value.
     */
    protected OrnamentPriceDetails(final Parcel in) {
        this.rateId = in.readString();
        if (in.readByte() == 0) {
            this.currentPrice = null;
        } else {
            this.currentPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.currentBuyPriceInclusiveGST = null;
        } else {
            this.currentBuyPriceInclusiveGST = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.gstPercent = null;
        } else {
            this.gstPercent = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.rateValidity = null;
        } else {
            this.rateValidity = in.readLong();
        }
        // timer is read with readInt to match writeInt; reading it as a long would consume eight
        // bytes where four were written.
        if (in.readByte() == 0) {
            this.timer = null;
        } else {
            this.timer = in.readInt();
        }
    }


    /**
     * CREATOR hands the protected Parcel constructor to Android's unparceling, which finds this
     * static field by name.
     */
    public static final Creator<OrnamentPriceDetails> CREATOR = new Creator<OrnamentPriceDetails>() {
        @Override
        public OrnamentPriceDetails createFromParcel(final Parcel source) {
            return new OrnamentPriceDetails(source);
        }

        @Override
        public OrnamentPriceDetails[] newArray(final int size) {
            return new OrnamentPriceDetails[size];
        }
    };

    public Double getCurrentBuyPriceInclusiveGST() {
        return this.currentBuyPriceInclusiveGST;
    }

    public Double getCurrentPrice() {
        return this.currentPrice;
    }

    public Double getGstPercent() {
        return this.gstPercent;
    }

    public String getRateId() {
        return this.rateId;
    }

    public Long getRateValidity() {
        return this.rateValidity;
    }

    public Integer getTimer() {
        return this.timer;
    }

    public void setCurrentBuyPriceInclusiveGST(final Double currentBuyPriceInclusiveGST) {
        this.currentBuyPriceInclusiveGST = currentBuyPriceInclusiveGST;
    }

    public void setCurrentPrice(final Double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setGstPercent(final Double gstPercent) {
        this.gstPercent = gstPercent;
    }

    public void setRateId(final String rateId) {
        this.rateId = rateId;
    }

    public void setRateValidity(final Long rateValidity) {
        this.rateValidity = rateValidity;
    }

    public void setTimer(final Integer timer) {
        this.timer = timer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // rateId is written with writeString, which handles null itself, so it needs no presence
        // byte.
        dest.writeString(this.rateId);
        if (this.currentPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.currentPrice);
        }
        if (this.currentBuyPriceInclusiveGST == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.currentBuyPriceInclusiveGST);
        }
        if (this.gstPercent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.gstPercent);
        }
        // Example: with rateValidity null and timer 30, this writes 0, then 1 followed by the int
        // 30; the reader leaves rateValidity null and sets timer to 30.
        if (this.rateValidity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.rateValidity);
        }
        if (this.timer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.timer);
        }
    }
}
