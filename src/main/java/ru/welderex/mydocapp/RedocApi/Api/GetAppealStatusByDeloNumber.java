/*
 * Background task that looks up an appeal status by its number on a portal chosen from the region
 * saved in default SharedPreferences. It returns the reply as a raw string map, or null on a
 * non-200 code or an I/O error. ApiCalls.GetAppealStatusByDelonumber starts it and blocks on its
 * result.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import retrofit2.Response;

public class GetAppealStatusByDeloNumber extends AsyncTask<Void, Void, Map<String, String>> {
    String delonumber;
    SharedPreferences sp;
    Context context;

    public GetAppealStatusByDeloNumber(Context context, String delonumber) {
        this.context = context;
        this.delonumber = delonumber;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }


    @Override
    protected Map<String, String> doInBackground(Void... args) {
        // The preference is read when the task runs, not at construction. Only the costroma and
        // belgorod keys select their own portals; an unset preference reads as "" and, like any
        // other value, falls to the last portal.
        String concreteState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");

        String portalUrl;
        if( concreteState.equals("ru.welderex.mydoc.current_selected_costroma_state")){
            portalUrl = "https://mfc44.ru/";
        }else if(concreteState.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
            portalUrl = "https://www.mfc31.ru/";
        }else{
            portalUrl = "https://mfc.tmbreg.ru/";
        }

        try {
            // A new Retrofit instance is built for each run, but it shares ApiServiceGenerator's
            // single OkHttpClient and its interceptors.
            ApiService apiService = ApiServiceGenerator.createService(ApiService.class, portalUrl);

            Response<Map<String, String>> response = apiService.getAppealStatusByDeloNumber(delonumber).execute();
            if(response.code() == HttpURLConnection.HTTP_OK){
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
