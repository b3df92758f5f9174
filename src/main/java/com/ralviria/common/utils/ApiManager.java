package com.ralviria.common.utils;

import com.ixvinex.douyingyin.BuildConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp, with Gson and the RxJava2 call adapter. The base URL is the system
 * property {@link #BASE_URL_PROPERTY} when it is set, else BuildConfig.API_BASE_URL.
 */
public class ApiManager {
    public static final String BASE_URL_PROPERTY = "api.base.url";

    private static Retrofit retrofit;

    /**
     * The backend's address, as the setting chooses it.
     */
    public static String baseUrl() {
        // Read on every call, so a changed property takes effect on the next getApiServer.
        return System.getProperty(BASE_URL_PROPERTY, BuildConfig.API_BASE_URL);
    }

    /**
     * Synchronized so concurrent callers never build two clients or see one half replaced.
     * Retrofit requires the base URL to end with '/', or the builder throws.
     */
    public static synchronized <T> T getApiServer(Class<T> service) {
        String baseUrl = baseUrl();
        // Built again only when the setting points somewhere else.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call returns a new service proxy from the shared Retrofit instance.
        return retrofit.create(service);
    }
}
