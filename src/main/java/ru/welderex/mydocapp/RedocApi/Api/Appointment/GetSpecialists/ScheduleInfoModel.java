/*
 * Pairs one specialist with the list of date entries offered for them, parsed from JSON and passed
 * as a Parcelable. The nested DateInfoModel items are written and rebuilt through that class's own
 * CREATOR.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleInfoModel implements Parcelable {

    @SerializedName("specialist")
    SpecialistModel specialist;

    @SerializedName("dateList")
    List<DateInfoModel> dateList = new ArrayList<>();

    /**
     * Reads the specialist first and then the list, matching writeToParcel; createTypedArrayList
     * gives null if a null list was written.
     */
    protected ScheduleInfoModel(Parcel in) {
        specialist = in.readParcelable(SpecialistModel.class.getClassLoader());
        dateList = in.createTypedArrayList(DateInfoModel.CREATOR);
    }

    ScheduleInfoModel(SpecialistModel specialist, List<DateInfoModel> list) {
        this.specialist = specialist;
        this.dateList = list;
    }

    /**
     * No-arg constructor, so dateList starts as an empty list whenever this constructor is used.
     */
    public ScheduleInfoModel() {
    }

    public SpecialistModel getSpecialist() {
        return specialist;
    }

    public List<DateInfoModel> getDateList() {
        return dateList;
    }

    public static final Creator<ScheduleInfoModel> CREATOR = new Creator<ScheduleInfoModel>() {
        @Override
        public ScheduleInfoModel createFromParcel(Parcel in) {
            return new ScheduleInfoModel(in);
        }

        @Override
        public ScheduleInfoModel[] newArray(int size) {
            return new ScheduleInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(specialist, i);
        parcel.writeTypedList(dateList);
    }
}
