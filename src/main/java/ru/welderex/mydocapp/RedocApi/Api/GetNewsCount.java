package ru.welderex.mydocapp.RedocApi.Api;

import java.net.HttpURLConnection;
import java.util.Map;

import retrofit2.Response;

import ru.welderex.mydocapp.common.RegionHolder;

/**
 * Synchronously requests the news count map through the RegionHolder's service. It returns the
 * body for HTTP 200 and null otherwise, and on any exception it logs the exception and returns
 * null. ApiCalls.GetNewsCount reads the map's "NEWS_COUNT" entry.
 */
public class GetNewsCount {
    private final RegionHolder regionHolder;


    public GetNewsCount(RegionHolder regionHolder) {
        this.regionHolder = regionHolder;
    }

    public Map<String, String> execute() {
        try {
            Response<Map<String, String>> response = regionHolder.getApiService().getMfcNewsCount().execute();
            if(response.code() == HttpURLConnection.HTTP_OK)
                return response.body();
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
