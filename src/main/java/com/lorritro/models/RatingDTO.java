/*
 * Collects InvoiceRatingDTO entries in a list that starts empty rather than null, so
 * addInvoiceRatingDTO works on a fresh instance.
 */
package com.lorritro.models;

import java.util.ArrayList;
import java.util.List;

public class RatingDTO {
    private List<InvoiceRatingDTO> lstInvoiceRating =new ArrayList<>();

    public void addInvoiceRatingDTO(InvoiceRatingDTO invoiceRatingDTO)
    {
        lstInvoiceRating.add(invoiceRatingDTO);
    }

    public List<InvoiceRatingDTO> getLstInvoiceRating() {
        return lstInvoiceRating;
    }

    /**
     * Stores the given list itself, so later adds write into the caller's list. Passing null makes
     * addInvoiceRatingDTO throw NullPointerException.
     */
    public void setLstInvoiceRating(List<InvoiceRatingDTO> lstInvoiceRating) {
        this.lstInvoiceRating = lstInvoiceRating;
    }
}
