/*
 * Carries personal-information verification data on top of RegistrationDTO. It holds the same
 * shop-proof and residence-proof pairs of checklist value id and document as
 * AddressVerificationDTO. It adds a list of AddressDTO entries and a nested
 * PersonalDetailsRequestDTO. Like the other beans here, it only stores and returns values.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.AddressDTO;
import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.PersonalDetailsRequestDTO;
import com.lorritro.models.registration.RegistrationDTO;

import java.util.List;

public class PersonalInfoVerificationDTO extends RegistrationDTO {
    /**
     * Primitive long ids read as 0 when never set, the same as an explicit id of 0.
     */
    private long shopProofChecklistValueId;
    private DocumentDTO shopProofDocument;
    private long residenceProofChecklistValueId;
    private DocumentDTO residenceProofDocument;
    /**
     * The address list and the nested details are kept by reference, so edits a caller makes to
     * them after setting also show through this object; both read as null until set.
     */
    private List<AddressDTO> addressList;
    private PersonalDetailsRequestDTO personalDetails;

    public List<AddressDTO> getAddressList() {
        return addressList;
    }

    public PersonalDetailsRequestDTO getPersonalDetails() {
        return personalDetails;
    }

    public long getResidenceProofChecklistValueId() {
        return residenceProofChecklistValueId;
    }

    public DocumentDTO getResidenceProofDocument() {
        return residenceProofDocument;
    }

    public long getShopProofChecklistValueId() {
        return shopProofChecklistValueId;
    }

    public DocumentDTO getShopProofDocument() {
        return shopProofDocument;
    }

    public void setAddressList(List<AddressDTO> addressList) {
        this.addressList = addressList;
    }

    public void setPersonalDetails(PersonalDetailsRequestDTO personalDetails) {
        this.personalDetails = personalDetails;
    }

    public void setResidenceProofChecklistValueId(long residenceProofChecklistValueId) {
        this.residenceProofChecklistValueId = residenceProofChecklistValueId;
    }

    public void setResidenceProofDocument(DocumentDTO residenceProofDocument) {
        this.residenceProofDocument = residenceProofDocument;
    }

    public void setShopProofChecklistValueId(long shopProofChecklistValueId) {
        this.shopProofChecklistValueId = shopProofChecklistValueId;
    }

    public void setShopProofDocument(DocumentDTO shopProofDocument) {
        this.shopProofDocument = shopProofDocument;
    }
}
