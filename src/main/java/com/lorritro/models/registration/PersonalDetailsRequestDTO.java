package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalDetailsRequestDTO extends RegistrationDTO implements Parcelable {
    private long userId;
    /**
     * All twelve flags are primitive booleans that are false until set, and each is written as one
     * byte in writeToParcel.
     */
    private boolean isJointFamily, isMarried, isSpouseWorking, hasChildren, isWhatsAppUser, isRegisteredNumberOnWhatsApp,
            isFacebookUser, isEmailUpdate, isMigrant, isPolitical, isPolice, isLawyer;
    private String spouseName, motherName, whatsAppNumber, alternateContactName, alternateContactNumber;
    /**
     * These five longs, like userId, read 0 until set, so 0 also means never set. hasChildren and
     * noOfChildren are set independently, and nothing in this class ties one to the other.
     */
    private long noOfChildren, instituteType, otherAssetsId, mobileConnection, religion;

    public String getAlternateContactName() {
        return alternateContactName;
    }

    public String getAlternateContactNumber() {
        return alternateContactNumber;
    }

    /**
     * Returns the same field as isEmailUpdate, so either getter gives the same value.
     */
    public boolean getEmailUpdate() {
        return isEmailUpdate;
    }

    public long getInstituteType() {
        return instituteType;
    }

    public long getMobileConnection() {
        return mobileConnection;
    }

    public String getMotherName() {
        return motherName;
    }

    public long getNoOfChildren() {
        return noOfChildren;
    }

    public long getOtherAssetsId() {
        return otherAssetsId;
    }

    public long getReligion() {
        return religion;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public long getUserId() {
        return userId;
    }

    public String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public boolean isEmailUpdate() {
        return isEmailUpdate;
    }

    public boolean isFacebookUser() {
        return isFacebookUser;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isJointFamily() {
        return isJointFamily;
    }

    public boolean isLawyer() {
        return isLawyer;
    }

    public boolean isMarried() {
        return isMarried;
    }

    public boolean isMigrant() {
        return isMigrant;
    }

    public boolean isPolice() {
        return isPolice;
    }

    public boolean isPolitical() {
        return isPolitical;
    }

    public boolean isRegisteredNumberOnWhatsApp() {
        return isRegisteredNumberOnWhatsApp;
    }

    public boolean isSpouseWorking() {
        return isSpouseWorking;
    }

    public boolean isWhatsAppUser() {
        return isWhatsAppUser;
    }

    public void setAlternateContactName(String alternateContactName) {
        this.alternateContactName = alternateContactName;
    }

    public void setAlternateContactNumber(String alternateContactNumber) {
        this.alternateContactNumber = alternateContactNumber;
    }

    public void setEmailUpdate(boolean emailUpdate) {
        isEmailUpdate = emailUpdate;
    }

    public void setFacebookUser(boolean facebookUser) {
        isFacebookUser = facebookUser;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setInstituteType(long instituteType) {
        this.instituteType = instituteType;
    }

    public void setJointFamily(boolean jointFamily) {
        isJointFamily = jointFamily;
    }

    public void setLawyer(boolean lawyer) {
        isLawyer = lawyer;
    }

    public void setMarried(boolean married) {
        isMarried = married;
    }

    public void setMigrant(boolean migrant) {
        isMigrant = migrant;
    }

    public void setMobileConnection(long mobileConnection) {
        this.mobileConnection = mobileConnection;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setNoOfChildren(long noOfChildren) {
        this.noOfChildren = noOfChildren;
    }

    public void setOtherAssetsId(long otherAssetsId) {
        this.otherAssetsId = otherAssetsId;
    }

    public void setPolice(boolean police) {
        isPolice = police;
    }

    public void setPolitical(boolean political) {
        isPolitical = political;
    }

    public void setRegisteredNumberOnWhatsApp(boolean registeredNumberOnWhatsApp) {
        isRegisteredNumberOnWhatsApp = registeredNumberOnWhatsApp;
    }

    public void setReligion(long religion) {
        this.religion = religion;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setSpouseWorking(boolean spouseWorking) {
        isSpouseWorking = spouseWorking;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWhatsAppNumber(String whatsAppNumber) {
        this.whatsAppNumber = whatsAppNumber;
    }

    public void setWhatsAppUser(boolean whatsAppUser) {
        isWhatsAppUser = whatsAppUser;
    }

    /**
     * Unparceling as this type goes through this CREATOR, whose createFromParcel calls the Parcel
     * constructor, which reads the parent part first.
     */
    public static final Creator<PersonalDetailsRequestDTO> CREATOR = new Creator<PersonalDetailsRequestDTO>() {
        @Override
        public PersonalDetailsRequestDTO createFromParcel(Parcel in) {
            return new PersonalDetailsRequestDTO(in);
        }

        @Override
        public PersonalDetailsRequestDTO[] newArray(int size) {
            return new PersonalDetailsRequestDTO[size];
        }
    };

    /**
     * Leaves strings null, flags false and longs 0; the parent's no-argument constructor runs
     * implicitly.
     */
    public PersonalDetailsRequestDTO() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must come first because the constructor calls super(in) before any of its own reads.
        // Writing this class's fields first would make the parent read them as its own data.
        super.writeToParcel(parcel, i);
        // From here the order is one long, two flags, two strings, two flags, two longs, two
        // flags, one string, six flags, three longs and two strings, and the constructor reads
        // exactly this order.
        parcel.writeLong(userId);
        // Each flag becomes 1 or 0. For example, isMarried true and spouseName "A" put 1 and then
        // "A" into the parcel, and the reads in the constructor give back true and "A".
        parcel.writeByte((byte) (isJointFamily ? 1 : 0));
        parcel.writeByte((byte) (isMarried ? 1 : 0));
        parcel.writeString(spouseName);
        parcel.writeString(motherName);
        parcel.writeByte((byte) (isSpouseWorking ? 1 : 0));
        parcel.writeByte((byte) (hasChildren ? 1 : 0));
        parcel.writeLong(noOfChildren);
        parcel.writeLong(instituteType);
        parcel.writeByte((byte) (isWhatsAppUser ? 1 : 0));
        parcel.writeByte((byte) (isRegisteredNumberOnWhatsApp ? 1 : 0));
        parcel.writeString(whatsAppNumber);
        parcel.writeByte((byte) (isFacebookUser ? 1 : 0));
        parcel.writeByte((byte) (isEmailUpdate ? 1 : 0));
        parcel.writeByte((byte) (isMigrant ? 1 : 0));
        parcel.writeByte((byte) (isPolitical ? 1 : 0));
        parcel.writeByte((byte) (isPolice ? 1 : 0));
        parcel.writeByte((byte) (isLawyer ? 1 : 0));
        parcel.writeLong(otherAssetsId);
        parcel.writeLong(mobileConnection);
        parcel.writeLong(religion);
        parcel.writeString(alternateContactName);
        parcel.writeString(alternateContactNumber);
    }

    protected PersonalDetailsRequestDTO(Parcel in) {
        // Consumes the parent's part of the parcel so that the next read starts at userId.
        super(in);
        userId = in.readLong();
        // Any non-zero byte reads as true. If a write in writeToParcel is added, removed or moved
        // without the same change here, every later read picks up a value meant for a different
        // field.
        isJointFamily = in.readByte() != 0;
        isMarried = in.readByte() != 0;
        spouseName = in.readString();
        motherName = in.readString();
        isSpouseWorking = in.readByte() != 0;
        hasChildren = in.readByte() != 0;
        noOfChildren = in.readLong();
        instituteType = in.readLong();
        isWhatsAppUser = in.readByte() != 0;
        isRegisteredNumberOnWhatsApp = in.readByte() != 0;
        whatsAppNumber = in.readString();
        isFacebookUser = in.readByte() != 0;
        isEmailUpdate = in.readByte() != 0;
        isMigrant = in.readByte() != 0;
        isPolitical = in.readByte() != 0;
        isPolice = in.readByte() != 0;
        isLawyer = in.readByte() != 0;
        otherAssetsId = in.readLong();
        mobileConnection = in.readLong();
        religion = in.readLong();
        alternateContactName = in.readString();
        alternateContactNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }
}
