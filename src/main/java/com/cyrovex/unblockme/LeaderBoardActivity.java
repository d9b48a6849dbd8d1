/*
 * Shows an online leaderboard after sending the player's local progress to the game server.
 * onCreate binds the views and starts the banner and interstitial ads. It then reads the completed
 * achievement ids from PuzzleDatabase into achievedLevels and calls syncProgress, which adds the
 * stored user id and total score and posts all three. A successful reply fills three parts of the
 * screen: the GridView gets entries from the fourth onward, the podium views get the first three,
 * and the bottom row shows the player's own rank when the server says they are outside the top
 * ten. Back presses show a loaded interstitial before the screen closes.
 */
package com.cyrovex.unblockme;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.cyrovex.unblockme.GetterSetter.LeaderboardEntry;
import com.cyrovex.unblockme.GetterSetter.LeaderboardResponse;
import com.cyrovex.unblockme.GetterSetter.UserRank;
import com.cyrovex.unblockme.adapter.LeaderboardAdapter;
import com.cyrovex.unblockme.api.ApiClient;
import com.cyrovex.unblockme.api.GameApi;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.PrefStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardActivity extends AppCompatActivity {

    // User & Top 3 users

    TextView top2Name, top1Name, top3Name, top2Points, top1Points, top3Points, userName, userPoints, userRank;
    RelativeLayout bottomLayout;

    /**
     * Profile pictures of the three podium slots and the player's own row, filled by Picasso from
     * the photo value of each entry.
     */
    CircleImageView top2Photo, top1Photo, top3Photo, userPhoto;
    /**
     * Medal views; a medal image is loaded into one only when its entry's achievement level is 1,
     * 2 or 3.
     */
    CircleImageView top2Badge, top3Badge, top1Badge, userBadge;

    // Top 3 list
    private List<LeaderboardEntry> topEntries;

    // Leaderboard List
    GridView leaderList;
    /**
     * Rebuilt on each successful sync from a copy of the reply with the first three entries
     * removed.
     */
    private LeaderboardAdapter leaderAdapter;

    // Current user data
    private UserRank userEntry;
    /**
     * Completed achievement ids; must be filled by loadAchievedLevels before syncProgress sends it
     * in the request.
     */
    private List<Integer> achievedLevels;

    // AdMob

    private AdView adView;
    /**
     * Replaced by a new instance on every loadInterstitialAd call, so it holds the most recently
     * requested ad.
     */
    InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {

        // When an ad is loaded, it is shown and the screen closes from its onAdClosed() callback
        // rather than at once. Otherwise the normal back handling runs straight away.
        if (interstitialAd.isLoaded()) {
            // The listener is attached at press time, so closing the ad both requests the next ad
            // and ends this screen.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A shown InterstitialAd is not shown again, so a fresh one is requested
                    // before finishing.
                    loadInterstitialAd();
                    finish();
                }
            });
            interstitialAd.show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leader_board);

        // Created before loadAchievedLevels runs, because that method starts by clearing this
        // list.
        achievedLevels = new ArrayList<>();

        // AdMob Code

        loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads independently of the sync; its result does not affect the leaderboard
        // views.
        adView.loadAd(adRequest);

        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        // Top 3 user's view

        top2Photo = (CircleImageView) findViewById(R.id.top2profile);
        top1Photo = (CircleImageView) findViewById(R.id.top1profile);
        top3Photo = (CircleImageView) findViewById(R.id.top3profile);

        top2Badge = (CircleImageView) findViewById(R.id.top2profile_achiv_madel);
        top3Badge = (CircleImageView) findViewById(R.id.top3profile_achiv_madel);
        top1Badge = (CircleImageView) findViewById(R.id.top1profile_achiv_madel);
        userBadge = (CircleImageView) findViewById(R.id.achiv_madel);

        top2Name = (TextView) findViewById(R.id.top2name);
        // Selecting the name views lets them scroll long names when the layout gives them marquee
        // ellipsizing.
        top2Name.setSelected(true);
        top1Name = (TextView) findViewById(R.id.top1name);
        top1Name.setSelected(true);
        top3Name = (TextView) findViewById(R.id.top3name);
        top3Name.setSelected(true);

        top2Points = (TextView) findViewById(R.id.top2point);
        top1Points = (TextView) findViewById(R.id.top1point);
        top3Points = (TextView) findViewById(R.id.top3point);

        // Current user's view

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        userPhoto = (CircleImageView) findViewById(R.id.profile);
        userName = (TextView) findViewById(R.id.name);

        userPoints = (TextView) findViewById(R.id.point);
        userRank = (TextView) findViewById(R.id.rank);

        // Leader List View

        leaderList = (GridView) findViewById(R.id.listleader);

        // Call other necessary functions
        loadAchievedLevels();
        // Runs after loadAchievedLevels because the request carries achievedLevels as it is at
        // this moment.
        syncProgress();
    }

    // \/ --------------------------------- Helper functions are from here --------------------------------- \/

    /**
     * @param visibility true if want to show currentUser info else false
     */
    private void showUserRow(boolean visibility) {

        if (visibility) {
            // Requires userEntry to be set; syncProgress assigns it from getUserRank just before
            // calling this with true.
            userRank.setText(userEntry.getRank().toString());
            userName.setText(userEntry.getName());
            userPoints.setText(userEntry.getPoints().toString());

            // Photo Implementation
            RequestCreator creator =  Picasso.with(getApplicationContext()).load(userEntry.getPhoto());
            creator.placeholder(R.drawable.profile);
            creator.error(R.drawable.profile);
            // The default profile drawable shows while the photo loads and stays if loading fails.
            creator.into(userPhoto);

            // Medal image for the achievement level
            if (userEntry.getAchiLevel() == 3) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.gold);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(userBadge);
            }
            else if (userEntry.getAchiLevel() == 2) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.silver);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(userBadge);
            }
            else if (userEntry.getAchiLevel() == 1) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.bronze);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(userBadge);
            }

            // The row is made visible only after its text and images have been requested.
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void loadAchievedLevels() {

        // Cleared first so a repeated call does not add the same ids twice.
        achievedLevels.clear();

        PuzzleDatabase database = new PuzzleDatabase(getApplicationContext());
        database.open();
        database.openReadableDatabase();

        Cursor c = database.getCompletedAchievements();

        // An empty cursor skips the loop, leaving the list empty; it is still sent to the server.
        if (c.moveToFirst()) {
            do {
                try {
                    // Column 0 of each row is taken as the id; a row that cannot be read as an int
                    // is logged and skipped.
                    achievedLevels.add(c.getInt(0));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }while (c.moveToNext());
        }
        c.close();

        database.close();
    }

    /**
     * Returns the ID_USER value that LoginActivity stores once the server replies; 0 means no user
     * id is available, and syncProgress then sends nothing.
     */
    private int getStoredUserId() {

        int userId = 0;

        PrefStore store = new PrefStore(getApplicationContext());
        if (store.getInt("ID_USER") != 0) {
            userId = store.getInt("ID_USER");
        }
        return userId;
    }

    private int readTotalScore() {

        PuzzleDatabase database = new PuzzleDatabase(getApplicationContext());
        database.open();
        database.openReadableDatabase();
        // getTotalScore's text must be an integer or parseInt throws; syncProgress treats a result
        // of -1 as no score.
        int score = Integer.parseInt(database.getTotalScore());
        database.close();

        return score;
    }

    /**
     * Sends the user's points and completed levels to the server and shows the returned leaderboard.
     */
    private void syncProgress() {

        // Shown before the checks so that each exit path can dismiss it: the early return, a
        // reply, or a failure.
        ProgressDialog progressDialog = new ProgressDialog(LeaderBoardActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle("Syncing your progress..");
        progressDialog.setMessage("As this game runs offline, We need to sync your achivements and points details to our server.");
        progressDialog.show();

        int userId = getStoredUserId();
        int points = readTotalScore();

        // With a user id of 0 or a score of -1 no request is made and the screen keeps its layout
        // defaults. For example, id 0 and score 120 returns here, while id 7 and score 0 is still
        // sent.
        if (userId == 0 || points == -1) { progressDialog.dismiss(); return; }

        // Retrofit runs the call in the background and delivers the Callback on the main thread,
        // so the callbacks below may touch views directly.
        ApiClient.getGameRetrofit().create(GameApi.class)
                .updatePoints("YOUR_API_KEY", points, achievedLevels, userId)
                .enqueue(new Callback<LeaderboardResponse>() {
                    @Override
                    public void onResponse(Call<LeaderboardResponse> call, Response<LeaderboardResponse> response) {
                        progressDialog.dismiss();
                        // An empty body, a false success flag, or an empty list leaves every view
                        // untouched apart from dismissing the dialog.
                        if (response.body() != null && response.body().getSuccess() && response.body().getLeaderboard().size() > 0) {

                            // Kept in a field because showTopThree reads the first three entries
                            // from it.
                            topEntries = response.body().getLeaderboard();

                            // Remaining entries after the top three
                            List<LeaderboardEntry> subsetList = new ArrayList<>();
                            // Copied so the removals below do not shorten topEntries. For example,
                            // 10 entries leave 7 in the grid, ranks 4 to 10, and 2 entries leave none.
                            subsetList.addAll(response.body().getLeaderboard());
                            subsetList.subList(0, Math.min(3, subsetList.size())).clear();

                            leaderAdapter = new LeaderboardAdapter(subsetList, LeaderBoardActivity.this);
                            // The adapter shows ranks four and onward in the grid.
                            leaderList.setAdapter(leaderAdapter);
                            leaderAdapter.notifyDataSetChanged();

                            // A player in the top ten already appears in the podium or grid, so
                            // the separate bottom row is hidden.
                            if (response.body().getUserInTop10()) {
                                showUserRow(false);
                            }
                            else {
                                // Assigned before showUserRow(true), which reads every value from
                                // this entry.
                                userEntry = response.body().getUserRank();
                                showUserRow(true);
                            }
                            // Called last, after topEntries has been set from this reply.
                            showTopThree();
                        }
                    }
                    @Override
                    public void onFailure(Call<LeaderboardResponse> call, Throwable t) {
                        // A network or parsing failure only closes the dialog; nothing is retried.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Fill the top three user's info automatically
     */
    private void showTopThree() {

        RequestCreator creator ;

        // With fewer than three entries the podium is left unfilled. For example, with 2 entries
        // neither the podium nor the grid shows anything.
        if (topEntries.size() >= 3) {
            // Entry 0 fills the top1 views, entry 1 the top2 views and entry 2 the top3 views.
            top1Name.setText(topEntries.get(0).getName().toString());
            top1Points.setText(topEntries.get(0).getPoints().toString());
            creator =  Picasso.with(getApplicationContext()).load(topEntries.get(0).getPhoto());
            creator.placeholder(R.drawable.profile);
            creator.error(R.drawable.profile);
            creator.into(top1Photo);

            // Medal image for the achievement level
            if (topEntries.get(0).getAchiLevel() == 3) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.gold);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top1Badge);
            }
            else if (topEntries.get(0).getAchiLevel() == 2) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.silver);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top1Badge);
            }
            else if (topEntries.get(0).getAchiLevel() == 1) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.bronze);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top1Badge);
            }

            top2Name.setText(topEntries.get(1).getName().toString());
            top2Points.setText(topEntries.get(1).getPoints().toString());
            creator =  Picasso.with(getApplicationContext()).load(topEntries.get(1).getPhoto());
            creator.placeholder(R.drawable.profile);
            creator.error(R.drawable.profile);
            creator.into(top2Photo);

            // Medal image for the achievement level
            if (topEntries.get(1).getAchiLevel() == 3) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.gold);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top2Badge);
            }
            else if (topEntries.get(1).getAchiLevel() == 2) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.silver);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top2Badge);
            }
            else if (topEntries.get(1).getAchiLevel() == 1) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.bronze);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top2Badge);
            }

            top3Name.setText(topEntries.get(2).getName().toString());
            top3Points.setText(topEntries.get(2).getPoints().toString());
            creator =  Picasso.with(getApplicationContext()).load(topEntries.get(2).getPhoto());
            creator.placeholder(R.drawable.profile);
            creator.error(R.drawable.profile);
            creator.into(top3Photo);

            // Medal image for the achievement level
            if (topEntries.get(2).getAchiLevel() == 3) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.gold);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top3Badge);
            }
            else if (topEntries.get(2).getAchiLevel() == 2) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.silver);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top3Badge);
            }
            else if (topEntries.get(2).getAchiLevel() == 1) {
                RequestCreator achiv_creatore =  Picasso.with(getApplicationContext()).load(R.drawable.bronze);
                achiv_creatore.placeholder(R.drawable.profile);
                achiv_creatore.error(R.drawable.profile);
                achiv_creatore.into(top3Badge);
            }
        }
    }

    public void loadInterstitialAd() {
        // Each call builds a new ad object and overwrites the field, then starts loading it with
        // the unit id from the interstitial_ads string.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
