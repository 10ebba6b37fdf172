package ru.welderex.mydocapp.RedocApi.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.welderex.mydocapp.BuildConfig;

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

        // The BODY level logs full request and response bodies, headers included (tokens,
        // cookies, personal data), so only a debug build logs at all.
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        httpClientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        // With -Dmydocapp.server set, every call goes to that origin (see serverOverride); the
        // host the code named travels in X-Forwarded-Host.
        httpClientBuilder.addInterceptor(chain -> {
            String url = chain.request().url().toString(), target = serverOverride(url);
            return chain.proceed(target.equals(url) ? chain.request() : chain.request().newBuilder().url(target)
                    .header("X-Forwarded-Host", chain.request().url().host()).build());
        });
        httpClientBuilder.addInterceptor(logging);

        httpClient = httpClientBuilder.build();
    }

    /**
     * The one test setting: when the Java system property mydocapp.server names an origin (e.g.
     * http://127.0.0.1:8080/, the stub server in stubs/server), returns url with its scheme, host
     * and port replaced by that origin, path and query kept. Unset, url is returned unchanged.
     */
    public static String serverOverride(String url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("mydocapp.server", "")), parsed = url == null ? null : HttpUrl.parse(url);
        return server == null || parsed == null ? url
                : parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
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
