/*
 * Holds the values sent in a request about user associations. These are ids, party details,
 * remarks and note, a nullable start index and page size, search and sort text, a list of
 * association types, an optional limitData flag, a request type and a list of file ids. It extends
 * RequestDTO and parcels itself after the base class: writeToParcel calls super first and the
 * Parcel constructor calls super(in) first. Base-class data therefore always leads the stream, and
 * the subclass fields follow in one fixed order. CREATOR rebuilds instances from that stream.
 */
package com.lorritro.models.hissab;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.RequestDTO;

import java.util.List;

public class UserAssociationRequest extends RequestDTO {

    private long hissabUserId;
    private long hissabUserAssociationId;
    private String name;
    private String mobileNo;
    private String partyAlias;
    private String associationType;
    private String remarks;
    private String associationEmailId;
    private String note;
    /**
     * Nullable, as is pageSize; each is parcelled behind a presence byte.
     */
    private Integer startIndex;
    private Integer pageSize;
    private String searchString;
    List<String> associationTypes;
    String sortBy;
    /**
     * Three states (null, true, false) are kept apart in the Parcel by a single byte.
     */
    Boolean limitData;
    private String requestType;
    private List<Long> hisabFileIdList;

    public String getAssociationEmailId() {
        return associationEmailId;
    }

    public String getAssociationType() {
        return associationType;
    }

    public List<String> getAssociationTypes() {
        return associationTypes;
    }

    public List<Long> getHisabFileIdList() {
        return hisabFileIdList;
    }

    public long getHissabUserAssociationId() {
        return hissabUserAssociationId;
    }

    public long getHissabUserId() {
        return hissabUserId;
    }

    public Boolean getLimitData() {
        return limitData;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getPartyAlias() {
        return partyAlias;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getSortBy() {
        return sortBy;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setAssociationEmailId(String associationEmailId) {
        this.associationEmailId = associationEmailId;
    }

    public void setAssociationType(String associationType) {
        this.associationType = associationType;
    }

    public void setAssociationTypes(List<String> associationTypes) {
        this.associationTypes = associationTypes;
    }

    public void setHisabFileIdList(List<Long> hisabFileIdList) {
        this.hisabFileIdList = hisabFileIdList;
    }

    public void setHissabUserAssociationId(long hissabUserAssociationId) {
        this.hissabUserAssociationId = hissabUserAssociationId;
    }

    public void setHissabUserId(long hissabUserId) {
        this.hissabUserId = hissabUserId;
    }

    public void setLimitData(Boolean limitData) {
        this.limitData = limitData;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPartyAlias(String partyAlias) {
        this.partyAlias = partyAlias;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public UserAssociationRequest() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields must go first because the Parcel constructor hands the stream to
        // super(in) before reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.hissabUserId);
        dest.writeLong(this.hissabUserAssociationId);
        dest.writeString(this.name);
        dest.writeString(this.mobileNo);
        dest.writeString(this.partyAlias);
        dest.writeString(this.associationType);
        dest.writeString(this.remarks);
        dest.writeString(this.associationEmailId);
        dest.writeString(this.note);
        // 0 marks null and no int follows; 1 is followed by the value. pageSize uses the same
        // framing.
        if (this.startIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.startIndex);
        }
        if (this.pageSize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pageSize);
        }
        dest.writeString(this.searchString);
        // A null list is written as such and comes back null from createStringArrayList.
        dest.writeStringList(this.associationTypes);
        dest.writeString(this.sortBy);
        // Encodes null as 0, true as 1 and false as 2, so one byte covers all three states.
        dest.writeByte(this.limitData == null ? (byte) 0 : this.limitData ? (byte) 1 : (byte) 2);
        dest.writeString(this.requestType);
        // Unlike writeStringList, writeList tags each element with its type, so the reader needs
        // readArrayList with a class loader instead of a typed create call.
        dest.writeList(this.hisabFileIdList);
    }

    protected UserAssociationRequest(Parcel in) {
        // Must consume the base-class data before any subclass read, mirroring the order in
        // writeToParcel.
        super(in);
        this.hissabUserId = in.readLong();
        this.hissabUserAssociationId = in.readLong();
        this.name = in.readString();
        this.mobileNo = in.readString();
        this.partyAlias = in.readString();
        this.associationType = in.readString();
        this.remarks = in.readString();
        this.associationEmailId = in.readString();
        this.note = in.readString();
        if (in.readByte() == 0) {
            this.startIndex = null;
        } else {
            this.startIndex = in.readInt();
        }
        if (in.readByte() == 0) {
            this.pageSize = null;
        } else {
            this.pageSize = in.readInt();
        }
        this.searchString = in.readString();
        this.associationTypes = in.createStringArrayList();
        this.sortBy = in.readString();
        // Decoding gives null for 0, true for 1 and false for any other byte. For example,
        // Boolean.FALSE written as 2 reads back as 2 == 1, which is false.
        byte tmpLimitData = in.readByte();
        this.limitData = tmpLimitData == 0 ? null : tmpLimitData == 1;
        this.requestType = in.readString();
        // Reads the tagged list that writeList produced, as the last value in the stream.
        this.hisabFileIdList = in.readArrayList(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel; newArray
     * supplies arrays with null slots.
     */
    public static final Parcelable.Creator<UserAssociationRequest> CREATOR = new Parcelable.Creator<UserAssociationRequest>() {
        @Override
        public UserAssociationRequest createFromParcel(Parcel source) {
            return new UserAssociationRequest(source);
        }

        @Override
        public UserAssociationRequest[] newArray(int size) {
            return new UserAssociationRequest[size];
        }
    };
}
