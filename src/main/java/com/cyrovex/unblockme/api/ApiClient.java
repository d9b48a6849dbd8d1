package com.cyrovex.unblockme.api;

import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;

import f.a0;
import f.c0;
import f.u;
import f.x;

import h.m;

import java.util.concurrent.TimeUnit;

/**
 * Builds the Retrofit instances for the game's web APIs.
 */
public class ApiClient {

    private static m moreGamesRetrofit = null;
    private static m gameRetrofit = null;

    /**
     * Retrofit instance for the more games API.
     *
     * @return The Retrofit instance
     */
    public static m getMoreGamesRetrofit() {
        // The instance is built on the first call and reused afterwards, so interceptor or timeout
        // changes only take effect for new processes.
        if (moreGamesRetrofit == null) {

            new x.b_2();
            x.b_2 cacheClient = new x().v();
            // Offline requests are rewritten here to accept cached responses. Online responses get
            // the 2-second header from the other interceptor.
            cacheClient.a(offlineCacheInterceptor());
            cacheClient.b(networkInterceptor());
            // Each of the three timeout setters gets 60 seconds.
            cacheClient.a(60L, TimeUnit.SECONDS);
            cacheClient.b(60L, TimeUnit.SECONDS);
            cacheClient.c(60L, TimeUnit.SECONDS);

            x client = cacheClient.a();
            c.b.a.a_2 generator =
                    new c.b.a.a_2(client);
            m.b_2
                    builder = new m.b_2();
            // Relative endpoint paths in GameApi, such as "api.php", resolve against this base, so
            // it keeps its trailing slash.
            builder.a("https://api.example/moregamelist/");
            builder.a(client);
            builder.a(h.p.a.a_2.a());
            moreGamesRetrofit = builder.a();
        }
        return moreGamesRetrofit;

    }

    /**
     * Retrofit instance for the game's own API.
     *
     * @return The Retrofit instance
     */
    public static m getGameRetrofit() {

        // This uses the same client setup as getMoreGamesRetrofit; only the base address differs.
        if (gameRetrofit == null) {

            new x.b_2();
            x.b_2 cacheClient = new x().v();
            cacheClient.a(offlineCacheInterceptor());
            cacheClient.b(networkInterceptor());
            cacheClient.a(60L, TimeUnit.SECONDS);
            cacheClient.b(60L, TimeUnit.SECONDS);
            cacheClient.c(60L, TimeUnit.SECONDS);

            x client = cacheClient.a();
            c.b.a.a_2 generator =
                    new c.b.a.a_2(client);
            m.b_2
                    builder = new m.b_2();
            builder.a("https://api.example/ubmeAPI/");
            builder.a(client);
            builder.a(h.p.a.a_2.a());
            gameRetrofit = builder.a();
        }
        return gameRetrofit;

    }

    /**
     * Network interceptor that sets a Cache-Control header
     * allowing the response to be cached for two seconds.
     *
     * @return The interceptor instance
     */
    public static u networkInterceptor() {

        return new u() {
            @Override
            public c0 a(u.a_2 chain) {
                // The request is sent unchanged; only the response's header is replaced.
                c0 response = chain.a(chain.d());

                f.d_2 cacheControl = new f.d_2.a_2()
                        .a(2, TimeUnit.SECONDS)
                        .a();

                return response.w().b("Cache-Control", cacheControl.toString())
                        .a();
            }
        };
    }

    /**
     * Interceptor that, while offline, lets requests use cached
     * responses up to 30 days old.
     *
     * @return This interceptor instance
     */
    public static u offlineCacheInterceptor() {

        return new u() {
            @Override
            public c0 a(u.a_2 chain) {

                a0 request = chain.d();

                // Connectivity is checked on every request, so a request made while offline is
                // allowed responses up to 30 days stale, while an online one follows the normal
                // cache rules.
                if (!LevelActivity.isOnline()) {
                    f.d_2 cacheControl = new f.d_2.a_2()
                            .b(30, TimeUnit.DAYS)
                            .a();

                    request = request.f()
                            .a(cacheControl)
                            .a();

                }
                return chain.a(request);

            }
        };
    }

}
