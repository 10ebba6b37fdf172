/*
 * Fetches time-slot positions (PositionsModel) in the background as an AsyncTask. The constructor
 * stores four selection strings and opens the default shared preferences; doInBackground reads the
 * stored region key, picks the matching API base URL, builds a Retrofit service through
 * ApiServiceGenerator and runs getTimeSlots synchronously. The parsed RequestResult is returned
 * only on HTTP 200, while any other status or an IOException yields null, and AsyncTask passes
 * that value on to onPostExecute.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.PositionsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

public class AppointmentGetTimePositions extends AsyncTask<Void, Void, RequestResult<PositionsModel>> {

    Context context;
    String level1;
    String level2;
    String level3;
    String level31;
    int multiplier;
    SharedPreferences sp;

    AppointmentGetTimePositions(Context context, String level1, String level2, String level3, String level31) {
        this.context = context;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level31 = level31;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected RequestResult<PositionsModel> doInBackground(Void... params) {


        // An empty default, used when no region was ever stored, matches neither branch below and
        // so selects the fallback base.
        String currentState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");

        // Each region has its own API base; unknown regions fall back to the default one
        String apiBase;
        if (currentState.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
            apiBase = "https://44gosuslugi.ru/rdc/";
        } else if (currentState.equals("ru.welderex.mydoc.current_selected_belgorod_state")) {
            apiBase = "https://rdc.gosuslugi31.ru/";
        } else {
            apiBase = "https://mfc.tmbreg.ru/rdc/";
        }


        try {
            AppointmentApiService service = ApiServiceGenerator.createService(AppointmentApiService.class, apiBase);

            Response<RequestResult<PositionsModel>> response = service.getTimeSlots(level1, level2, level3, level31).execute();
            // Only exactly 200 counts as success; a 201 or 204, like any error code, also returns
            // null.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
