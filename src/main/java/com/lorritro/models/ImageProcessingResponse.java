/*
 * Bundles three results (Aadhaar, cheque and PAN responses) in one object that starts empty and is
 * filled through setters. Any of the three can remain null, so a reader cannot assume that any one
 * of them is present.
 */
package com.lorritro.models;

import com.lorritro.models.registration.AadhaarResponse;
import com.lorritro.models.registration.PanResponse;

public class ImageProcessingResponse {
    private AadhaarResponse aadhaarResponse;

    private ChequeResponse chequeResponse;

    private PanResponse panResponse;

    /**
     * Leaves all three responses null.
     */
    public ImageProcessingResponse(){}

    public AadhaarResponse getAadhaarResponse() {
        return aadhaarResponse;
    }

    public ChequeResponse getChequeResponse() {
        return chequeResponse;
    }

    public PanResponse getPanResponse() {
        return panResponse;
    }

    public void setAadhaarResponse(AadhaarResponse aadhaarResponse) {
        this.aadhaarResponse = aadhaarResponse;
    }

    public void setChequeResponse(ChequeResponse chequeResponse) {
        this.chequeResponse = chequeResponse;
    }

    public void setPanResponse(PanResponse panResponse) {
        this.panResponse = panResponse;
    }
}
