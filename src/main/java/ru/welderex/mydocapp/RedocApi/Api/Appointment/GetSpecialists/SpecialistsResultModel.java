/*
 * Result payload of the specialists response: a date range as plain strings and a list of
 * ScheduleInfoModel entries, each holding a specialist and its DateInfoModel list. As a Parcelable
 * it writes the whole tree by calling each nested class's writeToParcel.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialistsResultModel implements Parcelable {
    SpecialistsResultModel(String dateFrom, String dateTo, List<ScheduleInfoModel> schedule) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.schedule = schedule;
    }

    @SerializedName("dateFrom")
    String dateFrom;

    @SerializedName("dateTo")
    String dateTo;

    /**
     * No initializer, so this stays null unless set; writeTypedList and createTypedArrayList carry
     * that null through a parcel.
     */
    @SerializedName("schedule")
    List<ScheduleInfoModel> schedule;

    /**
     * Field order here must match writeToParcel: dateFrom, dateTo, then schedule.
     */
    protected SpecialistsResultModel(Parcel in) {
        dateFrom = in.readString();
        dateTo = in.readString();
        schedule = in.createTypedArrayList(ScheduleInfoModel.CREATOR);
    }

    public List<ScheduleInfoModel> getSchedule() {
        return schedule;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public static final Creator<SpecialistsResultModel> CREATOR = new Creator<SpecialistsResultModel>() {
        @Override
        public SpecialistsResultModel createFromParcel(Parcel in) {
            return new SpecialistsResultModel(in);
        }

        @Override
        public SpecialistsResultModel[] newArray(int size) {
            return new SpecialistsResultModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dateFrom);
        parcel.writeString(dateTo);
        parcel.writeTypedList(schedule);
    }
}
