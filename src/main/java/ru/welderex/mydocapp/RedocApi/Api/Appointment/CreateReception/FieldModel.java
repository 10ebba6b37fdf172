package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

import com.google.gson.annotations.SerializedName;

public class FieldModel {

    @SerializedName("name")
    String name;

    @SerializedName("type")
    String type;

    @SerializedName("text")
    String text;

    @SerializedName("value")
    String value;

    @SerializedName("isRequired")
    boolean isRequired;

    public FieldModel(String name, String text, String value, boolean isRequired, String type) {
        this.name = name;
        this.text = text;
        this.value = value;
        this.isRequired = isRequired;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getRequired() {
        return isRequired;
    }
}
