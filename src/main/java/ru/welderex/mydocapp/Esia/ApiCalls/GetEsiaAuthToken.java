/*
 * A background task that exchanges a code or refresh token for ESIA tokens through the regional
 * service's esia/tokenexchange call, picking the region as GetEsiaAuthForm does. On HTTP 200 the
 * map holds the token model unwrapped from its result and response layers. Any other status maps
 * that code to null. Any exception makes the whole result null, unlike the -1 entry in
 * GetEsiaAuthForm.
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

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaTokenModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevResponseModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevResultModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevTokenExchangeModel;
import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;

public class GetEsiaAuthToken extends AsyncTask<Integer, Void, Map<Integer, EsiaTokenModel>> {
    String code;
    String state;
    String scope;
    String grant_type;
    String returnToken;
    SharedPreferences sp;

    GetEsiaAuthToken(String code, String state, String scope, String grant_type, String returnToken, Context context) {
        this.code = code;
        this.state = state;
        this.scope = scope;
        this.grant_type = grant_type;
        this.returnToken = returnToken;
        // Only the region choice is read from these preferences.
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected Map<Integer, EsiaTokenModel> doInBackground(Integer... integers) {
        String baseUrl;
        String currentSelectedState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        if (currentSelectedState.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
            baseUrl = Constants.costromaEsiaAuthService;
        } else if (currentSelectedState.equals("ru.welderex.mydoc.current_selected_belgorod_state")) {
            baseUrl = Constants.belgorodEsiaAuthService;
        } else {
            baseUrl = Constants.tambovEsiaAuthService;
        }

        try {
            // The model takes the arguments in a different order from this task's constructor:
            // scope, state, code, returnToken, then grant_type.
            RdevTokenExchangeModel model = new RdevTokenExchangeModel(scope, state, code, returnToken, grant_type);
            retrofit2.Response<RdevResultModel<RdevResponseModel<EsiaTokenModel>>> response = ApiServiceGenerator.createService(EsiaApiService.class, baseUrl)
                    .esiaTokenExchange(model).execute();
            Map<Integer, EsiaTokenModel> results = new HashMap<>();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // Unwraps in two steps: getResult gives the response layer and getData the token
                // model. A null at either level throws, and the task returns null.
                RdevResponseModel<EsiaTokenModel> rmodel = response.body().getResult();
                EsiaTokenModel esiaTokenModel = rmodel.getData();
                results.put(response.code(), esiaTokenModel);
            } else {
                // If reading the error body throws, the task returns null instead of the status
                // entry.
                String errorMessage = response.errorBody().string();
                results.put(response.code(), null);
            }
            return results;
        } catch (Exception e) {
        }
        return null;
    }
}
