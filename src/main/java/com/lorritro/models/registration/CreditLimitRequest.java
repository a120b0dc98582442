/*
 * Adds a credit limit, loan period and repayment frequency, all as longs, to the RegistrationDTO
 * fields, and parcels them after the superclass data. writeToParcel and the protected constructor
 * must handle the three values in the same order, and CREATOR rebuilds instances from that layout.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditLimitRequest extends RegistrationDTO implements Parcelable {

    /**
     * All three values are whole numbers that default to 0 when unset, and no units or ranges are
     * checked here.
     */
    private long creditLimit;
    private long loanPeriod;
    private long repaymentFrequency;
    public CreditLimitRequest(){}
    public long getCreditLimit() {
        return creditLimit;
    }

    public long getLoanPeriod() {
        return loanPeriod;
    }

    public long getRepaymentFrequency() {
        return repaymentFrequency;
    }

    public void setCreditLimit(long creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setLoanPeriod(long loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public void setRepaymentFrequency(long repaymentFrequency) {
        this.repaymentFrequency = repaymentFrequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written ahead of the three longs so the reading side can consume
        // it first.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.creditLimit);
        dest.writeLong(this.loanPeriod);
        dest.writeLong(this.repaymentFrequency);
    }

    protected CreditLimitRequest(Parcel in) {
        // super(in) must run first to take the superclass's part of the parcel. After it, the
        // three longs are read in the order they were written.
        super(in);
        this.creditLimit = in.readLong();
        this.loanPeriod = in.readLong();
        this.repaymentFrequency = in.readLong();
    }

    public static final Creator<CreditLimitRequest> CREATOR = new Creator<CreditLimitRequest>() {
        @Override
        public CreditLimitRequest createFromParcel(Parcel source) {
            return new CreditLimitRequest(source);
        }

        @Override
        public CreditLimitRequest[] newArray(int size) {
            return new CreditLimitRequest[size];
        }
    };
}
