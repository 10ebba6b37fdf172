/*
 * Fetches the user's bookings within a date range on a worker thread. The constructor turns both
 * Date bounds into text and stores the session string. doInBackground picks a base URL from the
 * region saved in default shared preferences, then calls AppointmentApiService.getActiveTickets
 * synchronously with the session as an _ncfa cookie. The whole RequestResult is returned on HTTP
 * 200, so callers can still inspect its error flag, and null otherwise.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

public class AppointmentGetActiveTickets extends AsyncTask<Void, Void, RequestResult<List<ResultItemInfoModel>>> {
    Context context;
    String dateFrom;
    String dateTo;
    String ncfa;

    private String referer;
    private String proxyUrl;

    SharedPreferences sp;

    public AppointmentGetActiveTickets(Context context, Date dateFrom, Date dateTo, String ncfa) {
        this.context = context;
        this.ncfa = ncfa;

        // The pattern gives zero-padded fields, a literal T, whole seconds and no zone, so a time
        // of 9:05 and 7 seconds renders its time part as 09:05:07. The device's default time zone
        // applies and milliseconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        this.dateFrom = sdf.format(dateFrom);
        this.dateTo = sdf.format(dateTo);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected RequestResult<List<ResultItemInfoModel>> doInBackground(Void... voids) {
        // An unset preference reads as empty and uses the last branch.
        String current_selected_state = sp.getString(
                "ru.welderex.mydoc.current_selected_state_pref",
                ""
        );
        String apiBaseUrl = "";
        if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_costroma_state")) {
            apiBaseUrl = "https://44gosuslugi.ru/";
            referer = "https://44gosuslugi.ru/";
            proxyUrl = "http://localhost:29929/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetUserTickets";
        } else if (current_selected_state.equals(
                "ru.welderex.mydoc.current_selected_belgorod_state")) {
            apiBaseUrl = "https://gosuslugi31.ru/";
            referer = "https://gosuslugi31.ru/";
            proxyUrl = "http://localhost:29929/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetUserTickets";
        } else {
            // All three branches here build the same proxyUrl; only the base and referer differ.
            apiBaseUrl = "https://mfc.tmbreg.ru/";
            referer = "https://mfc.tmbreg.ru/";
            proxyUrl = "http://localhost:29929/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetUserTickets";
        }
        try {
            // The already formatted strings are sent as dateFrom and dateTo. The cookie is built
            // as _ncfa= plus the stored value, so ncfa must not carry that prefix itself.
            Response<RequestResult<List<ResultItemInfoModel>>> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .getActiveTickets(
                            dateFrom,
                            dateTo,
                            "_ncfa=" + ncfa
                    ).execute();
            // Any status other than exactly 200 returns null without logging.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            }
            return null;
        } catch (IOException e) {
            // Only IOException is caught, so a runtime exception from the call propagates out of
            // doInBackground instead of producing null.
            e.printStackTrace();
            return null;
        }
    }
}
