package com.lorritro.models.registration;

import com.lorritro.models.ResponseDTO;

import java.util.List;

/**
 * A response that adds a verification flag and GST records to the base response.
 */
public class PANDetailsResponseDTO extends ResponseDTO {
    private Boolean isVerified;
    private List<GSTData> gSTData;

    /**
     * This is a boxed Boolean, so it may be null, meaning neither verified nor rejected was given.
     */
    public Boolean getVerified() {
        return isVerified;
    }

    public List<GSTData> getgSTData() {
        return gSTData;
    }

    public void setVerified(Boolean verified) {
        isVerified = verified;
    }

    public void setgSTData(List<GSTData> gSTData) {
        this.gSTData = gSTData;
    }
}
