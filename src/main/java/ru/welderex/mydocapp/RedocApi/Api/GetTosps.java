/*
 * Fetches the TospModel list from the regional host chosen by the saved state preference. It takes
 * the list out of the RequestResult wrapper and returns it as the task result. Failures give null.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;

public class GetTosps extends AsyncTask<String, Void, ArrayList<TospModel>> {

    /** контекст (для получения настроек) */
    Context mContext;

    SharedPreferences sp;

    public GetTosps(Context context) {
        mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected ArrayList<TospModel> doInBackground(String... params) {

        String state = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        HashMap<String, String> servicesBody = new HashMap<>();
        String baseUrl;

        try {

            if (state.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
                baseUrl = "https://mfc44.ru/";
            }else if (state.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
                baseUrl = "https://www.mfc31.ru/";
            }else{
                baseUrl = "https://mfc.tmbreg.ru/";
            }

            Response<RequestResult<ArrayList<TospModel>>> res;

            try {

                ApiService service = ApiServiceGenerator.createService(ApiService.class, baseUrl);
                // getTosps() takes no arguments, so the request carries no fields or body from
                // this task.
                res = service.getTosps().execute();

            }catch (Exception ex){
                return null;
            }

            if (res.code() == HttpsURLConnection.HTTP_OK){

                RequestResult<ArrayList<TospModel>> model = res.body();
                // getResult() may itself be null, and it is returned as is, so callers see the
                // same null as for a failed request.
                return model.getResult();

            }else {

                return  null;

            }

        }catch (Exception e) {
            // The inner catch swallows network errors without logging. Only later failures, such
            // as a missing body, reach this log line.
            Log.d("GetTosps", e.getLocalizedMessage());
            return null;
        }

    }

    /**
     * Adds nothing to the base behaviour; callers that block in get() receive the list directly.
     */
    @Override
    protected void onPostExecute(ArrayList<TospModel> tospModels) {
        super.onPostExecute(tospModels);
    }
}
