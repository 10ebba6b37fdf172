/*
 * Loads up to four pages of the full services list on a background thread when the activity is
 * created, and appends them into models. The first call fetches page 0, and the total count it
 * reports decides how many more pages follow.
 */
package ru.welderex.mydocapp;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;

public class SearchingActivity extends AppCompatActivity {

    Handler mLoopHandler;
    ServicesListResultModel resultModel;
    List<ServiceModel> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_activity);

        mLoopHandler = new Handler(getMainLooper());

        // The network calls run off the main thread. The fields resultModel and models are written
        // from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                resultModel = ApiCalls.getServicesList("","",0,"Всего", getApplicationContext());
                models = resultModel.getServiceModels();
                // Number of pages of 31 services, loading at most four of them
                Double maxPages = Math.ceil(resultModel.getCount() / 31.0);
                // Example: a count of 70 gives 70 / 31 ≈ 2.26, rounded up to 3, so pages 1 and 2
                // follow page 0. A count of 200 gives 7, which takes the else branch and stops
                // after page 3.
                if(maxPages < 4)
                {
                    for(int i = 1; i < maxPages; i++)
                    {
                        ServicesListResultModel newModel = ApiCalls.getServicesList("","",i,"Всего", getApplicationContext());
                        models.addAll(newModel.getServiceModels());
                    }
                }
                else
                {
                    for(int i = 1; i < 4; i++)
                    {
                        ServicesListResultModel newModel = ApiCalls.getServicesList("","",i,"Всего", getApplicationContext());
                        models.addAll(newModel.getServiceModels());
                    }
                }
            }
        }).start();
    }
}
