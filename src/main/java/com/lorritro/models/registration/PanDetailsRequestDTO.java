package com.lorritro.models.registration;

public class PanDetailsRequestDTO extends RegistrationDTO {
    private String fatherName, panNumber, selectedProduct;
    /**
     * Boxed, so unlike manual it can be null, a third state besides true and false. Unboxing a
     * null value throws NullPointerException.
     */
    private Boolean panTermsAccepted;
    private boolean manual;
    /**
     * Primitive long, so it reads 0 until set and 0 cannot be told apart from never set.
     */
    private long nbfcAgreementId;

    private DocumentDTO panDocument;

    public String getFatherName() {
        return fatherName;
    }

    public long getNbfcAgreementId() {
        return nbfcAgreementId;
    }

    public DocumentDTO getPanDocument() {
        return panDocument;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public Boolean getPanTermsAccepted() {
        return panTermsAccepted;
    }

    public String getSelectedProduct() {
        return selectedProduct;
    }

    public boolean isManual() {
        return manual;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setNbfcAgreementId(long nbfcAgreementId) {
        this.nbfcAgreementId = nbfcAgreementId;
    }

    public void setPanDocument(DocumentDTO panDocument) {
        this.panDocument = panDocument;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPanTermsAccepted(Boolean panTermsAccepted) {
        this.panTermsAccepted = panTermsAccepted;
    }

    public void setSelectedProduct(String selectedProduct) {
        this.selectedProduct = selectedProduct;
    }
}
