/*
 * A Retrofit interface that declares the HTTP calls used for ESIA. The two /rs/prns calls go to
 * the ESIA REST host with a Bearer header and return ESIA models directly. The esia/ calls post
 * JSON to the regional service that the calling task picks, and they wrap their payload in
 * RdevResultModel. getEsiaAuthToken describes a form-encoded OAuth token request with query
 * parameters from a map.
 */
package ru.welderex.mydocapp.Esia.ApiCalls;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsInfoResult;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaTokenModel;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormResultModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevResponseModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevResultModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevTokenExchangeModel;

public interface EsiaApiService {

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/aas/oauth2/te")
    Call<EsiaTokenModel> getEsiaAuthToken(@QueryMap Map<String, String> map,
                                          @Field("timestamp") String timeStamp,
                                          @Field("state") String state,
                                          @Field("client_secret") String clientSecret,
                                          @Field("refresh_token") String refreshToken,
                                          @Field("token_type") String tokenType,
                                          @Field("scope") String scope,
                                          @Field("redirect_uri") String redirectUri,
                                          @Field("client_id") String clientId);

    /**
     * The subject id fills the path. The Authorization value must already carry its scheme, which
     * is why the tasks prepend "Bearer ".
     */
    @GET("/rs/prns/{subject_id}")
    Call<EsiaUserInfoModel> getUserInfo(@Path("subject_id") String subjectId, @Header("Authorization") String authorization);

    /**
     * The embed parameter is fixed in the path template, so it is sent on every call.
     */
    @GET("/rs/prns/{subject_id}/ctts?embed=(elements-1.contacts-1)")
    Call<EsiaContactsInfoResult> getContactsInfo(@Path("subject_id") String subjectId, @Header("Authorization") String authorization);


    /**
     * A relative path without a leading slash resolves against the full base URL. The absolute
     * /aas and /rs paths above replace any path the base URL has.
     */
    @POST("esia/tokenexchange")
    @Headers("Content-Type: application/json")
    Call<RdevResultModel<RdevResponseModel<EsiaTokenModel>>> esiaTokenExchange(@Body RdevTokenExchangeModel model);

    @POST("esia/authorizeform")
    @Headers("Content-Type: application/json")
    Call<RdevResultModel<RdevGetAuthFormResultModel>> esiaGetAuthForm(@Body RdevGetAuthFormModel model);
}
