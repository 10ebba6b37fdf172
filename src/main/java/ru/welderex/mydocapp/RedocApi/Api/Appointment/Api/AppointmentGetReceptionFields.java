/*
 * Fetches the form fields a booking needs for a selected level1 and level2, on a worker thread.
 * doInBackground chooses a base URL from the region in default shared preferences and calls
 * AppointmentApiService.getReceptionFields synchronously. It unwraps the RequestResult, so callers
 * receive just the list of FieldModel. Null stands for an HTTP error, a reply flagged with an
 * error, or any exception.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Получение полей записи
 */
public class AppointmentGetReceptionFields extends AsyncTask<Void, Void, ArrayList<FieldModel>> {
    Context context;
    String level1;
    String level2;

    SharedPreferences sp;

    /**
     * Stores both levels as given; no session string is taken, since no cookie is sent with this
     * call.
     */
    public AppointmentGetReceptionFields(Context context, String level1, String level2) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.level1 = level1;
        this.level2 = level2;
    }

    @Override
    protected ArrayList<FieldModel> doInBackground(Void... voids) {
        // An unset preference yields the empty string, which selects the last branch.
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
            // Only level1 and level2 are sent, so the reply depends on those two selections alone.
            Response<RequestResult<ArrayList<FieldModel>>> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .getReceptionFields(
                            level1,
                            level2
                    ).execute();
            // Success needs both an exact 200 and getHasError returning false. The wrapper and its
            // error details are then dropped, and only the inner result list is returned.
            if (response.code() == HttpURLConnection.HTTP_OK && !response.body().getHasError()) {
                return response.body().getResult();
            }
            // The failure path logs the error reply and the request body that was sent, then
            // returns null.
            Log.d("res", response.errorBody().string());
            Log.d("req", response.raw().request().body().toString());
            return null;
        } catch (Exception e) {
            // Catches every exception, including one from reading the body or from the logging
            // above, so exceptions surface only as a null result.
            e.printStackTrace();
            return null;
        }
    }
}
