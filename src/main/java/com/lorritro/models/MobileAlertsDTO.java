/*
 * Holds the display data for one mobile alert and gives alerts a natural order by alertOrder
 * alone. Sorting a list of them with Collections.sort puts it in ascending alertOrder.
 */
package com.lorritro.models;

public class MobileAlertsDTO implements Comparable {
    private String alertType;
    private String alertTitle;
    private String alertMessage;
    private long alertOrder;
    private String alertAction;
    private boolean isHtml;
    private String layoutType;

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked: an argument of any other type throws ClassCastException. A null
        // argument throws NullPointerException when its alertOrder is read.
        MobileAlertsDTO mobileAlertsDTO = (MobileAlertsDTO)o;
        // Alerts with the same alertOrder compare as 0 whatever their other fields. Direct
        // comparison instead of subtraction avoids int overflow, so Long.MAX_VALUE compared with
        // -1 still gives 1.
        if(this.alertOrder == mobileAlertsDTO.alertOrder){
            return 0;
        }
        else if(this.alertOrder > mobileAlertsDTO.alertOrder){
            return 1;
        }
        else{
            return -1;
        }
    }


    public String getAlertAction() {
        return alertAction;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public long getAlertOrder() {
        return alertOrder;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public boolean isHtml() {
        return isHtml;
    }

    public void setAlertAction(String alertAction) {
        this.alertAction = alertAction;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public void setAlertOrder(long alertOrder) {
        this.alertOrder = alertOrder;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    /**
     * Together with isHtml(), this setter gives the JavaBeans boolean property named html.
     */
    public void setHtml(boolean html) {
        isHtml = html;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }
}
