package ru.welderex.mydocapp.RedocApi.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All services share one OkHttpClient and one lenient Gson. A new Retrofit is built per call, so
 * callers can pass different base URLs.
 */
public class ApiServiceGenerator {

    /**
     * 600 seconds is ten minutes for each of connect, read and write, so a stalled server holds
     * the calling thread that long.
     */
    private static final int timeoutSeconds = 600;

    private static final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    private static final Gson gson = new GsonBuilder().setLenient().create();

    private static final OkHttpClient httpClient;

    static {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // The BODY level logs full request and response bodies, headers included.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        httpClientBuilder.addInterceptor(logging);

        httpClient = httpClientBuilder.build();
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // baseUrl must end in "/", or Retrofit's builder throws IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        return retrofit.create(serviceClass);
    }

}
