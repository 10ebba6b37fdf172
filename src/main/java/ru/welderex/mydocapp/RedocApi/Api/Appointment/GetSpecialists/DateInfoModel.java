/*
 * Holds one date entry of a specialist's schedule, filled from JSON by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same eight fields in the same order, because a Parcel is read
 * back strictly in sequence. getId builds a label from the time range when no id is present.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DateInfoModel implements Parcelable {
    /**
     * All-args constructor; it replaces the default attributes map with the caller's map, which
     * may be null.
     */
    public DateInfoModel(String date, Integer ticketCount, String timeFrom, String timeTo,
                         String recId, String id, String name, Map<String, String> attributes) {
        this.date = date;
        this.ticketCount = ticketCount;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.recId = recId;
        this.id = id;
        this.name = name;
        this.attributes = attributes;
    }

    @SerializedName("date")
    String date;

    @SerializedName("ticketCount")
    Integer ticketCount;

    @SerializedName("timeFrom")
    String timeFrom;

    @SerializedName("timeTo")
    String timeTo;

    @SerializedName("recId")
    String recId;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("attributes")
    Map<String, String> attributes = new HashMap<>();

    /**
     * Reads in writeToParcel's exact order. readMap fills the map already created by the field
     * initializer, which runs before this body, so attributes is never null here.
     */
    protected DateInfoModel(Parcel in) {
        date = in.readString();
        // readValue pairs with writeValue, so a null ticketCount survives the round trip.
        ticketCount = (Integer) in.readValue(Integer.class.getClassLoader());
        timeFrom = in.readString();
        timeTo = in.readString();
        recId = in.readString();
        id = in.readString();
        name = in.readString();
        in.readMap(attributes, Map.class.getClassLoader());
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getRecId() {
        return recId;
    }

    public String getName() {
        return name;
    }

    /**
     * With id null, joins timeFrom and timeTo with " - ": "09:00" and "09:30" give "09:00 -
     * 09:30"; a null part shows as the text "null".
     */
    public String getId() {
        return id != null ? id : String.join(" - ", timeFrom, timeTo);
    }

    public Integer getTicketCount() {
        return ticketCount;
    }

    public String getDate() {
        return date;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public static final Creator<DateInfoModel> CREATOR = new Creator<DateInfoModel>() {
        @Override
        public DateInfoModel createFromParcel(Parcel in) {
            return new DateInfoModel(in);
        }

        @Override
        public DateInfoModel[] newArray(int size) {
            return new DateInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeValue(ticketCount);
        parcel.writeString(timeFrom);
        parcel.writeString(timeTo);
        parcel.writeString(recId);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeMap(attributes);
    }
}
