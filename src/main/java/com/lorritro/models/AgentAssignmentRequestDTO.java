/*
 * Extends the RegistrationDTO payload with one extra field, the agent's mobile number, held as a
 * String with a plain getter and setter.
 */
package com.lorritro.models;

import com.lorritro.models.registration.RegistrationDTO;

public class AgentAssignmentRequestDTO extends RegistrationDTO {

    private String agentMobileNumber;

    public String getAgentMobileNumber() {
        return agentMobileNumber;
    }

    public void setAgentMobileNumber(String agentMobileNumber) {
        this.agentMobileNumber = agentMobileNumber;
    }
}
