/*
 * Static entry points for the app's portal requests, each returning a parsed result or a failure
 * value in place of most exceptions. Calls that take a Context start an AsyncTask on
 * AsyncTask.THREAD_POOL_EXECUTOR and then block on get() until it finishes, so the caller waits
 * for the network either way. Calls that take a RegionHolder run the request object's execute()
 * directly on the calling thread, against the service that holder supplies. Failures mostly come
 * back as null; GetNewsCount instead maps them to negative codes.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusData;
import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServiceInfoResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFilialsMfcItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsInfoModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.common.RegionHolder;

public class ApiCalls {

    public static ArrayList<TospModel> getTosps(Context context) {

        ArrayList<TospModel> tosps = null;
        try {
            // get() waits for the background result. Any exception, including an interrupt or an
            // error raised inside the task, is swallowed and leaves tosps null.
            tosps = new GetTosps(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        }
        catch (Exception e1) {}
        return tosps;
    }

    public static ServicesListResultModel getServicesList(String concreteState, String concreteMfc, Integer currentPage, String name, Context context) {

        ServicesListResultModel servicesList = null;
        try {
            // Task arguments are all Strings, so the page number is turned into text here. A null
            // currentPage throws before the task starts, is caught, and the method returns null.
            servicesList = new GetServicesList(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, concreteState, concreteMfc, currentPage.toString(), name).get();
        }
        catch (Exception e1) {}

        return servicesList;
    }

    public static ArrayList<ServicesListModel> getServicesWithoutPage(String concreteState, String concreteMfc, Context context) {

        ArrayList<ServicesListModel> servicesWithoutPage = null;
        try {
            // The state and MFC are passed both to the constructor and as task arguments, with
            // empty strings in the page and name slots.
            servicesWithoutPage = new GetServices(context, concreteState, concreteMfc).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, concreteState, concreteMfc, "", "").get();
        }
        catch (Exception e1) {}

        return servicesWithoutPage;
    }

    public static GetServiceInfoResult getPassportInfo(String passportId, Context context) {

        GetServiceInfoResult passportInfo = null;
        try {
            passportInfo = new GetPassportInfo(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passportId).get();
        }
        catch (Exception e1) {}

        return passportInfo;
    }

    public static List<NewsItemModel> GetNewsItems(Context context) {
        List<NewsItemModel> news = null;
        try {
            news = new GetNews(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        }
        catch (Exception e1) {}
        return news;
    }

    public static int GetNewsCount(RegionHolder regionHolder) {
        try {
            // Returns the parsed number from the "NEWS_COUNT" entry, for example "7" gives 7. An
            // empty string gives -2. Any exception gives -3, which covers a null map from a failed
            // request, a missing entry and text that is not an integer, such as "abc".
            String newsCountObj = new GetNewsCount(regionHolder).execute().get("NEWS_COUNT");
            int newsCount;
            if (!newsCountObj.isEmpty()) {
                Integer newsCountI = Integer.valueOf(newsCountObj);
                if (newsCountI != null)
                    newsCount = newsCountI.intValue(); 
                else {
                    newsCount = -1;
                } 
            } else {
                newsCount = -2;
            } 
            return newsCount;
        } catch (Exception e1) {
            return -3;
        } 
    }

    public static List<NewsFilialsMfcItemModel> GetNewsFilials(RegionHolder regionHolder) {
        List<NewsFilialsMfcItemModel> newsFilialsMfcItemModels = null;
        try {
            // GetNewsFilials already returns null on an HTTP or I/O failure. A null here therefore
            // means either that or an exception thrown around the request.
            newsFilialsMfcItemModels = (new GetNewsFilials(regionHolder)).execute();
        }
        catch (Exception e) {}
        return newsFilialsMfcItemModels;
    }

    public static List<NewsFromMfcItemModel> GetMfcNews(RegionHolder regionHolder, String news, int pageSize, int page, int blockNewsId) {
        List<NewsFromMfcItemModel> listMfc = null;
        try {
            // getNewsItems() is read straight off the response model. When execute() returned
            // null, the NullPointerException is caught and the method returns null.
            listMfc = (new GetMfcNews(regionHolder, news, pageSize, page, blockNewsId)).execute().getNewsItems();
        } catch (Exception e) {}
        return listMfc;
    }

    public static NewsInfoModel GetMfcNewsInfo(RegionHolder regionHolder, String newsId) {
        NewsInfoModel newsInfoModel = null;
        try {
            newsInfoModel = new GetMfcNewsInfo(regionHolder, newsId).execute();
        } catch (Exception e) {}
        return newsInfoModel;
    }

    public static GetAppealStatusResult GetAppealStatus(RegionHolder regionHolder, String deloId) {
        GetAppealStatusResult getAppealStatusResult;
        // There is no try block here. The request object handles IOException itself and returns
        // null for it or for a non-200 reply.
        GetAppealStatusData getAppealStatusData = (new GetAppealStatusByDeloId(regionHolder, deloId)).execute();
        // A reply whose wrapper exists but carries no result is treated like no reply and gives
        // null.
        if (getAppealStatusData != null && getAppealStatusData.getResult() != null) {
            getAppealStatusResult = getAppealStatusData.getResult();
        } else {
            getAppealStatusResult = null;
        }
        return getAppealStatusResult;
    }

    public static GetAppealStatusResult GetAppealStatusByDelonumber(Context context, String deloNumber) {
        GetAppealStatusResult getAppealStatusResult;
        int status;
        try {
            Map<String, String> response = new GetAppealStatusByDeloNumber(context, deloNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]).get();
            if (response == null) {
                getAppealStatusResult = null;
            } else if (response.containsKey("fileStatus")) {
                status = Integer.valueOf(response.get("fileStatus"));
                getAppealStatusResult = new GetAppealStatusResult(deloNumber, status);
            } else {
                // Without a status, only a "hasError" value of exactly "true" produces a result:
                // the fixed number "NOT_FOUND" with status -1. Any other reply, such as an empty
                // map, gives null.
                if ("true".equals(response.get("hasError"))) {
                    status = -1;
                    getAppealStatusResult = new GetAppealStatusResult("NOT_FOUND", status);
                } else {
                    getAppealStatusResult = null;
                }

            }
        } catch (ExecutionException e) {

            getAppealStatusResult = null;
            e.printStackTrace();
        } catch (InterruptedException e) {

            getAppealStatusResult = null;
            e.printStackTrace();
        }
        return getAppealStatusResult;
    }
}
