/*
 * Plain data holder whose fields Gson fills from JSON. Each @SerializedName gives the JSON key for
 * its field, and @Expose marks the field for Gson instances built to honour that annotation. Apart
 * from getters and setters it has no logic, so every value comes out exactly as parsed or set.
 */
package com.lorritro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrintLetterBarcodeData {

    /**
     * name, dob, gender, pc and uid have no initializer, so they stay null when their key is
     * missing; callers need a null check before using them.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * loc, vtc, dist, state, co, house, street, lm, po and subdist start as empty strings. When
     * Gson builds the object through the implicit no-arg constructor, these initializers run, so
     * an absent key reads as empty rather than null.
     */
    @SerializedName("loc")
    @Expose
    private String loc="";
    @SerializedName("vtc")
    @Expose
    private String vtc="";
    @SerializedName("dist")
    @Expose
    private String dist="";
    @SerializedName("state")
    @Expose
    private String state="";
    @SerializedName("co")
    @Expose
    private String co="";
    @SerializedName("pc")
    @Expose
    private String pc;
    @SerializedName("uid")
    @Expose
    private String uid;
    /**
     * Boxed Integer, so a missing year stays null instead of 0. Unboxing it into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("yob")
    @Expose
    private Integer yob;
    @SerializedName("house")
    @Expose
    private String house="";
    @SerializedName("street")
    @Expose
    private String street="";
    @SerializedName("lm")
    @Expose
    private String lm="";
    @SerializedName("po")
    @Expose
    private String po="";
    @SerializedName("subdist")
    @Expose
    private String subdist="";

    public String getCo() {
        return co;
    }

    public String getDist() {
        return dist;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getHouse() {
        return house;
    }

    public String getLm() {
        return lm;
    }

    public String getLoc() {
        return loc;
    }

    public String getName() {
        return name;
    }

    public String getPc() {
        return pc;
    }

    public String getPo() {
        return po;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getSubdist() {
        return subdist;
    }

    public String getUid() {
        return uid;
    }

    public String getVtc() {
        return vtc;
    }

    public Integer getYob() {
        return yob;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setPo(String po) {
        this.po = po;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubdist(String subdist) {
        this.subdist = subdist;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVtc(String vtc) {
        this.vtc = vtc;
    }

    public void setYob(Integer yob) {
        this.yob = yob;
    }
}
