package ru.welderex.mydocapp.RedocApi.Api;

import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.NewsInfoModel;
import ru.welderex.mydocapp.common.RegionHolder;

/**
 * Synchronously fetches one news item's details by newsId through the RegionHolder's service. It
 * returns the parsed model only for HTTP 200, and null for any other code or any exception, which
 * is swallowed without logging.
 */
public class GetMfcNewsInfo {
    String newsId;
    private final RegionHolder regionHolder;


    public GetMfcNewsInfo(RegionHolder regionHolder, String newsId) {
        this.regionHolder = regionHolder;
        this.newsId = newsId;
    }

    public NewsInfoModel execute() {
        Response<NewsInfoModel> response;
        try {
            response = regionHolder.getApiService().getMfcNewsInfo(newsId).execute();
            if(response.code() == HttpURLConnection.HTTP_OK)
                return response.body();
            else
                return null;

        } catch (Exception e) {

            return null;
        }
    }
}
