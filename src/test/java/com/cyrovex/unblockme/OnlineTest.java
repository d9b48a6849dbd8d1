/*
 * Robolectric tests for the parts of the game that talk to the game API: Google sign-in
 * registration, the leaderboard screen and its sync dialog, the more-games row, and the OkHttp
 * cache interceptors. Before each test, GameServer is started and reset, and a GameApi is created
 * from ApiClient's game Retrofit. The tests call that GameApi synchronously to register players
 * and post points, so the screens have known data to show. The screens make their own calls
 * asynchronously, so the await helper polls a condition while running the main looper until their
 * answers have been applied.
 */
package com.cyrovex.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovex.unblockme.GetterSetter.LeaderboardResponse;
import com.cyrovex.unblockme.api.ApiClient;
import com.cyrovex.unblockme.api.GameApi;
import com.cyrovex.unblockme.api.PackageList;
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
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * Synchronous access to the game API, used to set up server data and to read it back.
     */
    private GameApi api;

    @Before
    public void setUp() {
        GameServer.start();
        GameServer.reset();
        api = ApiClient.getGameRetrofit().create(GameApi.class);
    }

    // Lets the server's answer come back to the main looper.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 400 rounds of 25 ms (about 10 seconds); each round sleeps so the network
        // thread can answer, then idles the main looper so callbacks posted there run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that never holds fails the test.
        assertTrue(done.getAsBoolean());
    }

    private int register(String name) throws Exception {
        return api.updateUser("key", name + "@example.org", name, "http://127.0.0.1/" + name).execute().body().getUserId();
    }

    private void saveScore(int level, int score) {
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        // Stores the level as solved in 3 moves with 3 stars, so between calls only the score
        // differs.
        database.saveLevelResult(level, 3, 3, score);
        database.close();
    }

    @Test
    public void signInRegistersThePlayerStoresTheIdAndOpensTheLevelList() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button starts the sign-in Intent for a result; the request is kept so that
        // two different results can be fed back to it.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());

        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "ann@example.org")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "http://127.0.0.1/ann.png"));
        // The level list starts as soon as the result arrives, before the registration answer, so
        // the stored id is awaited afterwards.
        assertEquals(LevelActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PrefStore store = new PrefStore(app);
        await(() -> store.getInt("ID_USER") != 0);
        // Posting 0 points and no achievements for the new id returns the board, whose own-rank
        // entry carries the name from the sign-in result.
        LeaderboardResponse board = api.updatePoints("key", 0, Collections.emptyList(), store.getInt("ID_USER")).execute().body();
        assertEquals("Ann", board.getUserRank().getName());

        // A cancelled result with null data only shows the cancel toast.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Sign in cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardShowsThePodiumTheListAndTheUsersOwnRowOutsideTheTopTen() throws Exception {
        // Eleven players with 1999 down to 1989 points, p1 the highest, so they rank p1 to p11 in
        // order.
        for (int i = 1; i <= 11; i++) {
            // p4 has one achievement: a bronze medal.
            api.updatePoints("key", 2000 - i, i == 4 ? List.of(1) : Collections.emptyList(), register("p" + i)).execute();
        }
        // The stored player registers last with 50 local points, below every other player, and the
        // bottom row below shows them at rank 12.
        new PrefStore(app).putInt("ID_USER", register("me"));
        saveScore(1, 50);
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        GridView list = board.findViewById(R.id.listleader);
        // The adapter is set only after the server's answer has been applied on the main looper.
        await(() -> list.getAdapter() != null);
        assertEquals("p1", ((TextView) board.findViewById(R.id.top1name)).getText().toString());
        // Second place shows p2's points: 2000 - 2 = 1998.
        assertEquals("1998", ((TextView) board.findViewById(R.id.top2point)).getText().toString());
        assertEquals("p3", ((TextView) board.findViewById(R.id.top3name)).getText().toString());
        // The list holds ranks 4 to 10, that is p4 to p10, giving 7 rows; p11 and the user are not
        // in it.
        assertEquals(7, list.getAdapter().getCount());
        // By the time the list is filled, the sync dialog has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("p4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The medal image is set in a later pass of the main looper, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView medal = row.findViewById(R.id.achiv_madel);
        assertNotNull(medal.getDrawable());
        // The row used again for p5, who has no medal, shows none.
        list.getAdapter().getView(1, row, list);
        // Passing the old view back in takes the recycle path; the medal is cleared only after
        // another looper pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(medal.getDrawable());
        View own = board.findViewById(R.id.bottom);
        assertEquals(View.VISIBLE, own.getVisibility());
        // Outside the top ten, the user's own row is visible at the bottom with rank 12.
        assertEquals("12", ((TextView) own.findViewById(R.id.rank)).getText().toString());
        assertEquals("me", ((TextView) own.findViewById(R.id.name)).getText().toString());

        // Level 2's 5000 points lift the user above p1's 1999, so a fresh leaderboard shows them
        // first and hides the bottom row.
        saveScore(2, 5000);
        board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        TextView top1 = board.findViewById(R.id.top1name);
        await(() -> top1.getText().toString().equals("me"));
        assertEquals(View.GONE, board.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void theSyncDialogClosesWhateverTheAnswer() throws Exception {
        // No stored user: nothing is sent.
        Robolectric.buildActivity(LeaderBoardActivity.class).setup();
        // Checked straight after setup, with no waiting: with no id there is no sync for the
        // dialog to wait on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A user the server does not know: it answers without success.
        new PrefStore(app).putInt("ID_USER", 99);
        Robolectric.buildActivity(LeaderBoardActivity.class).setup();
        // Each setup shows its own sync dialog, so the latest one is taken at once and then
        // awaited until it closes.
        Dialog unknown = ShadowDialog.getLatestDialog();
        await(() -> !unknown.isShowing());
        // Two players: no one is left for the list below the podium.
        register("other");
        new PrefStore(app).putInt("ID_USER", register("me"));
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        Dialog two = ShadowDialog.getLatestDialog();
        await(() -> !two.isShowing());
        // With only two players both fit on the podium, so the list's adapter is set but holds no
        // rows.
        assertEquals(0, ((GridView) board.findViewById(R.id.listleader)).getAdapter().getCount());
    }

    @Test
    public void moreGamesListsTheOtherGamesAndATapOpensTheStoreAndIsLogged() throws Exception {
        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class).setup().get();
        RecyclerView row = levels.findViewById(R.id.more_games);
        // Waits for both the adapter and a laid-out child, since the click below needs a row view.
        await(() -> row.getAdapter() != null && row.getChildCount() > 0);
        // The row lists the four games from the more-games answer.
        assertEquals(4, row.getAdapter().getItemCount());
        row.getChildAt(0).performClick();
        Intent store = shadowOf(levels).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));
        // The first game opens a store page for a package other than this app.
        assertNotEquals("market://details?id=com.cyrovex.unblockme", store.getDataString());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("MORE_GAMES_CLICK", last.name);
        // The click is logged as MORE_GAMES_CLICK with the opened package as ITEM_NAME, which
        // matches the store link.
        assertEquals(store.getDataString(), "market://details?id=" + last.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }

    @Test
    public void interceptorsSetTheCacheHeaderAndAskForStaleAnswersOffline() throws Exception {
        // The base URL comes from the ubme.api.host system property and must end in a slash, since
        // the path is appended directly.
        Request request = new Request.Builder().url(System.getProperty("ubme.api.host") + "moregamelist/api.php?get_more_games&package=x").build();
        // Only the network interceptor is added, so the max-age header seen here comes from it
        // rewriting the response.
        Response response = new OkHttpClient.Builder().addNetworkInterceptor(ApiClient.networkInterceptor()).build().newCall(request).execute();
        assertEquals("max-age=2", response.header("Cache-Control"));
        response.close();

        Request[] sent = new Request[1];
        // The recording network interceptor sees the request after the application interceptors,
        // so sent[0] shows what the offline interceptor changed.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ApiClient.offlineCacheInterceptor())
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request())).build();
        client.newCall(request).execute().close();
        // While a network is active, the offline interceptor leaves the request's Cache-Control
        // unset.
        assertNull(sent[0].header("Cache-Control"));
        GameApi moreGames = ApiClient.getMoreGamesRetrofit().create(GameApi.class);
        // One online fetch through the more-games Retrofit puts the list for this package into
        // that client's cache.
        moreGames.fetchMoreGames(app.getPackageName()).execute();
        // Clearing the active network info makes the device look offline to the interceptor.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        client.newCall(request).execute().close();
        // Offline, the request accepts answers up to 2592000 seconds stale.
        assertEquals("max-stale=2592000", sent[0].header("Cache-Control"));
        // Offline, the more-games list asked for before comes from the client's cache.
        retrofit2.Response<PackageList> cached = moreGames.fetchMoreGames(app.getPackageName()).execute();
        // A null network response means the answer was served from the cache without using the
        // network.
        assertNull(cached.raw().networkResponse());
        assertEquals(4, cached.body().getPackages().size());
    }
}
