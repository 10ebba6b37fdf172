package ru.welderex.mydocapp.RedocApi.Api;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFilialsMfcItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFilialsMfcModel;
import ru.welderex.mydocapp.common.RegionHolder;

/**
 * Synchronously fetches the filial list for MFC news through the RegionHolder's service and
 * unwraps the model to its item list. It returns null for a non-200 reply.
 */
public class GetNewsFilials {
    private final RegionHolder regionHolder;


    public GetNewsFilials(RegionHolder regionHolder) {
        this.regionHolder = regionHolder;
    }

    public List<NewsFilialsMfcItemModel> execute() {
        Response<NewsFilialsMfcModel> response;
        try {
            response = regionHolder.getApiService().getMfcNewsFilials().execute();
            // Only a 200 reply is unwrapped. A null body makes getNewsFilialItems() throw, and the
            // catch logs that and returns null, just as it does for a network failure.
            if(response.code() == HttpURLConnection.HTTP_OK)
                return response.body().getNewsFilialItems();
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
