/*
 * JSON model for a time-slot response: the list of positions for one date plus a message string.
 * It is a plain Gson target with read-only getters, and nothing here filters or orders the
 * positions.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PositionsModel {

    @SerializedName("positions")
    List<TimePositionModel> positions = new ArrayList<>();

    @SerializedName("date")
    String date;

    @SerializedName("message")
    String message;

    PositionsModel(List<TimePositionModel> positions, String date, String message){
        this.positions = positions;
        this.date = date;
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public List<TimePositionModel> getPositions() {
        return positions;
    }
}
