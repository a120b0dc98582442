/*
 * Read-only holder of four bank fields: nothing in the class assigns them, so each getter returns
 * whatever was filled in when the object was built, or null.
 */
package com.lorritro.models;

/**
 * Bank details the server read from a cheque image.
 */
public class ChequeResponse {
    private String accountNumber;
    private String ifscCode;
    private String accountHolderName;
    private String bankName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getBankName() {
        return bankName;
    }
}
