/*
 * Receives a tapped reception place row's view, adapter position and place.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;

public interface ReceptionPlacesClickListener {
    void onClick(View view, int pos, PlaceInfoModel item);
}
