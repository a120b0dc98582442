/*
 * Describes one workflow stage, with its code, name, dates, message and nullable status flags, and
 * can hold child stages of the same type, forming a tree. writeToParcel flattens it to an Android
 * Parcel, and the protected Parcel constructor, reached through CREATOR, rebuilds it by reading
 * the fields in the same order. Each Boolean flag is encoded as a byte that keeps null distinct
 * from false. The child list is written and read recursively through the same CREATOR.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkflowStageDTO implements Parcelable {

    private String stageCode;
    private String stageName;
    /**
     * These boxed flags may be null, meaning unset; the getters return them unchanged, so unboxing
     * an unset flag into a boolean throws NullPointerException.
     */
    private Boolean isUserInputRequired;
    private String stageCreationDate;
    private Boolean isStageCreated;
    private Boolean isStageBypassed;
    private Boolean isCompleted;
    private String stageCompletionDate;
    private String stagecompletedBy;
    private String stageMessage;
    /**
     * Each child is a full WorkflowStageDTO, so the depth is set only by the data and every level
     * is parceled recursively.
     */
    private List<WorkflowStageDTO> subStages;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts all
     * later values into the wrong fields.
     */
    protected WorkflowStageDTO(Parcel in) {
        stageCode = in.readString();
        stageName = in.readString();
        byte tmpIsUserInputRequired = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true and any other value gives false.
        // For example, a flag written as false arrives as byte 2 and decodes to false, not null.
        isUserInputRequired = tmpIsUserInputRequired == 0 ? null : tmpIsUserInputRequired == 1;
        stageCreationDate = in.readString();
        byte tmpIsStageCreated = in.readByte();
        isStageCreated = tmpIsStageCreated == 0 ? null : tmpIsStageCreated == 1;
        byte tmpIsStageBypassed = in.readByte();
        isStageBypassed = tmpIsStageBypassed == 0 ? null : tmpIsStageBypassed == 1;
        byte tmpIsCompleted = in.readByte();
        isCompleted = tmpIsCompleted == 0 ? null : tmpIsCompleted == 1;
        stageCompletionDate = in.readString();
        stagecompletedBy = in.readString();
        stageMessage = in.readString();
        // Rebuilds the child list with this class's own CREATOR, which calls this constructor
        // again for each child; a list written as null comes back as null.
        subStages = in.createTypedArrayList(WorkflowStageDTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves all flags, strings and the child list null until setters fill them.
     */
    public WorkflowStageDTO() {

    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    public Boolean getStageBypassed() {
        return isStageBypassed;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageCompletionDate() {
        return stageCompletionDate;
    }

    public Boolean getStageCreated() {
        return isStageCreated;
    }

    public String getStageCreationDate() {
        return stageCreationDate;
    }

    public String getStageMessage() {
        return stageMessage;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStagecompletedBy() {
        return stagecompletedBy;
    }

    public List<WorkflowStageDTO> getSubStages() {
        return subStages;
    }

    public Boolean getUserInputRequired() {
        return isUserInputRequired;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    public void setStageBypassed(Boolean stageBypassed) {
        isStageBypassed = stageBypassed;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageCompletionDate(String stageCompletionDate) {
        this.stageCompletionDate = stageCompletionDate;
    }

    public void setStageCreated(Boolean stageCreated) {
        isStageCreated = stageCreated;
    }

    public void setStageCreationDate(String stageCreationDate) {
        this.stageCreationDate = stageCreationDate;
    }

    public void setStageMessage(String stageMessage) {
        this.stageMessage = stageMessage;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStagecompletedBy(String stagecompletedBy) {
        this.stagecompletedBy = stagecompletedBy;
    }

    public void setSubStages(List<WorkflowStageDTO> subStages) {
        this.subStages = subStages;
    }

    public void setUserInputRequired(Boolean userInputRequired) {
        isUserInputRequired = userInputRequired;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stageCode);
        parcel.writeString(stageName);
        // Encodes null as 0, true as 1 and false as 2, the inverse of the constructor's decoding;
        // for example, Boolean.FALSE is written as 2.
        parcel.writeByte((byte) (isUserInputRequired == null ? 0 : isUserInputRequired ? 1 : 2));
        parcel.writeString(stageCreationDate);
        parcel.writeByte((byte) (isStageCreated == null ? 0 : isStageCreated ? 1 : 2));
        parcel.writeByte((byte) (isStageBypassed == null ? 0 : isStageBypassed ? 1 : 2));
        parcel.writeByte((byte) (isCompleted == null ? 0 : isCompleted ? 1 : 2));
        parcel.writeString(stageCompletionDate);
        parcel.writeString(stagecompletedBy);
        parcel.writeString(stageMessage);
        // Writes the child count and then each child through its own writeToParcel, recursing down
        // the tree; a null list is written as a marker that reads back as null.
        parcel.writeTypedList(subStages);
    }
    /**
     * Android locates this public static final field by name, and the Parcel constructor also uses
     * it to rebuild every sub-stage.
     */
    public static final Creator<WorkflowStageDTO> CREATOR = new Creator<WorkflowStageDTO>() {
        @Override
        public WorkflowStageDTO createFromParcel(Parcel in) {
            return new WorkflowStageDTO(in);
        }

        @Override
        public WorkflowStageDTO[] newArray(int size) {
            return new WorkflowStageDTO[size];
        }
    };
}
