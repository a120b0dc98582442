/*
 * Holds appointment scheduling data: the dates offered, slots grouped under string keys, the
 * chosen date and time, agent and user contact details, a start and end date, meeting link
 * details, a message and a nullable link-validity flag. It only stores and returns values through
 * getters and setters. It defines no parsing, validation or parcel code of its own.
 */
package com.lorritro.models.registration;

import java.util.List;
import java.util.Map;

public class AppointmentDTO extends RegistrationDTO{

    /**
     * The getter and setter share this list by reference with no copy, so a caller that changes
     * the returned list changes this object too.
     */
    private List<String> availableDates;
    /**
     * Maps each string key to its list of Slot objects. Like the list above, the map is stored and
     * handed out by reference.
     */
    private Map<String, List<Slot>> slots;
    /**
     * The appointment date and time are separate strings with no format enforced here. Combining
     * or comparing them is left to callers.
     */
    private String appointmentDate;
    private String appointmentTime;
    private String mobileNumber;
    private String agentName;
    private String agentMobileNumber;
    private String userName;
    private String startDate;
    private String endDate;
    private String meetingUrl;
    private String meetingId;
    private String meetingPassword;
    private String message;
    /**
     * This flag has three states. getLinkValid returns null when no value was set, and unboxing
     * that into a boolean throws.
     */
    private Boolean isLinkValid;

    public AppointmentDTO(){}

    public String getAgentMobileNumber() {
        return agentMobileNumber;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public List<String> getAvailableDates() {
        return availableDates;
    }

    public String getEndDate() {
        return endDate;
    }

    public Boolean getLinkValid() {
        return isLinkValid;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public String getMeetingUrl() {
        return meetingUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Map<String, List<Slot>> getSlots() {
        return slots;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setAgentMobileNumber(String agentMobileNumber) {
        this.agentMobileNumber = agentMobileNumber;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setAvailableDates(List<String> availableDates) {
        this.availableDates = availableDates;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLinkValid(Boolean linkValid) {
        isLinkValid = linkValid;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSlots(Map<String, List<Slot>> slots) {
        this.slots = slots;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
