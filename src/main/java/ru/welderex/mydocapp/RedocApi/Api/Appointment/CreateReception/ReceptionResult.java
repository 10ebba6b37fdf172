/*
 * Gson model for the nested "result" object of the create-reply: a Boolean outcome, a message and
 * the booked ReceptionTicket, all read-only.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception;

import com.google.gson.annotations.SerializedName;

public class ReceptionResult {

    @SerializedName("result")
    Boolean result;

    @SerializedName("message")
    String message;

    /**
     * Null when the JSON has no "receptionTicket" key.
     */
    @SerializedName("receptionTicket")
    ReceptionTicket receptionTicket;

    ReceptionResult(Boolean result,String message, ReceptionTicket receptionTicket){
        this.result= result;
        this.message = message;
        this.receptionTicket = receptionTicket;

    }

    public String getMessage() {
        return message;
    }

    public Boolean getResult() {
        return result;
    }

    public ReceptionTicket getReceptionTicket() {
        return receptionTicket;
    }
}
