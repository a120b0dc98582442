/*
 * Request body for Gson: three string fields serialized under the JSON keys action, entity and
 * others, and set and read through plain accessors.
 */
package com.lorritro.models;

import com.google.gson.annotations.SerializedName;

public class APIRequest {

    @SerializedName("action")
    private String action;

    @SerializedName("entity")
    private String entity;

    @SerializedName("others")
    private String others;

    public String getAction() {
        return action;
    }

    public String getEntity() {
        return entity;
    }

    public String getOthers() {
        return others;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
