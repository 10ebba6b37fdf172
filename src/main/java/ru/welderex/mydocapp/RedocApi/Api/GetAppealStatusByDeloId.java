/*
 * Fetches an appeal's status by its id through the service the given RegionHolder supplies,
 * synchronously on the calling thread. It returns the parsed data only for an HTTP 200 reply; any
 * other status code, or an IOException (which is logged), gives null.
 */
package ru.welderex.mydocapp.RedocApi.Api;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusData;
import ru.welderex.mydocapp.common.RegionHolder;

public class GetAppealStatusByDeloId {
    private final RegionHolder regionHolder;
    final String deloId;

    public GetAppealStatusByDeloId(RegionHolder regionHolder, String deloId) {
        this.regionHolder = regionHolder;
        this.deloId = deloId;
    }

    protected GetAppealStatusData execute() {
        try {
            Response<GetAppealStatusData> response = regionHolder.getApiService().getAppealStatusByDeloid(deloId).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body();
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
