/*
 * Caches a Retrofit instance in static fields and rebuilds it only when the base URL read from the
 * system property differs from the URL it was last built with.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client. The base URL is the system property "dundigal.api.url" (default: the
 * local backend stand-in); callbacks are posted to the main thread.
 */
public class RetrofitClient {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static String getBaseUrl() {
        return System.getProperty("dundigal.api.url", DEFAULT_BASE_URL);
    }

    /**
     * Synchronized so that two threads cannot each build a client and overwrite the shared fields.
     * If the property is unchanged between calls, the cached instance is returned; after it
     * changes, the next call builds a new client and records the new URL.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends in /, so
            // the property value must keep its trailing slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every callback is posted to the main looper, so code in enqueue
                            // callbacks may touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
