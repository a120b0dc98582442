/*
 * Holds field-visit photos as a list of ChecklistDTO, stored and returned by reference, plus a
 * boxed shopGeoVerified flag whose null stays distinct from false.
 */
package com.lorritro.models;

import java.util.List;

public class FieldVisitDTO {
    private List<ChecklistDTO> fieldVisitPhotos;
    private Boolean shopGeoVerified;

    public List<ChecklistDTO> getFieldVisitPhotos() {
        return fieldVisitPhotos;
    }

    public Boolean getShopGeoVerified() {
        return shopGeoVerified;
    }

    public void setFieldVisitPhotos(List<ChecklistDTO> fieldVisitPhotos) {
        this.fieldVisitPhotos = fieldVisitPhotos;
    }

    public void setShopGeoVerified(Boolean shopGeoVerified) {
        this.shopGeoVerified = shopGeoVerified;
    }
}
