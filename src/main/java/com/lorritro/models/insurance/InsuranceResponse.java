/*
 * Collects what an insurance call returns on top of ResponseDTO: available types, plans and
 * policies, the user's policy id and existing policies, terms, contact details, payment link and
 * options, invoice number, and GST and PAN flags. It has no logic of its own. Each getter returns
 * the stored reference, so a caller changing a returned list changes this response too.
 */
package com.lorritro.models.insurance;

import com.lorritro.models.ItemDTO;
import com.lorritro.models.ResponseDTO;
import com.lorritro.models.gold.PaymentOptionDTO;

import java.util.List;

public class InsuranceResponse extends ResponseDTO {
    /**
     * Unlike the other fields, this one has no access modifier, so classes in the same package can
     * read and assign it directly, bypassing the setter.
     */
    List<InsuranceType> insuranceTypeList;
    private List<InsurancePolicyPlan> planList;
    private List<InsurancePolicyDetails> policies;
    private Long insUserPolicyId;
    private ItemDTO termsAndCondition;
    private String associativeEmailId;
    private String associativeMobileNo;
    private String shopType;
    private String paymentLink;
    /**
     * isGstRequired and isPanRequired are Boolean, not boolean, so they are null when never set.
     * Callers testing them in an if must handle null before unboxing.
     */
    private Boolean isGstRequired;
    private Boolean isPanRequired;
    private String invoiceNumber;
    /**
     * Reuses the payment option type from the gold models package.
     */
    private List<PaymentOptionDTO> paymentOptions;
    /**
     * Holds InsuranceDTO entries, a separate type from the InsurancePolicyDetails list in
     * policies.
     */
    private List<InsuranceDTO> userInsPolicyList;

    public String getAssociativeEmailId() {
        return associativeEmailId;
    }

    public String getAssociativeMobileNo() {
        return associativeMobileNo;
    }

    /**
     * The accessor names drop the is prefix (getGstRequired and setGstRequired for the
     * isGstRequired field); getPanRequired follows the same pattern.
     */
    public Boolean getGstRequired() {
        return isGstRequired;
    }

    public Long getInsUserPolicyId() {
        return insUserPolicyId;
    }

    public List<InsuranceType> getInsuranceTypeList() {
        return insuranceTypeList;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Boolean getPanRequired() {
        return isPanRequired;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public List<PaymentOptionDTO> getPaymentOptions() {
        return paymentOptions;
    }

    public List<InsurancePolicyPlan> getPlanList() {
        return planList;
    }

    public List<InsurancePolicyDetails> getPolicies() {
        return policies;
    }

    public String getShopType() {
        return shopType;
    }

    public ItemDTO getTermsAndCondition() {
        return termsAndCondition;
    }

    public List<InsuranceDTO> getUserInsPolicyList() {
        return userInsPolicyList;
    }

    public void setAssociativeEmailId(String associativeEmailId) {
        this.associativeEmailId = associativeEmailId;
    }

    public void setAssociativeMobileNo(String associativeMobileNo) {
        this.associativeMobileNo = associativeMobileNo;
    }

    public void setGstRequired(Boolean gstRequired) {
        isGstRequired = gstRequired;
    }

    public void setInsUserPolicyId(Long insUserPolicyId) {
        this.insUserPolicyId = insUserPolicyId;
    }

    public void setInsuranceTypeList(List<InsuranceType> insuranceTypeList) {
        this.insuranceTypeList = insuranceTypeList;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setPanRequired(Boolean panRequired) {
        isPanRequired = panRequired;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentOptions(List<PaymentOptionDTO> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setPlanList(List<InsurancePolicyPlan> planList) {
        this.planList = planList;
    }

    public void setPolicies(List<InsurancePolicyDetails> policies) {
        this.policies = policies;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setTermsAndCondition(ItemDTO termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    public void setUserInsPolicyList(List<InsuranceDTO> userInsPolicyList) {
        this.userInsPolicyList = userInsPolicyList;
    }
}
