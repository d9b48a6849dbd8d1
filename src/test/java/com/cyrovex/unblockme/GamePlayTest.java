/*
 * Plays levels in GamePlayActivity on the host with real touch events on the board view, whose
 * surface BitmapSurfaceShadow replaces, and checks the board held by GameManager, the move
 * counter, the saved level row and the screens started afterwards. start builds the activity for a
 * level and fires the surface callbacks, after which drag turns cell coordinates into a down, move
 * and up sequence. Other tests cover the result screen, sound players under strict state checks,
 * the music service binding, the rewarded hint and the reward bands of calculateReward.
 */
package com.cyrovex.unblockme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrovex.unblockme.database.Board;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Range;
import com.cyrovex.unblockme.storage.GameManager;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.cyrovex.unblockme.view.GridView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
public class GamePlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GamePlayActivity> controller;
    private GamePlayActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        // Every media source reports a 100 ms duration and no preparation delay, so players
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        // Binding to MusicService hands back this real service's binder, so the screens'
        // bindService calls connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
    }

    private void answerDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that work the click posted to the main thread has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(int level) {
        controller = Robolectric.buildActivity(GamePlayActivity.class,
                new Intent(app, GamePlayActivity.class).putExtra("level_no", level)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow holder fires no surface callbacks by itself, so created() is called here by
        // hand once the view exists.
        grid = activity.findViewById(R.id.gridView5);
        ((BitmapSurfaceShadow.Holder) grid.getHolder()).created();
    }

    private float cell() {
        // 15 pixels of padding on each side, 30 in all, then six equal cells: a 630-pixel view
        // gives 100-pixel cells.
        return (grid.getWidth() - 30) / 6f;
    }

    // Drags with real touch events from one cell to another, in cells.
    private void drag(int fromX, int fromY, int toX, int toY) {
        float cell = cell();
        // Half a cell in from the cell's origin without adding the 15-pixel padding, so the touch
        // sits 15 pixels left of and above the centre, still inside the cell while a cell is wider
        // than 30 pixels.
        float x = (fromX + 0.5f) * cell, y = (fromY + 0.5f) * cell;
        swipe(x, y, x + (toX - fromX) * cell, y + (toY - fromY) * cell);
    }

    // The same in pixels on the view.
    private void swipe(float x, float y, float endX, float endY) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move event jumps straight to the end point, 10 ms after the down.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, endX, endY, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, endX, endY, 0));
    }

    private Board board() {
        return GameManager.getInstance().getBoard();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Cursor levelRow(int level) {
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        Cursor cursor = database.getLevelRow(level);
        // Positioned on the level's row so callers read columns directly.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void dragMovesAPieceWithinItsFreeRangeAndUndoTakesItBack() {
        start(1);
        assertEquals("1", text(R.id.level));
        // The record shows the level's target of three moves before any solve.
        assertEquals("/3", text(R.id.record));
        // Level 1: piece 2 lies along the bottom row at x 2..4.
        drag(2, 5, 0, 5);
        // Piece 2 keeps its row; its position is its leftmost cell.
        assertEquals(new Position(0, 5), board().getPiece(2).getPosition());
        assertEquals("1", text(R.id.moves));
        // Five cells to the right is past the free range: the piece stops at x 3.
        drag(0, 5, 5, 5);
        assertEquals(new Position(3, 5), board().getPiece(2).getPosition());
        assertEquals("2", text(R.id.moves));

        activity.findViewById(R.id.button_back).performClick();
        // Undo returns piece 2 to where the first drag left it and takes the counter back from 2
        // to 1.
        assertEquals(new Position(0, 5), board().getPiece(2).getPosition());
        assertEquals("1", text(R.id.moves));
    }

    @Test
    public void aTouchIsReadFromTheCellsEdgeAndADragSnapsToTheNearestCell() {
        start(1);
        // row is the middle of row 5 in pixels, counting the padding.
        float cell = cell(), padding = 15, row = padding + 5.5f * cell;
        // The finger on the last pixels of piece 2's right cell (x 4), dragged two cells left.
        swipe(padding + 5 * cell - 5, row, padding + 3 * cell - 5, row);
        // Piece 2 starts at x 2, so two cells left lands it on x 0 even though the touch began in
        // its third cell.
        assertEquals(new Position(0, 5), board().getPiece(2).getPosition());
        // Less than half a cell forward: the piece goes back to its cell.
        swipe(padding + 0.5f * cell, row, padding + 0.95f * cell, row);
        // A move of 0.45 cell snaps back, so piece 2 stays at x 0.
        assertEquals(new Position(0, 5), board().getPiece(2).getPosition());
    }

    @Test
    public void restartRelaunchesTheLevelAndPauseGoesBackToTheLevelList() {
        start(3);
        activity.findViewById(R.id.button_restart).performClick();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(3, restart.getIntExtra("level_no", 0));
        // Restart starts the same level anew and finishes this screen.
        assertTrue(activity.isFinishing());

        start(3);
        activity.findViewById(R.id.button_pause).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), back.getComponent().getClassName());
        // The flags are exactly CLEAR_TOP, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void solvingALevelByTheSolversMovesSavesTheResultAndShowsTheResultScreen() {
        start(1);
        int moves = 0;
        while (!board().isSolved()) {
            // Each hint is {fromX, fromY, toX, toY, piece id} for the move of that index, fed back
            // through drag.
            int[] hint = GameManager.getInstance().getHint(moves++);
            drag(hint[0], hint[1], hint[2], hint[3]);
            assertEquals(new Position(hint[2], hint[3]), board().getPiece(hint[4]).getPosition());
        }
        // Level 1 is solved in three moves, matching its record of 3.
        assertEquals(3, moves);
        assertEquals("3/3", text(R.id.record));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelCompliteActivity.class.getName(), result.getComponent().getClassName());
        // level_id carries the next level, 2, while the result screen shows one less as the level
        // number.
        assertEquals(2, result.getIntExtra("level_id", 0));
        assertEquals(3, result.getIntExtra("level_move", 0));
        Cursor row = levelRow(1);
        // Column 7 holds the 3 moves, column 4 three stars and column 6 50 coins, the top band of
        // calculateReward.
        assertEquals(3, row.getInt(7));
        assertEquals(3, row.getInt(4));
        assertEquals(50, row.getInt(6));
        // Column 5 of level 2 becomes 1, so the next level is open.
        assertEquals(1, levelRow(2).getInt(5));

        LevelCompliteActivity complete = Robolectric.buildActivity(LevelCompliteActivity.class, result).setup().get();
        assertEquals("1", ((TextView) complete.findViewById(R.id.levelno)).getText().toString());
        // With the musica preference unset, the result screen binds MusicService once.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        complete.findViewById(R.id.next).performClick();
        assertEquals(2, shadowOf(complete).getNextStartedActivity().getIntExtra("level_no", 0));
        complete.findViewById(R.id.button_restart).performClick();
        assertEquals(1, shadowOf(complete).getNextStartedActivity().getIntExtra("level_no", 0));
        complete.findViewById(R.id.share).performClick();
        // Share starts a chooser whose wrapped intent is an ACTION_SEND text ending in the app's
        // store id.
        Intent share = shadowOf(complete).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cyrovex.unblockme"));
        complete.findViewById(R.id.home).performClick();
        assertEquals(LevelActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLevelLeftNoLongerFollowsTheBoard() {
        start(1);
        // The screen is torn down before any move is made.
        controller.pause().stop().destroy();
        for (int moves = 0; !board().isSolved(); moves++) {
            int[] hint = GameManager.getInstance().getHint(moves);
            board().getFreeRange(hint[4]);
            // Each move reads the piece's free range first, then moves it straight to the hint's
            // target without touch events.
            board().movePiece(hint[4], new Position(hint[2], hint[3]));
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // With no screen left, solving starts nothing and level 1's column 7 stays -1.
        assertEquals(-1, levelRow(1).getInt(7));
    }

    // Fails the test where Android would throw: a call that the player's state does not allow.
    private static MediaPlayer strict(MediaPlayer player) {
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return player;
    }

    @Test
    public void clickSoundsPlayAgainAfterAScreenResumes() {
        start(1);
        strict(activity.clickSound);
        // A pause and resume come before the click, and the sound must still play after them.
        controller.pause().resume();
        activity.findViewById(R.id.hint).performClick();
        assertTrue(activity.clickSound.isPlaying());

        ActivityController<LevelCompliteActivity> result = Robolectric.buildActivity(LevelCompliteActivity.class,
                new Intent(app, LevelCompliteActivity.class).putExtra("level_id", 2)).setup();
        strict(result.get().touchSound);
        result.pause().resume();
        result.get().findViewById(R.id.share).performClick();
        assertTrue(result.get().touchSound.isPlaying());

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        strict(settings.get().clickSound);
        settings.pause().resume();
        settings.get().findViewById(R.id.htp).performClick();
        assertTrue(settings.get().clickSound.isPlaying());
        // A full stop and restart is checked as well as a plain pause.
        settings.pause().stop().restart().start().resume();
        settings.get().findViewById(R.id.intro).performClick();
        assertTrue(settings.get().clickSound.isPlaying());
    }

    @Test
    public void aPlayerErrorReleasesTheSolvedSound() {
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        MediaPlayer player = strict(music.mediaPlayer);
        // An error from the player must end and drop it: state END and the field null.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(null, music.mediaPlayer);
    }

    @Test
    public void musicIsNotBoundWhenItIsOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("musica", false).commit();
        Robolectric.buildActivity(LevelCompliteActivity.class,
                new Intent(app, LevelCompliteActivity.class).putExtra("level_id", 2)).setup();
        // With musica false, no service connection is made at all.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void hintIsOffUpToLevelTenAndAfterARewardOnlyTheHintedPieceMoves() {
        start(10);
        activity.findViewById(R.id.hint).performClick();
        // Levels up to 10 answer the hint button with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hint is disable upto 10 levels"));

        start(11);
        // Piece 1 stands at x 2, rows 1..2; a first move takes it up a row.
        drag(2, 1, 2, 0);
        assertEquals(new Position(2, 0), board().getPiece(1).getPosition());

        // The ad closes early for this hint.
        RewardedAd.watchedToEnd = false;
        activity.findViewById(R.id.hint).performClick();
        answerDialog();
        // Set back before the asserts so the next hint's ad, and later tests, see it watched to
        // the end.
        RewardedAd.watchedToEnd = true;
        assertEquals("Oops, You closed ads before it finished.", ShadowToast.getTextOfLatestToast());
        // A cut-short ad changes nothing: piece 1 stays where the drag put it.
        assertEquals(new Position(2, 0), board().getPiece(1).getPosition());

        activity.findViewById(R.id.hint).performClick();
        answerDialog();
        // The hint puts piece 1 back at its start and the counter back to 0, so the hints are read
        // from move 0.
        assertEquals(new Position(2, 1), board().getPiece(1).getPosition());
        assertEquals("0", text(R.id.moves));

        int[] hint = GameManager.getInstance().getHint(0);
        for (int id : board().getPieceIds()) {
            Range range = board().getFreeRange(id);
            // Skips the hinted piece and any piece that cannot move at all.
            if (id == hint[4] || range.getMin() == range.getMax()) continue;
            Position at = board().getPiece(id).getPosition();
            boolean horizontal = board().getPiece(id).getSize().getWidth() > 1;
            // Aims at the far end of the free range: min when the piece is at max, else max.
            int to = (horizontal ? at.getX() : at.getY()) == range.getMin() ? range.getMax() : range.getMin();
            drag(at.getX(), at.getY(), horizontal ? to : at.getX(), horizontal ? at.getY() : to);
            // Every piece but the hinted one must refuse to move.
            assertEquals(at, board().getPiece(id).getPosition());
        }
        drag(hint[0], hint[1], hint[2], hint[3]);
        assertEquals(new Position(hint[2], hint[3]), board().getPiece(hint[4]).getPosition());
    }

    @Test
    public void collectingStarsAfterATwoStarSolveRaisesTheLevelToThreeStars() {
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        // Level 2 is saved as a two-star result with 30 coins before the result screen for level 3
        // opens.
        database.saveLevelResult(2, 6, 2, 30);
        database.close();
        LevelCompliteActivity complete = Robolectric.buildActivity(LevelCompliteActivity.class,
                new Intent(app, LevelCompliteActivity.class).putExtra("level_id", 3)).setup().get();
        View panel = complete.findViewById(R.id.main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Collecting raises level 2 to three stars and hides the panel.
        complete.findViewById(R.id.collectstar).performClick();
        assertEquals(3, levelRow(2).getInt(4));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void calculateRewardBandsAtTheirEdges() throws Exception {
        start(1);
        // calculateReward is private, so it is reached by reflection.
        Method reward = GamePlayActivity.class.getDeclaredMethod("calculateReward", int.class, int.class);
        reward.setAccessible(true);
        // Time equal to maxTime gives 3 stars and 50 coins; two stars reach as far as maxTime + 1
        // for 5, + 2 for 20, + 3 for 35, + 4 for 50 and + 5 for 100, and one unit past that gives
        // 1 star and 10 coins. A maxTime of 1 or 101 gives 0 and 0.
        int[][] cases = {
                // time, maxTime, stars, coins
                {5, 5, 3, 50}, {6, 5, 2, 30}, {7, 5, 1, 10},
                {22, 20, 2, 30}, {23, 20, 1, 10},
                {38, 35, 2, 30}, {39, 35, 1, 10},
                {54, 50, 2, 30}, {55, 50, 1, 10},
                {105, 100, 2, 30}, {106, 100, 1, 10},
                {1, 1, 0, 0}, {1, 101, 0, 0}};
        for (int[] c : cases) {
            // The message names the failing time and maxTime pair.
            assertArrayEquals("time " + c[0] + " of " + c[1], new int[]{c[2], c[3]}, (int[]) reward.invoke(activity, c[0], c[1]));
        }
    }
}
