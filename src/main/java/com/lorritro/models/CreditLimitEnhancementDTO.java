/*
 * Carries the state of a credit-limit enhancement request and passes it between Android components
 * as a Parcelable. writeToParcel and the protected parcel constructor must handle the same values
 * in the same order, and CREATOR routes unparcelling to that constructor.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditLimitEnhancementDTO extends RequestDTO implements Parcelable {
    /**
     * The "initiate" default applies only to instances built with the no-arg constructor;
     * unparcelling replaces it with whatever string was written, which may be null.
     */
    private String serviceType = "initiate";
    private String remarks;
    /**
     * This is a boxed Boolean, so null is a third state distinct from false and getCLEInProgress
     * can return null; unboxing that null in a condition throws NullPointerException.
     */
    private Boolean isCLEInProgress;
    private String currentStageCode;
    private long maxAllowedCreditLimit;

    public CreditLimitEnhancementDTO() {
    }

    public Boolean getCLEInProgress() {
        return isCLEInProgress;
    }

    public String getCurrentStageCode() {
        return currentStageCode;
    }

    public long getMaxAllowedCreditLimit() {
        return maxAllowedCreditLimit;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setCLEInProgress(Boolean CLEInProgress) {
        isCLEInProgress = CLEInProgress;
    }

    public void setCurrentStageCode(String currentStageCode) {
        this.currentStageCode = currentStageCode;
    }

    public void setMaxAllowedCreditLimit(long maxAllowedCreditLimit) {
        this.maxAllowedCreditLimit = maxAllowedCreditLimit;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public static final Creator<CreditLimitEnhancementDTO> CREATOR =
            new Creator<CreditLimitEnhancementDTO>() {
                @Override
                public CreditLimitEnhancementDTO createFromParcel(Parcel parcel) {
                    return new CreditLimitEnhancementDTO(parcel);
                }

                @Override
                public CreditLimitEnhancementDTO[] newArray(int size) {
                    return new CreditLimitEnhancementDTO[size];
                }
            };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.serviceType);
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (this.isCLEInProgress == null ? 0 : this.isCLEInProgress ? 1 : 2));
        parcel.writeString(this.currentStageCode);
        parcel.writeLong(this.maxAllowedCreditLimit);
    }

    protected CreditLimitEnhancementDTO(Parcel parcel) {
        this.serviceType = parcel.readString();
        byte isCLEInProgress = parcel.readByte();
        // Byte 0 restores null, 1 restores true, and every other value, such as 2, restores false.
        this.isCLEInProgress = isCLEInProgress == 0 ? null : isCLEInProgress == 1;
        this.currentStageCode = parcel.readString();
        this.maxAllowedCreditLimit = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
