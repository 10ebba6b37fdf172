/*
 * A synchronous facade over the ESIA AsyncTasks. Each method starts one task on
 * AsyncTask.THREAD_POOL_EXECUTOR and blocks on get() until it ends, so none may be called where
 * blocking is not allowed. The token method returns the raw status-to-model map. The others return
 * the model stored under HTTP 200, and null for any other code, an exception or an interruption.
 */
package ru.welderex.mydocapp.Esia.ApiCalls;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;

import ru.welderex.mydocapp.Constants;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsInfoResult;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaTokenModel;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormResultModel;

public class EsiaApiCalls {


    public static Map<Integer, EsiaTokenModel> GetEsiaAuthorizationToken(String code, String state,
                                                                         String grantType, String returnToken, Context context) {
        try {
            // Worked example: if the scopes are x and y, toString gives "[x, y]", and the
            // replacements below turn it into the space-separated "x y".
            String scope = Arrays.asList(Constants.esiaScopes).toString();
            scope = scope.replace(", ", " ").replace("[", "").replace("]", "");
            // Returns the task's map unchanged. It is null when the task itself failed, and an
            // exception or interruption while waiting also gives null.
            return new GetEsiaAuthToken(code, state, scope, grantType, returnToken, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (Exception e) {
        }
        return null;
    }

    public static EsiaUserInfoModel GetUserInfo(String authToken, String subjectId) {
        try {
            Map<Integer, EsiaUserInfoModel> results = new GetEsiaUserInfo(authToken, subjectId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            // A null map from a failed task makes containsKey throw, which the catch turns into
            // null.
            if (results.containsKey(HttpURLConnection.HTTP_OK)) {
                return results.get(HttpURLConnection.HTTP_OK);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static EsiaContactsInfoResult GetUserContactsInfo(String accessToken, String subjectId) {
        try {
            Map<Integer, EsiaContactsInfoResult> results = new GetEsiaContactsInfo(accessToken, subjectId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            if (results.containsKey(HttpURLConnection.HTTP_OK)) {
                return results.get(HttpURLConnection.HTTP_OK);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static RdevGetAuthFormResultModel GetAuthUrl(String state, String scopes, Context context) {
        try {
            Map<Integer, RdevGetAuthFormResultModel> result =
                    new GetEsiaAuthForm(state, scopes, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            if (result.containsKey(HttpURLConnection.HTTP_OK)) {
                return result.get(HttpURLConnection.HTTP_OK);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
