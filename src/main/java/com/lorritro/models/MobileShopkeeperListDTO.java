/*
 * Holds one row of a shopkeeper listing: ids, names, stage, location, agent details and four
 * boolean flags. It is a mutable bean that can be sent through a Parcel. writeToParcel and the
 * Parcel constructor must handle the same fields in the same sequence, and CREATOR ties the
 * constructor to the platform. totalRowCount is kept only in memory and is not written to the
 * parcel.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileShopkeeperListDTO implements Parcelable {
    /**
     * Not part of the parcel form, so an instance rebuilt through CREATOR has it at 0 whatever
     * value the sender held.
     */
    private long           totalRowCount;
    private long           shopkeeperId;
    private long           cityId;
    private long           stateId;
    /**
     * In the parcel, residenceAddress travels last, after the four flag bytes, even though it is
     * declared here with the other strings.
     */
    private String         shopkeeperName,
                           shopkeeperStatus,
                           shopkeeperMobileNo,
                           businessName,
                           businessOperation,
                           businessType,
                           stageCode,
                           stageName,
                           stageGenericName,
                           cityName,
                           stateName,
                           gstNumber,
                           nbfcName,
                           agentName,
                           agentMobileNo,
                           message,
                           residenceAddress;
    /**
     * Each flag travels as a single byte of 1 or 0. Because these are primitives, an unset flag
     * reads as false, never null.
     */
    private boolean        isMaheshBank;
    private boolean        isActivityAllowed;
    private boolean        isManualEsign;
    private boolean        isNewShopkeeper;

    /**
     * Leaves every field at its Java default: the ids and row count at 0, the strings null and the
     * flags false.
     */
    public MobileShopkeeperListDTO() {

    }

    public String getAgentMobileNo() {
        return agentMobileNo;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessOperation() {
        return businessOperation;
    }

    public String getBusinessType() {
        return businessType;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getNbfcName() {
        return nbfcName;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public long getShopkeeperId() {
        return shopkeeperId;
    }

    public String getShopkeeperMobileNo() {
        return shopkeeperMobileNo;
    }

    public String getShopkeeperName() {
        return shopkeeperName;
    }

    public String getShopkeeperStatus() {
        return shopkeeperStatus;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageGenericName() {
        return stageGenericName;
    }

    public String getStageName() {
        return stageName;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    /**
     * Only setTotalRowCount supplies this value. It is lost when the object crosses a Parcel,
     * because the parcel code never writes or reads it.
     */
    public long getTotalRowCount() {
        return totalRowCount;
    }

    public boolean isActivityAllowed() {
        return isActivityAllowed;
    }

    public boolean isMaheshBank() {
        return isMaheshBank;
    }

    public boolean isManualEsign() {
        return isManualEsign;
    }

    public boolean isNewShopkeeper() {
        return isNewShopkeeper;
    }

    public void setActivityAllowed(boolean activityAllowed) {
        isActivityAllowed = activityAllowed;
    }

    public void setAgentMobileNo(String agentMobileNo) {
        this.agentMobileNo = agentMobileNo;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessOperation(String businessOperation) {
        this.businessOperation = businessOperation;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setMaheshBank(boolean maheshBank) {
        isMaheshBank = maheshBank;
    }

    public void setManualEsign(boolean manualEsign) {
        isManualEsign = manualEsign;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNbfcName(String nbfcName) {
        this.nbfcName = nbfcName;
    }

    public void setNewShopkeeper(boolean newShopkeeper) {
        isNewShopkeeper = newShopkeeper;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public void setShopkeeperId(long shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }

    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }

    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }

    public void setShopkeeperStatus(String shopkeeperStatus) {
        this.shopkeeperStatus = shopkeeperStatus;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageGenericName(String stageGenericName) {
        this.stageGenericName = stageGenericName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTotalRowCount(long totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire sequence starts with shopkeeperId, followed by the two other ids, the strings,
        // the four flags and finally the residence address. totalRowCount is omitted. Any change
        // here must be mirrored in the Parcel constructor, position by position.
        dest.writeLong(shopkeeperId);
        dest.writeLong(cityId);
        dest.writeLong(stateId);
        dest.writeString(shopkeeperName);
        dest.writeString(shopkeeperStatus);
        dest.writeString(shopkeeperMobileNo);
        dest.writeString(businessName);
        dest.writeString(businessOperation);
        dest.writeString(businessType);
        dest.writeString(stageCode);
        dest.writeString(stageName);
        dest.writeString(stageGenericName);
        dest.writeString(cityName);
        dest.writeString(stateName);
        dest.writeString(gstNumber);
        dest.writeString(nbfcName);
        dest.writeString(agentName);
        dest.writeString(agentMobileNo);
        dest.writeString(message);
        // Flags are written as 1 for true and 0 for false, in the same order the constructor reads
        // them.
        dest.writeByte((byte) (isMaheshBank ? 1 : 0));
        dest.writeByte((byte) (isActivityAllowed ? 1 : 0));
        dest.writeByte((byte) (isManualEsign ? 1 : 0));
        dest.writeByte((byte) (isNewShopkeeper ? 1 : 0));
        // Written after the flag bytes, so the constructor must read it after them as well;
        // reading it earlier would misalign every following value.
        dest.writeString(residenceAddress);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. totalRowCount is not read, so it
     * keeps its default of 0.
     */
    protected MobileShopkeeperListDTO(Parcel in) {
        shopkeeperId = in.readLong();
        cityId = in.readLong();
        stateId = in.readLong();
        shopkeeperName = in.readString();
        shopkeeperStatus = in.readString();
        shopkeeperMobileNo = in.readString();
        businessName = in.readString();
        businessOperation = in.readString();
        businessType = in.readString();
        stageCode = in.readString();
        stageName = in.readString();
        stageGenericName = in.readString();
        cityName = in.readString();
        stateName = in.readString();
        gstNumber = in.readString();
        nbfcName = in.readString();
        agentName = in.readString();
        agentMobileNo = in.readString();
        message = in.readString();
        // Any nonzero byte decodes as true.
        isMaheshBank = in.readByte() != 0;
        isActivityAllowed = in.readByte() != 0;
        isManualEsign = in.readByte() != 0;
        isNewShopkeeper = in.readByte() != 0;
        residenceAddress = in.readString();
    }

    /**
     * The Parcelable contract requires this static field. The platform calls it to rebuild rows,
     * and it delegates to the protected Parcel constructor.
     */
    public static final Creator<MobileShopkeeperListDTO> CREATOR = new Creator<MobileShopkeeperListDTO>() {
        @Override
        public MobileShopkeeperListDTO createFromParcel(Parcel in) {
            return new MobileShopkeeperListDTO(in);
        }

        @Override
        public MobileShopkeeperListDTO[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null.
            return new MobileShopkeeperListDTO[size];
        }
    };

}
