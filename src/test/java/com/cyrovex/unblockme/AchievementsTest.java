/*
 * Drives AchivmentActivity under Robolectric against a real PuzzleDatabase, reading its two tabbed
 * grids to check which achievements each tab lists and what a claim does. Each tab is a fragment
 * whose grid is found by fragment class, and rows are matched by the achievement id they show, not
 * by index. The second test holds every AsyncTask load in a list and runs them one at a time,
 * checking that a finished load changes a grid only after the main looper delivers it.
 */
package com.cyrovex.unblockme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    private AchivmentActivity activity;

    @Before
    public void setUp() {
        // Runs each AsyncTask body at once on the calling thread, so a load has finished by the
        // time the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private GridView grid(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.gridAchivementProgress);
        }
        // No attached fragment of that class means the tab was never created.
        throw new AssertionError(page);
    }

    // The row of the given achievement id in a grid.
    private View row(GridView grid, int id) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view per row with no convertView, so no row's state leaks into another; null
            // comes back when no row shows the id.
            View row = adapter.getView(i, null, grid);
            if (((TextView) row.findViewById(R.id.achiv_id)).getText().toString().equals(String.valueOf(id))) return row;
        }
        return null;
    }

    @Test
    public void tabsListEachStateAndTheClaimButtonMovesAReachedRowToCompleted() {
        PuzzleDatabase database = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        database.open();
        database.openReadableDatabase();
        // 150 points reach the 100-point achievement (row 2).
        database.saveLevelResult(1, 3, 3, 150);
        database.close();

        activity = Robolectric.buildActivity(AchivmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("PROGRESSING", tabs.getTabAt(0).getText().toString());
        assertEquals("COMPLETED", tabs.getTabAt(1).getText().toString());

        GridView progressing = grid(AchievementFragment2.class);
        // All 30 achievements start in progress, and the completed grid holds no adapter until its
        // page is shown and loaded.
        assertEquals(30, progressing.getAdapter().getCount());
        assertEquals(null, grid(AchievementFragment.class).getAdapter());
        // The daily check on opening counted today's solved level.
        assertEquals("1 / 20", ((TextView) row(progressing, 4).findViewById(R.id.achiv_prog_text)).getText().toString());
        // Row 3 is not reached yet, so it offers no claim button.
        assertEquals(View.GONE, row(progressing, 3).findViewById(R.id.get).getVisibility());
        View claim = row(progressing, 2).findViewById(R.id.get);
        assertEquals(View.VISIBLE, claim.getVisibility());
        claim.performClick();
        // Claiming takes the row out of the progressing list at once, 30 to 29.
        assertEquals(29, progressing.getAdapter().getCount());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView completed = grid(AchievementFragment.class);
        assertEquals(1, completed.getAdapter().getCount());
        // After the page switch, the completed grid lists only the claimed row, shown full.
        assertEquals("100 / 100", ((TextView) row(completed, 2).findViewById(R.id.achiv_prog_text)).getText().toString());
    }

    private static void claim(int id) {
        PuzzleDatabase database = new PuzzleDatabase(RuntimeEnvironment.getApplication());
        database.open();
        database.openReadableDatabase();
        database.markAchievementNotified(id);
        database.close();
    }

    private static int count(GridView grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    @Test
    public void aLaterLoadLeavesTheListABoundGridReadsUntilItBindsItsOwn() {
        // Achievement 2 is claimed before opening, so it starts on the completed tab.
        claim(2);
        // Each tab starts a load when its view is made and another when it resumes; they run in turn.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity = Robolectric.buildActivity(AchivmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView progressing = grid(AchievementFragment2.class), completed = grid(AchievementFragment.class);
        boolean claimed = false;
        for (Runnable load : loads) {
            // What each grid shows before the load runs, -1 standing for no adapter.
            int[] shown = {count(progressing), count(completed)};
            load.run();
            // Running a load alone must change neither grid; its result reaches them only when the
            // looper runs.
            assertArrayEquals(shown, new int[]{count(progressing), count(completed)});
            shadowOf(Looper.getMainLooper()).idle();
            if (!claimed && count(progressing) > 0 && count(completed) > 0) {
                // Between each tab's two loads, row 3 moves to the completed tab.
                claim(3);
                claimed = true;
            }
        }
        // Rows 2 and 3 end up completed and 30 - 2 = 28 stay in progress, so each grid shows its
        // later load, not the one it first bound.
        assertEquals(28, count(progressing));
        assertEquals(2, count(completed));
    }
}
