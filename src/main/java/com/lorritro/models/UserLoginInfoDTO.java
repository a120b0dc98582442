/*
 * Holds one user's login state (an approval flag, a defaulter flag and a login-permission flag,
 * stage and role text, a language code and a list of loan types) and parcels it between Android
 * components. writeToParcel and the Parcel constructor, reached through CREATOR, must list the
 * fields in the same order, with the three flags interleaved between strings rather than grouped.
 * The no-arg constructor leaves the flags false and the strings and list null.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserLoginInfoDTO implements Parcelable {
    private long userId;
    private String currentStatus;
    /**
     * The flags are primitives, so they default to false and are parcelled as a single byte each.
     */
    private boolean isApproved;
    private String message;
    private boolean isDefaulter;
    private boolean isAllowedToLogin;
    private String stageCode;
    private String stageName;
    private String roleName;
    private String verificationType;
    private String preferedLangCode;
    private List<String> loanTypes;

    public UserLoginInfoDTO() {
    }

    /**
     * isApproved is read right after currentStatus and before message, matching writeToParcel;
     * moving it would make message read from the position where a flag was written.
     */
    protected UserLoginInfoDTO(Parcel in) {
        userId = in.readLong();
        currentStatus = in.readString();
        // Any non-zero byte counts as true; the writer produces only 1 or 0.
        isApproved = in.readByte() != 0;
        message = in.readString();
        isDefaulter = in.readByte() != 0;
        isAllowedToLogin = in.readByte() != 0;
        stageCode = in.readString();
        stageName = in.readString();
        roleName = in.readString();
        verificationType = in.readString();
        preferedLangCode = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so loanTypes can
        // come back null.
        loanTypes = in.createStringArrayList();
    }

    /**
     * Must keep this name, because Android finds the creator by it.
     */
    public static final Creator<UserLoginInfoDTO> CREATOR = new Creator<UserLoginInfoDTO>() {
        @Override
        public UserLoginInfoDTO createFromParcel(Parcel in) {
            return new UserLoginInfoDTO(in);
        }

        @Override
        public UserLoginInfoDTO[] newArray(int size) {
            return new UserLoginInfoDTO[size];
        }
    };

    public String getCurrentStatus() {
        return currentStatus;
    }

    public List<String> getLoanTypes() {
        return loanTypes;
    }

    public String getMessage() {
        return message;
    }

    public String getPreferedLangCode() {
        return preferedLangCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageName() {
        return stageName;
    }

    public long getUserId() {
        return userId;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public boolean isAllowedToLogin() {
        return isAllowedToLogin;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public boolean isDefaulter() {
        return isDefaulter;
    }

    public void setAllowedToLogin(boolean allowedToLogin) {
        isAllowedToLogin = allowedToLogin;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setDefaulter(boolean defaulter) {
        isDefaulter = defaulter;
    }

    public void setLoanTypes(List<String> loanTypes) {
        this.loanTypes = loanTypes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPreferedLangCode(String preferedLangCode) {
        this.preferedLangCode = preferedLangCode;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(currentStatus);
        // true becomes byte 1 and false becomes byte 0. For example, an approved, non-defaulter
        // user who may log in writes 1, 0, 1 across the three flag positions.
        dest.writeByte((byte) (isApproved ? 1 : 0));
        dest.writeString(message);
        dest.writeByte((byte) (isDefaulter ? 1 : 0));
        dest.writeByte((byte) (isAllowedToLogin ? 1 : 0));
        dest.writeString(stageCode);
        dest.writeString(stageName);
        dest.writeString(roleName);
        dest.writeString(verificationType);
        dest.writeString(preferedLangCode);
        // Written last, matching the last read in the Parcel constructor.
        dest.writeStringList(loanTypes);
    }
}
