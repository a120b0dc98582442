/*
 * Holds a supplier's summary profile: tax registration details, jurisdiction names and codes,
 * business-activity entries, and lists of address, bank and contact records. It is a plain mutable
 * bean with no constructor of its own, no Parcelable or Serializable support and no logic. Every
 * field is filled through its setter and read through its getter. Every value except supplierId
 * and the three lists is a String, so dates and flag-like entries pass through unparsed and
 * unchecked.
 */
package com.lorritro.models;

import java.util.List;

public class SupplierSummaryDTO {
    /**
     * A primitive long, so it reads 0 rather than null before setSupplierId is called.
     */
    private long supplierId;

    private String supplierName;

    private String tradeName;

    /**
     * Jurisdiction names and their codes are separate fields. Nothing here keeps a name consistent
     * with its code, so callers that set one should set the other.
     */
    private String centreJurisdiction;

    private String stateJurisdiction;

    private String taxpayerType;

    /**
     * Stored as given; nothing here derives it from cancellationDate or any other field.
     */
    private String gstStatus;

    /**
     * Registration, cancellation and update dates are plain strings in whatever format the source
     * supplies. Comparing them as strings orders them character by character, not by date.
     */
    private String dateOfRegistration;

    private String constitutionOfBusiness;

    private String filingFrequency;

    private String foreignTrade;

    private String suppplierOfService;

    private String worksContract;

    private String returnFiled;

    private String serviceRecipient;

    private String xtracapUpdatedDate;

    private String businessName;

    /**
     * gstNo and businessName are independent of supplierName and tradeName; nothing here links one
     * name to another or checks them against each other.
     */
    private String gstNo;

    private String lastUpdatedDate;

    private String centreJurisdictionCode;

    private String stateJurisdictionCode;

    private String serviceProvision;

    private String cancellationDate;

    private String inputServiceDistributor;

    private String leasingBusiness;

    private String sez;

    private String goodsOrServices;

    /**
     * The business-activity entries, from factory through othersServices, are Strings rather than
     * booleans. Any text the source sends is kept as is, and callers must interpret it.
     */
    private String factory;

    private String office;

    private String warehouse;

    private String bondedWarehouse;

    private String wholesaleBusiness;

    private String retailBusiness;

    private String othersServices;

    /**
     * The three lists start as null, not empty, and stay null unless their setters run, so callers
     * should check for null before iterating.
     */
    private List<SupplierAddressDetails> suppAddressLst;

    /**
     * Holds SupplierBankDetailDTO entries, whose fields are defined in that class; this class only
     * keeps the list reference.
     */
    private List<SupplierBankDetailDTO> suppBankLst;

    private List<SupplierContactDetails> suppContactLst;

    /**
     * Getters return the stored value unchanged, including null for any field that was never set.
     */
    public String getBondedWarehouse() {
        return this.bondedWarehouse;
    }
    public String getBusinessName() {
        return this.businessName;
    }
    public String getCancellationDate() {
        return this.cancellationDate;
    }
    public String getCentreJurisdiction() {
        return this.centreJurisdiction;
    }
    public String getCentreJurisdictionCode() {
        return this.centreJurisdictionCode;
    }
    public String getConstitutionOfBusiness() {
        return this.constitutionOfBusiness;
    }
    public String getDateOfRegistration() {
        return this.dateOfRegistration;
    }
    public String getFactory() {
        return this.factory;
    }
    public String getFilingFrequency() {
        return this.filingFrequency;
    }
    public String getForeignTrade() {
        return this.foreignTrade;
    }
    public String getGoodsOrServices() {
        return this.goodsOrServices;
    }
    public String getGstNo() {
        return this.gstNo;
    }
    public String getGstStatus() {
        return this.gstStatus;
    }
    public String getInputServiceDistributor() {
        return this.inputServiceDistributor;
    }
    public String getLastUpdatedDate() {
        return this.lastUpdatedDate;
    }
    public String getLeasingBusiness() {
        return this.leasingBusiness;
    }
    public String getOffice() {
        return this.office;
    }
    public String getOthersServices() {
        return this.othersServices;
    }
    public String getRetailBusiness() {
        return this.retailBusiness;
    }
    public String getReturnFiled() {
        return this.returnFiled;
    }
    public String getServiceProvision() {
        return this.serviceProvision;
    }
    public String getServiceRecipient() {
        return this.serviceRecipient;
    }
    public String getSez() {
        return this.sez;
    }
    public String getStateJurisdiction() {
        return this.stateJurisdiction;
    }
    public String getStateJurisdictionCode() {
        return this.stateJurisdictionCode;
    }
    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object's
     * contents.
     */
    public List<SupplierAddressDetails> getSuppAddressLst() {
        return this.suppAddressLst;
    }
    /**
     * Like the address list getter, this returns the live list reference, or null if the list was
     * never set.
     */
    public List<SupplierBankDetailDTO> getSuppBankLst() {
        return this.suppBankLst;
    }
    public List<SupplierContactDetails> getSuppContactLst() {
        return this.suppContactLst;
    }
    public long getSupplierId() {
        return this.supplierId;
    }
    public String getSupplierName() {
        return this.supplierName;
    }
    public String getSuppplierOfService() {
        return this.suppplierOfService;
    }
    public String getTaxpayerType() {
        return this.taxpayerType;
    }
    public String getTradeName() {
        return this.tradeName;
    }
    public String getWarehouse() {
        return this.warehouse;
    }
    public String getWholesaleBusiness() {
        return this.wholesaleBusiness;
    }
    public String getWorksContract() {
        return this.worksContract;
    }
    public String getXtracapUpdatedDate() {
        return this.xtracapUpdatedDate;
    }
    /**
     * Setters assign the value directly, with no trimming, validation or null check.
     */
    public void setBondedWarehouse(String bondedWarehouse) {
        this.bondedWarehouse = bondedWarehouse;
    }
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
    public void setCancellationDate(String cancellationDate) {
        this.cancellationDate = cancellationDate;
    }
    public void setCentreJurisdiction(String centreJurisdiction) {
        this.centreJurisdiction = centreJurisdiction;
    }
    public void setCentreJurisdictionCode(String centreJurisdictionCode) {
        this.centreJurisdictionCode = centreJurisdictionCode;
    }
    public void setConstitutionOfBusiness(String constitutionOfBusiness) {
        this.constitutionOfBusiness = constitutionOfBusiness;
    }
    public void setDateOfRegistration(String dateOfRegistration) {
        this.dateOfRegistration = dateOfRegistration;
    }
    public void setFactory(String factory) {
        this.factory = factory;
    }
    public void setFilingFrequency(String filingFrequency) {
        this.filingFrequency = filingFrequency;
    }
    public void setForeignTrade(String foreignTrade) {
        this.foreignTrade = foreignTrade;
    }
    public void setGoodsOrServices(String goodsOrServices) {
        this.goodsOrServices = goodsOrServices;
    }
    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }
    public void setGstStatus(String gstStatus) {
        this.gstStatus = gstStatus;
    }
    public void setInputServiceDistributor(String inputServiceDistributor) {
        this.inputServiceDistributor = inputServiceDistributor;
    }
    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
    public void setLeasingBusiness(String leasingBusiness) {
        this.leasingBusiness = leasingBusiness;
    }
    public void setOffice(String office) {
        this.office = office;
    }
    public void setOthersServices(String othersServices) {
        this.othersServices = othersServices;
    }
    public void setRetailBusiness(String retailBusiness) {
        this.retailBusiness = retailBusiness;
    }
    public void setReturnFiled(String returnFiled) {
        this.returnFiled = returnFiled;
    }
    public void setServiceProvision(String serviceProvision) {
        this.serviceProvision = serviceProvision;
    }
    public void setServiceRecipient(String serviceRecipient) {
        this.serviceRecipient = serviceRecipient;
    }
    public void setSez(String sez) {
        this.sez = sez;
    }
    public void setStateJurisdiction(String stateJurisdiction) {
        this.stateJurisdiction = stateJurisdiction;
    }
    public void setStateJurisdictionCode(String stateJurisdictionCode) {
        this.stateJurisdictionCode = stateJurisdictionCode;
    }
    /**
     * Stores the reference passed in without copying it. A later change to the caller's list shows
     * through the getter, and null is accepted.
     */
    public void setSuppAddressLst(List<SupplierAddressDetails> suppAddressLst) {
        this.suppAddressLst = suppAddressLst;
    }
    public void setSuppBankLst(List<SupplierBankDetailDTO> suppBankLst) {
        this.suppBankLst = suppBankLst;
    }
    /**
     * Replaces the whole contact list reference rather than merging it with any list already
     * stored.
     */
    public void setSuppContactLst(List<SupplierContactDetails> suppContactLst) {
        this.suppContactLst = suppContactLst;
    }
    /**
     * Any long is accepted, including 0 and negative values; nothing here checks that the id
     * exists.
     */
    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
    public void setSuppplierOfService(String suppplierOfService) {
        this.suppplierOfService = suppplierOfService;
    }
    public void setTaxpayerType(String taxpayerType) {
        this.taxpayerType = taxpayerType;
    }
    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }
    public void setWholesaleBusiness(String wholesaleBusiness) {
        this.wholesaleBusiness = wholesaleBusiness;
    }
    public void setWorksContract(String worksContract) {
        this.worksContract = worksContract;
    }
    public void setXtracapUpdatedDate(String xtracapUpdatedDate) {
        // Sets one of two separate update-date fields. Setting it leaves lastUpdatedDate
        // untouched, and setting lastUpdatedDate leaves this one untouched.
        this.xtracapUpdatedDate = xtracapUpdatedDate;
    }
}
