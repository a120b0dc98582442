/*
 * Extends RequestDTO with a list of documents and a stage code, both set and read through plain
 * accessors and null until set.
 */
package com.lorritro.models.registration;

import com.lorritro.models.RequestDTO;

import java.util.List;

/**
 * A request carrying a list of documents for a stage.
 */
public class DocumentsRequestDTO extends RequestDTO {
    private List<DocumentDTO> documents;
    private String stageCode;

    public List<DocumentDTO> getDocuments() {
        return documents;
    }

    public String getStageCode() {
        return stageCode;
    }

    public void setDocuments(List<DocumentDTO> documents) {
        this.documents = documents;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }
}
