/*
 * Carries one deductible entry of a plan, a deductibles text, a display text and an optional
 * priority, and moves it across an Android Parcel. The Parcel constructor and writeToParcel must
 * stay mirror images: two strings, then a presence byte, then the long priority only when that
 * byte is 1.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePlanDeductable implements Parcelable {

    private String deductibles;

    private String displayText;

    private Long priority;

    protected InsurancePlanDeductable(Parcel in) {
        deductibles = in.readString();
        displayText = in.readString();
        // A 0 byte means priority was null when written and no long follows; any other byte means
        // the next long is the priority, so null survives the round trip instead of turning into
        // 0.
        if (in.readByte() == 0) {
            priority = null;
        } else {
            priority = in.readLong();
        }
    }

    public static final Creator<InsurancePlanDeductable> CREATOR = new Creator<InsurancePlanDeductable>() {
        @Override
        public InsurancePlanDeductable createFromParcel(Parcel in) {
            return new InsurancePlanDeductable(in);
        }

        @Override
        public InsurancePlanDeductable[] newArray(int size) {
            return new InsurancePlanDeductable[size];
        }
    };

    public String getDeductibles() {
        return deductibles;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Long getPriority() {
        return priority;
    }

    public void setDeductibles(String deductibles) {
        this.deductibles = deductibles;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deductibles);
        dest.writeString(displayText);
        if (priority == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(priority);
        }
    }
}
