package com.cyrovex.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovex.unblockme.GetterSetter.LeaderboardResponse;
import com.cyrovex.unblockme.api.ApiClient;
import com.cyrovex.unblockme.api.GameApi;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.PrefStore;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameApi api;

    @Before
    public void setUp() {
        GameServer.start();
        GameServer.reset();
        api = ApiClient.getGameRetrofit().create(GameApi.class);
    }

    // Lets the server's answer come back to the main looper.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int register(String name) throws Exception {
        return api.updateUser("key", name + "@example.org", name, "http://127.0.0.1/" + name).execute().body().getUserId();
    }

    private void saveScore(int level, int score) {
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        database.saveLevelResult(level, 3, 3, score);
        database.close();
    }

    @Test
    public void signInRegistersThePlayerStoresTheIdAndOpensTheLevelList() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());

        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ann@example.org")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "http://127.0.0.1/ann.png"));
        assertEquals(LevelActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PrefStore store = new PrefStore(app);
        await(() -> store.getInt("ID_USER") != 0);
        LeaderboardResponse board = api.updatePoints("key", 0, Collections.emptyList(), store.getInt("ID_USER")).execute().body();
        assertEquals("Ann", board.getUserRank().getName());

        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Sign in cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardShowsThePodiumTheListAndTheUsersOwnRowOutsideTheTopTen() throws Exception {
        for (int i = 1; i <= 11; i++) {
            api.updatePoints("key", 2000 - i, Collections.emptyList(), register("p" + i)).execute();
        }
        new PrefStore(app).putInt("ID_USER", register("me"));
        saveScore(1, 50);
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        GridView list = board.findViewById(R.id.listleader);
        await(() -> list.getAdapter() != null);
        assertEquals("p1", ((TextView) board.findViewById(R.id.top1name)).getText().toString());
        assertEquals("1998", ((TextView) board.findViewById(R.id.top2point)).getText().toString());
        assertEquals("p3", ((TextView) board.findViewById(R.id.top3name)).getText().toString());
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("p4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        View own = board.findViewById(R.id.bottom);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals("12", ((TextView) own.findViewById(R.id.rank)).getText().toString());
        assertEquals("me", ((TextView) own.findViewById(R.id.name)).getText().toString());

        saveScore(2, 5000);
        board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        TextView top1 = board.findViewById(R.id.top1name);
        await(() -> top1.getText().toString().equals("me"));
        assertEquals(View.GONE, board.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void moreGamesListsTheOtherGamesAndATapOpensTheStoreAndIsLogged() throws Exception {
        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
        RecyclerView row = levels.findViewById(R.id.more_games);
        await(() -> row.getAdapter() != null && row.getChildCount() > 0);
        assertEquals(4, row.getAdapter().getItemCount());
        row.getChildAt(0).performClick();
        Intent store = shadowOf(levels).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertNotEquals("market://details?id=com.cyrovex.unblockme", store.getDataString());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("MORE_GAMES_CLICK", last.name);
        assertEquals(store.getDataString(), "market://details?id=" + last.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }

    @Test
    public void interceptorsSetTheCacheHeaderAndAskForStaleAnswersOffline() throws Exception {
        Request request = new Request.Builder().url(System.getProperty("ubme.api.host") + "moregamelist/api.php?get_more_games&package=x").build();
        Response response = new OkHttpClient.Builder().addNetworkInterceptor(ApiClient.networkInterceptor()).build().newCall(request).execute();
        assertEquals("max-age=2", response.header("Cache-Control"));
        response.close();

        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ApiClient.offlineCacheInterceptor())
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        client.newCall(request).execute().close();
        assertNull(sent[0].header("Cache-Control"));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        client.newCall(request).execute().close();
        assertEquals("max-stale=2592000", sent[0].header("Cache-Control"));
    }
}
