/*
 * Builds an insurance request on top of the fields RequestDTO already holds. It carries the chosen
 * policy and plan, insurance and shop types, spouse details and up to two children's details, a
 * CCTV flag and a generation event string. It is filled through setters after the no-argument
 * constructor and can travel through an Android Parcel, where RequestDTO's data comes first and
 * this class's fields follow in a fixed order. Nullable numbers use a presence byte and nullable
 * booleans a three-state byte, so each of this class's values, including null, round-trips
 * unchanged.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.RequestDTO;

public class InsuranceRequest extends RequestDTO implements Parcelable {

    private Long policyId;
    private Long planId;
    private String insType;
    private String shopType;

    // Add Spouse
    private Boolean addSpouse;

    // Spouse Details
    private String spouseDOB;

    // Number of Children
    private Long numberOfChildren;

    private Boolean isCCTVEnabled;

    // Children Details
    private String child1Name;
    private String child1Dob;
    private String child1Relation;
    private String child2Name;
    private String child2Dob;
    private String child2Relation;

    private String generationEvent;

    /**
     * Starts an empty request; every field of this class stays null until a setter fills it.
     */
    public InsuranceRequest() {
        super();
    }

    /**
     * super(in) must run first because the base class wrote its data at the start of the parcel.
     * The reads below then follow writeToParcel's order, which is not the declaration order; for
     * example, numberOfChildren is read before insType.
     */
    protected InsuranceRequest(Parcel in) {
        super(in);
        if (in.readByte() == 0) {
            policyId = null;
        } else {
            policyId = in.readLong();
        }
        if (in.readByte() == 0) {
            planId = null;
        } else {
            planId = in.readLong();
        }
        // Three-state byte for addSpouse: 0 is null, 1 is true, and any other value (written as 2)
        // is false. The same scheme is used for isCCTVEnabled.
        byte tmpAddSpouse = in.readByte();
        addSpouse = tmpAddSpouse == 0 ? null : tmpAddSpouse == 1;
        if (in.readByte() == 0) {
            numberOfChildren = null;
        } else {
            numberOfChildren = in.readLong();
        }
        insType = in.readString();
        shopType = in.readString();
        byte tmpIsCCTVEnabled = in.readByte();
        isCCTVEnabled = tmpIsCCTVEnabled == 0 ? null : tmpIsCCTVEnabled == 1;
        spouseDOB = in.readString();
        child1Name = in.readString();
        child1Dob = in.readString();
        child1Relation = in.readString();
        child2Name = in.readString();
        child2Dob = in.readString();
        child2Relation = in.readString();
        generationEvent = in.readString();
    }

    public static final Creator<InsuranceRequest> CREATOR = new Creator<InsuranceRequest>() {
        @Override
        public InsuranceRequest createFromParcel(Parcel in) {
            return new InsuranceRequest(in);
        }

        @Override
        public InsuranceRequest[] newArray(int size) {
            return new InsuranceRequest[size];
        }
    };

    public Boolean getAddSpouse() {
        return addSpouse;
    }

    public Boolean getCCTVEnabled() {
        return isCCTVEnabled;
    }

    public String getChild1Dob() {
        return child1Dob;
    }

    public String getChild1Name() {
        return child1Name;
    }

    public String getChild1Relation() {
        return child1Relation;
    }

    public String getChild2Dob() {
        return child2Dob;
    }

    public String getChild2Name() {
        return child2Name;
    }

    public String getChild2Relation() {
        return child2Relation;
    }

    public String getGenerationEvent() {
        return generationEvent;
    }

    public String getInsType() {
        return insType;
    }

    public Long getNumberOfChildren() {
        return numberOfChildren;
    }

    /**
     * Returns a primitive, so planId is unboxed here and must already be set; a null planId makes
     * this call throw a NullPointerException.
     */
    public long getPlanId() {
        return planId;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public String getShopType() {
        return shopType;
    }

    public String getSpouseDOB() {
        return spouseDOB;
    }

    public void setAddSpouse(Boolean addSpouse) {
        this.addSpouse = addSpouse;
    }

    public void setCCTVEnabled(Boolean cctvEnabled) {
        isCCTVEnabled = cctvEnabled;
    }

    public void setChild1Dob(String child1Dob) {
        this.child1Dob = child1Dob;
    }

    public void setChild1Name(String child1Name) {
        this.child1Name = child1Name;
    }

    public void setChild1Relation(String child1Relation) {
        this.child1Relation = child1Relation;
    }

    public void setChild2Dob(String child2Dob) {
        this.child2Dob = child2Dob;
    }

    public void setChild2Name(String child2Name) {
        this.child2Name = child2Name;
    }

    public void setChild2Relation(String child2Relation) {
        this.child2Relation = child2Relation;
    }

    public void setGenerationEvent(String generationEvent) {
        this.generationEvent = generationEvent;
    }

    public void setInsType(String insType) {
        this.insType = insType;
    }

    public void setNumberOfChildren(Long numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    /**
     * Primitive overload: the long argument is boxed into planId, so this setter can never store
     * null.
     */
    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public void setPolicyId(Long policyId) {
        this.policyId = policyId;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setSpouseDOB(String spouseDOB) {
        this.spouseDOB = spouseDOB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so that the Parcel constructor's super(in) finds them at
        // the start.
        super.writeToParcel(dest, flags);
        if (policyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(policyId);
        }
        if (planId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(planId);
        }
        // null writes 0, true writes 1 and false writes 2, matching the reader's tmpAddSpouse
        // check.
        dest.writeByte((byte) (addSpouse == null ? 0 : addSpouse ? 1 : 2));
        if (numberOfChildren == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(numberOfChildren);
        }
        dest.writeString(insType);
        dest.writeString(shopType);
        // Uses the same three-state encoding as addSpouse, placed between shopType and spouseDOB
        // to match the reader.
        dest.writeByte((byte) (isCCTVEnabled == null ? 0 : isCCTVEnabled ? 1 : 2));
        dest.writeString(spouseDOB);
        dest.writeString(child1Name);
        dest.writeString(child1Dob);
        dest.writeString(child1Relation);
        dest.writeString(child2Name);
        dest.writeString(child2Dob);
        dest.writeString(child2Relation);
        dest.writeString(generationEvent);
    }

    /**
     * Boxed overload: a Long argument, including null, picks this method over setPlanId(long). A
     * null stored here is later written as a single 0 byte.
     */
    public void setPlanId(Long planId) {
        this.planId = planId;
    }
}
