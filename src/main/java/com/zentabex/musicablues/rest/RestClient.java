/*
 * Builds the Retrofit API proxy on the first call and returns that same instance afterwards. It
 * converts JSON with Gson and delivers callbacks by posting them to a Handler on the main looper.
 */
package com.zentabex.musicablues.rest;

import android.os.Handler;
import android.os.Looper;

import com.zentabex.musicablues.extras.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one API instance, built on Config.BASE_URL. Callbacks run on the main thread.
 */
public class RestClient {

    private static API apiService;

    public static API getApiService() {
        if (apiService == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(API.class);
        }
        return apiService;
    }
}
