/*
 * Models one purchasable plan: an id, premium and sum assured amounts, coverage texts, a coverage
 * span in months, and four lists of highlights, coverages, exclusions and deductibles. It
 * round-trips through an Android Parcel, where each scalar wrapper is guarded by a presence byte
 * and each list is handed to its element type's CREATOR and writeToParcel. The nested classes' own
 * parcel layouts therefore become part of this one. The order of the four lists in writeToParcel
 * and the constructor must match exactly, or one list's bytes would be decoded by another type's
 * CREATOR.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InsurancePolicyPlan implements Parcelable {

    private Long planId;
    private Double premiumAmount;
    private Double sumAssured;
    private String sumCoverage;
    private String planType;
    private Integer monthCoverage;
    private List<InsurancePlanHighlight> highlightList;
    private List<InsurancePlanCoverage> coverageList;
    private List<InsurancePlanExclusion> exclusionList;
    private List<InsurancePlanDeductable> deductableList;

    /**
     * Reads in write order: planId as a long, premiumAmount and sumAssured as doubles, the two
     * strings, monthCoverage as an int, then the lists. Each numeric value has its own presence
     * byte. For example, a null premium with a set sum assured reads as byte 0, then byte 1 and a
     * double.
     */
    protected InsurancePolicyPlan(Parcel in) {
        if (in.readByte() == 0) {
            planId = null;
        } else {
            planId = in.readLong();
        }
        if (in.readByte() == 0) {
            premiumAmount = null;
        } else {
            premiumAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            sumAssured = null;
        } else {
            sumAssured = in.readDouble();
        }
        sumCoverage = in.readString();
        planType = in.readString();
        if (in.readByte() == 0) {
            monthCoverage = null;
        } else {
            monthCoverage = in.readInt();
        }
        // createTypedArrayList reads a count first. A negative count, which writeTypedList writes
        // for a null list, yields null, while an empty list comes back as an empty ArrayList.
        highlightList = in.createTypedArrayList(InsurancePlanHighlight.CREATOR);
        coverageList = in.createTypedArrayList(InsurancePlanCoverage.CREATOR);
        exclusionList = in.createTypedArrayList(InsurancePlanExclusion.CREATOR);
        deductableList = in.createTypedArrayList(InsurancePlanDeductable.CREATOR);
    }

    public static final Creator<InsurancePolicyPlan> CREATOR = new Creator<InsurancePolicyPlan>() {
        @Override
        public InsurancePolicyPlan createFromParcel(Parcel in) {
            return new InsurancePolicyPlan(in);
        }

        @Override
        public InsurancePolicyPlan[] newArray(int size) {
            return new InsurancePolicyPlan[size];
        }
    };

    public List<InsurancePlanCoverage> getCoverageList() {
        return coverageList;
    }

    public List<InsurancePlanDeductable> getDeductableList() {
        return deductableList;
    }

    public List<InsurancePlanExclusion> getExclusionList() {
        return exclusionList;
    }

    public List<InsurancePlanHighlight> getHighlightList() {
        return highlightList;
    }

    public Integer getMonthCoverage() {
        return monthCoverage;
    }

    public Long getPlanId() {
        return planId;
    }

    public String getPlanType() {
        return planType;
    }

    public Double getPremiumAmount() {
        return premiumAmount;
    }

    public Double getSumAssured() {
        return sumAssured;
    }

    public String getSumCoverage() {
        return sumCoverage;
    }

    public void setCoverageList(List<InsurancePlanCoverage> coverageList) {
        this.coverageList = coverageList;
    }

    public void setDeductableList(List<InsurancePlanDeductable> deductableList) {
        this.deductableList = deductableList;
    }

    public void setExclusionList(List<InsurancePlanExclusion> exclusionList) {
        this.exclusionList = exclusionList;
    }

    public void setHighlightList(List<InsurancePlanHighlight> highlightList) {
        this.highlightList = highlightList;
    }

    public void setMonthCoverage(Integer monthCoverage) {
        this.monthCoverage = monthCoverage;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setPremiumAmount(Double premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public void setSumAssured(Double sumAssured) {
        this.sumAssured = sumAssured;
    }

    public void setSumCoverage(String sumCoverage) {
        this.sumCoverage = sumCoverage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable number writes 0 alone when null, or 1 followed by its value. monthCoverage
     * uses writeInt to match readInt on the other side, so widening it to long would need both
     * sides changed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (planId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(planId);
        }
        if (premiumAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(premiumAmount);
        }
        if (sumAssured == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(sumAssured);
        }
        dest.writeString(sumCoverage);
        dest.writeString(planType);
        if (monthCoverage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(monthCoverage);
        }
        // writeTypedList writes the size and then each element through its own writeToParcel; a
        // null list is written as a count of -1.
        dest.writeTypedList(highlightList);
        dest.writeTypedList(coverageList);
        dest.writeTypedList(exclusionList);
        dest.writeTypedList(deductableList);
    }
}
