package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.GetServiceInfoResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Background task that fetches brief service passport information by id from a portal chosen by
 * the region stored in default SharedPreferences. It returns the unwrapped result or null.
 * ApiCalls.getPassportInfo starts it with the id as its single argument and blocks until it
 * finishes.
 */
public class GetPassportInfo extends AsyncTask<String, Void, GetServiceInfoResult> {

    Context mContext;
    SharedPreferences sp;

    public GetPassportInfo(Context context) {
        this.mContext = context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected GetServiceInfoResult doInBackground(String... args) {
        // The preference is read when the task runs, so a region change made after construction is
        // still picked up.
        String concreteState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");

        try{
            String passportId;

            String portalUrl;
            // The costroma and belgorod keys select their own portals. Anything else, including
            // the empty default, uses the last one.
            if( concreteState.equals("ru.welderex.mydoc.current_selected_costroma_state")){
                passportId = args[0];
                portalUrl = "https://mfc44.ru/";
            }else if(concreteState.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
                passportId = args[0];
                portalUrl = "https://www.mfc31.ru/";
            }else{
                passportId = args[0];
                portalUrl = "https://mfc.tmbreg.ru/";
            }

            ApiService apiService = ApiServiceGenerator.createService(ApiService.class, portalUrl);

            // Called with no argument, args[0] throws. That, a null body or a network error all
            // land in the empty catch, and the task returns null.
            Response<RequestResult<GetServiceInfoResult>> response = apiService.getServicePassportInfo(args[0]).execute();
            if(response.code() == HttpsURLConnection.HTTP_OK){
                return response.body().getResult();
            }

        } catch (Exception e) {
        }

        return null;
    }
}
