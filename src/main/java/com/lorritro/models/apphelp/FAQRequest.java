/*
 * Holds a product code and a process code for a FAQ request, extending RequestDTO with two
 * nullable strings that are stored and returned as given, unchecked.
 */
package com.lorritro.models.apphelp;

import com.lorritro.models.RequestDTO;

public class FAQRequest extends RequestDTO {

    private String faqProductCode;
    private String processCode;

    public String getFaqProductCode() {
        return faqProductCode;
    }

    public String getProcessCode() {
        return processCode;
    }

    public void setFaqProductCode(final String faqProductCode) {
        this.faqProductCode = faqProductCode;
    }

    public void setProcessCode(final String processCode) {
        this.processCode = processCode;
    }
}
