/*
 * Holds the single Retrofit instance that all API services come from; it is built for the
 * production address when the class loads and rebuilt by configure. Each build uses OkHttp with a
 * 15-second connect timeout and a 30-second read timeout, plus RxJava call adapters and Gson
 * conversion. The class also keeps the process-wide flag that tells BatNetworkSubscription whether
 * a token renewal may still be tried.
 */
package com.dorvaren.biocadpro.shared.network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * The system properties point the app at another server, such as the API stand-in.
     */
    private static final String PRODUCTION_URL = System.getProperty("biocadpro.api.production", "https://api.timeclock.example/");
    private static final String STAGING_URL = System.getProperty("biocadpro.api.staging", "https://stg-api.timeclock.example/");

    private static Retrofit retrofit;
    /**
     * Starts false, so renewal is allowed until a failed renewal sets it; it is stored inverted
     * relative to setTokenValid's argument.
     */
    private static boolean tokenInvalid;

    static {
        configure(true);
    }

    public static void configure(boolean production) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.baseUrl(production ? PRODUCTION_URL : STAGING_URL);
        retrofitBuilder.client(client);
        // Replaces the shared instance; services created earlier keep the old one, so configure
        // must run before they are made.
        retrofit = retrofitBuilder.build();
        Log.d("Network", "Server: " + retrofit.baseUrl().url());
    }

    static boolean canRenewToken() {
        return !tokenInvalid;
    }

    static void setTokenValid(boolean tokenValid) {
        ServiceFactory.tokenInvalid = !tokenValid;
    }

    public static boolean isProduction() {
        // True only while the base URL text matches the production address string.
        return retrofit.baseUrl().url().toString().equals(PRODUCTION_URL);
    }

    public static <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
