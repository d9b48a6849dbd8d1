/*
 * Robolectric tests for PuzzleDatabase's bookkeeping: level results, opening the next level,
 * achievement progress, notification flags and stored generated puzzles, plus one Board placement
 * check. Each test gets a freshly opened database before it runs and closes it afterwards. Checks
 * read raw columns through a second, read-only connection to the UBMeSaga file, so they see what
 * was written rather than what the class reports. Achievement rows are compared as
 * completed/show_notification; when a row reaches its threshold, its progress is capped there and
 * its flag becomes 1.
 */
package com.cyrovex.unblockme.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.storage.GameManager;
import com.cyrovex.unblockme.unblockmegenerator.generate.PuzzleGenerator;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.solve.Solver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PuzzleDatabase db;

    @Before
    public void open() {
        // Opened in the same order every caller in these tests uses: open, then
        // openReadableDatabase.
        db = new PuzzleDatabase(app);
        db.open();
        db.openReadableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    // One column of one row, read straight from the database file.
    private String value(String table, String column, int id) {
        // Values come back as strings whatever their column type; an id with no row makes
        // getString throw, because moveToFirst found nothing.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("UBMeSaga").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = file.rawQuery("SELECT " + column + " FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        file.close();
        return v;
    }

    private String achievement(int id) {
        // For example, a reached row at 100 reads '100/1'.
        return value("puzzle_achivements", "completed", id) + "/" + value("puzzle_achivements", "show_notification", id);
    }

    private List<Integer> ids(Cursor c) {
        // Collects the first column of every row and closes the cursor, so each call needs a fresh
        // query result.
        List<Integer> ids = new ArrayList<>();
        while (c.moveToNext()) ids.add(c.getInt(0));
        c.close();
        return ids;
    }

    @Test
    public void saveLevelResultStoresTheResultOpensTheNextLevelAndMovesThePointsAchievements() {
        // Level 4 starts locked; saving level 3 sets level 4's iscompleted to 1, and that flag is
        // what marks a level as open.
        assertEquals("0", value("puzzle_levels", "iscompleted", 4));
        assertTrue(db.saveLevelResult(3, 5, 2, 60));
        assertEquals("5", value("puzzle_levels", "move_taken", 3));
        assertEquals("2", value("puzzle_levels", "level_star", 3));
        assertEquals("60", value("puzzle_levels", "level_score", 3));
        // complete_date is the local date of the save, in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), value("puzzle_levels", "complete_date", 3));
        assertEquals("1", value("puzzle_levels", "iscompleted", 4));
        // Achievement 2 counts total points: 60 after this first save.
        assertEquals("60/0", achievement(2));

        // 100 points reach the first threshold: the row is capped and stops; the next one goes on.
        db.saveLevelResult(6, 3, 3, 50);
        // 60 + 50 = 110 passes the 100 threshold, so row 2 stops at 100 with its flag set while
        // row 3 takes the full 110.
        assertEquals("100/1", achievement(2));
        assertEquals("110/0", achievement(3));
        // A further 50 only adds to row 3 (110 + 50 = 160); the reached row 2 stays unchanged.
        db.saveLevelResult(7, 3, 3, 50);
        assertEquals("100/1", achievement(2));
        assertEquals("160/0", achievement(3));
    }

    @Test
    public void bossLevelsCountTowardsTheBossAchievements() {
        // Level 4 adds nothing to the boss rows, levels 5 and 9 do, and replaying level 5 counts
        // again: 3 in all.
        db.saveLevelResult(4, 3, 3, 10);
        assertEquals("0/0", achievement(7));
        db.saveLevelResult(5, 3, 3, 10);
        db.saveLevelResult(5, 3, 3, 10);
        db.saveLevelResult(9, 3, 3, 10);
        assertEquals("3/0", achievement(7));
        assertEquals("3/0", achievement(11));
        assertEquals("3/0", achievement(28));
    }

    @Test
    public void completeLevelReachesAMilestoneOnceAndMovesTheNext() {
        // completeLevel sets progress to the count given instead of adding it: 50 then 51 leaves
        // row 8 at 51, not 101, while row 5 reached 50 and stays capped.
        db.completeLevel(50);
        assertEquals("50/1", achievement(5));
        assertEquals("50/0", achievement(8));
        db.completeLevel(51);
        assertEquals("50/1", achievement(5));
        assertEquals("51/0", achievement(8));
    }

    @Test
    public void dailyAndThreeStarAchievementsCountTheLevelsSolved() {
        for (int level = 1; level <= 24; level++) {
            // 24 three-star results leave row 9 one short of its threshold of 25.
            db.saveLevelResult(level, 3, 3, 10);
        }
        assertEquals("24/0", achievement(9));
        db.saveLevelResult(25, 3, 3, 10);
        assertEquals("25/1", achievement(9));
        // 25 levels solved today: the 20-a-day row is reached and capped, the 50-a-day row counts.
        db.checkDailyAchievements();
        // All 25 results were saved today, so the day count is 25.
        assertEquals(25, db.countLevelsCompletedToday());
        assertEquals("20/1", achievement(4));
        assertEquals("25/0", achievement(6));
    }

    @Test
    public void markAchievementNotifiedMovesARowToTheCompletedQuery() {
        // All 30 rows start in the 0 query; marking row 2 moves it to the 1 query and to
        // getCompletedAchievements, which leaves 29.
        assertEquals(30, ids(db.queryAchievementsByCompleted(0)).size());
        assertTrue(db.markAchievementNotified(2));
        assertEquals(List.of(2), ids(db.queryAchievementsByCompleted(1)));
        assertEquals(List.of(2), ids(db.getCompletedAchievements()));
        assertEquals(29, ids(db.queryAchievementsByCompleted(0)).size());
    }

    @Test
    public void aPieceThatDoesNotFitLeavesNoCellsBehind() {
        com.cyrovex.unblockme.database.Board board = new com.cyrovex.unblockme.database.Board();
        // The vertical piece takes cell (2, 0), which the horizontal piece below also needs.
        assertTrue(board.addPiece(PieceFactory.createVertical(2, 0, 2)));
        // A 3-long piece from (0, 0) to (2, 0): its last cell is taken.
        assertFalse(board.addPiece(PieceFactory.createHorizontal(0, 0, 3)));
        // Cells filled before the clash are released again; 0 is what an empty cell reports.
        assertEquals(0, board.pieceIdAt(new Position(0, 0)));
        assertEquals(0, board.pieceIdAt(new Position(1, 0)));
    }

    @Test
    public void aGeneratedPuzzleIsStoredAndLoadsWithItsTarget() {
        // A fresh database holds 8 mid-length levels, returned as a String.
        assertEquals("8", db.countMidLengthLevels());
        Solver solver = new Solver();
        Board board = new PuzzleGenerator().generate(solver, 6, 8, 40);
        // The solver's moves are added to the board's own solution list, and the size of that list
        // is stored as the level length.
        board.getSolution().addAll(solver.search(board, 40));
        // Stored after the 30 built-in levels, the puzzle gets id 31.
        assertTrue(db.insertPuzzle(board));
        assertEquals(String.valueOf(board.getSolution().size()), value("puzzle_levels", "length", 31));
        Cursor blocks = db.getPuzzleComponents(31);
        assertEquals(board.getBlocks().size(), blocks.getCount());
        blocks.close();
        // Mid length means more than 10 and at most 14 moves; for example, a 12-move solution
        // raises the count to 9, while a 7-move one leaves it at 8.
        int expected = board.getSolution().size() > 10 && board.getSolution().size() <= 14 ? 9 : 8;
        assertEquals(String.valueOf(expected), db.countMidLengthLevels());

        // Loading level 31 rebuilds the board from the stored components, and the loaded board
        // must contain a piece with id -1.
        GameManager.getInstance().loadLevel(31, app);
        assertNotNull(GameManager.getInstance().getBoard().getPiece(-1));
        // The result is not used; the call only has to run on the loaded board without throwing.
        GameManager.getInstance().getBoard().isSolved();
    }
}
