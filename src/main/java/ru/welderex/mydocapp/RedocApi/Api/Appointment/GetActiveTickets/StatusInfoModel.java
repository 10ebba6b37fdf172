/*
 * Gson model for a ticket status: an Integer id and a recName text, with no accessors, so only
 * code in this package can read them.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets;

import com.google.gson.annotations.SerializedName;

public class StatusInfoModel {
    @SerializedName("id")
    Integer id;

    @SerializedName("recName")
    String recName;

    public StatusInfoModel(Integer id,String recName){
        this.id = id;
        this.recName = recName;
    }
}
