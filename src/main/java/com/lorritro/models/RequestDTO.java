/*
 * Base request payload, extended by ProcessDTO. It holds the login user's and shopkeeper's mobile
 * numbers, a request source, device details, a preferred language code, login and action user ids,
 * a user mobile number and an app type. It implements Parcelable: writeToParcel writes all nine
 * fields in declaration order. The protected Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.MobileDetailsDTO;

public class RequestDTO implements Parcelable {

    private String loginUserMobileNumber;
    private String shopkeeperMobileNumber;
    /**
     * Defaults to "mobile" for objects built with the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written, including null if it had been set to null.
     */
    private String requestSource = "mobile";
    private MobileDetailsDTO mobileDetails;
    private String preferedLangCode;
    private long loginUserId;
    private long actionUserId;
    private String userMobileNumber;
    private String appType;

    public long getActionUserId() {
        return actionUserId;
    }

    public String getAppType() {
        return appType;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public String getLoginUserMobileNumber() {
        return loginUserMobileNumber;
    }

    public MobileDetailsDTO getMobileDetails() {
        return mobileDetails;
    }

    public String getPreferedLangCode() {
        return preferedLangCode;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public String getShopkeeperMobileNumber() {
        return shopkeeperMobileNumber;
    }

    public String getUserMobileNumber() {
        return userMobileNumber;
    }

    public void setActionUserId(long actionUserId) {
        this.actionUserId = actionUserId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setLoginUserMobileNumber(String loginUserMobileNumber) {
        this.loginUserMobileNumber = loginUserMobileNumber;
    }

    public void setMobileDetails(MobileDetailsDTO mobileDetails) {
        this.mobileDetails = mobileDetails;
    }

    public void setPreferedLangCode(String preferedLangCode) {
        this.preferedLangCode = preferedLangCode;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setShopkeeperMobileNumber(String shopkeeperMobileNumber) {
        this.shopkeeperMobileNumber = shopkeeperMobileNumber;
    }

    public void setUserMobileNumber(String userMobileNumber) {
        this.userMobileNumber = userMobileNumber;
    }

    public RequestDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginUserMobileNumber);
        dest.writeString(shopkeeperMobileNumber);
        dest.writeString(requestSource);
        // writeParcelable records the class name before the object's own data, or writes a null
        // marker when mobileDetails is null. This entry therefore takes a variable amount of
        // space, and the fields after it can only be found by reading in order.
        dest.writeParcelable(mobileDetails, flags);
        dest.writeString(preferedLangCode);
        dest.writeLong(loginUserId);
        dest.writeLong(actionUserId);
        dest.writeString(userMobileNumber);
        dest.writeString(appType);
    }

    /**
     * Protected, so subclasses can chain to it when reading their own parcel. The read sequence
     * must mirror writeToParcel exactly.
     */
    protected RequestDTO(Parcel in) {
        loginUserMobileNumber = in.readString();
        shopkeeperMobileNumber = in.readString();
        requestSource = in.readString();
        // The MobileDetailsDTO class loader lets Parcel resolve the class name that
        // writeParcelable wrote; a null marker yields null here.
        mobileDetails = in.readParcelable(MobileDetailsDTO.class.getClassLoader());
        preferedLangCode = in.readString();
        loginUserId = in.readLong();
        actionUserId = in.readLong();
        userMobileNumber = in.readString();
        appType = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild the object. It always creates a RequestDTO,
     * never a subclass.
     */
    public static final Creator<RequestDTO> CREATOR = new Creator<RequestDTO>() {
        @Override
        public RequestDTO createFromParcel(Parcel in) {
            return new RequestDTO(in);
        }

        @Override
        public RequestDTO[] newArray(int size) {
            return new RequestDTO[size];
        }
    };
}
