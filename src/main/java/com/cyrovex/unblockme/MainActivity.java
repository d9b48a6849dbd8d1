/*
 * Main menu. It shows the count of mid-length levels stored in PuzzleDatabase, opens the level
 * list, asks before exiting, and generates new puzzles. The generate button first sets up a
 * notification channel, the notification manager and a builder. It then starts LevelGeneratorTask,
 * which makes ten generation attempts on a worker thread and updates the notification's progress.
 * The task keeps boards whose solution path holds 11 to 14 boards and inserts them into the
 * database. On the UI thread it then dismisses its dialog, cancels the notification and refreshes
 * the count. The task reads the notification fields directly, so the button handler must set them
 * first.
 */
package com.cyrovex.unblockme;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.generate.PuzzleGenerator;
import com.cyrovex.unblockme.unblockmegenerator.solve.Solver;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private TextView totalLevelText;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    int notificationId = 1;
    private String channelId = "com.unblockme.unblockme.CHANNELONE";
    private String channelName = "Channel One";

    /**
     * Inclusive on both ends: Math.random() is in [0,1), so the product truncates to 0..max-min;
     * for (7, 12) that is 0..5, giving 7..12.
     */
    public static int randomInt(int min, int max) {
        return ((int) (Math.random() * (max - min + 1))) + min;
    }

    /**
     * Generates one board and re-solves it within maxSteps; returns null when no path is found,
     * otherwise the board with the found path stored in its solution list.
     */
    private static Board generateLevel(PuzzleGenerator generator, Solver solver, int maxSteps, boolean debugDisplayGeneratedSolution, int minMoves, int maxBlocks, int maxAttempts) {
        // 1. generate the board
        Board generatedBoard = generator.generate(solver, minMoves, maxBlocks, maxAttempts);

        // 2. get solved. if not solved, throw away this board
        List<Board> solution = solver.search(generatedBoard, maxSteps);

        // A null or empty path means the solver found no solution within maxSteps, so the board is
        // discarded.
        if (solution == null || solution.isEmpty()) {
            return null;
        }
        // Just to view the solution is working or not
        if (debugDisplayGeneratedSolution) {
            // Debug mode prints each step of the path with a half-second pause, blocking the
            // calling thread for 0.5 s per board.
            for (Board board : solution) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                board.print();
            }
        }

        // Clears the list from getSolution() and fills it with the search path, first board to
        // last; callers then read the path length from getSolution().size().
        List<Board> boards = generatedBoard.getSolution();
        boards.clear();

        for (Board aSolution : solution) {
            boards.add(aSolution);
        }

        return generatedBoard;
    }

    private void createNotificationChannel() {
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Notification channels exist only on API 26 and up; on older versions nothing is created
        // and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

            // The sound comes from the "notificationtone" preference, which defaults to the system
            // notification tone URI.
            String notificationSound = myPreferences.getString("notificationtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // An empty stored value skips setSound.
            if (!notificationSound.isEmpty()) {

                AudioAttributes audioAttributes = new AudioAttributes
                        .Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                mChannel.setSound(Uri.parse(notificationSound), audioAttributes);

            }
            getNotificationManager().createNotificationChannel(mChannel);
        }

    }

    /**
     * Lazily fetches and caches the system service; the generate button also assigns the field
     * directly.
     */
    private NotificationManager getNotificationManager() {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private class LevelGeneratorTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        private String result;

        @Override
        protected String doInBackground(String... params) {

            PuzzleDatabase myDB = new PuzzleDatabase(getApplicationContext());
            myDB.open();
            myDB.openReadableDatabase();

            long millisStart = System.currentTimeMillis();
            Solver solver = new Solver();

            PuzzleGenerator generator = new PuzzleGenerator();

            // Ten attempts, not ten levels: each attempt may produce no usable board, so between 0
            // and 10 boards are saved.
            int numLevels = 10;

            List<Board> currentLevels = new ArrayList<>();

            while (numLevels-- > 0) {
                // Progress is computed before each attempt, with numLevels already decremented to
                // 9..0: (10 - 9 - 1) / 10 gives 0% on the first pass and 90% on the last. The task
                // never posts 100%.
                notificationBuilder.setContentText("" + (int) (((double) (10 - numLevels - 1) / 10) * 100) + "% generated...");
                notificationBuilder.setProgress(100, (int) (((double) (10 - numLevels - 1) / 10) * 100), false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                Board currentBoard;

                // Path of 14 boards or more, 7 to 12 blocks at most, 100 passes, solver capped at 40
                // steps.
                currentBoard = generateLevel(generator,solver,40,false, 14, randomInt(7, 12), 100);

                // Keeps only paths of 11 to 14 boards: a 12-board path is kept, while 10 or 15 is
                // dropped.
                if (currentBoard != null && (currentBoard.getSolution().size() > 10) && (currentBoard.getSolution().size() <= 14)) {
                    currentLevels.add(currentBoard);
                }

            }

            // Boards are inserted in the order they were generated, and each one is printed after
            // its insert.
            if (!currentLevels.isEmpty()) {
                for (Board level : currentLevels) {
                    myDB.insertPuzzle(level);
                    level.print();
                }
            }
            myDB.close();
            result = "DONE";
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Removes the progress notification, which otherwise stays at its last percentage.
            notificationManager.cancel(notificationId);
            refreshTotalLevel();

        }


        @Override
        protected void onProgressUpdate(String... text) {
            Toast.makeText(MainActivity.this, "Generating Level " + text, Toast.LENGTH_SHORT).show();


        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainActivity.this, "ProgressDialog", "Generating Levels ");
        }

    }

    /**
     * Runs on the UI thread: opens the database, shows the count string as returned, and closes it
     * again.
     */
    private void refreshTotalLevel() {
        PuzzleDatabase myDB = new PuzzleDatabase(MainActivity.this.getApplicationContext());
        myDB.open();
        myDB.openReadableDatabase();
        String total = myDB.countMidLengthLevels();
        totalLevelText.setText(total);
        myDB.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        PuzzleDatabase myDB = new PuzzleDatabase(this);
        myDB.open();
        myDB.openReadableDatabase();
        myDB.close();

        Button btn_play = findViewById(R.id.buttonPlay);
        totalLevelText = findViewById(R.id.total_level);
        btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LevelActivity.class));
            }
        });

        refreshTotalLevel();

        // The button with id buttonAbout re-reads the level count.
        Button refreshButton = findViewById(R.id.buttonAbout);

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshTotalLevel();

            }
        });

        Button exitButton = findViewById(R.id.buttonExit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Exit");
                builder.setMessage("Do you want to exit ??");

                builder.setPositiveButton("Yes. Exit now!", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
                builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                // The dialog's buttons exist only once it has been shown, so the colors are set
                // after show().
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(Color.BLUE);

                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(Color.RED);

            }
        });


        Button btn_generate = findViewById(R.id.buttonGenerate);
        btn_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order matters: the channel must exist before notifications post to
                // channelId, and the task reads both notificationManager and notificationBuilder.
                createNotificationChannel();
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(MainActivity.this, channelId);
                notificationBuilder.setContentTitle("Generating Levels");
                notificationBuilder.setContentText("Download in progress");
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                LevelGeneratorTask levelGeneratorTask = new LevelGeneratorTask();
                levelGeneratorTask.execute("");
            }
        });

    }
}
