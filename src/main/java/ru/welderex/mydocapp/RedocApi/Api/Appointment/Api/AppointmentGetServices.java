/*
 * Looks up services for a place, optionally narrowed to one service, on a worker thread. Either
 * constructor records placeId and opens the default shared preferences. doInBackground picks the
 * region's base URL, builds a query map from the ids and calls
 * AppointmentApiService.getServicesByPlaceid synchronously. The whole RequestResult comes back on
 * HTTP 200, and null on any other status or on an IOException.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceList;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Получение услуг
 */
public class AppointmentGetServices extends AsyncTask<Void, Void, RequestResult<ServiceList>> {
    Context mContext;
    String placeId;
    /**
     * Defaults to empty, so the two-argument constructor means no service filter.
     */
    String serviceId = "";

    SharedPreferences sp;

    public AppointmentGetServices(Context context, String placeId) {
        this.mContext = context;
        this.placeId = placeId;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Passing an empty serviceId here behaves the same as the two-argument constructor.
     */
    public AppointmentGetServices(Context context, String placeId, String serviceId) {
        this.mContext = context;
        this.placeId = placeId;
        this.serviceId = serviceId;

        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected RequestResult<ServiceList> doInBackground(Void... voids) {
        // An unset preference reads as empty and selects the last branch.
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

        Map<String, String> queryParamsMap = new HashMap<String, String>();
        // placeId is put in both branches. Trace: placeId 12 with an empty serviceId gives
        // {placeId=12}; with serviceId 7 it gives {placeId=12, serviceId=7}.
        if (serviceId.isEmpty()) {
            queryParamsMap.put("placeId", placeId);
        } else {
            queryParamsMap.put("placeId", placeId);
            queryParamsMap.put("serviceId", serviceId);
        }
        try {
            Response<RequestResult<ServiceList>> response = ApiServiceGenerator
                    .createService(AppointmentApiService.class, apiBaseUrl)
                    .getServicesByPlaceid(
                            queryParamsMap
                    ).execute();
            // Any status other than exactly 200 yields null without logging.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            }
            return null;
        } catch (IOException e) {
            // Only IOException is caught; a runtime exception from the call escapes
            // doInBackground.
            e.printStackTrace();
            return null;
        }
    }
}
