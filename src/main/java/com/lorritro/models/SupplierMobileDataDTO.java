/*
 * Plain holder for a supplier's summary: invoice count, total financed amount, bank details and a
 * list of shopkeeper invoice beans. The count and total are stored values; nothing here derives
 * them from the list, so invoiceCount can differ from the list's size.
 */
package com.lorritro.models;

import java.util.List;

public class SupplierMobileDataDTO {

    private long invoiceCount;

    private double totalAmtInvoiceFinanced;

    /**
     * Same SupplierBankDetailDTO type that SupplierDTO embeds, so both expose the same bank fields
     * and getters.
     */
    private SupplierBankDetailDTO supplierBankDetailDTO;

    private List<ShopkeeperInvoiceBean> lstShopkeeperInvoiceBean;

    public long getInvoiceCount() {
        return invoiceCount;
    }

    public List<ShopkeeperInvoiceBean> getLstShopkeeperInvoiceBean() {
        return lstShopkeeperInvoiceBean;
    }

    public SupplierBankDetailDTO getSupplierBankDetailDTO() {
        return supplierBankDetailDTO;
    }

    public double getTotalAmtInvoiceFinanced() {
        return totalAmtInvoiceFinanced;
    }

    public void setInvoiceCount(long invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public void setLstShopkeeperInvoiceBean(List<ShopkeeperInvoiceBean> lstShopkeeperInvoiceBean) {
        this.lstShopkeeperInvoiceBean = lstShopkeeperInvoiceBean;
    }

    public void setSupplierBankDetailDTO(SupplierBankDetailDTO supplierBankDetailDTO) {
        this.supplierBankDetailDTO = supplierBankDetailDTO;
    }

    public void setTotalAmtInvoiceFinanced(double totalAmtInvoiceFinanced) {
        this.totalAmtInvoiceFinanced = totalAmtInvoiceFinanced;
    }
}
