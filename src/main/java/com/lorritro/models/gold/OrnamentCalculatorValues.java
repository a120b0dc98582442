/*
 * Holds an ornament amount, an ornament weight and the Boolean calculatedInAmount, and passes them
 * through a Parcel. writeToParcel and the Parcel constructor, reached through CREATOR, use the
 * same order: flag, amount, weight.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentCalculatorValues implements Parcelable {
    private Boolean calculatedInAmount;
    private Double ornamentInAmount;
    private Double ornamentInWeight;

    public OrnamentCalculatorValues() {
    }

    public Boolean getCalculatedInAmount() {
        return this.calculatedInAmount;
    }

    public Double getOrnamentInAmount() {
        return this.ornamentInAmount;
    }

    public Double getOrnamentInWeight() {
        return this.ornamentInWeight;
    }

    public void setCalculatedInAmount(final Boolean calculatedInAmount) {
        this.calculatedInAmount = calculatedInAmount;
    }

    public void setOrnamentInAmount(final Double ornamentInAmount) {
        this.ornamentInAmount = ornamentInAmount;
    }

    public void setOrnamentInWeight(final Double ornamentInWeight) {
        this.ornamentInWeight = ornamentInWeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The flag becomes one byte: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (this.calculatedInAmount == null ? 0 : this.calculatedInAmount ? 1 : 2));
        // Each Double gets a presence byte. A null amount writes only 0, so the reader sees 0,
        // leaves the field null and does not consume eight bytes of double data.
        if (this.ornamentInAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.ornamentInAmount);
        }
        if (this.ornamentInWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.ornamentInWeight);
        }
    }

    protected OrnamentCalculatorValues(final Parcel in) {
        final byte tmpCalculatedInAmount = in.readByte();
        // Any non-zero byte other than 1 decodes as false, so the 2 written for false reads back
        // as Boolean.FALSE.
        this.calculatedInAmount = tmpCalculatedInAmount == 0 ? null : tmpCalculatedInAmount == 1;
        if (in.readByte() == 0) {
            this.ornamentInAmount = null;
        } else {
            this.ornamentInAmount = in.readDouble();
        }
        // Order matters here: reading the weight before the amount would swap the two values.
        if (in.readByte() == 0) {
            this.ornamentInWeight = null;
        } else {
            this.ornamentInWeight = in.readDouble();
        }
    }

    /**
     * Required static CREATOR that Android uses to rebuild instances and arrays of this type.
     */
    public static final Creator<OrnamentCalculatorValues> CREATOR = new Creator<OrnamentCalculatorValues>() {
        @Override
        public OrnamentCalculatorValues createFromParcel(final Parcel source) {
            return new OrnamentCalculatorValues(source);
        }

        @Override
        public OrnamentCalculatorValues[] newArray(final int size) {
            return new OrnamentCalculatorValues[size];
        }
    };
}
