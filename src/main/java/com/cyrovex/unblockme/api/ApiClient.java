package com.cyrovex.unblockme.api;

import com.cyrovex.unblockme.WordSearchApp;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds the Retrofit instances for the game's web APIs.
 */
public class ApiClient {

    private static Retrofit moreGamesRetrofit = null;
    private static Retrofit gameRetrofit = null;

    /**
     * Retrofit instance for the more games API.
     *
     * @return The Retrofit instance
     */
    public static Retrofit getMoreGamesRetrofit() {
        // The instance is built on the first call and reused afterwards, so interceptor or timeout
        // changes only take effect for new processes.
        if (moreGamesRetrofit == null) {

            OkHttpClient.Builder cacheClient = new OkHttpClient().newBuilder();
            // Offline requests are rewritten here to accept cached responses. Online responses get
            // the 2-second header from the other interceptor.
            cacheClient.cache(new okhttp3.Cache(new File(WordSearchApp.getAppContext().getCacheDir(), "http"), 10 * 1024 * 1024));
            cacheClient.addInterceptor(offlineCacheInterceptor());
            cacheClient.addNetworkInterceptor(networkInterceptor());
            // Each of the three timeout setters gets 60 seconds.
            cacheClient.connectTimeout(60L, TimeUnit.SECONDS);
            cacheClient.readTimeout(60L, TimeUnit.SECONDS);
            cacheClient.writeTimeout(60L, TimeUnit.SECONDS);

            OkHttpClient client = cacheClient.build();
            Retrofit.Builder
                    builder = new Retrofit.Builder();
            // Relative endpoint paths in GameApi, such as "api.php", resolve against this base, so
            // it keeps its trailing slash.
            builder.baseUrl(System.getProperty("ubme.api.host", "https://api.example/") + "moregamelist/");
            builder.client(client);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            moreGamesRetrofit = builder.build();
        }
        return moreGamesRetrofit;

    }

    /**
     * Retrofit instance for the game's own API.
     *
     * @return The Retrofit instance
     */
    public static Retrofit getGameRetrofit() {

        // This uses the same client setup as getMoreGamesRetrofit but no cache, as every call here
        // is a POST, which is never cached; otherwise only the base address differs.
        if (gameRetrofit == null) {

            OkHttpClient.Builder cacheClient = new OkHttpClient().newBuilder();
            cacheClient.addInterceptor(offlineCacheInterceptor());
            cacheClient.addNetworkInterceptor(networkInterceptor());
            cacheClient.connectTimeout(60L, TimeUnit.SECONDS);
            cacheClient.readTimeout(60L, TimeUnit.SECONDS);
            cacheClient.writeTimeout(60L, TimeUnit.SECONDS);

            OkHttpClient client = cacheClient.build();
            Retrofit.Builder
                    builder = new Retrofit.Builder();
            builder.baseUrl(System.getProperty("ubme.api.host", "https://api.example/") + "ubmeAPI/");
            builder.client(client);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            gameRetrofit = builder.build();
        }
        return gameRetrofit;

    }

    /**
     * Network interceptor that sets a Cache-Control header
     * allowing the response to be cached for two seconds.
     *
     * @return The interceptor instance
     */
    public static Interceptor networkInterceptor() {

        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request is sent unchanged; only the response's header is replaced.
                Response response = chain.proceed(chain.request());

                okhttp3.CacheControl cacheControl = new okhttp3.CacheControl.Builder()
                        .maxAge(2, TimeUnit.SECONDS)
                        .build();

                return response.newBuilder().header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    /**
     * Interceptor that, while offline, lets requests use cached
     * responses up to 30 days old.
     *
     * @return This interceptor instance
     */
    public static Interceptor offlineCacheInterceptor() {

        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request request = chain.request();

                // Connectivity is checked on every request, so a request made while offline is
                // allowed responses up to 30 days stale, while an online one follows the normal
                // cache rules.
                if (!LevelActivity.isOnline()) {
                    okhttp3.CacheControl cacheControl = new okhttp3.CacheControl.Builder()
                            .maxStale(30, TimeUnit.DAYS)
                            .build();

                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();

                }
                return chain.proceed(request);

            }
        };
    }

}
