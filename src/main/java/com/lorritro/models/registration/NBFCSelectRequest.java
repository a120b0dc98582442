package com.lorritro.models.registration;

/**
 * Adds one agreement id to the fields inherited from RegistrationDTO.
 */
public class NBFCSelectRequest extends RegistrationDTO {

    private long nBFCAgreementId;

    /**
     * Returns 0 if the id was never set.
     */
    public long getnBFCAgreementId() {
        return nBFCAgreementId;
    }

    public void setnBFCAgreementId(long nBFCAgreementId) {
        this.nBFCAgreementId = nBFCAgreementId;
    }
}
