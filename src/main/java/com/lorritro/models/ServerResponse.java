/*
 * Envelope for a JSON server reply that Gson maps through the SerializedName keys: an entity
 * string, a message, a numeric response code and a status. The annotation keys, not the Java field
 * names, fix the JSON names.
 */
package com.lorritro.models;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {
    @SerializedName("entity")
    private  String entity;
    @SerializedName("message")
    private  String message;
    /**
     * A boxed Long, so a reply without this key leaves it null, and unboxing it to long then
     * throws NullPointerException.
     */
    @SerializedName("responseCode")
    private  Long responseCode;
    @SerializedName("status")
    private  String status;

    public String getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public Long getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(Long responseCode) {
        this.responseCode = responseCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
