package com.taltator.mapmygen.vts.remote;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.taltator.mapmygen.vts.extra.SessionHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance every screen's VtsService is made from. It is built on first use
 * for BASE_URL; whoever changes BASE_URL sets retrofit to null so that the next call rebuilds it.
 */
public class MyRetrofit {
    public static String BASE_URL;
    public static Retrofit retrofit;

    public static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            if (BASE_URL == null)
                setDefaultUrl(context);
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Points BASE_URL at the server URL stored at activation, or at SessionHelper's default.
     */
    public static void setDefaultUrl(Context context) {
        BASE_URL = new SessionHelper(context).getBaseUrl();
    }
}
