package com.lorritro.models;

import k.g.c.x.c;

public class ServerResponse {
    @c("entity")
    private  String entity;
    @c("message")
    private  String message;
    @c("responseCode")
    private  Long responseCode;
    @c("status")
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
