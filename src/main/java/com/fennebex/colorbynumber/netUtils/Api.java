/*
 * Builds the Retrofit-backed ApiService once, on first request, and hands every caller the same
 * instance.
 */
package com.fennebex.colorbynumber.netUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared ApiService; its relative paths resolve against BASE_URL.
 */
public class Api {

    private static final String BASE_URL = "http://config.voxelservice.example/services/";

    private static ApiService apiService;

    /**
     * Synchronized so two threads on first use cannot both build a client; Gson converts bodies
     * and the RxJava2 adapter lets ApiService methods return Rx types.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
