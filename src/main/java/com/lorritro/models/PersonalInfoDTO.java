/*
 * Holds a user's personal and household details, such as family names, several yes-or-no flags,
 * and WhatsApp and Facebook use, and lets Android pass them between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR is the entry point Android calls to
 * rebuild single instances and arrays. Most yes-or-no answers are stored twice, as a boolean and
 * as a String with a Val suffix, and nothing keeps the two copies in step.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInfoDTO implements Parcelable {

    /**
     * The three long fields read 0 until set and are the first three values written to and read
     * from the Parcel.
     */
    private long userId;

    private long noOfChildren;

    private long mobileConnection;

    private String motherName;

    private String fatherName;

    private String fatherNameAadhar;

    private String spouseName;

    private String instituteTypeVal;

    private String bloodRelationVal;

    private String communityVal;

    private String domicileVal;

    private String otherAssetsVal;

    /**
     * String forms of the yes-or-no answers; each is stored and parcelled separately from the
     * boolean of the same name without Val.
     */
    private String isSpouseWorkingVal;

    private String isMarriedVal;

    private String isJointFamilyVal;

    private String isMigrantVal;

    private String isComunityVal;

    private String isPoliticalVal;
    private String isPoliceVal;
    private String isLawyerVal;

    /**
     * mobileConnectionVal is a String kept alongside the long mobileConnection, and neither setter
     * updates the other.
     */
    private String mobileConnectionVal;

    /**
     * Boolean flags read false until set; in the Parcel each takes one byte, 1 for true and 0 for
     * false.
     */
    private boolean isSpouseWorking;
    private boolean isMigrant;
    private boolean isPolice;
    private boolean isComunity;
    private boolean isPolitical;
    private boolean isLawyer;

    private boolean isWhatsAppUser;
    private boolean isRegisteredNumberOnWhatsApp;
    /**
     * whatsAppNumber is a String independent of isRegisteredNumberOnWhatsApp, and setting one does
     * not change the other.
     */
    private String  whatsAppNumber;
    private boolean isFacebookUser;

    private boolean isMarried;
    private boolean isJointFamily;

    /**
     * Lets the object be created empty and filled through the setters; every field starts as null,
     * 0 or false.
     */
    public PersonalInfoDTO() {
    }

    public String getBloodRelationVal() {
        return bloodRelationVal;
    }

    public String getCommunityVal() {
        return communityVal;
    }

    public String getDomicileVal() {
        return domicileVal;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherNameAadhar() {
        return fatherNameAadhar;
    }

    public String getInstituteTypeVal() {
        return instituteTypeVal;
    }

    public String getIsComunityVal() {
        return isComunityVal;
    }

    public String getIsJointFamilyVal() {
        return isJointFamilyVal;
    }

    public String getIsLawyerVal() {
        return isLawyerVal;
    }

    public String getIsMarriedVal() {
        return isMarriedVal;
    }

    public String getIsMigrantVal() {
        return isMigrantVal;
    }

    public String getIsPoliceVal() {
        return isPoliceVal;
    }

    public String getIsPoliticalVal() {
        return isPoliticalVal;
    }

    public String getIsSpouseWorkingVal() {
        return isSpouseWorkingVal;
    }

    public long getMobileConnection() {
        return mobileConnection;
    }

    public String getMobileConnectionVal() {
        return mobileConnectionVal;
    }

    public String getMotherName() {
        return motherName;
    }

    public long getNoOfChildren() {
        return noOfChildren;
    }

    public String getOtherAssetsVal() {
        return otherAssetsVal;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Accessor names drop the doubled is-prefix, so the field isComunity is read by isComunity()
     * and written by setComunity(); the same pattern holds for every other boolean flag.
     */
    public boolean isComunity() {
        return isComunity;
    }

    public boolean isFacebookUser() {
        return isFacebookUser;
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

    public String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public void setBloodRelationVal(String bloodRelationVal) {
        this.bloodRelationVal = bloodRelationVal;
    }

    public void setCommunityVal(String communityVal) {
        this.communityVal = communityVal;
    }

    /**
     * Writes only the boolean isComunity; the String isComunityVal keeps whatever it held.
     */
    public void setComunity(boolean comunity) {
        isComunity = comunity;
    }

    public void setDomicileVal(String domicileVal) {
        this.domicileVal = domicileVal;
    }

    public void setFacebookUser(boolean facebookUser) {
        isFacebookUser = facebookUser;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFatherNameAadhar(String fatherNameAadhar) {
        this.fatherNameAadhar = fatherNameAadhar;
    }

    public void setInstituteTypeVal(String instituteTypeVal) {
        this.instituteTypeVal = instituteTypeVal;
    }

    public void setIsComunityVal(String isComunityVal) {
        this.isComunityVal = isComunityVal;
    }

    public void setIsJointFamilyVal(String isJointFamilyVal) {
        this.isJointFamilyVal = isJointFamilyVal;
    }

    public void setIsLawyerVal(String isLawyerVal) {
        this.isLawyerVal = isLawyerVal;
    }

    public void setIsMarriedVal(String isMarriedVal) {
        this.isMarriedVal = isMarriedVal;
    }

    public void setIsMigrantVal(String isMigrantVal) {
        this.isMigrantVal = isMigrantVal;
    }

    public void setIsPoliceVal(String isPoliceVal) {
        this.isPoliceVal = isPoliceVal;
    }

    public void setIsPoliticalVal(String isPoliticalVal) {
        this.isPoliticalVal = isPoliticalVal;
    }

    public void setIsSpouseWorkingVal(String isSpouseWorkingVal) {
        this.isSpouseWorkingVal = isSpouseWorkingVal;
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

    public void setMobileConnectionVal(String mobileConnectionVal) {
        this.mobileConnectionVal = mobileConnectionVal;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setNoOfChildren(long noOfChildren) {
        this.noOfChildren = noOfChildren;
    }

    public void setOtherAssetsVal(String otherAssetsVal) {
        this.otherAssetsVal = otherAssetsVal;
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

    @Override
    public int describeContents() {
        // Returns 0 because the object writes no file descriptors into the Parcel.
        return 0;
    }

    /**
     * Writes in a fixed sequence: three longs, eighteen strings, ten flag bytes, the WhatsApp
     * number string, then the isFacebookUser byte. A Parcel stores no field names, so the reader
     * knows each value only by its position. Adding, removing or reordering a write without the
     * same change in the Parcel constructor shifts every later value; for example, one missing
     * string makes each following field read the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted, so the output is the same for every flag value.
        dest.writeLong(this.userId);
        dest.writeLong(this.noOfChildren);
        dest.writeLong(this.mobileConnection);
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip.
        dest.writeString(this.motherName);
        dest.writeString(this.fatherName);
        dest.writeString(this.fatherNameAadhar);
        dest.writeString(this.spouseName);
        dest.writeString(this.instituteTypeVal);
        dest.writeString(this.bloodRelationVal);
        dest.writeString(this.communityVal);
        dest.writeString(this.domicileVal);
        dest.writeString(this.otherAssetsVal);
        dest.writeString(this.isSpouseWorkingVal);
        dest.writeString(this.isMarriedVal);
        dest.writeString(this.isJointFamilyVal);
        dest.writeString(this.isMigrantVal);
        dest.writeString(this.isComunityVal);
        dest.writeString(this.isPoliticalVal);
        dest.writeString(this.isPoliceVal);
        dest.writeString(this.isLawyerVal);
        dest.writeString(this.mobileConnectionVal);
        // The flag bytes follow a different order from the field declarations, with isMarried and
        // isJointFamily second and third; the constructor mirrors this write order, not the
        // declaration order.
        dest.writeByte((byte) (this.isSpouseWorking ? 1 : 0));
        dest.writeByte((byte) (this.isMarried ? 1 : 0));
        dest.writeByte((byte) (this.isJointFamily ? 1 : 0));
        dest.writeByte((byte) (this.isMigrant ? 1 : 0));
        dest.writeByte((byte) (this.isComunity ? 1 : 0));
        dest.writeByte((byte) (this.isPolitical ? 1 : 0));
        dest.writeByte((byte) (this.isPolice ? 1 : 0));
        dest.writeByte((byte) (this.isLawyer ? 1 : 0));
        dest.writeByte((byte) (this.isWhatsAppUser ? 1 : 0));
        dest.writeByte((byte) (this.isRegisteredNumberOnWhatsApp ? 1 : 0));
        // Written after the two WhatsApp flag bytes and before isFacebookUser, which matches the
        // read at the same position in the constructor.
        dest.writeString(this.whatsAppNumber);
        dest.writeByte((byte) (this.isFacebookUser ? 1 : 0));
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, so a Parcel laid out any other
     * way yields mismatched fields. Being protected, it is reached from outside the package
     * through CREATOR.
     */
    protected PersonalInfoDTO(Parcel in) {
        this.userId = in.readLong();
        this.noOfChildren = in.readLong();
        this.mobileConnection = in.readLong();
        this.motherName = in.readString();
        this.fatherName = in.readString();
        this.fatherNameAadhar = in.readString();
        this.spouseName = in.readString();
        this.instituteTypeVal = in.readString();
        this.bloodRelationVal = in.readString();
        this.communityVal = in.readString();
        this.domicileVal = in.readString();
        this.otherAssetsVal = in.readString();
        this.isSpouseWorkingVal = in.readString();
        this.isMarriedVal = in.readString();
        this.isJointFamilyVal = in.readString();
        this.isMigrantVal = in.readString();
        this.isComunityVal = in.readString();
        this.isPoliticalVal = in.readString();
        this.isPoliceVal = in.readString();
        this.isLawyerVal = in.readString();
        this.mobileConnectionVal = in.readString();
        // Any nonzero byte counts as true, so the 1 or 0 written by writeToParcel maps back to
        // true or false.
        this.isSpouseWorking = in.readByte() != 0;
        this.isMarried = in.readByte() != 0;
        this.isJointFamily = in.readByte() != 0;
        this.isMigrant = in.readByte() != 0;
        this.isComunity = in.readByte() != 0;
        this.isPolitical = in.readByte() != 0;
        this.isPolice = in.readByte() != 0;
        this.isLawyer = in.readByte() != 0;
        this.isWhatsAppUser = in.readByte() != 0;
        this.isRegisteredNumberOnWhatsApp = in.readByte() != 0;
        this.whatsAppNumber = in.readString();
        // The last value read, matching the last byte written; nothing after it is consumed from
        // the Parcel.
        this.isFacebookUser = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class, and without
     * it reading a PersonalInfoDTO from a Parcel fails.
     */
    public static final Creator<PersonalInfoDTO> CREATOR = new Creator<PersonalInfoDTO>() {
        @Override
        public PersonalInfoDTO createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, so source must be positioned at the
            // start of this object's data.
            return new PersonalInfoDTO(source);
        }

        @Override
        public PersonalInfoDTO[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel code that
            // reads arrays of this type.
            return new PersonalInfoDTO[size];
        }
    };
}
