/*
 * Carries a single residence photo document on top of RegistrationDTO's fields; the field is null
 * until set and is returned by reference.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.RegistrationDTO;

public class ResidenceVerificationDTO extends RegistrationDTO {
    private DocumentDTO residencePic;

    public DocumentDTO getResidencePic() {
        return residencePic;
    }

    public void setResidencePic(DocumentDTO residencePic) {
        this.residencePic = residencePic;
    }
}
