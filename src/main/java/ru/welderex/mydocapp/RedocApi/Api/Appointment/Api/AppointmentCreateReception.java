/*
 * Submits a new booking on a worker thread, carrying the level1 to level4 selection, a fields
 * string and the session string captured by the constructor. doInBackground reads the selected
 * region from the default shared preferences and picks the matching base URL. It then calls
 * AppointmentApiService.createReception synchronously, sending the session as an _ncfa cookie. The
 * task returns the CreateReception body on HTTP 200 and null on any other status or exception.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.CreateReception;

public class AppointmentCreateReception extends AsyncTask<Void, Void, CreateReception> {
    Context context;
    String level1;
    String level2;
    String level3;
    String level31;
    String level4;
    String fields;
    String ncfa;

    private String refererUrl;
    private String proxyUrl;

    SharedPreferences sp;

    /**
     * Arguments are stored as given with no checks. The region is read in doInBackground rather
     * than here, so a region change between construction and execute is picked up.
     */
    AppointmentCreateReception(Context context, String level1, String level2, String level3, String level31, String level4,
                               String fields, String ncfa) {
        this.context = context;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level31 = level31;
        this.level4 = level4;
        this.fields = fields;
        this.ncfa = ncfa;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected CreateReception doInBackground(Void... voids) {
        // An unset preference returns the empty string and so lands in the final branch.
        String current_selected_state = sp.getString(
                "ru.welderex.mydoc.current_selected_state_pref",
                ""
        );
        String apiBaseUrl = "";
        if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_costroma_state")) {
            apiBaseUrl = "https://44gosuslugi.ru/";
            refererUrl = "https://44gosuslugi.ru/";
            proxyUrl = "http://localhost:29929/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CreateReception";
        } else if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_belgorod_state")) {
            apiBaseUrl = "https://gosuslugi31.ru/";
            refererUrl = "https://gosuslugi31.ru/";
            proxyUrl = "http://localhost:29929/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CreateReception";
        } else {
            // Here the base URL has no rdc/ segment, while proxyUrl inserts rdc/ before the
            // endpoint path. The cancel task's fallback differs: it keeps rdc/ in the base URL.
            apiBaseUrl = "https://mfc.tmbreg.ru/";
            refererUrl = "https://mfc.tmbreg.ru/";
            proxyUrl = "http://localhost:29929/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CreateReception";
        }
        try {
            // Arguments follow createReception's parameter order, with level31 between level3 and
            // level4. fields goes through unchanged, so any encoding of its contents is the
            // caller's job.
            Response<CreateReception> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .createReception(
                            level1,
                            level2,
                            level3,
                            level31,
                            level4,
                            fields,
                            "_ncfa=" + ncfa
                    ).execute();
            // Only an exact 200 yields the body; everything else logs the error reply and the sent
            // request, then returns null.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            } else {
                Log.d("res", response.errorBody().string());
                Log.d("req", response.raw().request().body().toString());
                return null;
            }
        } catch (Exception e) {
            // The stack trace goes to standard error rather than Log, and onPostExecute receives
            // null for any failure.
            e.printStackTrace();
            return null;
        }
    }
}
