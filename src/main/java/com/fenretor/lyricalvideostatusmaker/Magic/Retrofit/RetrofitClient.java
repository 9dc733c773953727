package com.fenretor.lyricalvideostatusmaker.Magic.Retrofit;

import ha.w_2;
import hj.a_2;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit = null;

    /**
     * Each call builds a new client and Retrofit instance. The static field is overwritten, not
     * reused.
     */
    public static Retrofit getRetrofit() {
        a_2 httpLoggingInterceptor = new a_2();
        int level = a_2.a_3.a;
        // A level of 0 is rejected before it reaches the interceptor.
        if (level == 0) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        httpLoggingInterceptor.a = level;
        w_2.a_2 newBuilder = new w_2.a_2();
        newBuilder.e.add(httpLoggingInterceptor);
        // One 1-minute and two 50-second timeouts.
        w_2 client = newBuilder.a(1L, TimeUnit.MINUTES).b(50L, TimeUnit.SECONDS).c(50L, TimeUnit.SECONDS).a();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://video-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }

}
