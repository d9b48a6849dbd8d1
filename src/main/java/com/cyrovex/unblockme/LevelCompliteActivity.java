/*
 * Shown after a level is solved. It reports the move count and the star rating read from
 * PuzzleDatabase. It offers next, restart, share and home actions, and lets the player watch a
 * rewarded video to raise the level to three stars. The level id extra names the following level,
 * so the solved level is levelId-1 throughout. For example, an extra of 5 displays 4 and reads or
 * updates the stars of 4. Restart replays 4 and Next starts 5. Background music comes from a bound
 * MusicService that follows pause and resume and is unbound in onDestroy.
 */
package com.cyrovex.unblockme;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;

/**
 * The activity passes itself as the ServiceConnection for MusicService and as the listener for
 * rewarded video callbacks.
 */
public class LevelCompliteActivity extends AppCompatActivity implements ServiceConnection,RewardedVideoAdListener {

    ImageView starsImage,collectStarImage;
    private SharedPreferences prefs;
    LinearLayout mainLayout;
    private int levelId;
    TextView levelNoText,gameStatText;
    private AdView adView;
    InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * Set true only in onRewarded; cleared when a video is shown, when it closes, and when one
     * fails to load.
     */
    public boolean rewardEarned = false;

    /**
     * Last star count read by showStars from column 4 of the level row.
     */
    private int starCount = 0;

    private MusicService musicService;
    /**
     * True from the moment bindService is called, so stopMusic unbinds even if onServiceConnected
     * has not yet run.
     */
    private boolean musicBound = false;
    MediaPlayer touchSound;

    /**
     * Number of moves passed in the level_move extra; defaults to 1 when the extra is absent.
     */
    private int moveCount;

    @Override
    public void onBackPressed() {

        // When an ad is loaded, it is shown and navigation to the level list happens from the
        // listener's onAdClosed() callback. Both paths clear activities above LevelActivity.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent setIntent = new Intent(LevelCompliteActivity.this, LevelActivity.class);
                    setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(setIntent);
                }
            });
            interstitialAd.show();
        }
        else {
            Intent setIntent = new Intent(this, LevelActivity.class);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(setIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_complite);

        // Reused for every button tap; stopped and re-prepared in onPause and released in
        // onDestroy.
        touchSound = MediaPlayer.create(this, R.raw.touched);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        levelId = getIntent().getIntExtra("level_no",1);
        // The level_id extra, when present, takes the place of the value read from level_no just
        // above.
        levelId = getIntent().getIntExtra("level_id",1);
        moveCount = getIntent().getIntExtra("level_move", 1);

        // For any id above 3183 the Next button is hidden, so it cannot be used to start such a
        // level.
        if(levelId > 3183) {
            findViewById(R.id.next).setVisibility(View.INVISIBLE);
        }
        
        gameStatText = (TextView) findViewById(R.id.game_stat_text);
        gameStatText.setText("Your Level Completed in " + moveCount + " move.");

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        levelNoText = (TextView) findViewById(R.id.levelno);
        // Shows the solved level, one below the id received.
        levelNoText.setText(Integer.toString(levelId-1));
        mainLayout = (LinearLayout) findViewById(R.id.main);

        starsImage = (ImageView) findViewById(R.id.stars);
        collectStarImage = (ImageView) findViewById(R.id.collectstar);

        // Hidden first; showStars makes it visible only for one or two stars, which is when
        // collecting more stars is offered.
        mainLayout.setVisibility(View.GONE);
        showStars(levelId-1);

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                touchSound.start();

                onBackPressed();
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent setIntent = new Intent(LevelCompliteActivity.this, GamePlayActivity.class);
                // The received id is the next level, so it is passed unchanged as both extras.
                setIntent.putExtra("level_id",levelId);
                setIntent.putExtra("level_no",levelId);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(setIntent);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                touchSound.start();

                // The share text is built from this app's package name, so it follows the
                // installed package.
                String shareBody = "THE BEST UnBlock Me GAME !!!\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        collectStarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                touchSound.start();

                // Collecting stars requires a watched rewarded video; the star update happens in
                // onRewardedVideoAdClosed.
                showRewardedAd();
            }
        });

        findViewById(R.id.button_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent setIntent = new Intent(LevelCompliteActivity.this, GamePlayActivity.class);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Restarting replays the solved level, one below the received id.
                setIntent.putExtra("level_id",levelId-1);
                setIntent.putExtra("level_no",levelId-1);
                startActivity(setIntent);
            }
        });

    }

    /**
     * The parameter is the solved level's id and hides the levelId field inside this method.
     */
    private void showStars(int levelId) {

        PuzzleDatabase base = new PuzzleDatabase(getApplicationContext());
        base.open();
        base.openReadableDatabase();

        Cursor cursor = base.getLevel(levelId);
        // If no row matches, or the count is not 1, 2 or 3, the star image is not changed and the
        // collect panel stays hidden.
        if (cursor.moveToFirst()) {

            starCount  = cursor.getInt(4);

            if(starCount == 3){
                starsImage.setImageResource(R.drawable.star3);
                mainLayout.setVisibility(View.GONE);
            }
            else if(starCount == 1) {
                starsImage.setImageResource(R.drawable.star1);
                mainLayout.setVisibility(View.VISIBLE);
            }
            else if(starCount == 2) {
                starsImage.setImageResource(R.drawable.star2);
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
        cursor.close();
        base.close();
    }

    private void showRewardedAd() {
        // rewardEarned is cleared before showing, so only an onRewarded callback during this video
        // can set it.
        if (rewardedAd.isLoaded()){
            rewardEarned = false;
            rewardedAd.show();
        }
        else{
            Toast.makeText(this, "Please Try Again!", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRewardedAd() {
        // Called after each close, completion and failed load, so another video is requested for
        // the next tap.
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only records the reward; the database update happens in onRewardedVideoAdClosed().
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardEarned) {
            PuzzleDatabase base = new PuzzleDatabase(getApplicationContext());
            base.open();
            base.openReadableDatabase();

            // The image and panel change only when updateLevelStar reports success; the solved
            // level is levelId-1.
            if (base.updateLevelStar(levelId-1,3)) {
                starsImage.setImageResource(R.drawable.star3);
                mainLayout.setVisibility(View.GONE);
            }

            base.close();

        }
        else {
            Toast.makeText(this, "You Haven't Completed Video Ads.",Toast.LENGTH_SHORT).show();
        }
        // Cleared in both branches so one reward cannot be applied twice.
        rewardEarned = false;
        loadRewardedAd();
    }

    @Override
    protected void onDestroy() {
        // The ad, the sound and the music binding are released before the activity itself is torn
        // down.
        rewardedAd.destroy(this);
        touchSound.release();
        stopMusic();
        super.onDestroy();
    }

    @Override
    public void onPause( ) {
        touchSound.stop();
        // A stopped player plays again only once prepared.
        try {
            touchSound.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        rewardedAd.pause(this);
        super.onPause();

        // musicService stays null until onServiceConnected runs, so an early pause skips this.
        if(musicService != null){
            musicService.pause();
        }
    }

    @Override
    protected void onResume() {
        rewardedAd.resume(this);
        super.onResume();

        // When the musica preference is false, music is not started here; the preference defaults
        // to true.
        if (!prefs.getBoolean("musica", true)) return;

        if(musicService != null){
            // An existing connection is reused; otherwise a bind is requested, and playback starts
            // in onServiceConnected.
            musicService.start();
        }
        else{
            startMusic();
        }
    }

    public void startMusic() {
        Intent play = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, for as long as this binding
        // lasts.
        bindService(play, this, BIND_AUTO_CREATE);
        musicBound = true;
    }

    public void stopMusic() {
        if (musicBound) {
            unbindService(this);
            musicBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only while the service returns its LocalBinder, which means it runs in
        // this process.
        MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
        musicService = binder.getService();
        musicService.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that onResume binds again instead of calling a lost service.
        musicService = null;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // A new video is requested as soon as playback finishes, before the close callback.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // No reward can follow a failed load, so the flag is cleared and another load is
        // requested.
        rewardEarned = false;
        loadRewardedAd();
    }

    public void loadInterstitialAd() {
        // Each call replaces the field with a new ad that starts loading from the interstitial_ads
        // unit id.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
