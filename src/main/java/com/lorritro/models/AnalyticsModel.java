/*
 * Carries one analytics event: its name plus an optional label and action. The only way to create
 * it is through one of the two constructors.
 */
package com.lorritro.models;

public class AnalyticsModel {

    private String Action;

    private String Label;

    private String eventName;

    /**
     * Takes the label first and the action second, so callers must pass the arguments in that
     * order even though the fields are declared action first.
     */
    public AnalyticsModel(String label, String action,String eventName) {
        Action = action;
        Label = label;
        this.eventName = eventName;
    }

    public String getAction() {
        return Action;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLabel() {
        return Label;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setLabel(String label) {
        Label = label;
    }

    /**
     * Sets only the event name; Action and Label stay null until their setters are called.
     */
    public AnalyticsModel(String eventName) {
        this.eventName = eventName;
    }
}
