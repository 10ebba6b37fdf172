package ru.welderex.mydocapp.RedocApi.Api.Appointment.Api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.time.LocalDateTime;
import java.util.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception.CancelReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.CreateReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.PositionsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Synchronous wrappers over the appointment tasks. Each method starts a task on
 * AsyncTask.THREAD_POOL_EXECUTOR and blocks in get() until it finishes, so calling from the main
 * thread freezes the UI for the whole request. Failures come back as null.
 */
public class AppointmentApiCalls {

    /**
     * Получение мест оказания услруг
     * @param context текущий контекст
     * @return список МФЦ
     */
    public static RequestResult<PlaceList> GetPlaces(Context context) {

        try {

            // The thread pool is used instead of execute(). The serial executor behind execute()
            // would queue this task behind any other running task while this thread waits.
            return new AppointmentGetPlaces(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение услуг по ID мест оказания
     * @param context текущий контекст
     * @param level1 ID места оказания услуг
     * @return список услуг
     */
    public static ServiceList GetPlaceServices(Context context, String level1) {

        try {

            // A missing wrapper gives null. A present wrapper returns its result as is, which may
            // itself be null.
            RequestResult<ServiceList> result = new AppointmentGetServices(context, level1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            if (result != null) {
                return result.getResult();
            } else {
                return null;
            }

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение услуг по ID мест оказания
     * @param context текущий контекст
     * @param level1 ID места оказания услуг
     * @return список услуг
     */
    public static ServiceList GetPlaceServices(Context context, String level1, String level2) {

        try {

            // Same request with a second level value added to the query.
            RequestResult<ServiceList> result = new AppointmentGetServices(context, level1, level2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            if (result != null) {
                return result.getResult();
            } else {
                return null;
            }

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение специалистов оказания услуг
     * @param context текущий контекст
     * @param level1 ID места оказания услуг
     * @return список специалистов
     */
    public static SpecialistsList GetSpecialists(Context context, String level1, String level2, LocalDateTime dateFrom, LocalDateTime dateTo) {

        try {

            SpecialistsList list = new AppointmentGetSpecialists(context, level1, level2, dateFrom, dateTo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            if (list != null) {
                return list;
            } else {
                return null;
            }

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение доступных позиций времени
     * @param context текущий контскст
     * @param level1 ID места оказания услуг
     * @return список позиций времени
     */
    public static PositionsModel GetTimeSlots(Context context, String level1, String level2, String level3, String level31) {

        try {

            // Both a failed request and a reply without a result give null.
            RequestResult<PositionsModel> result = new AppointmentGetTimePositions(context, level1, level2, level3, level31).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            if (result != null) {

                if (result.getResult() != null){
                    return result.getResult();
                } else {
                    return null;
                }

            } else {
                return null;
            }

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение cookie для запросов связанных с записью
     * @param context текущий контскст
     * @param accessToken токен Госуслуг
     * @param expiresIn время жизни токена в секундах
     * @return cookie
     */
    public static String GetNCFA(Context context, String accessToken, String expiresIn) {

        try {

            // Null means the task produced no cookie or threw. The ticket refresh below skips its
            // update in that case.
            String ncfa = new AppointmentGetNcfa(context, accessToken, expiresIn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            if (ncfa != null) {
                return ncfa;
            } else {
                return null;
            }

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Создание записи на услугу
     * @param context текушщий контекст приложения
     * @param level1 id отделения
     * @param level2 id услуги
     * @param level3 id спциалиста
     * @param level31 id позиции
     * @param level4 id поля записи?
     * @param fields поля услуги
     * @param ncfa cookie, полученный по accessToken
     */
    public static CreateReception CreateReception(Context context, String level1, String level2, String level3, String level31, String level4, String fields, String ncfa) {

        try {

            CreateReception createReception = new AppointmentCreateReception(context, level1, level2, level3, level31, level4, fields, ncfa).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            // The stored ticket list is refreshed only after a booking comes back. The refresh
            // never changes the return value: if the token or cookie is missing, the booking is
            // still returned.
            if (createReception != null) {

                AccountManager accountManager = AccountManager.get(context);
                AccountHelper accountHelper = new AccountHelper(accountManager, context);

                // Requires at least one account of this type. An empty array throws
                // ArrayIndexOutOfBoundsException, which these catch clauses do not handle.
                Account accounts[] = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
                String accessToken = accountHelper.getAccountStoredKey(accounts[0], "ru.welderex.mydoc.account.auth_token", null);

                if (accessToken != null) {

                    // A fresh cookie is requested with a lifetime of "3600" seconds (one hour)
                    // instead of reusing the ncfa passed in.
                    String ncfaRefresh = GetNCFA(context, accessToken, "3600");

                    if (ncfaRefresh != null) {

                        // GetActiveTickets returns null on failure, so a failed fetch keeps the
                        // stored tickets.
                        List<ResultItemInfoModel> items = AppointmentApiCalls.GetActiveTickets(context, new Date(), ncfaRefresh);

                        if (items != null) {

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                            Gson gson = new Gson();
                            String json = gson.toJson(items);

                            // apply() writes to disk asynchronously, but the in-memory value is
                            // visible at once.
                            sp.edit().putString("ru.welderex.mydoc.stored_reception_tickets", json).apply();
                        }

                    }

                }

            }

            return createReception;

        } catch (ExecutionException e) {

            e.printStackTrace();
            return null;

        } catch (InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Получение активных записей на услугу
     * @param context текущий контекст
     * @param date текущая дата
     * @param ncfa cookie, полученный по accessToken
     * @return список текущих талонов
     */
    public static List<ResultItemInfoModel> GetActiveTickets(Context context, Date date, String ncfa) {

        try {

            // The window runs from the given instant to exactly one calendar year later, counted
            // in UTC fields. The zone only affects how the year is added, not the start instant.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTime(date);

            Date fromDate = cal.getTime();

            cal.setTime(fromDate);
            cal.add(Calendar.YEAR, 1);

            Date toDate = cal.getTime();

            RequestResult<List<ResultItemInfoModel>> result = new AppointmentGetActiveTickets(context, fromDate, toDate, ncfa).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

            // A failure gives null, so the caller can tell it from having no tickets.
            if (result != null && result.getResult() != null) {
                return result.getResult();
            } else {
                return null;
            }

        } catch (ExecutionException | InterruptedException e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Отмена записи на услугу
     * @param context текущий контекст
     * @param ticket id талона отмены
     * @param frguId id услуги
     */
    public static CancelReception CancelReception(Context context, String ticket, String frguId, String ncfa) {

        try {

            // Catches every exception, runtime ones included, and returns null.
            return new AppointmentCancelReception(context, ticket, frguId, ncfa).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

        } catch (Exception e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Same ticket refresh as in CreateReception: token from the first account, a one-hour cookie,
     * and a year of tickets saved as JSON. Needs at least one account of this type.
     */
    private static void GetUserTickets(Context context, String caller) {

        AccountManager accountManager = AccountManager.get(context);
        AccountHelper accountHelper = new AccountHelper(accountManager, context);

        Account accounts[] = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        String accessToken = accountHelper.getAccountStoredKey(accounts[0], "ru.welderex.mydoc.account.auth_token", null);

        if (accessToken != null) {

            String ncfaRefresh = GetNCFA(context, accessToken, "3600");

            if (ncfaRefresh != null) {

                List<ResultItemInfoModel> items = GetActiveTickets(context, new Date(), ncfaRefresh);

                if (items != null) {

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                    Gson gson = new Gson();
                    String json = gson.toJson(items);

                    sp.edit().putString("ru.welderex.mydoc.stored_reception_tickets", json).apply();
                }

            }

        }

    }

    public static ArrayList<FieldModel> GetReceptionFields(Context context, String guid, String serviceId) {

        try {

            // Any exception gives null, so null can mean a failed request as well as no fields.
            return new AppointmentGetReceptionFields(context, guid, serviceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();

        } catch (Exception e) {

            e.printStackTrace();
            return null;

        }

    }

}
