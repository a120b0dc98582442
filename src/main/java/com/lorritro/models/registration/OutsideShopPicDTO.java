package com.lorritro.models.registration;

/**
 * A registration step carrying a single photo document.
 */
public class OutsideShopPicDTO extends RegistrationDTO {
    private DocumentDTO outsideShopPic;

    /**
     * Returns null until a document is set.
     */
    public DocumentDTO getOutsideShopPic() {
        return outsideShopPic;
    }

    public void setOutsideShopPic(DocumentDTO outsideShopPic) {
        this.outsideShopPic = outsideShopPic;
    }
}
