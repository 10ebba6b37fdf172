package ru.welderex.mydocapp.RedocApi;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Dagger module that provides one Picasso per component scope, built for the given Context. It
 * loads images through its own default OkHttpClient, which has none of the timeouts or
 * interceptors ApiServiceGenerator sets up.
 */
@Module
public class PicassoHelperModule {

    @Provides
    @Singleton
    public Picasso providePicasso(Context context) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        final OkHttp3Downloader okHttpDownloader = new OkHttp3Downloader(okHttpClient);
        return new Picasso.Builder(context)
                .downloader(okHttpDownloader)
                .build();
    }
}
