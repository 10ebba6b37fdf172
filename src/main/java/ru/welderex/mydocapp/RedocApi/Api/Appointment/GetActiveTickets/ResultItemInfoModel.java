/*
 * Gson model for one active ticket as listed by the server. It combines flat strings (ids, names,
 * ticket date-time, slot id, ticket number and PIN) with nested models for service, place,
 * specialist, status and attributes. Every field has a getter and a setter, and the setters assign
 * the given reference directly, so a nested object changed later is seen through this item too.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets;

import com.google.gson.annotations.SerializedName;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;

public class ResultItemInfoModel {
    /**
     * Mapped from "recId" with a capital I, while SpecialistInfoModel reads its own record id from
     * lower-case "recid"; the two keys are not interchangeable.
     */
    @SerializedName("recId")
    String recid;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("attributes")
    AttributesInfoModel attributes;

    @SerializedName("externalUserId")
    String externalUserId;

    @SerializedName("userName")
    String userName;

    @SerializedName("ticketName")
    String ticketName;

    /**
     * Kept as the server's text, so any formatting or sorting by time must parse it first.
     */
    @SerializedName("ticketDateTime")
    String ticketDateTime;

    /**
     * Service and place are typed with models from the GetServicesByPlaceid and GetPlaces
     * packages, so their JSON must fit those classes.
     */
    @SerializedName("service")
    ServiceInfoModel service;

    @SerializedName("place")
    PlaceInfoModel place;

    @SerializedName("specialist")
    SpecialistInfoModel specialist;

    /**
     * Status arrives as an object with an Integer id and recName, not as a plain string.
     */
    @SerializedName("status")
    StatusInfoModel status;

    @SerializedName("timeSlotId")
    String timeSlotId;

    @SerializedName("ticketNumber")
    String ticketNumber;

    @SerializedName("ticketPin")
    String ticketPin;

    /**
     * Gson builds instances by reflection without this constructor. Manual callers must keep the
     * fifteen-argument order exactly, because neighbouring String parameters can be swapped
     * without a compile error.
     */
    public ResultItemInfoModel(String recid,String id, String name, AttributesInfoModel attributes, String externalUserId, String userName,
                               String ticketName, String ticketDateTime, ServiceInfoModel service,
                               PlaceInfoModel place, SpecialistInfoModel specialist,
                               StatusInfoModel status, String timeSlotId, String ticketNumber,
                               String ticketPin){

        this.recid = recid;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
        this.externalUserId = externalUserId;
        this.userName = userName;
        this.ticketName = ticketName;
        this.ticketDateTime = ticketDateTime;
        this.service = service;
        this.place = place;
        this.specialist = specialist;
        this.status =status;
        this.timeSlotId =timeSlotId;
        this.ticketNumber=ticketNumber;
        this.ticketPin=ticketPin;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getRecid() {
        return recid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAttributes(AttributesInfoModel attributes) {
        this.attributes = attributes;
    }

    public AttributesInfoModel getAttributes() {
        return attributes;
    }

    /**
     * Replaces the status reference only; the previous StatusInfoModel object is left as it was.
     */
    public void setStatus(StatusInfoModel status) {
        this.status = status;
    }

    public StatusInfoModel getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public PlaceInfoModel getPlace() {
        return place;
    }

    public ServiceInfoModel getService() {
        return service;
    }

    /**
     * Returns the ticket number as text, with any leading zeros or letters kept.
     */
    public String getTicketNumber() { return ticketNumber; }

    public SpecialistInfoModel getSpecialist() {
        return specialist;
    }

    public String getTicketDateTime() {
        return ticketDateTime;
    }

    public String getExternalUserId() { return externalUserId; }

    public String getTicketName() {
        return ticketName;
    }

    public void setPlace(PlaceInfoModel place) {
        this.place = place;
    }

    public String getTimeSlotId() {
        return timeSlotId;
    }

    public void setService(ServiceInfoModel service) {
        this.service = service;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public void setSpecialist(SpecialistInfoModel specialist) {
        this.specialist = specialist;
    }

    public void setTicketDateTime(String ticketDateTime) {
        this.ticketDateTime = ticketDateTime;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTimeSlotId(String timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    /**
     * The PIN is a String, so any leading zeros survive parsing.
     */
    public String getTicketPin() {
        return ticketPin;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTicketPin(String ticketPin) {
        this.ticketPin = ticketPin;
    }
}
