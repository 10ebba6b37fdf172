/*
 * Fetches the service list for a department on a background thread. The constructor stores the
 * grouping key and department id and reads the default preferences. doInBackground picks a
 * regional host from the saved state preference, posts both values through ApiService and returns
 * the list inside the reply. Any failure ends in null: a network error, a non-200 code or a
 * missing body.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesBody;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;

public class GetServices extends AsyncTask<String, Void, ArrayList<ServicesListModel>> {

    String groupBy;
    String departmentId;
    /** контекст (для получения настроек) */
    Context mContext;

    SharedPreferences sp;

    public GetServices(Context context, String mGroupBy, String mDepartmentId) {
        mContext = context;
        groupBy = mGroupBy;
        departmentId = mDepartmentId;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The varargs params are ignored, because the inputs come from the constructor.
     */
    @Override
    protected ArrayList<ServicesListModel> doInBackground(String... params) {

        // An unset preference reads as the empty string, which matches neither known value and so
        // falls through to the last host.
        String state = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        String baseUrl;

        try {

            GetServicesBody servicesBody = new GetServicesBody(groupBy, departmentId);

            if (state.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
                baseUrl = "https://mfc44.ru/";
            }else if (state.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
                baseUrl = "https://www.mfc31.ru/";
            }else{
                baseUrl = "https://mfc.tmbreg.ru/";
            }

            Response<GetServicesModel> res;

            try {

                // A new service is built on each run for the host just chosen, so a region change
                // takes effect on the next task without any reset.
                ApiService service = ApiServiceGenerator.createService(ApiService.class, baseUrl);
                res = service.getServicesInfo(servicesBody).execute();

            }catch (Exception ex){
                return null;
            }

            if (res.code() == HttpsURLConnection.HTTP_OK){

                // A null body would throw here, and the outer catch turns that into a null result.
                return res.body().getList();

            }else {

                return null;

            }

        }catch (Exception e) {

            return null;

        }
    }
}
