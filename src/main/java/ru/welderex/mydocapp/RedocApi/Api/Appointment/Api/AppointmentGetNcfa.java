/*
 * Obtains the _ncfa session value by exchanging an access token. doInBackground picks a region
 * base URL from default shared preferences and posts the token and its lifetime through
 * AppointmentApiService.getNCFA. It then reads the cookie from the Set-Cookie headers of the
 * response that redirected. The value is returned without its _ncfa= prefix, the form the other
 * tasks expect before adding the prefix back. Null means no redirect was seen, no usable cookie
 * was found, or an IOException occurred.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;

/**
 * Получение NCFA
 */
public class AppointmentGetNcfa extends AsyncTask<Void, Void, String> {
    Context context;
    String accessToken;
    String expiresIn;

    SharedPreferences sp;
    AppointmentGetNcfa(Context context, String accessToken, String expiresIn) {
        this.context = context;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected String doInBackground(Void... voids) {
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

        try {
            // Counts requests so the loop below stops after at most three.
            int cycleCounter = 0;
            Response<ResponseBody> requestResponse = null;
            // Up to three attempts until the response comes after a redirect
            while (true) {
                cycleCounter++;
                requestResponse = ApiServiceGenerator
                        .createService(AppointmentApiService.class, apiBaseUrl)
                        .getNCFA(
                                accessToken,
                                expiresIn
                        ).execute();
                // The limit check runs before the redirect check, so the third response is kept
                // even without a redirect. Trace: if attempt 1 has no prior response, the loop
                // repeats; if attempt 2 has one, it breaks.
                if (cycleCounter >= 3) break;
                if (requestResponse.raw().priorResponse() == null) {
                    continue;
                } else {
                    break;
                }
            }
            List<String> cookiesList;
            String ncfa = "";
            // The _ncfa cookie is set by the redirecting response
            if (requestResponse.raw().priorResponse() != null) {
                // priorResponse is the response that led to the final one through a redirect, so
                // the cookie is read from that hop, not from the final page.
                cookiesList = requestResponse.raw().priorResponse().headers().values("Set-Cookie");
                if (!cookiesList.isEmpty()) {
                    for (final String cookie : cookiesList) {
                        // This is a substring test on the whole header line. The first line
                        // mentioning ncfa anywhere whose name=value part is non-empty after
                        // stripping wins.
                        if (cookie.contains("ncfa")) {
                            final String cookie_arr[] = cookie.split(";");
                            // Keeps the text before the first semicolon and removes _ncfa=, so a
                            // header of _ncfa=abc; path=/ yields abc.
                            ncfa  = cookie_arr[0].replace("_ncfa=", "");
                            if (!ncfa.isEmpty()) {
                                return ncfa;
                            }
                        }
                    }
                }
            }
            // Also reached when every matching cookie had an empty value.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
