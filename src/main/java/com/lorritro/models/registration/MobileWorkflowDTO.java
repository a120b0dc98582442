package com.lorritro.models.registration;

import java.util.List;

public class MobileWorkflowDTO {
    /**
     * Boxed Boolean, so it can be null as well as true or false. A caller that unboxes it, for
     * example in a plain if, gets a NullPointerException when it is null.
     */
    private Boolean isInitialStage;
    /**
     * Held by reference, so changes made through the object returned by getMobileDetails show up
     * in this instance.
     */
    private MobileDetailsDTO mobileDetails;
    private ListParms parms;
    private String processCode;
    /**
     * The setter stores the caller's list and the getter returns that same list, so outside
     * changes to it show here too. It stays null until set.
     */
    private List<String> ratingType;
    private String role;
    private String selectedProductCode;
    private String shopkeeperMobileNumber;
    private String stageCode;
    private String stageMessage;
    private String stageName;
    private String subProcessCode;
    /**
     * Like workflowReferenceId and xtracapScore, this is a primitive long that reads 0 until set,
     * so 0 cannot be told apart from never set.
     */
    private long workflowMasterId;
    private long workflowReferenceId;
    private String workflowType;
    private long xtracapScore;

    public Boolean getInitialStage() {
        return isInitialStage;
    }

    public MobileDetailsDTO getMobileDetails() {
        return mobileDetails;
    }

    public ListParms getParms() {
        return parms;
    }

    public String getProcessCode() {
        return processCode;
    }

    public List<String> getRatingType() {
        return ratingType;
    }

    public String getRole() {
        return role;
    }

    public String getSelectedProductCode() {
        return selectedProductCode;
    }

    public String getShopkeeperMobileNumber() {
        return shopkeeperMobileNumber;
    }

    public String getStageCode() {
        return stageCode;
    }

    public String getStageMessage() {
        return stageMessage;
    }

    public String getStageName() {
        return stageName;
    }

    public String getSubProcessCode() {
        return subProcessCode;
    }

    public long getWorkflowMasterId() {
        return workflowMasterId;
    }

    public long getWorkflowReferenceId() {
        return workflowReferenceId;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public long getXtracapScore() {
        return xtracapScore;
    }

    public void setInitialStage(Boolean initialStage) {
        isInitialStage = initialStage;
    }

    public void setMobileDetails(MobileDetailsDTO mobileDetails) {
        this.mobileDetails = mobileDetails;
    }

    public void setParms(ListParms parms) {
        this.parms = parms;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public void setRatingType(List<String> ratingType) {
        this.ratingType = ratingType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSelectedProductCode(String selectedProductCode) {
        this.selectedProductCode = selectedProductCode;
    }

    public void setShopkeeperMobileNumber(String shopkeeperMobileNumber) {
        this.shopkeeperMobileNumber = shopkeeperMobileNumber;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageMessage(String stageMessage) {
        this.stageMessage = stageMessage;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setSubProcessCode(String subProcessCode) {
        this.subProcessCode = subProcessCode;
    }

    public void setWorkflowMasterId(long workflowMasterId) {
        this.workflowMasterId = workflowMasterId;
    }

    public void setWorkflowReferenceId(long workflowReferenceId) {
        this.workflowReferenceId = workflowReferenceId;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public void setXtracapScore(long xtracapScore) {
        this.xtracapScore = xtracapScore;
    }
}
