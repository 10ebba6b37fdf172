/*
 * Loads the list of places on a worker thread. doInBackground reads the saved region from default
 * shared preferences, picks that region's base URL, and calls AppointmentApiService.getPlaces with
 * the fixed type mfc. It returns the full RequestResult on HTTP 200 and null otherwise.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceList;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Получение списка отделений
 */
public class AppointmentGetPlaces extends AsyncTask<Void, Void, RequestResult<PlaceList>> {
    Context mContext;

    SharedPreferences sp;

    /**
     * Only opens preferences; the region is read later, when the task runs.
     */
    public AppointmentGetPlaces(Context context) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected RequestResult<PlaceList> doInBackground(Void... voids) {
        // An unset preference reads as empty and selects the final base URL.
        String current_selected_state = sp.getString(
                "ru.welderex.mydoc.current_selected_state_pref",
                ""
        );
        String apiBaseUrl = "";
        if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_costroma_state")) {
            apiBaseUrl = "https://44gosuslugi.ru/rdc/";
        } else if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_belgorod_state")) {
            apiBaseUrl = "https://rdc.gosuslugi31.ru/";
        } else {
            apiBaseUrl = "https://mfc.tmbreg.ru/rdc/";
        }
        try {
            // The type is always mfc and no session cookie is sent, so this call needs nothing
            // from the user. execute blocks, which is allowed here because doInBackground runs off
            // the main thread.
            final Response<RequestResult<PlaceList>> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .getPlaces(
                            "mfc"
                    ).execute();
            // Non-200 replies and all exceptions end in null; an exception is only logged.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
