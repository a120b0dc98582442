/*
 * Carries an option type string and a list of Option entries through a Parcel. writeToParcel
 * writes the string and then the typed list, and the Parcel constructor reads them back in that
 * order, rebuilding each element through Option.CREATOR.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PaymentOptionDTO implements Parcelable {
  private String optionType;
  private List<Option> options;

  protected PaymentOptionDTO(Parcel in) {
    optionType = in.readString();
    options = in.createTypedArrayList(Option.CREATOR);
  }

  public static final Creator<PaymentOptionDTO> CREATOR = new Creator<PaymentOptionDTO>() {
    @Override
    public PaymentOptionDTO createFromParcel(Parcel in) {
      return new PaymentOptionDTO(in);
    }

    @Override
    public PaymentOptionDTO[] newArray(int size) {
      return new PaymentOptionDTO[size];
    }
  };

  public String getOptionType() {
    return optionType;
  }

  public List<Option> getOptions() {
    return options;
  }

  public void setOptionType(String optionType) {
    this.optionType = optionType;
  }

  public void setOptions(List<Option> options) {
    this.options = options;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(optionType);
    // writeTypedList also accepts a null list, and createTypedArrayList then returns null, so an
    // unset options list stays null after the round trip.
    dest.writeTypedList(options);
  }
}
