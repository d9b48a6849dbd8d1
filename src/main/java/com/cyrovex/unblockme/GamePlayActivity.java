/*
 * Runs one puzzle level. The level number comes from the intent extra level_no (default 1), the
 * best record and move target come from the level's database row, and the board is loaded into the
 * GameManager singleton and drawn by the grid view. Every board change arrives in update(), which
 * recomputes the move count, refreshes the counter and any hint, and on a solved board saves stars
 * and coins before opening the completion screen for the next level. Watching a rewarded ad
 * unlocks hints for levels above 10. Back or pause shows a loaded interstitial before returning to
 * the level list.
 */
package com.cyrovex.unblockme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.storage.GameManager;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.cyrovex.unblockme.view.GridView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class GamePlayActivity extends AppCompatActivity implements Observer {

    private ImageView backButton;
    private ImageView restartButton;
    private ImageView hintButton;
    private ImageView pauseButton;
    private GridView gridView;
    /**
     * Mirrors the GameManager history size, and update() refreshes it after every board change.
     */
    private int moveCount = 0;
    private int levelNumber;
    /**
     * -1 means no saved best. Otherwise this is the fewest moves, read from column 7 of the level
     * row.
     */
    private int bestRecord = -1;
    /**
     * Target move count from column 2 of the level row. It drives both the reward tiers and how
     * long hints keep being drawn, and it stays 0 if the row is missing.
     */
    private int maxMoves;
    /**
     * Once a rewarded ad sets this, it stays true for this activity instance, and every move or
     * undo then redraws the next hinted move.
     */
    private boolean hintUnlocked = false;
    MediaPlayer clickSound;

    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    private boolean rewardLoading;
    /**
     * Set only by onUserEarnedReward() and cleared before each show, so onRewardedAdClosed() can
     * tell a watched ad from one closed early.
     */
    private boolean rewardEarned = false;
    private AdView adView;
    InterstitialAd interstitialAd;


    /**
     * Compares the moves used with the level's target and returns {stars, coins}. Within the
     * target gives 3 and 50, within a small allowance gives 2 and 30, and beyond that gives 1 and
     * 10. The allowance grows with the target: 1 for 2..5, 2 for 6..20, 3 for 21..35, 4 for 36..50
     * and 5 for 51..100 (a target of 50 is caught by the earlier branch). For example, target 10
     * with 12 moves gives 2 and 30, while 13 moves gives 1 and 10. A target outside 2..100 leaves
     * both at 0.
     */
    private int[] calculateReward(int time, int maxTime) {
        int[] rewards = new int[2];//0 stars, 1 coins
        if (maxTime >= 2 && maxTime <= 5) {
            if (time <= maxTime) {
                rewards[0] = 3;
                rewards[1] = 50;
            } else if (time <= (maxTime + 1)) {
                rewards[0] = 2;
                rewards[1] = 30;
            } else if (time > (maxTime + 1)) {
                rewards[0] = 1;
                rewards[1] = 10;
            }
        } else if (maxTime >= 6 && maxTime <= 20) {
            if (time <= maxTime) {
                rewards[0] = 3;
                rewards[1] = 50;
            } else if (time <= (maxTime + 2)) {
                rewards[0] = 2;
                rewards[1] = 30;
            } else if (time > (maxTime + 2)) {
                rewards[0] = 1;
                rewards[1] = 10;
            }
        } else if (maxTime >= 21 && maxTime <= 35) {
            if (time <= (maxTime)) {
                rewards[0] = 3;
                rewards[1] = 50;
            } else if (time <= (maxTime + 3)) {
                rewards[0] = 2;
                rewards[1] = 30;
            } else if (time > (maxTime + 3)) {
                rewards[0] = 1;
                rewards[1] = 10;
            }
        } else if (maxTime >= 36 && maxTime <= 50) {
            if (time <= (maxTime)) {
                rewards[0] = 3;
                rewards[1] = 50;
            } else if (time <= (maxTime + 4)) {
                rewards[0] = 2;
                rewards[1] = 30;
            } else if (time > (maxTime + 4)) {
                rewards[0] = 1;
                rewards[1] = 10;
            }
        } else if (maxTime >= 50 && maxTime <= 100) {
            if (time <= (maxTime)) {
                rewards[0] = 3;
                rewards[1] = 50;
            } else if (time <= (maxTime + 5)) {
                rewards[0] = 2;
                rewards[1] = 30;
            } else if (time > (maxTime + 5)) {
                rewards[0] = 1;
                rewards[1] = 10;
            }
        }
        return rewards;
    }

    private void setLevel(int level) {
        this.levelNumber = level;
        ((TextView) findViewById(R.id.level)).setText(Integer.toString(this.levelNumber));
    }

    /**
     * Rewards are worked out against maxMoves, so loadBestRecord() must have run first. With no
     * level row, maxMoves is 0 and the saved stars and coins are both 0.
     */
    private void saveLevelResult(int moveCount) {
        PuzzleDatabase puzzleDatabase = new PuzzleDatabase(this.getApplicationContext());
        puzzleDatabase.open();
        puzzleDatabase.openReadableDatabase();
        int[] rewards = calculateReward(moveCount, maxMoves);
        puzzleDatabase.saveLevelResult(this.levelNumber, moveCount, rewards[0], rewards[1]);
        puzzleDatabase.close();
    }

    /**
     * The board is loaded into the singleton before the grid is bound to it. The activity then
     * registers as an observer so that moves reach update(), and onDestroy() removes it again.
     */
    private void loadLevel() {
        clickSound.start();
        GameManager gameManager = GameManager.getInstance();
        gameManager.loadLevel(this.levelNumber,getApplicationContext());
        gridView = findViewById(R.id.gridView5);
        gridView.setGrid(GameManager.getInstance().getBoard());
        GameManager.getInstance().addObserver(this);
    }

    private void loadRewardedAd() {
        // A new instance is made only when there is none or when it is not loaded. Otherwise the
        // existing one is reused.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");
            rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    rewardLoading = false;
                }

                @Override
                public void onRewardedAdLoaded() {
                    rewardLoading = false;
                }
            });
        }
    }

    /**
     * Reads the best move count (column 7) and the target (column 2). If the level has no row,
     * both fields keep their defaults of -1 and 0.
     */
    private void loadBestRecord() {
        PuzzleDatabase puzzleDatabase = new PuzzleDatabase(this.getApplicationContext());
        puzzleDatabase.open();
        puzzleDatabase.openReadableDatabase();
        Cursor cursor = puzzleDatabase.getLevelRow(this.levelNumber);
        if (cursor.moveToFirst()) {
            this.bestRecord = cursor.getInt(7);
            this.maxMoves = cursor.getInt(2);
        }
        cursor.close();
        puzzleDatabase.close();
    }

    /**
     * Does nothing when no rewarded ad is loaded. On close, an earned reward undoes every move,
     * unlocks hints and draws the hinted move for the current count; an unearned reward only shows
     * a toast.
     */
    private void showRewardedAd() {
        if (rewardedAd.isLoaded()) {
            com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback =
                    new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                        @Override
                        public void onRewardedAdClosed() {
                            // rewardEarned can only be set by onUserEarnedReward below during
                            // this showing, because it is cleared just before each show.
                            if (rewardEarned) {
                                // User earned reward.
                                GameManager.getInstance().undoAll();
                                gridView.setAnimating(true);
                                hintUnlocked = true;
                                int[] next_move = GameManager.getInstance().getHint(moveCount);
                                gridView.redraw(hintUnlocked, next_move[0], next_move[1], next_move[2], next_move[3], next_move[4], next_move[5]);
                            } else {
                                Toast.makeText(GamePlayActivity.this, "Oops, You closed ads before it finished.", Toast.LENGTH_SHORT).show();
                            }
                            // A new rewarded ad is requested after every close, whether or not the
                            // reward was earned, so a later hint request can use it once it has
                            // loaded.
                            loadRewardedAd();
                        }

                        @Override
                        public void onRewardedAdOpened() {
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                        }

                        @Override
                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            // User earned reward.
                            rewardEarned = true;
                        }
                    };
            rewardedAd.show(this, adCallback);
        }
    }

    /**
     * Both paths return to LevelActivity with CLEAR_TOP, which removes the activities above it
     * when it is already in the task. With a loaded interstitial, the return waits until the ad is
     * closed, and a fresh ad is requested at that point.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    Intent intent = new Intent(GamePlayActivity.this, LevelActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            interstitialAd.show();
        }else {
            Intent intent = new Intent(this, LevelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        clickSound = MediaPlayer.create(this, R.raw.touched);
        rewardEarned = false;
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });
        loadRewardedAd();

        loadInterstitialAd();

        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The second call replaces the first, so the orientation finally requested is NOSENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The level number must be set before loadBestRecord(), which looks up that level's row.
        this.levelNumber = getIntent().getIntExtra("level_no", 1);
        loadBestRecord();

        pauseButton = (ImageView) findViewById(R.id.button_pause);
        hintButton = (ImageView) findViewById(R.id.hint);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                // Levels 1 to 10 never offer hints. From level 11 on, the player is asked to watch
                // a rewarded ad.
                if (levelNumber <= 10) {
                    Toast.makeText(GamePlayActivity.this, "Hint is disable upto 10 levels,\nYou can use hint after 10 levels.", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GamePlayActivity.this);
                    builder.setTitle("Watch Ad")
                            .setMessage("You must have to watch an Ads to show Hints.")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cleared before each show so that a reward from an earlier
                                    // showing cannot unlock hints now.
                                    rewardEarned = false;
                                    showRewardedAd();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // The dialog's buttons exist only after show(), so their text colour is set
                    // after it.
                    dialog.getButton(dialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.colorBackground));
                    dialog.getButton(dialog.BUTTON_POSITIVE)
                            .setTextColor(getResources().getColor(R.color.colorBackground));
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                // Pause takes the same ad-then-level-list path as the system back key.
                onBackPressed();
            }
        });
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                // Undoes one move in the shared GameManager. With hints unlocked, the hint is
                // redrawn for the current count while the board is unsolved and under the target;
                // otherwise the grid is redrawn with hints off.
                GameManager.getInstance().undo();
                if (hintUnlocked) {
                    if (!GameManager.getInstance().getBoard().isSolved() && moveCount < maxMoves) {
                        int[] next_move = GameManager.getInstance().getHint(moveCount);
                        gridView.redraw(hintUnlocked, next_move[0], next_move[1], next_move[2], next_move[3], next_move[4], next_move[5]);
                    }
                } else {
                    gridView.redraw(hintUnlocked, 0, 0, 0, 0, -5, 0);
                }
            }
        });
        restartButton = (ImageView) findViewById(R.id.button_restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                // Restart reloads the level in the singleton, then replaces this activity with a
                // fresh one for the same level, which reads level_no again in its onCreate().
                GamePlayActivity.this.setLevel(levelNumber);
                GameManager gameManager = GameManager.getInstance();
                gameManager.loadLevel(levelNumber, getApplicationContext());
                // create intent and start activity
                Intent intent = new Intent(GamePlayActivity.this.getApplicationContext(), GamePlayActivity.class);
                intent.putExtra("level_id", levelNumber);
                intent.putExtra("level_no", levelNumber);
                startActivity(intent);
                finish();
            }
        });

        // Starts disabled because no move exists yet, and updateMoves() turns it on once moveCount
        // is above 0.
        backButton.setEnabled(false);
        this.loadLevel();
        updateMoves();
        setLevel(levelNumber);
        updateRecord();
    }

    /**
     * Unregistering means later board changes in the singleton no longer call update() on this
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        clickSound.stop();
        clickSound.release();
        GameManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        clickSound.stop();
        // A stopped player plays again only once prepared.
        try {
            clickSound.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Enables undo only when at least one move exists, and shows the count. With hints unlocked,
     * it draws the next hint while the board is unsolved and moveCount is at most maxMoves.
     */
    private void updateMoves() {
        if (moveCount == 0) {
            backButton.setEnabled(false);
        } else {
            backButton.setEnabled(true);
        }
        ((TextView) findViewById(R.id.moves)).setText(Integer.toString(moveCount));
        if (hintUnlocked) {
            if (!GameManager.getInstance().getBoard().isSolved() && moveCount <= maxMoves) {
                int[] next_move = GameManager.getInstance().getHint(moveCount);
                gridView.redraw(hintUnlocked, next_move[0], next_move[1], next_move[2], next_move[3], next_move[4], next_move[5]);
            }
        }
    }

    /**
     * Shows best over target, for example 9/12, or /12 while bestRecord is still -1.
     */
    private void updateRecord() {
        ((TextView) findViewById(R.id.record)).setText("" + (bestRecord != -1 ? bestRecord : "") + '/' + maxMoves);
    }

    /**
     * Called by GameManager after each board change. On a solved board, the best record drops to
     * the new count when it is lower or unset, and the result is saved. The completion screen then
     * opens with the next level number in both extras plus the moves used. For example, level 5
     * solved in 8 moves sends level 6 and level_move 8.
     */
    @Override
    public void update(Observable o, Object arg) {
        clickSound.start();
        moveCount = GameManager.getInstance().historySize();
        updateMoves();
        if (GameManager.getInstance().getBoard().isSolved()) {
            if (this.bestRecord > GameManager.getInstance().historySize() || this.bestRecord == -1) {
                clickSound.start();
                this.bestRecord = GameManager.getInstance().historySize();
                updateRecord();
            }
            saveLevelResult(GameManager.getInstance().historySize());
            Intent intent = new Intent(this, LevelCompliteActivity.class);
            intent.putExtra("level_id", this.levelNumber+1);
            intent.putExtra("level_no", this.levelNumber+1);
            intent.putExtra("level_move",moveCount);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
