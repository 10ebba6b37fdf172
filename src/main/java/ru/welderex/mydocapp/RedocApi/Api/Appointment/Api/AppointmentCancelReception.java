/*
 * Cancels one booking on a worker thread. The constructor stores the ticket, level2 and session
 * string and opens the default shared preferences. doInBackground reads the selected region from
 * them to pick a base URL, then calls AppointmentApiService.cancelReception synchronously. The
 * result is the decoded CancelReception on HTTP 200 and null on any other status or on any
 * exception, so callers must treat null as failure.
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
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception.CancelReception;

/**
 * Отмена записи
 */
public class AppointmentCancelReception extends AsyncTask<Void, Void, CancelReception> {
    Context context;
    String ticket;
    String level2;
    String ncfa;

    private String refererUrl;
    private String proxyUrl;

    SharedPreferences sp;
    /**
     * Endpoint path appended to the local proxy address when proxyUrl is set for the two named
     * regions.
     */
    final String endpoint = "Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CancelReception";

    AppointmentCancelReception(Context context, String ticket, String level2, String ncfa) {
        this.context = context;
        this.ticket = ticket;
        this.level2 = level2;
        this.ncfa = ncfa;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected CancelReception doInBackground(Void... voids) {
        // A missing preference reads as the empty string, which matches neither named region and
        // so takes the last branch.
        String current_selected_state = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        String apiBaseUrl = "";
        if (current_selected_state.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
            apiBaseUrl = "https://44gosuslugi.ru/";
            refererUrl = "https://44gosuslugi.ru/";
            proxyUrl = "http://localhost:29929/" + endpoint;
        } else if (current_selected_state.equals("ru.welderex.mydoc.current_selected_belgorod_state")) {
            apiBaseUrl = "https://gosuslugi31.ru/";
            refererUrl = "https://gosuslugi31.ru/";
            proxyUrl = "http://localhost:29929/" + endpoint;
        } else {
            // This fallback base ends in rdc/, while the two named-region bases are bare hosts.
            apiBaseUrl = "https://mfc.tmbreg.ru/rdc/";
            refererUrl = "https://mfc.tmbreg.ru/rdc/";
        }
        try {
            // A new service is built for the chosen base URL on every run and executed
            // synchronously, which is allowed here because doInBackground runs off the main
            // thread. The cookie is built as _ncfa= plus the stored value, so ncfa must be passed
            // without that prefix.
            final Response<CancelReception> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .cancelReception(
                            ticket,
                            level2,
                            "_ncfa=" + ncfa
                    ).execute();
            // Only exactly 200 counts as success; other 2xx codes also return null after logging.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            } else {
                Log.d("res", response.errorBody().string());
                Log.d("req", response.raw().request().body().toString());
                return null;
            }
        } catch (Exception e) {
            // Exceptions thrown while logging the error reply also end here, so every failure path
            // yields null.
            Log.e("CancelReception", "Exception in CancelReception method: " + e.getMessage());
            return null;
        }
    }
}
