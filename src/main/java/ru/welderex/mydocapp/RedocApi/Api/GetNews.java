package ru.welderex.mydocapp.RedocApi.Api;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetNewsListResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;

/**
 * Background task that loads the portal news list from the base URL in the
 * portal_url_without_proxy string resource. It unwraps RequestResult and GetNewsListResult down to
 * the list itself. ApiCalls.GetNewsItems runs it and waits for it.
 */
public class GetNews extends AsyncTask<String, Void, List<NewsItemModel>> {
    Context mContext;

    public GetNews(Context context) {
        this.mContext = context;
    }

    @Override
    protected List<NewsItemModel> doInBackground(String... args) {
        List<NewsItemModel> news = null;

        try {
            ApiService apiService = ApiServiceGenerator.createService(ApiService.class, mContext.getResources().getString(R.string.portal_url_without_proxy));
            Response<RequestResult<GetNewsListResult>> response = apiService.getNewsList().execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // A 200 reply with a null body or a null result throws here. The empty catch keeps
                // news null, so null stands for every failure.
                news = response.body().getResult().getNewsList();
            }

        } catch (Exception e) {
        }

        return news;
    }
}
