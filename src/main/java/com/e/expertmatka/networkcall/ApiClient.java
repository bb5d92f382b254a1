package com.e.expertmatka.networkcall;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client with the Gson converter on the base URL setting. Callbacks are posted to
 * the main looper, where the screens touch their views.
 */
public class ApiClient {
    private static String baseUrl;
    private static IGoogleApi api;

    /**
     * Synchronized so api and baseUrl always change together.
     */
    public static synchronized IGoogleApi getClient() {
        String url = CommonUrl.getBaseUrl();
        // Rebuilt whenever the base URL setting no longer matches the one the cached client was
        // made with, so a changed property applies on the next call.
        if (api == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            api = retrofit.create(IGoogleApi.class);
            baseUrl = url;
        }
        return api;
    }
}
