/*
 * Carries the address-verification step's data on top of whatever RegistrationDTO holds. For each
 * of the shop proof and the residence proof it pairs a checklist value id with an uploaded
 * document. It also holds three photo documents of the shop and shopkeeper, and a flag for
 * geographic verification of the shop. It is a plain bean with no logic, so values only move in
 * and out through its accessors.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.RegistrationDTO;

public class AddressVerificationDTO extends RegistrationDTO {
    /**
     * Id fields are primitive long, so an id that was never set reads as 0 rather than null, and a
     * caller cannot tell "not chosen" from an id of 0.
     */
    private long shopProofChecklistValueId;
    private DocumentDTO shopProofDocument;
    private long residenceProofChecklistValueId;
    private DocumentDTO residenceProofDocument;
    /**
     * Document fields are null until set, and each getter hands back the same object that was
     * stored, not a copy.
     */
    private DocumentDTO shopkeeperPic;
    private DocumentDTO shopOutsidePic;
    private DocumentDTO shopInsidePic;
    private boolean shopGeoVerified;

    public long getResidenceProofChecklistValueId() {
        return residenceProofChecklistValueId;
    }

    public DocumentDTO getResidenceProofDocument() {
        return residenceProofDocument;
    }

    public DocumentDTO getShopInsidePic() {
        return shopInsidePic;
    }

    public DocumentDTO getShopOutsidePic() {
        return shopOutsidePic;
    }

    public long getShopProofChecklistValueId() {
        return shopProofChecklistValueId;
    }

    public DocumentDTO getShopProofDocument() {
        return shopProofDocument;
    }

    public DocumentDTO getShopkeeperPic() {
        return shopkeeperPic;
    }

    public boolean isShopGeoVerified() {
        return shopGeoVerified;
    }

    public void setResidenceProofChecklistValueId(long residenceProofChecklistValueId) {
        this.residenceProofChecklistValueId = residenceProofChecklistValueId;
    }

    public void setResidenceProofDocument(DocumentDTO residenceProofDocument) {
        this.residenceProofDocument = residenceProofDocument;
    }

    public void setShopGeoVerified(boolean shopGeoVerified) {
        this.shopGeoVerified = shopGeoVerified;
    }

    public void setShopInsidePic(DocumentDTO shopInsidePic) {
        this.shopInsidePic = shopInsidePic;
    }

    public void setShopOutsidePic(DocumentDTO shopOutsidePic) {
        this.shopOutsidePic = shopOutsidePic;
    }

    public void setShopProofChecklistValueId(long shopProofChecklistValueId) {
        this.shopProofChecklistValueId = shopProofChecklistValueId;
    }

    public void setShopProofDocument(DocumentDTO shopProofDocument) {
        this.shopProofDocument = shopProofDocument;
    }

    public void setShopkeeperPic(DocumentDTO shopkeeperPic) {
        this.shopkeeperPic = shopkeeperPic;
    }
}
