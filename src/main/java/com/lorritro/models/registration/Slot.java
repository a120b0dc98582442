package com.lorritro.models.registration;

/**
 * One free time range of an appointment day (AppointmentDTO.slots); its start is the appointment
 * time sent back.
 */
public class Slot {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return startTime + " - " + endTime;
    }
}
