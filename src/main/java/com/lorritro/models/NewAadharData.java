/*
 * Groups four nested parts, QA, QDB, QPDA and QPDB, into one object that Gson can fill from JSON
 * or write to JSON.
 */
package com.lorritro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewAadharData {
    /**
     * Gson maps each field to the JSON key named in SerializedName, and Expose only has an effect
     * when Gson is built to exclude fields that lack it.
     */
    @SerializedName("QA")
    @Expose
    private QA QA;
    @SerializedName("QDB")
    @Expose
    private QDB QDB;
    @SerializedName("QPDA")
    @Expose
    private QPDA QPDA;
    @SerializedName("QPDB")
    @Expose
    private QPDB QPDB;

    public QA getQA() {
        return QA;
    }

    public QDB getQDB() {
        return QDB;
    }

    public QPDA getQPDA() {
        return QPDA;
    }

    public QPDB getQPDB() {
        return QPDB;
    }

    public void setQA(QA qa) {
        this.QA = qa;
    }

    public void setQDB(QDB qdb) {
        this.QDB = qdb;
    }

    public void setQPDA(QPDA qpda) {
        this.QPDA = qpda;
    }

    public void setQPDB(QPDB qpdb) {
        this.QPDB = qpdb;
    }
}
