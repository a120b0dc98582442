package com.lorritro.models.registration;

import com.lorritro.models.ItemDTO;

import java.util.List;

public class OptionsDTO {
    private List<String> days;
    private String disclaimer;
    /**
     * Both lists are stored and returned by reference, not copied, and they are null until their
     * setters run.
     */
    private List<ItemDTO> loanPeriods;
    private ItemDTO repaymentFrequency;

    public List<String> getDays() {
        return days;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public List<ItemDTO> getLoanPeriods() {
        return loanPeriods;
    }

    public ItemDTO getRepaymentFrequency() {
        return repaymentFrequency;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setLoanPeriods(List<ItemDTO> loanPeriods) {
        this.loanPeriods = loanPeriods;
    }

    public void setRepaymentFrequency(ItemDTO repaymentFrequency) {
        this.repaymentFrequency = repaymentFrequency;
    }
}
