package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetReceptionFields;

/**
 * Plain field holder with no accessors. isRequired starts as false, not null.
 */
public class ReceptionField {
    protected String name;
    protected String type;
    protected String text;
    protected String value;
    protected Boolean isRequired = false;
}
