/*
 * Shows the saved levels in a grid of numbered cells with 0 to 3 star images, and starts
 * GamePlayActivity with the tapped level's id when that level is open. loadLevels reads the levels
 * from PuzzleDatabase into one int array per level on every onResume, and the inner adapter draws
 * from that same list, so the list is refilled before the adapter is told to redraw. Buttons lead
 * to the achievements, settings and leaderboard screens. An asynchronous Retrofit call fills the
 * other-games strip when a network is connected, and push extras on the starting or a later intent
 * open a store page.
 */
package com.cyrovex.unblockme.unblockmegenerator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovex.unblockme.AchivmentActivity;
import com.cyrovex.unblockme.GamePlayActivity;
import com.cyrovex.unblockme.LeaderBoardActivity;
import com.cyrovex.unblockme.LoginActivity;
import com.cyrovex.unblockme.R;
import com.cyrovex.unblockme.SettingActivity;
import com.cyrovex.unblockme.WordSearchApp;
import com.cyrovex.unblockme.adapter.MoreGamesAdapter;
import com.cyrovex.unblockme.api.ApiClient;
import com.cyrovex.unblockme.api.GameApi;
import com.cyrovex.unblockme.api.PackageList;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.PrefStore;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The level list: the levels from the database with their stars, and the ways to the
 * achievements, the leaderboard, the settings and the other games.
 */
public class LevelActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; loadLevels reaches the adapter through it to ask for a redraw.
     */
    private GridView levelGrid;
    // One entry a level: {id, stars, open}. iscompleted 1 marks a level open.
    private final List<int[]> levels = new ArrayList<>();

    /**
     * True while the active network is connected.
     */
    public static boolean isOnline() {
        // Uses the application context, so it can be called statically from any screen.
        ConnectivityManager manager = (ConnectivityManager) WordSearchApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return info != null && info.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        levelGrid = findViewById(R.id.level_grid);
        // The adapter starts over an empty list; rows appear only after onResume runs loadLevels.
        levelGrid.setAdapter(new LevelAdapter());
        levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A locked level does not start.
                if (levels.get(position)[2] == 1) {
                    Intent intent = new Intent(LevelActivity.this, GamePlayActivity.class);
                    // position indexes the same list the adapter draws, so index 0 of that entry
                    // is the level id sent as level_no.
                    intent.putExtra("level_no", levels.get(position)[0]);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.achievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LevelActivity.this, AchivmentActivity.class));
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LevelActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leaderboard sends nothing without a stored user id, so the player signs in first.
                boolean signedIn = new PrefStore(getApplicationContext()).getInt("ID_USER") != 0;
                startActivity(new Intent(LevelActivity.this, signedIn ? LeaderBoardActivity.class : LoginActivity.class));
            }
        });

        // The other games are fetched only at creation; a screen opened offline keeps the strip
        // empty until it is created again.
        if (isOnline()) {
            loadMoreGames();
        }
        // A push that launched this screen carries its target on the starting intent; onNewIntent
        // handles pushes that arrive while the screen already exists.
        openPushTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPushTarget(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Players come back here after a level, so the stars and the open levels are read again.
        loadLevels();
    }

    private void loadLevels() {
        // Emptied first because this runs on every resume; without it each return from a level
        // would append the whole list again.
        levels.clear();
        PuzzleDatabase database = new PuzzleDatabase(getApplicationContext());
        database.open();
        database.openReadableDatabase();
        Cursor cursor = database.getAllLevels();
        if (cursor.moveToFirst()) {
            do {
                // Columns 0, 4 and 5 of each row become the {id, stars, open} entry; an empty
                // table leaves moveToFirst false and the grid empty.
                levels.add(new int[]{cursor.getInt(0), cursor.getInt(4), cursor.getInt(5)});
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        database.close();
        ((BaseAdapter) levelGrid.getAdapter()).notifyDataSetChanged();
    }

    private void loadMoreGames() {
        ApiClient.getMoreGamesRetrofit().create(GameApi.class)
                .fetchMoreGames(getPackageName())
                .enqueue(new Callback<PackageList>() {
                    @Override
                    public void onResponse(Call<PackageList> call, Response<PackageList> response) {
                        // A missing body or package list leaves the strip without an adapter;
                        // Retrofit on Android delivers this callback on the main thread, so views
                        // can be touched here.
                        if (response.body() != null && response.body().getPackages() != null) {
                            RecyclerView moreGames = findViewById(R.id.more_games);
                            moreGames.setAdapter(new MoreGamesAdapter(response.body().getPackages(), LevelActivity.this));
                        }
                    }

                    // A failed request is dropped with no retry and no message.
                    @Override
                    public void onFailure(Call<PackageList> call, Throwable t) {
                    }
                });
    }

    /**
     * The extras a push notification adds (see NotificationOpenedHandler) open a store page.
     */
    private void openPushTarget(Intent intent) {
        String target = intent.getStringExtra("activityToBeOpened");
        // Calling equals on the constant means a missing extra, read as null, does not throw; an
        // intent with neither value opens nothing.
        if ("RateUs".equals(target)) {
            openStorePage(getPackageName());
        } else if ("ClickBanner".equals(target)) {
            // ClickBanner names the package to open in the rediectto extra.
            openStorePage(intent.getStringExtra("rediectto"));
        }
    }

    private void openStorePage(String packageName) {
        // Opens the store's details page for the package through a market URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private class LevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The level id doubles as the item id, so it matches index 0 of the entry.
            return levels.get(position)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set on each call.
            View itemView = convertView != null ? convertView
                    : LayoutInflater.from(LevelActivity.this).inflate(R.layout.level_item, parent, false);
            int[] level = levels.get(position);
            ((TextView) itemView.findViewById(R.id.level_text)).setText(Integer.toString(level[0]));
            ImageView stars = itemView.findViewById(R.id.level_stars);
            // Stars 3, 2 and 1 pick their image; 0 or any other value clears it, so a recycled row
            // never keeps an earlier level's stars.
            if (level[1] == 3) {
                stars.setImageResource(R.drawable.star3);
            } else if (level[1] == 2) {
                stars.setImageResource(R.drawable.star2);
            } else if (level[1] == 1) {
                stars.setImageResource(R.drawable.star1);
            } else {
                stars.setImageDrawable(null);
            }
            // A locked level is shown faded.
            itemView.setAlpha(level[2] == 1 ? 1f : 0.4f);
            return itemView;
        }
    }
}
