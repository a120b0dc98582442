/*
 * Parcelable holder of a single provider code: writeToParcel writes the string, the Parcel
 * constructor reads it back, and CREATOR uses that constructor to rebuild instances.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way to pay within a PaymentOptionDTO: the code of the payment service provider.
 */
public class Option implements Parcelable {
  private String providerCode;

  protected Option(Parcel in) {
    providerCode = in.readString();
  }

  public static final Creator<Option> CREATOR = new Creator<Option>() {
    @Override
    public Option createFromParcel(Parcel in) {
      return new Option(in);
    }

    @Override
    public Option[] newArray(int size) {
      return new Option[size];
    }
  };

  public String getProviderCode() {
    return providerCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this in step with the Parcel constructor: a field added to one side needs the same
    // place on the other.
    dest.writeString(providerCode);
  }
}
