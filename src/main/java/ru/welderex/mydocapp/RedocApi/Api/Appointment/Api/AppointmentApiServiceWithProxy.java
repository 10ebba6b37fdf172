/*
 * Declares Retrofit calls for the appointment steps, all sent to one /proxy.php path on the
 * service's base URL. The real target goes in the X-Proxy-Url header, with a Referer header
 * alongside. Nine of the ten methods POST form-encoded fields; the services lookup is a GET
 * carrying a type query. The calls that act for a user take the ncfa string and send it verbatim
 * in X-Proxy-Cookie, except getActiveTicketsDataWithProxy, which uses a plain Cookie header.
 * Callers must build the full X-Proxy-Url themselves, as the region tasks below do from a local
 * address and an endpoint path.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception.CancelReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.CreateReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.PositionsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

public interface AppointmentApiServiceWithProxy {

    /**
     * Sends the date range as the dateFrom and dateTo fields and decodes the reply as a
     * RequestResult holding a list of ResultItemInfoModel. The dates go as given, so the caller
     * must format them, as AppointmentGetActiveTickets does with yyyy-MM-dd'T'HH:mm:ss.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<RequestResult<List<ResultItemInfoModel>>> getActiveTicketsWithProxy(
            @Field("dateFrom") String dateFrom,
            @Field("dateTo") String dateTo,
            @Header("X-Proxy-Cookie") String ncfa,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Sends the same form fields as getActiveTicketsWithProxy, but the session string travels in a
     * standard Cookie header. The reply stays an undecoded ResponseBody that the caller must read
     * and close.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<ResponseBody> getActiveTicketsDataWithProxy(
            @Field("dateFrom") String dateFrom,
            @Field("dateTo") String dateTo,
            @Header("Cookie") String ncfa,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Sends AccessToken and ExpiresIn with no session header, since in the direct flow of
     * AppointmentGetNcfa this exchange is what yields the _ncfa cookie. The body is left raw
     * because only response headers are read there.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<ResponseBody> getNCFAWithProxy(
            @Field("AccessToken") String access_token,
            @Field("ExpiresIn") String expires_in,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Takes only the type field; the direct AppointmentGetPlaces task sends mfc for it.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<RequestResult<PlaceList>> getPlacesWithProxy(
            @Field("type") String type,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    @GET("/proxy.php")
    Call<RequestResult<ServiceList>> getServicesByPlaceidWithProxy(
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer,
            @Query("type") String type
    );

    /**
     * Sends only level1 and level2 and returns SpecialistsList unwrapped, whereas the direct
     * getSpecialists call in AppointmentGetSpecialists also passes a date range.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<SpecialistsList> getSpecialistsWithProxy(
            @Field("level1") String level1,
            @Field("level2") String level2,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Extends the two-level selection with level3 and level31 and decodes the reply into
     * PositionsModel inside a RequestResult.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<RequestResult<PositionsModel>> getTimeSlotsWithProxy(
            @Field("level1") String level1,
            @Field("level2") String level2,
            @Field("level3") String level3,
            @Field("level31") String level31,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Sends three level fields, one more than the direct getReceptionFields call made by
     * AppointmentGetReceptionFields.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<RequestResult<ArrayList<FieldModel>>> getReceptionFieldsWithProxy(
            @Field("level1") String level1,
            @Field("level2") String level2,
            @Field("level3") String level3,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Identifies the booking by ticket and level2. Like createReceptionWithProxy, it decodes
     * straight into its own model rather than a RequestResult wrapper.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<CancelReception> cancelReceptionWithProxy(
            @Field("ticket") String ticket,
            @Field("level2") String level2,
            @Header("X-Proxy-Cookie") String ncfa,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );

    /**
     * Form fields follow the parameter order: level1, level2, level3, level31, level4, then fields
     * as a single pre-built string sent unchanged.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("/proxy.php")
    Call<CreateReception> createReceptionWithProxy(
            @Field("level1") String level1,
            @Field("level2") String level2,
            @Field("level3") String level3,
            @Field("level31") String level31,
            @Field("level4") String level4,
            @Field("fields") String fields,
            @Header("X-Proxy-Cookie") String ncfa,
            @Header("X-Proxy-Url") String proxyUrl,
            @Header("Referer") String referer
    );
}
