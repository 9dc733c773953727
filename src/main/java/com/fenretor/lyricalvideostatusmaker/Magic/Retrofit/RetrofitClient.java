/*
 * Builds the Retrofit instance that API calls go through. It uses an OkHttp client whose logging
 * interceptor is set to log nothing, with a one-minute connect timeout and 50-second read and
 * write timeouts, Gson for JSON bodies, and the application's base URL.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Retrofit;

import com.fenretor.lyricalvideostatusmaker.Application;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit = null;

    /**
     * Each call builds a new client and a new Retrofit instance and overwrites the static field,
     * so every caller gets a fresh instance.
     */
    public static Retrofit getRetrofit() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        // A null level is rejected before it reaches the interceptor.
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        httpLoggingInterceptor.setLevel(level);
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
        newBuilder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient client = newBuilder.connectTimeout(1L, TimeUnit.MINUTES).readTimeout(50L, TimeUnit.SECONDS).writeTimeout(50L, TimeUnit.SECONDS).build();
        // The trailing slash lets relative endpoint paths such as VideoCount/{id} resolve under
        // the base URL, because Retrofit rejects a base URL whose path does not end in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(Application.baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }

}
