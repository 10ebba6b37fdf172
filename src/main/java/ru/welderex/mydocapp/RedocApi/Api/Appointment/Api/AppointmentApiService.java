/*
 * Declares the Retrofit endpoints of the reception service: lookups of places, services,
 * specialists, time slots and form fields, plus calls to book a reception, cancel one and list a
 * user's tickets. There is also an exchange of an access token for the session value.
 * AppointmentApiCalls passes the string returned by GetNCFA into the ticket calls. Those calls
 * send it in a Cookie header, so it has to be fetched first.
 */
package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception.CancelReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.CreateReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.PositionsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

public interface AppointmentApiService {

    /**
     * The single form field type is sent as given. The list comes back inside RequestResult and is
     * taken out with getResult().
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetPlaces")
    Call<RequestResult<PlaceList>> getPlaces(@Field("type") String type);

    /**
     * Each argument goes into the form field named in its annotation, not by its parameter name.
     * The reply is the list of FieldModel entries that describe a booking form.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetReceptionFields")
    Call<RequestResult<ArrayList<FieldModel>>> getReceptionFields(@Field("level1") String args1, @Field("level2") String args2);

    /**
     * The only GET request here. Each map entry becomes a query parameter, so the caller decides
     * which level ids are sent. Retrofit rejects a map with a null key or value.
     */
    @GET("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetServices")
    Call<RequestResult<ServiceList>> getServicesByPlaceid(@QueryMap Map<String, String> queryParams);

    /**
     * Unlike its neighbours, the reply maps straight onto SpecialistsList with no RequestResult
     * wrapper. Each LocalDateTime is sent as text, made by a registered string converter or else
     * by toString().
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetSpecialists")
    Call<SpecialistsList>  getSpecialists(@Field("level1") String level1Value, @Field("level2") String level2Value,
                                          @Field("dateFrom") LocalDateTime isoDateTimeToday, @Field("dateTo") LocalDateTime isoDateTimeTomorrow);

    /**
     * Sends the same level1, level2, level3 and level31 fields that createReception sends later.
     * The slots arrive wrapped in RequestResult.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetTimeSlots")
    Call<RequestResult<PositionsModel>> getTimeSlots(@Field("level1") String args1, @Field("level2") String args2, @Field("level3") String args3, @Field("level31") String args31);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path
     * rather than the host root used by the other endpoints. The reply is left as a raw
     * ResponseBody instead of being parsed into a model.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("esia/oauth/authexternalcallback")
    Call<ResponseBody> getNCFA(@Field("AccessToken") String accessToken, @Field("ExpiresIn") String expireTime);

    @FormUrlEncoded
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CreateReception")
    Call<CreateReception> createReception(@Field("level1") String value1,
                                          @Field("level2") String value2,
                                          @Field("level3") String value3,
                                          @Field("level31") String value31,
                                          @Field("level4") String value4,
                                          @Field("fields") String value5,
                                          @Header("Cookie") String cookie);

    /**
     * Same endpoint as getActiveTicketsData, but this variant parses the tickets into models.
     * dateFrom and dateTo are plain strings, so the caller sets their format.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetUserTickets")
    Call<RequestResult<List<ResultItemInfoModel>>> getActiveTickets(@Field("dateFrom") String value1, @Field("dateTo") String value2, @Header("Cookie") String cookie);

    /**
     * Raw variant of the call above, for callers that need the reply unparsed.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/GetUserTickets")
    Call<ResponseBody> getActiveTicketsData(@Field("dateFrom") String value1, @Field("dateTo") String value2, @Header("Cookie") String cookie);

    /**
     * The second id goes in the field named level2, and the cookie is sent the same way as in the
     * other ticket calls.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/rdc/Nvx.ReDoc.Rpgu.Reception/RpguReceptionController/CancelReception")
    Call<CancelReception> cancelReception(@Field("ticket") String ticket, @Field("level2") String level2, @Header("Cookie") String cookie);

}
