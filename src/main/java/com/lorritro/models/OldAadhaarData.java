/*
 * Wraps a single PrintLetterBarcodeData object so that Gson reads or writes it under the JSON key
 * PrintLetterBarcodeData; the getter returns null if that key was absent.
 */
package com.lorritro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OldAadhaarData {
    @SerializedName("PrintLetterBarcodeData")
    @Expose
    private PrintLetterBarcodeData printLetterBarcodeData;

    public PrintLetterBarcodeData getPrintLetterBarcodeData() {
        return printLetterBarcodeData;
    }

    public void setPrintLetterBarcodeData(PrintLetterBarcodeData printLetterBarcodeData) {
        this.printLetterBarcodeData = printLetterBarcodeData;
    }
}
