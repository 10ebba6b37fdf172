/*
 * One time-slot entry parsed from JSON, with ids, a display name, free-form string attributes and
 * an availability flag; it is read-only after construction.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TimePositionModel {
    @SerializedName("recId")
    String recId;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    /**
     * No default map, so attributes is null unless the JSON or the constructor supplies one.
     */
    @SerializedName("attributes")
    Map<String, String> attributes;

    @SerializedName("isAvailable")
    Boolean isAvailable;

    TimePositionModel(
            String recId,
            String id,
            String name,
            Map<String, String> attributes,
            Boolean isAvailable){
        this.recId = recId;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
        this.isAvailable = isAvailable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRecId() {
        return recId;
    }

    /**
     * Returns the boxed value unchanged, so it may be null, and unboxing it in a condition would
     * then throw a NullPointerException.
     */
    public Boolean getAvailable() {
        return isAvailable;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
