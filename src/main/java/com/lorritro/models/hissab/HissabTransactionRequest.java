/*
 * Carries the parameters of a ledger request: user and party identity, list filters, sorting and
 * paging values, and the fields of a single transaction. It extends RequestDTO and adds only
 * fields with plain getters and setters, so nothing here checks which fields are set or whether
 * they fit together. The fields are declared after the accessors.
 */
package com.lorritro.models.hissab;

import com.lorritro.models.RequestDTO;
import com.lorritro.models.registration.DocumentDTO;

import java.util.List;

/**
 * Mutable bean with only the implicit no-arg constructor. Each boxed field starts null and each
 * primitive long starts at 0.
 */
public class HissabTransactionRequest extends RequestDTO {
    public String getAssociationMobileNo() {
        return associationMobileNo;
    }

    /**
     * List getters return the stored list itself, so a caller that edits it changes this request.
     */
    public List<String> getAssociationTypes() {
        return associationTypes;
    }

    public List<DocumentDTO> getAttachment() {
        return attachment;
    }

    public long getBankId() {
        return bankId;
    }

    /**
     * getDisabled and setDisabled use the field isDisabled, just as getPaid and setPaid use
     * isPaid.
     */
    public Boolean getDisabled() {
        return isDisabled;
    }

    /**
     * fromDate and toDate are kept as raw strings, so their format is whatever the caller
     * supplies.
     */
    public String getFromDate() {
        return fromDate;
    }

    public List<Long> getHisabFileIdList() {
        return hisabFileIdList;
    }

    public long getHissabTransactionId() {
        return hissabTransactionId;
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

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public List<String> getOtherFilters() {
        return otherFilters;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Boolean getPaid() {
        return isPaid;
    }

    public long getParentTransactionId() {
        return parentTransactionId;
    }

    public String getPartyAlias() {
        return partyAlias;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public Long getReminderDate() {
        return reminderDate;
    }

    public Long getReminderLogId() {
        return reminderLogId;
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

    /**
     * startIndex and pageSize are boxed, so leaving them unset gives null rather than 0, and no
     * bounds are checked here.
     */
    public Integer getStartIndex() {
        return startIndex;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    /**
     * Nothing enforces transMinAmount <= transMaxAmount, and either bound may be null.
     */
    public Double getTransMaxAmount() {
        return transMaxAmount;
    }

    public Double getTransMinAmount() {
        return transMinAmount;
    }

    public List<String> getTransSubTypes() {
        return transSubTypes;
    }

    public List<String> getTransTypes() {
        return transTypes;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public Double getTransactionPaidAmount() {
        return transactionPaidAmount;
    }

    public String getTransactionSubType() {
        return transactionSubType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getUtr() {
        return utr;
    }

    public void setAssociationMobileNo(String associationMobileNo) {
        this.associationMobileNo = associationMobileNo;
    }

    public void setAssociationTypes(List<String> associationTypes) {
        this.associationTypes = associationTypes;
    }

    public void setAttachment(List<DocumentDTO> attachment) {
        this.attachment = attachment;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled = disabled;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setHisabFileIdList(List<Long> hisabFileIdList) {
        this.hisabFileIdList = hisabFileIdList;
    }

    public void setHissabTransactionId(long hissabTransactionId) {
        this.hissabTransactionId = hissabTransactionId;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOtherFilters(List<String> otherFilters) {
        this.otherFilters = otherFilters;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPaid(Boolean paid) {
        isPaid = paid;
    }

    public void setParentTransactionId(long parentTransactionId) {
        this.parentTransactionId = parentTransactionId;
    }

    public void setPartyAlias(String partyAlias) {
        this.partyAlias = partyAlias;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setReminderDate(Long reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setReminderLogId(Long reminderLogId) {
        this.reminderLogId = reminderLogId;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setTransMaxAmount(Double transMaxAmount) {
        this.transMaxAmount = transMaxAmount;
    }

    public void setTransMinAmount(Double transMinAmount) {
        this.transMinAmount = transMinAmount;
    }

    public void setTransSubTypes(List<String> transSubTypes) {
        this.transSubTypes = transSubTypes;
    }

    public void setTransTypes(List<String> transTypes) {
        this.transTypes = transTypes;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionPaidAmount(Double transactionPaidAmount) {
        this.transactionPaidAmount = transactionPaidAmount;
    }

    public void setTransactionSubType(String transactionSubType) {
        this.transactionSubType = transactionSubType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    /**
     * Primitive long ids such as hissabUserId, hissabTransactionId, hissabUserAssociationId,
     * bankId and parentTransactionId cannot be null. An unset one holds 0, which cannot be told
     * apart from an explicit 0.
     */
    private long hissabUserId;
    private String name;
    private String status;
    private String requestType;
    /**
     * hisabFileIdList, associationTypes, transTypes, transSubTypes and otherFilters may each be
     * null or empty, and nothing here treats the two cases differently.
     */
    private List<Long> hisabFileIdList;
    private List<String> associationTypes;
    private List<String> transTypes;
    private List<String> transSubTypes;
    private String searchString;
    private List<String> otherFilters;
    private String sortBy;
    private String partyAlias;
    private Integer startIndex;
    private Integer pageSize;

    /**
     * The fields from here on describe one transaction and parallel HissabTransactionDetails,
     * though some names differ: transactionDate against transDate, and attachment against
     * attachments.
     */
    private long hissabTransactionId;
    private long hissabUserAssociationId;
    private String transactionType;
    private String transactionSubType;
    private String paymentMode;
    private long bankId;
    private String utr;
    private String transactionDate;
    /**
     * Holds DocumentDTO items, the same type HissabTransactionDetails parcels as attachments.
     */
    private List<DocumentDTO> attachment;
    /**
     * isPaid and isDisabled are Boolean, so null is a third state distinct from false.
     */
    private Boolean isPaid;
    private Double transactionAmount;
    private Double transactionPaidAmount;
    /**
     * A Long, like reminderDate in HissabTransactionDetails and HissabTransactionReminder, so the
     * value copies between them without conversion.
     */
    private Long reminderDate;
    private Double transMinAmount;
    private Boolean isDisabled;
    /**
     * A single note string, whereas HissabTransactionDetails holds a list of HissabTransactionNote
     * objects.
     */
    private String note;
    private Boolean limitData;

    /**
     * Same type as reminderLogId in HissabTransactionReminder.
     */
    private Long reminderLogId;
    private String fromDate;
    private String toDate;
    private Double transMaxAmount;
    private String associationMobileNo;
    private long parentTransactionId;

}
