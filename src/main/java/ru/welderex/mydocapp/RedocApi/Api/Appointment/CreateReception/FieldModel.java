package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

/**
 * A reception field: read from GetReceptionFields and sent back, filled, with CreateReception.
 * isRequired starts as false, not null, where a constructor runs.
 */
public class FieldModel {
    protected String name;
    protected String type;
    protected String text;
    protected String value;
    protected Boolean isRequired = false;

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

    public Boolean getRequired() {
        return isRequired;
    }
}
