/*
 * Holds one guarantor's data on top of the members inherited from RegistrationDTO: identity
 * numbers, contact and address text, work, income, relation and association choices, three
 * attached documents and consent flags. Each choice is kept as a numeric id plus a separate
 * string, and nothing here ties the pair together. Getters and setters only read and store fields,
 * with no validation. Boolean fields are wrappers and can be null, unlike the long fields, which
 * read 0 until set.
 */
package com.lorritro.models.registration;

public class GuarantorMasterDTO extends RegistrationDTO {
    private String aadharNo;
    private String panCard;
    /**
     * Null means never set. Assigning a getter result such as getPanModified() to a primitive
     * boolean throws NullPointerException in that case.
     */
    private Boolean isPanModified;
    private Boolean isAadhaarModified;
    /**
     * Id for the working choice, with workingAsCode and workingAsValue as separate strings;
     * setting one leaves the others unchanged.
     */
    private long workingAs;
    private String workingAsCode;
    /**
     * Income is kept both as this long and as annualIncomeValue; a caller that updates one must
     * update the other itself.
     */
    private long annualIncome;
    private String annualIncomeValue;
    private String guarantorName;
    private String contactNo;
    /**
     * Held as text, so no numeric range is enforced here.
     */
    private String age;
    /**
     * Reads 0 until set. relativeTypeValue holds the matching string and is stored independently.
     */
    private long relativeType;
    private String relativeTypeValue;
    private String relativeName;
    /**
     * Three independent DocumentDTO slots, each null until its setter runs. The setters store the
     * given object, so later changes to that object show here.
     */
    private DocumentDTO guarantorDocument;
    private DocumentDTO guarantorITRDocument;
    private DocumentDTO guarantorPANDocument;
    /**
     * Exposed as getAddressOwned and setAddressOwned, without the is prefix.
     */
    private Boolean isAddressOwned;
    private String guarantorAddress;
    /**
     * email, mobileNo and contactNo are separate strings with no format check and no link between
     * them.
     */
    private String email;
    private String mobileNo;
    private Boolean aadhaarTermsAccepted;
    private Boolean panTermsAccepted;
    private String guaranterTypeValue;
    private String workingAsValue;
    /**
     * Reads 0 until set; associationAsValue holds its string and is not derived from this id.
     */
    private long associationAs;
    private String associationAsValue;
    private String workplaceAddress;

    /**
     * Returns the wrapper as stored, which may be null.
     */
    public Boolean getAadhaarModified() {
        return isAadhaarModified;
    }

    public Boolean getAadhaarTermsAccepted() {
        return aadhaarTermsAccepted;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public Boolean getAddressOwned() {
        return isAddressOwned;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns 0 when never set.
     */
    public long getAnnualIncome() {
        return annualIncome;
    }

    public String getAnnualIncomeValue() {
        return annualIncomeValue;
    }

    public long getAssociationAs() {
        return associationAs;
    }

    public String getAssociationAsValue() {
        return associationAsValue;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmail() {
        return email;
    }

    public String getGuaranterTypeValue() {
        return guaranterTypeValue;
    }

    public String getGuarantorAddress() {
        return guarantorAddress;
    }

    public DocumentDTO getGuarantorDocument() {
        return guarantorDocument;
    }

    public DocumentDTO getGuarantorITRDocument() {
        return guarantorITRDocument;
    }

    public String getGuarantorName() {
        return guarantorName;
    }

    public DocumentDTO getGuarantorPANDocument() {
        return guarantorPANDocument;
    }


    public String getMobileNo() {
        return mobileNo;
    }

    public String getPanCard() {
        return panCard;
    }

    public Boolean getPanModified() {
        return isPanModified;
    }

    public Boolean getPanTermsAccepted() {
        return panTermsAccepted;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public long getRelativeType() {
        return relativeType;
    }

    public String getRelativeTypeValue() {
        return relativeTypeValue;
    }


    public long getWorkingAs() {
        return workingAs;
    }

    public String getWorkingAsCode() {
        return workingAsCode;
    }

    public String getWorkingAsValue() {
        return workingAsValue;
    }

    public String getWorkplaceAddress() {
        return workplaceAddress;
    }

    /**
     * Accepts null, which puts the flag back into its unset state.
     */
    public void setAadhaarModified(Boolean aadhaarModified) {
        isAadhaarModified = aadhaarModified;
    }

    public void setAadhaarTermsAccepted(Boolean aadhaarTermsAccepted) {
        this.aadhaarTermsAccepted = aadhaarTermsAccepted;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public void setAddressOwned(Boolean addressOwned) {
        isAddressOwned = addressOwned;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAnnualIncome(long annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setAnnualIncomeValue(String annualIncomeValue) {
        this.annualIncomeValue = annualIncomeValue;
    }

    public void setAssociationAs(long associationAs) {
        this.associationAs = associationAs;
    }

    public void setAssociationAsValue(String associationAsValue) {
        this.associationAsValue = associationAsValue;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGuaranterTypeValue(String guaranterTypeValue) {
        this.guaranterTypeValue = guaranterTypeValue;
    }

    public void setGuarantorAddress(String guarantorAddress) {
        this.guarantorAddress = guarantorAddress;
    }

    public void setGuarantorDocument(DocumentDTO guarantorDocument) {
        this.guarantorDocument = guarantorDocument;
    }

    public void setGuarantorITRDocument(DocumentDTO guarantorITRDocument) {
        this.guarantorITRDocument = guarantorITRDocument;
    }

    public void setGuarantorName(String guarantorName) {
        this.guarantorName = guarantorName;
    }

    public void setGuarantorPANDocument(DocumentDTO guarantorPANDocument) {
        this.guarantorPANDocument = guarantorPANDocument;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPanCard(String panCard) {
        this.panCard = panCard;
    }

    public void setPanModified(Boolean panModified) {
        isPanModified = panModified;
    }

    /**
     * null is accepted and stored just like true or false.
     */
    public void setPanTermsAccepted(Boolean panTermsAccepted) {
        this.panTermsAccepted = panTermsAccepted;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public void setRelativeType(long relativeType) {
        this.relativeType = relativeType;
    }

    public void setRelativeTypeValue(String relativeTypeValue) {
        this.relativeTypeValue = relativeTypeValue;
    }


    /**
     * Stores the id only; workingAsCode and workingAsValue keep their old values.
     */
    public void setWorkingAs(long workingAs) {
        this.workingAs = workingAs;
    }

    public void setWorkingAsCode(String workingAsCode) {
        this.workingAsCode = workingAsCode;
    }

    public void setWorkingAsValue(String workingAsValue) {
        this.workingAsValue = workingAsValue;
    }

    public void setWorkplaceAddress(String workplaceAddress) {
        this.workplaceAddress = workplaceAddress;
    }
}
