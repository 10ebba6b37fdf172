package ru.welderex.mydocapp.RedocApi.Api;

import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcModel;
import ru.welderex.mydocapp.common.RegionHolder;

/**
 * Synchronous request for one page of MFC news through the RegionHolder's service. It returns the
 * whole response model, or null for a non-200 reply or any exception, which is swallowed without
 * logging.
 */
public class GetMfcNews {

    private final RegionHolder regionHolder;
    private final String news;
    private final int pageSize;
    private final int page;
    private final int blockNewsId;


    public GetMfcNews(RegionHolder regionHolder, String news, int pageSize, int page, int blockNewsId) {
        this.regionHolder = regionHolder;
        this.news = news;
        this.pageSize = pageSize;
        this.page = page;
        this.blockNewsId = blockNewsId;
    }

    public NewsFromMfcModel execute() {
        Response<NewsFromMfcModel> response;
        try {
            // -1 means no block filter, so the request omits filialId. Any other value, for
            // example 12, is sent as filialId=12 alongside news, nPageSize and iNumPage.
            if(blockNewsId == -1){
                response = regionHolder.getApiService().getMfcNews(news, pageSize, page).execute();
            }else{
                response = regionHolder.getApiService().getMfcNews(news, pageSize, page, blockNewsId).execute();
            }
            if(response.code() == HttpURLConnection.HTTP_OK)
                return response.body();
            else
                return null;
        } catch (Exception e) {

            return null;
        }
    }
}
