/*
 * Adds one field, the agent's mobile number, to those inherited from RegistrationDTO, with a plain
 * getter and setter.
 */
package com.lorritro.models.registration;

public class AgentAssignmentRequestDTO extends RegistrationDTO {

    private String agentMobileNumber;

    public String getAgentMobileNumber() {
        return agentMobileNumber;
    }

    public void setAgentMobileNumber(String agentMobileNumber) {
        this.agentMobileNumber = agentMobileNumber;
    }
}
