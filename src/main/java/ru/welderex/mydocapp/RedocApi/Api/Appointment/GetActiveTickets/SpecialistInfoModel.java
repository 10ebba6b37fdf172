/*
 * Gson model for the specialist inside an active ticket, with ids, name, post, reception place,
 * engine id and area id as strings. Every field has a getter and a setter. The attributes value is
 * left untyped, so its shape depends on the JSON received.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets;

import com.google.gson.annotations.SerializedName;

public class SpecialistInfoModel {
    /**
     * Uses the lower-case key "recid", unlike the "recId" key in ResultItemInfoModel and
     * ReceptionTicket; Gson matches keys exactly, so a "recId" key here would leave this field
     * null.
     */
    @SerializedName("recid")
    String recid;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    /**
     * Typed as Object, so Gson produces a map for a JSON object, a list for an array, a Double for
     * a number or a String, and callers must check the type before casting.
     */
    @SerializedName("attributes")
    Object attributes;

    @SerializedName("post")
    String post;

    @SerializedName("receptionPlace")
    String receptionPlace;

    @SerializedName("engineId")
    String engineId;

    @SerializedName("areaId")
    String areaId;

    /**
     * The parameter order matches the field order; Gson itself bypasses this constructor.
     */
    public SpecialistInfoModel(String recid, String id, String name, Object attributes, String post, String receptionPlace, String engineId, String areaId ){
        this.recid = recid;
        this.id = id;
        this.name = name;
        this.attributes = attributes;

        this.post= post;
        this.receptionPlace = receptionPlace;
        this.engineId = engineId;
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getRecid() {
        return recid;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }

    public void setAttributes(Object attributes) {
        this.attributes = attributes;
    }

    public String getEngineId() {
        return engineId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public Object getAttributes() {
        return attributes;
    }

    public String getPost() {
        return post;
    }

    public String getReceptionPlace() {
        return receptionPlace;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setReceptionPlace(String receptionPlace) {
        this.receptionPlace = receptionPlace;
    }
}
