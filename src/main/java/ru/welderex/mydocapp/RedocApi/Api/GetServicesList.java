/*
 * Loads a filtered list of services in the background, choosing the host by the saved region
 * preference as the other tasks do. It returns the whole parsed reply rather than one field of it.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesListBody;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;

public class GetServicesList extends AsyncTask<String, Void, ServicesListResultModel> {

    /** контекст (для получения настроек) */
    Context mContext;

    SharedPreferences sp;

    public GetServicesList(Context context) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ServicesListResultModel doInBackground(String... params) {

        // The preference is read on the background thread at each run, so the region set when the
        // task starts decides the host.
        String state = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        String baseUrl;

        try {

            // execute() must get at least four strings, in the order GetServicesListBody takes
            // them. With fewer, the index error is caught below and the task yields null.
            GetServicesListBody servicesListBody = new GetServicesListBody(params[0], params[1], params[2], params[3]);

            if (state.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
                baseUrl = "https://mfc44.ru/";
            }else if (state.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
                baseUrl = "https://www.mfc31.ru/";
            }else{
                baseUrl = "https://mfc.tmbreg.ru/";
            }

            Response<ServicesListResultModel> res;

            try {

                ApiService service = ApiServiceGenerator.createService(ApiService.class, baseUrl);
                res = service.getServicesInfoList(servicesListBody).execute();

            }catch (Exception ex){
                return null;
            }

            // Any status other than 200 gives null, the same as a network failure, so callers
            // cannot tell the two apart.
            if (res.code() == HttpsURLConnection.HTTP_OK){
                return res.body();
            }else {
                return null;
            }

        }catch (Exception e) {
            return null;
        }

    }
}
