/*
 * Gson model for the ticket returned after booking a reception. It holds the booking details as
 * plain strings, so dates and times are kept as text and never parsed here. It also holds an
 * AttributesInfoModel shared with the active-tickets responses, and it offers getters only.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

import com.google.gson.annotations.SerializedName;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.AttributesInfoModel;

public class ReceptionTicket {

    /**
     * The JSON key "recId" is stored in the field recid and read through getRecid; Gson matches
     * keys case-sensitively, so a lower-case "recid" key would leave it null.
     */
    @SerializedName("recId")
    String recid;

    @SerializedName("userName")
    String userName;

    @SerializedName("date")
    String date;

    @SerializedName("time")
    String time;

    @SerializedName("place")
    String place;

    @SerializedName("serviceId")
    String serviceId;

    @SerializedName("service")
    String service;

    @SerializedName("address")
    String address;

    @SerializedName("specialistId")
    String specialistId;

    @SerializedName("specialist")
    String specialist;

    @SerializedName("areaId")
    String areaId;

    @SerializedName("area")
    String area;

    @SerializedName("userHost")
    String userHost;

    @SerializedName("ticketNumber")
    String ticketNumber;

    @SerializedName("ticketPin")
    String ticketPin;

    /**
     * Reuses the GetActiveTickets attribute model, so booking and active-ticket replies parse
     * their attributes into the same shape.
     */
    @SerializedName("attributes")
    AttributesInfoModel attributes;

    /**
     * Gson fills the fields by reflection and does not go through this constructor. Hand-written
     * callers must pass fifteen Strings in field order, and a swapped pair still compiles because
     * every one but the last is a String.
     */
    ReceptionTicket(String recid, String username, String date,String time,
                    String place, String serviceId, String service, String address, String specialistId,
                    String specialist , String areaId, String area, String userHost, String ticketNumber,
                    String ticketPin, AttributesInfoModel attributes
    ) {
        this.recid = recid;
        this.userName = username;
        this.date= date;
        this.time = time;
        this.place = place;
        this.serviceId = serviceId;
        this.service = service;
        this.address = address;
        this.specialistId = specialistId;
        this.specialist = specialist;
        this.areaId = areaId;
        this.area = area;
        this.userHost= userHost;
        this.ticketNumber = ticketNumber;
        this.ticketPin= ticketPin;
        this.attributes =attributes;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public String getRecid() {
        return recid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getArea() {
        return area;
    }

    public AttributesInfoModel getAttributes() {
        return attributes;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getPlace() {
        return place;
    }

    public String getService() {
        return service;
    }

    public String getSpecialistId() {
        return specialistId;
    }

    public String getSpecialist() {
        return specialist;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketPin() {
        return ticketPin;
    }

    public String getTime() {
        return time;
    }

    public String getUserHost() {
        return userHost;
    }

    public String getUserName() {
        return userName;
    }
}
