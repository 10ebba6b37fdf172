/*
 * Wraps the "placeList" array of a places response; the constructor is package-private, so only
 * code in this package builds one directly.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {
    @SerializedName("placeList")
    List<PlaceInfoModel> placeList = new ArrayList<>();

    PlaceList(List<PlaceInfoModel> placeList) {
        this.placeList = placeList;
    }

    public List<PlaceInfoModel> getPlaceList() {
        return placeList;
    }

    public void setPlaceList(List<PlaceInfoModel> placeList) {
        this.placeList = placeList;
    }
}
