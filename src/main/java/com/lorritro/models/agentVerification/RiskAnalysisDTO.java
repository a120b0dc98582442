/*
 * Collects risk-analysis data on top of RegistrationDTO: a flag for an existing loan, a GST number
 * string, and lists of business references and UserAccountDetailsDTO records, with plain accessors
 * only.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.registration.BusinessReferenceDTO;
import com.lorritro.models.registration.RegistrationDTO;

import java.util.List;

public class RiskAnalysisDTO extends RegistrationDTO {
    private boolean loanExists;
    private String gstNumber;
    /**
     * Both lists are stored as given, without copying, and are null rather than empty when never
     * set, so callers that iterate them must check for null.
     */
    private List<BusinessReferenceDTO> businessReferences;
    private List<UserAccountDetailsDTO> userAccountDetails;

    public List<BusinessReferenceDTO> getBusinessReferences() {
        return businessReferences;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public List<UserAccountDetailsDTO> getUserAccountDetails() {
        return userAccountDetails;
    }

    public boolean isLoanExists() {
        return loanExists;
    }

    public void setBusinessReferences(List<BusinessReferenceDTO> businessReferences) {
        this.businessReferences = businessReferences;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setLoanExists(boolean loanExists) {
        this.loanExists = loanExists;
    }

    public void setUserAccountDetails(List<UserAccountDetailsDTO> userAccountDetails) {
        this.userAccountDetails = userAccountDetails;
    }
}
