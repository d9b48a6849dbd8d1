package com.cyrovex.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheLevelListAfterFourSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WordSearchApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyrovex.unblockme");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, next).setup().get();
        assertEquals(30, ((GridView) levels.findViewById(R.id.level_grid)).getAdapter().getCount());
    }
}
