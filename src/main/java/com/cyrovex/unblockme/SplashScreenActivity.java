/*
 * Splash screen. It starts a shimmer animation and initializes the Mobile Ads SDK with an empty
 * completion callback. After 4000 ms it opens LevelActivity and finishes itself, so back from the
 * level list does not return to the splash.
 */
package com.cyrovex.unblockme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        ShimmerLayout shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so run() executes on the UI thread after 4 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash: then the level list is not opened.
                if (isFinishing()) return;
                Intent mainIntent = new Intent(SplashScreenActivity.this, LevelActivity.class);
                SplashScreenActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack.
                SplashScreenActivity.this.finish();
            }
        }, 4000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
