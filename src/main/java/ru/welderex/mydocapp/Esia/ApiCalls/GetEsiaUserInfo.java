/*
 * A background task that fetches a person's profile from the ESIA REST host by subject id, using a
 * Bearer access token, in the same way as GetEsiaContactsInfo. The result maps the HTTP status to
 * the body, or to null for any other code. The map itself is null when the call throws.
 */
package ru.welderex.mydocapp.Esia.ApiCalls;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;

public class GetEsiaUserInfo extends AsyncTask<Integer, Void, Map<Integer, EsiaUserInfoModel>> {
    String subjectId;
    String authToken;

    public GetEsiaUserInfo(String authToken, String subjectId) {
        // The scheme is added here, so callers pass the bare token.
        this.authToken = "Bearer " + authToken;
        this.subjectId = subjectId;
    }

    /**
     * The Integer arguments are ignored, and EsiaApiCalls starts the task with none.
     */
    @Override
    protected Map<Integer, EsiaUserInfoModel> doInBackground(Integer... integers) {
        try {
            Map<Integer, EsiaUserInfoModel> result = new HashMap<>();
            retrofit2.Response<EsiaUserInfoModel> retrofitResp = ApiServiceGenerator.createService(EsiaApiService.class, "https://esia.gosuslugi.ru")
                    .getUserInfo(subjectId, authToken).execute();
            if (retrofitResp.code() == HttpURLConnection.HTTP_OK) {
                result.put(HttpURLConnection.HTTP_OK, retrofitResp.body());
            } else {
                result.put(retrofitResp.code(), null);
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }
}
