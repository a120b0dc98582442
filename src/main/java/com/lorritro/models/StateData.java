/*
 * Gson target for a state record; each @SerializedName repeats its field's name, so renaming a
 * Java field keeps the JSON key. The boxed stateId stays null when the key is absent.
 */
package com.lorritro.models;

import com.google.gson.annotations.SerializedName;

public class StateData {

    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("stateId")
    private Integer stateId;
    @SerializedName("stateName")
    private String stateName;

    public String getStateCode() {
        return stateCode;
    }

    public Integer getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
