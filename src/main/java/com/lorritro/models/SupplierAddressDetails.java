package com.lorritro.models;

/**
 * One address of a supplier in the GST summary.
 */
public class SupplierAddressDetails {
    private String addressType;
    private String address;

    public String getAddressType() {
        return addressType;
    }

    public String getAddress() {
        return address;
    }
}
