/*
 * A bound service that wraps one MediaPlayer for a short raw sound. Clients bind to it, get the
 * service through LocalBinder and call the MediaPlayerControl methods. preparePlayer builds the
 * player, choosing the sound from the "num_cancion" preference. On a playback error the player is
 * released and the field set to null; the next start() then builds a new one. start() runs the
 * actual playback on a new thread.
 */
package com.cyrovex.unblockme;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.MediaController;
import android.widget.Toast;

public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaController.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener {

    MediaPlayer mediaPlayer;
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    private int mBufferPercentage = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class used for the client Binder, giving clients direct access to the service.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            // Return this instance so clients can call public methods
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preparePlayer();
    }



    public void preparePlayer() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicService.this.getApplicationContext());
        // Integer.valueOf throws NumberFormatException for a non-numeric preference value.
        int songNumber = Integer.valueOf(preferences.getString("num_cancion", "1"));
        switch (songNumber) {

            // Values 1, 2 and 3 all select the same sound; any other value creates no player.
            case 1:
            case 2:
            case 3:
                mediaPlayer = MediaPlayer.create(this, R.raw.solved);
                break;
            default:
                break;

        }
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnErrorListener(this);

        // This replaces the listener set on the line above, so PlaybackErrorListener is the one
        // MediaPlayer calls.
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after a start
        // command.
        return START_STICKY;

    }


    @Override
    public void start() {
        // Rebuilds the player if onError released it.
        if (mediaPlayer == null) {
            preparePlayer();
        }
        // Playback starts on a separate thread, so start() returns before playback begins.
        Thread thread = new Thread(new PlaybackStarter());
        thread.start();
    }

    @Override
    public void pause() {

        // The null check must come first, because isPlaying() dereferences mediaPlayer.
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }


    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {

        mediaPlayer.seekTo(position);


    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Stays 0 until onBufferingUpdate is called.
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
        if (mediaPlayer != null) {
            try {
                // The player is in its Error state here, where stop() throws; release() does not.
                mediaPlayer.release();
            } finally {
                // The field is cleared even if release() throws.
                mediaPlayer = null;
            }
        }
        // Returning false tells MediaPlayer the error was not handled, which leads it to call its
        // completion listener.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } finally {
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.mBufferPercentage = percent;
    }

    class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Passes the field rather than mp; onError only releases the field's player.
            MusicService.this.onError(MusicService.this.mediaPlayer, what, extra);
            // Returning true marks the error as handled, so the player does not go on to its
            // completion listener.
            return true;
        }
    }

    class PlaybackStarter implements Runnable {
        @Override
        public void run() {
            mediaPlayer.start();
        }


    }


}
