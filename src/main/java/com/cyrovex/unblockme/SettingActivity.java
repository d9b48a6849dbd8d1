/*
 * Settings screen. Four buttons each play a shared click sound, then either show the how-to-play
 * or intro dialog or open a store page. A banner ad and an interstitial load in onCreate, and back
 * shows the interstitial if it is ready. The click player is stopped and re-prepared in onPause
 * and onStop, so it can play again after the user returns, and it is released in onDestroy.
 */
package com.cyrovex.unblockme;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class SettingActivity extends AppCompatActivity {

    private AdView adView;
    InterstitialAd interstitialAd;
    MediaPlayer clickSound;

    @Override
    public void onBackPressed() {
        // With an ad ready, back waits for the ad to close before finishing; without one, back
        // behaves normally.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // An interstitial shows only once, so a fresh one is requested before the
                    // activity finishes.
                    loadInterstitialAd();
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // One player serves all four buttons.
        clickSound = MediaPlayer.create(this, R.raw.touched);

        loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        findViewById(R.id.htp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                showHowToPlay();
            }
        });

        findViewById(R.id.intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                showIntro();
            }
        });

        findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        findViewById(R.id.moregame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.start();

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Games+Studio")));

            }
        });

    }

    @Override
    protected void onPause() {
        // A stopped player cannot start again until prepared; prepare() here is synchronous.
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
    protected void onStop() {
        // Repeats the stop and prepare in case onStop is reached without the player having been
        // reset.
        clickSound.stop();
        try {
            clickSound.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After release the player cannot be used, so no click handler may run past this point.
        clickSound.release();
        super.onDestroy();
    }

    public void showHowToPlay() {
        // The dialog uses the CustomDialog style and can be dismissed with back or by tapping
        // outside it.
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.howtoplay);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showIntro() {
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.intro);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void loadInterstitialAd() {
        // Each call creates a new InterstitialAd, taking its ad unit id from a string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
