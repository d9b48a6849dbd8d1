/*
 * Shows the achievement screen as two swipeable pages, labelled PROGRESSING and COMPLETED, kept in
 * step with a tab bar, along with a banner ad and an interstitial ad. onCreate loads the ads,
 * links the tabs and pager to each other, and runs the database's daily achievement check once per
 * creation. The inner adapter builds the two fragments and records each one's tag by position. A
 * page change can then look up that fragment and call its onResume() to refresh it.
 */
package com.cyrovex.unblockme;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class AchivmentActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Replaced by a new instance on every loadInterstitialAd() call, and onBackPressed() reads
     * whichever instance is current.
     */
    InterstitialAd interstitialAd;
    AdView adView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab events move the pager to the matching page through tab.getPosition().
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onBackPressed() {
        // When an ad is loaded, leaving is put off until onAdClosed() runs after show().
        // That callback loads a fresh ad and then finishes the activity.
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    finish();
                }
            });
            interstitialAd.show();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achivment);

        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        loadInterstitialAd();

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // These labels match TabPagerAdapter.getPageTitle(int) for positions 0 and 1.
        tabLayout.addTab(tabLayout.newTab().setText("PROGRESSING"));
        tabLayout.addTab(tabLayout.newTab().setText("COMPLETED"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(adapter);

        // Tab selection is routed to onTabSelected() above, which moves the pager. Pager swipes
        // move the tabs through setupWithViewPager().
        tabLayout.setOnTabSelectedListener(this);
        // The database is opened, checked and closed in one block, so the daily achievement check
        // runs each time this activity is created.
        PuzzleDatabase puzzleDatabase = new PuzzleDatabase(this.getApplicationContext());
        puzzleDatabase.open();
        puzzleDatabase.openReadableDatabase();

        puzzleDatabase.checkDailyAchievements();

        puzzleDatabase.close();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                TabPagerAdapter tabAdapter = (TabPagerAdapter) viewPager.getAdapter();
                Fragment fragment = tabAdapter.getFragmentAt(position);
                if (fragment != null) {
                    fragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        /**
         * Maps each page position to the tag the fragment manager gave that page's fragment. It is
         * filled only by instantiateItem().
         */
        private Map<Integer, String> fragmentTags;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap<>();
        }

        /**
         * Any position other than 0 or 1 falls back to the first page's title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "PROGRESSING";
                case 1:
                    return "COMPLETED";
            }
            return "PROGRESSING";
        }

        @Override
        public int getCount() {
            // Return the number of views available.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the manager already holds for this position, or
            // a new one from getItem(). Either way its tag is recorded so that getFragmentAt() can
            // find it later.
            Object obj = super.instantiateItem(container, position);

            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                fragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Position 0 gets AchievementFragment2 and position 1 gets AchievementFragment. Any other
         * position also gets AchievementFragment2.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AchievementFragment2();
                case 1:
                    return new AchievementFragment();
            }
            return new AchievementFragment2();
        }

        /**
         * Returns null when the position has no recorded tag; otherwise returns whatever the
         * manager finds under that tag.
         */
        public Fragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            if (tag == null)
                return null;
            return fragmentManager.findFragmentByTag(tag);
        }
    }
    /**
     * Each call builds a fresh ad object with the unit ID from the string resources and starts
     * loading it. Its isLoaded() stays false until that load finishes.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
