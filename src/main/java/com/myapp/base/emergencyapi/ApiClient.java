package com.myapp.base.emergencyapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the emergency API. The host comes from the "emergency.url" system property
 * (must end with "/"), read on every call.
 */
public class ApiClient {

    public static final String DEFAULT_URL = "https://emergency.example/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("emergency.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
