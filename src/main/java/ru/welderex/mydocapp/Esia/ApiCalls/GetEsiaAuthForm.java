/*
 * A background task that asks the regional ESIA service for an authorization form for the given
 * state and scopes. It picks the base URL from the region kept in the default SharedPreferences
 * and posts the request synchronously with Retrofit inside doInBackground. It returns a one-entry
 * map keyed by HTTP status, which holds the result only for 200. Any exception yields the key -1
 * with a null value, so the map is never null.
 */
package ru.welderex.mydocapp.Esia.ApiCalls;

import ru.welderex.mydocapp.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormResultModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevResultModel;
import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;

public class GetEsiaAuthForm extends AsyncTask<Void, Void, Map<Integer, RdevGetAuthFormResultModel>> {
    String state;
    String scopes;
    /**
     * These are the default preferences, separate from the "privateSP" file that AccountHelper
     * uses.
     */
    SharedPreferences sp;

    public GetEsiaAuthForm(String state, String scopes, Context context) {
        this.state = state;
        this.scopes = scopes;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected Map<Integer, RdevGetAuthFormResultModel> doInBackground(Void... voids) {
        String baseUrl;
        // An unset or unrecognised region falls back to Tambov. The same choice is made in
        // GetEsiaAuthToken and must stay in step with it. Retrofit requires each base URL to end
        // in "/".
        String currentSelectedState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        if (currentSelectedState.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
            baseUrl = Constants.costromaEsiaAuthService;
        } else if (currentSelectedState.equals("ru.welderex.mydoc.current_selected_belgorod_state")) {
            baseUrl = Constants.belgorodEsiaAuthService;
        } else {
            baseUrl = Constants.tambovEsiaAuthService;
        }

        RdevGetAuthFormModel model = new RdevGetAuthFormModel(state, scopes);

        try {
            retrofit2.Response<RdevResultModel<RdevGetAuthFormResultModel>> response = ApiServiceGenerator.createService(EsiaApiService.class, baseUrl)
                    .esiaGetAuthForm(model).execute();
            Map<Integer, RdevGetAuthFormResultModel> results = new HashMap<>();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // A 200 response with a null body throws here and falls through to the -1 entry.
                RdevGetAuthFormResultModel result = response.body().getResult();
                results.put(response.code(), result);
            } else {
                results.put(response.code(), null);
            }
            return results;
        } catch (Exception e) {
        }

        // Reached only after an exception, such as a failure to build the service or a network
        // error.
        Map<Integer, RdevGetAuthFormResultModel> results = new HashMap<>();
        results.put(-1, null);
        return results;
    }
}
