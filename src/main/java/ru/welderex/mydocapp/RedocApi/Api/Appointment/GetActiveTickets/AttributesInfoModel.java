/*
 * Gson model for the "attributes" object of a ticket, used by both ReceptionTicket and
 * ResultItemInfoModel. All thirteen values are kept as raw strings under their JSON keys, and
 * every field has a getter and a setter named after the field with its original case, such as
 * getdName or gettNumber. The public constructor lets code build an instance by hand, and the
 * setters let callers change a parsed instance in place.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets;

import com.google.gson.annotations.SerializedName;

public class AttributesInfoModel {

    @SerializedName("urlTicket")
    String urlTicket;

    @SerializedName("birthday")
    String birthday;

    @SerializedName("remoteHost")
    String remoteHost;

    /**
     * Both ends of the range are kept as text; nothing here parses or compares them.
     */
    @SerializedName("dTimeFrom")
    String dTimeFrom;

    @SerializedName("dName")
    String dName;

    @SerializedName("pId")
    String pId;

    @SerializedName("dTimeTo")
    String dTimeTo;

    @SerializedName("rId")
    String rId;

    @SerializedName("nPol")
    String nPol;

    @SerializedName("tNumber")
    String tNumber;

    @SerializedName("pName")
    String pName;

    /**
     * Declared as String, so Gson accepts only a JSON string or null under this key; an object or
     * array here makes Gson throw while parsing.
     */
    @SerializedName("fields")
    String fields;

    @SerializedName("dId")
    String dId;

    /**
     * All thirteen parameters are Strings in field order, so passing two of them the wrong way
     * round compiles and only shows up as wrong data.
     */
    public AttributesInfoModel(String urlTicket, String birthday, String remoteHost, String dTimeFrom, String dName,
                               String pId, String dTimeTo, String rId, String nPol, String tNumber, String pName,
                               String fields, String dId){

        this.urlTicket = urlTicket;
        this.birthday = birthday;
        this.remoteHost = remoteHost;
        this.dTimeFrom = dTimeFrom;
        this.dName = dName;
        this.pId = pId;
        this.dTimeTo=dTimeTo;
        this.rId=rId;
        this.nPol=nPol;
        this.tNumber=tNumber;
        this.pName = pName;
        this.fields = fields;
        this.dId = dId;

    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdTimeFrom() {
        return dTimeFrom;
    }

    public void setdTimeFrom(String dTimeFrom) {
        this.dTimeFrom = dTimeFrom;
    }

    public String getdTimeTo() {
        return dTimeTo;
    }

    public void setdTimeTo(String dTimeTo) {
        this.dTimeTo = dTimeTo;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getnPol() {
        return nPol;
    }

    public void setnPol(String nPol) {
        this.nPol = nPol;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    /**
     * Accessor names keep the lower-case first letter of the field, so the getter is gettNumber,
     * not getTNumber.
     */
    public String gettNumber() {
        return tNumber;
    }

    public void setUrlTicket(String urlTicket) {
        this.urlTicket = urlTicket;
    }

    public String getUrlTicket() {
        return urlTicket;
    }

    public void settNumber(String tNumber) {
        this.tNumber = tNumber;
    }



}
