/*
 * Holds two optional Double limits and carries them across Android components as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads the same layout that writeToParcel writes:
 * for each limit, a flag byte and then a double only when the limit is present. Because of this
 * layout, a null limit comes back as null rather than 0.0.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentTransactionLimit implements Parcelable {
  private Double amountLimit;
  private Double weightLimit;

  protected OrnamentTransactionLimit(Parcel in) {
    // Each nullable value is preceded by a presence byte (0 = null).
    if (in.readByte() == 0) {
      amountLimit = null;
    } else {
      amountLimit = in.readDouble();
    }
    if (in.readByte() == 0) {
      weightLimit = null;
    } else {
      weightLimit = in.readDouble();
    }
  }

  public static final Creator<OrnamentTransactionLimit> CREATOR = new Creator<OrnamentTransactionLimit>() {
    @Override
    public OrnamentTransactionLimit createFromParcel(Parcel in) {
      return new OrnamentTransactionLimit(in);
    }

    @Override
    public OrnamentTransactionLimit[] newArray(int size) {
      return new OrnamentTransactionLimit[size];
    }
  };

  public Double getAmountLimit() {
    return amountLimit;
  }

  public Double getWeightLimit() {
    return weightLimit;
  }

  public void setAmountLimit(Double amountLimit) {
    this.amountLimit = amountLimit;
  }

  public void setWeightLimit(Double weightLimit) {
    this.weightLimit = weightLimit;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Amount is written before weight, and the constructor must read them in that order, since
    // Parcel reads are positional and a swap would put each value in the wrong field.
    if (amountLimit == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(amountLimit);
    }
    if (weightLimit == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(weightLimit);
    }
  }
}
