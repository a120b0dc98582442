/*
 * Holds the bank-verification step's data on top of RegistrationDTO: account holder, number and
 * code strings, two yes/no usage flags, several long ids for lookup values, a list of post-dated
 * cheque documents and two optional Boolean flags. It is a plain bean whose accessors only store
 * and return fields, with no check of the account number or IFSC code.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.RegistrationDTO;

import java.util.List;

public class BankVerificationDTO extends RegistrationDTO {
    private String accountHolderName;
    /**
     * Account number and codes are kept as strings, so leading zeros survive and no numeric range
     * applies; nothing here checks their format or length.
     */
    private String accountNumber;
    private String bankCode;
    private String ifscCode;
    private boolean useOnlineBanking;
    private boolean useBankingApps;
    /**
     * The long ids from here down default to 0 when never set, which cannot be told apart from an
     * explicit id of 0.
     */
    private long operatingAs;
    private long accountType;
    private long bankId;
    private long loanDisbursementId;
    private long bankMasterId;
    /**
     * Stored by reference: the setter keeps the caller's list, so later changes to that list show
     * through the getter, and a list that was never set reads as null.
     */
    private List<DocumentDTO> postDatedCheques;
    /**
     * These two use the Boolean wrapper, unlike the primitive flags above, so they can hold null
     * as a third state meaning no answer; unboxing a null one into a boolean throws
     * NullPointerException.
     */
    private Boolean loanMandateAvailable;
    private Boolean emandate;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public long getAccountType() {
        return accountType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public long getBankId() {
        return bankId;
    }

    public long getBankMasterId() {
        return bankMasterId;
    }

    public Boolean getEmandate() {
        return emandate;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public long getLoanDisbursementId() {
        return loanDisbursementId;
    }

    public Boolean getLoanMandateAvailable() {
        return loanMandateAvailable;
    }

    public long getOperatingAs() {
        return operatingAs;
    }

    public List<DocumentDTO> getPostDatedCheques() {
        return postDatedCheques;
    }

    public boolean isUseBankingApps() {
        return useBankingApps;
    }

    public boolean isUseOnlineBanking() {
        return useOnlineBanking;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public void setBankMasterId(long bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setEmandate(Boolean emandate) {
        this.emandate = emandate;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setLoanDisbursementId(long loanDisbursementId) {
        this.loanDisbursementId = loanDisbursementId;
    }

    public void setLoanMandateAvailable(Boolean loanMandateAvailable) {
        this.loanMandateAvailable = loanMandateAvailable;
    }

    public void setOperatingAs(long operatingAs) {
        this.operatingAs = operatingAs;
    }

    public void setPostDatedCheques(List<DocumentDTO> postDatedCheques) {
        this.postDatedCheques = postDatedCheques;
    }

    public void setUseBankingApps(boolean useBankingApps) {
        this.useBankingApps = useBankingApps;
    }

    public void setUseOnlineBanking(boolean useOnlineBanking) {
        this.useOnlineBanking = useOnlineBanking;
    }
}
