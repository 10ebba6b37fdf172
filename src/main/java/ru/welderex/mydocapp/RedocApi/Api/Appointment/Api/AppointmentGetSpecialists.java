/*
 * Requests the specialists for a level1 and level2 selection within a date range, on a worker
 * thread. The constructor keeps the values and opens the default shared preferences.
 * doInBackground picks the region's base URL and calls AppointmentApiService.getSpecialists
 * synchronously. The decoded SpecialistsList is returned unwrapped on HTTP 200, and null on other
 * statuses or an IOException.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.time.LocalDateTime;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsList;

/**
 * Получение списка специалистов
 */
public class AppointmentGetSpecialists extends AsyncTask<Void, Void, SpecialistsList> {
    Context context;
    String level1;
    String level2;
    /**
     * Kept as LocalDateTime and handed to the call as is. How they turn into request text is
     * decided by the service declaration and its converters, not here.
     */
    LocalDateTime dateFrom;
    LocalDateTime dateTo;

    SharedPreferences sp;

    /**
     * Values are stored without checks; dateFrom is not compared with dateTo.
     */
    public AppointmentGetSpecialists(
            Context context,
            String level1,
            String level2,
            LocalDateTime dateFrom,
            LocalDateTime dateTo
    ) {
        this.context = context;
        this.level1 = level1;
        this.level2 = level2;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected SpecialistsList doInBackground(Void... voids) {
        // An unset preference reads as empty, which selects the last branch.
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
            // No session cookie is passed with this call, unlike the booking and ticket tasks.
            Response<SpecialistsList> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .getSpecialists(
                            level1,
                            level2,
                            dateFrom,
                            dateTo
                    ).execute();
            // Any status other than exactly 200 yields null without logging.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            }
            return null;
        } catch (IOException e) {
            // Only IOException is caught; other exceptions propagate out of doInBackground.
            e.printStackTrace();
            return null;
        }
    }
}
