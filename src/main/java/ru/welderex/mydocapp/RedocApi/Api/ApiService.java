/*
 * Retrofit interface describing the portal's HTTP endpoints; ApiServiceGenerator.createService
 * turns it into a proxy bound to a base URL, and the request classes run each returned Call with
 * execute(). Paths that start with "/" resolve against the host root of that base URL, dropping
 * any path it has. The two status paths without a leading slash resolve relative to the base URL
 * instead. Several endpoints come in pairs: a direct ReDoc path and a /proxy.php variant that puts
 * the target URL in an X-Proxy-URL header and also sends a Referer header.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusData;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetNewsListResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServiceInfoResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesBody;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesListBody;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServicesModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFilialsMfcModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsInfoModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;

public interface ApiService {

    /**
     * The reply is wrapped in RequestResult, and the TospModel list sits inside it.
     */
    @Headers({ "Accept: application/json" })
    @GET("/rdc/Nvx.ReDoc.StateStructureServiceModule/StateStructureController/GetMfcExtendedList")
    Call<RequestResult<ArrayList<TospModel>>> getTosps();

    /**
     * The direct form takes no parameters. The proxy form sends whatever map the caller builds as
     * plain query parameters of /proxy.php.
     */
    @Headers({ "Accept: application/json" })
    @GET("/proxy.php")
    Call<RequestResult<ArrayList<TospModel>>> getTospsWithProxy(
            @QueryMap Map<String, String> params,
            @Header("X-Proxy-URL") String url,
            @Header("Referer") String referer);

    /**
     * Both ServiceGroupsList methods POST to the same path with different models: GetServicesBody
     * yields GetServicesModel, and GetServicesListBody yields ServicesListResultModel.
     */
    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @POST("/rdc/Nvx.ReDoc.StateStructureServiceModule/ServiceController/ServiceGroupsList")
    Call<GetServicesModel> getServicesInfo(@Body GetServicesBody body);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @POST("/rdc/Nvx.ReDoc.StateStructureServiceModule/ServiceController/ServiceGroupsList")
    Call<ServicesListResultModel> getServicesInfoList(@Body GetServicesListBody body);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @POST("/proxy.php")
    Call<GetServicesModel> getServicesInfoWithProxy(@Body GetServicesBody body,
                                                    @Header("X-Proxy-URL") String url,
                                                    @Header("Referer") String referer);

    @Headers({ "Accept: application/json", "Content-Type: application/json" })
    @POST("/proxy.php")
    Call<ServicesListResultModel> getServicesInfoListWithProxy(@Body GetServicesListBody body,
                                                               @Header("X-Proxy-URL") String url,
                                                               @Header("Referer") String referer);

    /**
     * passport_id fills the last path segment and is URL-encoded by Retrofit. The proxy variant
     * below has no path parameter, so an id can travel only inside its X-Proxy-URL value.
     */
    @Headers({ "Accept: application/json" })
    @GET("/rdc/Nvx.ReDoc.StateStructureServiceModule/ServiceController/GetServicePassportInformationBrief/{passport_id}")
    Call<RequestResult<GetServiceInfoResult>> getServicePassportInfo(@Path(value = "passport_id") String passportId);

    @Headers({ "Accept: application/json" })
    @GET("/proxy.php")
    Call<RequestResult<GetServiceInfoResult>> getServicePassportInfoWithProxy(
            @Header("X-Proxy-URL") String url,
            @Header("Referer") String referer);

    /**
     * stateId fills the last path segment. The proxy variant again carries its target in
     * X-Proxy-URL and passes the map as query parameters.
     */
    @Headers({ "Accept: application/json" })
    @GET("/rdc/Nvx.ReDoc.StateStructureServiceModule/StateStructureController/GetMfc/{stateId}")
    Call<RequestResult<TospModel>> getMfcInfo(@Path("stateId") String id);

    @Headers({ "Accept: application/json" })
    @GET("/proxy.php")
    Call<RequestResult<TospModel>> getMfcInfoWithProxy(
            @QueryMap Map<String, String> params,
            @Header("X-Proxy-URL") String url,
            @Header("Referer") String referer);

    @Headers({ "Accept: application/json" })
    @GET("/rdc/Nvx.ReDoc.Rpgu.UsefulLinkNews/News/NewsController/GetNewsList")
    Call<RequestResult<GetNewsListResult>> getNewsList();

    /**
     * The query string is part of the path literal, so getNewsCount is sent as a bare key. The
     * reply is read as a flat string-to-string map, whose "NEWS_COUNT" entry ApiCalls reads.
     */
    @GET("/mobileapp/?getNewsCount")
    Call<Map<String, String>> getMfcNewsCount();

    @GET("/mobileapp/?filials=true")
    Call<NewsFilialsMfcModel> getMfcNewsFilials();

    /**
     * Both getMfcNews overloads call /mobileapp with the same paging parameters. The second adds
     * filialId, and GetMfcNews uses it unless the block id is -1.
     */
    @GET("/mobileapp")
    Call<NewsFromMfcModel> getMfcNews(@Query(value="news") String news,
                                      @Query(value="nPageSize") int nPageSize,
                                      @Query(value="iNumPage") int iNumPage);

    @GET("/mobileapp")
    Call<NewsFromMfcModel> getMfcNews(@Query(value="news") String news,
                                      @Query(value="nPageSize") int nPageSize,
                                      @Query(value="iNumPage") int iNumPage,
                                      @Query(value="filialId") int filialId);

    @GET("/mobileapp")
    Call<NewsInfoModel> getMfcNewsInfo(@Query(value="newsId") String newsId);

    /**
     * There is no leading slash, so this path is appended to the base URL's own path rather than
     * replacing it.
     */
    @Headers({ "Accept: application/json" })
    @GET("rdev/proxy/redoc/status-id/{deloid}")
    Call<GetAppealStatusData> getAppealStatusByDeloid(@Path(value="deloid") String deloid);

    /**
     * The reply is read as a flat string map; ApiCalls checks it for "fileStatus" and "hasError"
     * keys.
     */
    @GET("rdev/proxy/redoc/status-number/{delonumber}")
    @Headers({ "Accept: application/json" })
    Call<Map<String, String>> getAppealStatusByDeloNumber(@Path("delonumber") String deloNumber);
}
