/*
 * Wraps an SQLite database of puzzle levels, their block components and achievement rows, and
 * keeps achievement progress in the private preferences file "Un_BlockMe". Callers run open() and
 * then openReadableDatabase() before anything else, because every query and update goes through
 * the database field that the second call sets. Generated boards enter through insertPuzzle, which
 * writes one puzzle_levels row plus one puzzle_component row per block. Play results enter through
 * saveLevelResult, which stores moves, stars, score and date, runs the boss, three-star and daily
 * checks, and then calls completeLevel on the next level id, which adds the level-milestone and
 * point checks. Each milestone has a preference flag that stops further updates once set, and a
 * progress value that is mirrored into the achievement row's completed column, with
 * show_notification set to 1 at the moment the threshold is met.
 */
package com.cyrovex.unblockme.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyrovex.unblockme.unblockmegenerator.model.Block;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.model.BlockType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one database handle and one level counter shared by all methods. The handle is null until
 * openReadableDatabase runs. Before then, methods wrapped in try/catch(Exception) return false,
 * and the rest throw NullPointerException.
 */
public class PuzzleDatabase {
	/**
	 * Used by every query and update, and assigned only in openReadableDatabase, which is why the
	 * open sequence must come first.
	 */
	private SQLiteDatabase database;
	/**
	 * Created in open(). Both openReadableDatabase and close() dereference it, so calling either
	 * before open() throws NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Used only for getSharedPreferences; every achievement check reads and writes the same
	 * "Un_BlockMe" file in private mode.
	 */
	private Context context;
	/**
	 * Boss counter for insertPuzzle. It starts at 1 and advances after each inserted level, so the
	 * Nth insert made through this instance is tested with N; for example, the 10th and 20th
	 * inserts get is_boss 1. It is public and not reset here, so a fresh instance starts again at
	 * 1.
	 */
	public int levelCount = 1;
	
	
	/**
	 * Stores the context only; no database work happens until open() and openReadableDatabase()
	 * are called.
	 */
	public PuzzleDatabase(Context context)
    {
		
        this.context = context;
        
    }
	/**
	 * Marks the puzzle_levels row whose id is level as iscompleted, then advances the level
	 * milestones from 50 to 3000 and the point milestones. Each milestone is checked only while
	 * its UNLOCK_ flag is 0. Its _PROG key and achievement row receive level as progress, and the
	 * flag and show_notification become 1 only when level equals the milestone exactly. Returns
	 * false if any exception escapes the body, including one from checkPointAchievements; failures
	 * inside updateAchievementCompletion are swallowed there and do not change the result.
	 */
	public boolean completeLevel(int level)
    {
		
// Read outside the try, so a failure here propagates instead of returning false.
SharedPreferences settings = context.getSharedPreferences(
				"Un_BlockMe", Context.MODE_PRIVATE);
try
    	{
    		ContentValues args = new ContentValues();
    		args.put("iscompleted","1" );
    		String whereClause = "id = ?";
    		String[] whereArgs = {String.valueOf(level) };
            // Updating an id that has no row changes nothing and raises no error, so the milestone
            // checks below still run.
            database.update("puzzle_levels", args, whereClause, whereArgs);
            // Traced for level 50 with UNLOCK_50 still 0: the flag becomes 1, UNLOCK_50_PROG
            // becomes 50, and achievement row 5 gets completed 50 and show_notification 1 with
            // today's date. For level 49 only the progress is written, with show_notification 0.
            // Once the flag is 1, this block is skipped on every later call.
            if((settings.getInt("UNLOCK_50",0) == 0))
            {
            	Editor settingsEditor = settings.edit();
            	// Only the next statement depends on this if; the _PROG write below runs on every
            	// pass through the block.
            	if(level == 50)
            				settingsEditor.putInt("UNLOCK_50",1);
       				settingsEditor.putInt("UNLOCK_50_PROG",level);
            			
            	settingsEditor.commit();
            	// The third argument is 1 only at the exact milestone, which also makes
            	// updateAchievementCompletion stamp completed_date.
            	updateAchievementCompletion(5,level,(level==50 ? 1:0));	
            }
            // Same pattern as the UNLOCK_50 block, with milestone 150 and achievement row 8. The
            // blocks that follow use 300, 500, 1000, 1500, 2000, 2500 and 3000 with rows 13, 16,
            // 18, 21, 23, 26 and 29.
            if((settings.getInt("UNLOCK_150",0) == 0))
            {
            	
            	Editor settingsEditor = settings.edit();
            	if(level == 150)
            		settingsEditor.putInt("UNLOCK_150",1);
       				settingsEditor.putInt("UNLOCK_150_PROG",level);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(8,level,(level==150 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_300",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==300)
        				settingsEditor.putInt("UNLOCK_300",1);
        			settingsEditor.putInt("UNLOCK_300_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(13,level,(level==300 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_500",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==500)
                		settingsEditor.putInt("UNLOCK_500",1);
        			settingsEditor.putInt("UNLOCK_500_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(16,level,(level==500 ? 1:0));	
            }
            
            if(((settings.getInt("UNLOCK_1000",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==1000)
                		settingsEditor.putInt("UNLOCK_1000",1);
       				settingsEditor.putInt("UNLOCK_1000_PROG",level);
       				
            	settingsEditor.commit();
            	updateAchievementCompletion(18,level,(level==1000 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_1500",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==1500)
                		settingsEditor.putInt("UNLOCK_1500",1);
        			settingsEditor.putInt("UNLOCK_1500_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(21,level,(level==1500 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_2000",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==2000)
                		settingsEditor.putInt("UNLOCK_2000",1);
        			settingsEditor.putInt("UNLOCK_2000_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(23,level,(level==2000 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_2500",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==2500)
                		settingsEditor.putInt("UNLOCK_2500",1);
        			settingsEditor.putInt("UNLOCK_2500_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(26,level,(level==2500 ? 1:0));	
            }
            if(((settings.getInt("UNLOCK_3000",0) == 0)))
            {
                Editor settingsEditor = settings.edit();
                if(level==3000)
                		settingsEditor.putInt("UNLOCK_3000",1);
        			settingsEditor.putInt("UNLOCK_3000_PROG",level);
        			
            	settingsEditor.commit();
            	updateAchievementCompletion(29,level,(level==3000 ? 1:0));	
            }
            // Point milestones are rechecked on every completion. When this is reached through
            // saveLevelResult, the saved level's score is already in puzzle_levels, so
            // getTotalScore includes it.
            checkPointAchievements();
    				
    		 return true;
    	}
    	catch (Exception e)
    	{
                  // Any exception lands here, including a null database handle or a total score
                  // that Integer.parseInt rejects. Preference writes committed before the failure
                  // stay in place.
                  return false;
        }  
        
    }
	/**
	 * Writes completed and show_notification on the achievement row with id 1 only. completed_date
	 * is stamped with today's date only when notificationState is 1 and is left unchanged
	 * otherwise. Returns false instead of throwing on any failure.
	 */
	public boolean updateAchievementState(int completedState,int notificationState){
		
		try {
    		ContentValues args = new ContentValues();
    		args.put("completed", completedState);
    		args.put("show_notification", notificationState);
    		if(notificationState == 1)
    		{
    		// The date is year-month-day text in the default time zone, the same format that
    		// countLevelsCompletedToday matches against.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = sdf.format(new Date());
    		args.put("completed_date", strDate);}
    		String whereClause = "id = ?";
    		String[] whereArgs = {String.valueOf(1) };
            database.update("puzzle_achivements", args, whereClause, whereArgs);
            
    				
    		 return true;
    	}
    	catch (Exception e)
    	{
                  return false;
        }  
		
	}
	/**
	 * Same write as updateAchievementState, but on the row chosen by achId. The point, daily and
	 * three-star checks call it, passing either the capped target with 1 or the current progress
	 * with 0.
	 */
	public boolean updateAchievementById(int achId,int completedState,int showNotificationState){
		
		try {
    		ContentValues args = new ContentValues();
    		args.put("completed", completedState);
    		args.put("show_notification", showNotificationState);
    		if(showNotificationState == 1)
    		{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = sdf.format(new Date());
    		args.put("completed_date", strDate);}
    		String whereClause = "id = ?";
    		String[] whereArgs = {String.valueOf(achId) };
            database.update("puzzle_achivements", args, whereClause, whereArgs);
            
    				
    		 return true;
    	}
    	catch (Exception e)
    	{
                  return false;
        }  
		
	}
	/**
	 * Stores the result for level value, updates achievement progress, and finally marks level
	 * value+1 through completeLevel. The level row is written first, and that order matters:
	 * countThreeStarLevels, countLevelsCompletedToday and getTotalScore all read puzzle_levels and
	 * so see this save. Returns false on any exception; the result of completeLevel is discarded,
	 * so a failure there still returns true.
	 */
	public boolean saveLevelResult(int value, int movesTaken, int stars, int score)
    {
		
		
    	try {
    		SharedPreferences settings = context.getSharedPreferences(
    				"Un_BlockMe", Context.MODE_PRIVATE);
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    		// complete_date uses the same year-month-day text that countLevelsCompletedToday
    		// compares against, so a level saved now can count toward today's total.
    		String strDate = sdf.format(new Date());
    		ContentValues args = new ContentValues();
    		    		
    		args.put("move_taken",movesTaken);
    		args.put("level_star", stars);
    		args.put("level_score", score);
    		args.put("complete_date", strDate);
    		String whereClause = "id = ?";
    		String[] whereArgs = {String.valueOf(value) };
            database.update("puzzle_levels", args, whereClause, whereArgs);
    				
    		// Check Boss achievements
    		boolean isBossLevel = false;
    		// Linear scan of bossLevelIds. Membership in that array decides boss status here,
    		// independently of the is_boss column that insertPuzzle writes.
    		for (int bossLevelId : bossLevelIds) {
                        		
						if (bossLevelId == value) {
                                isBossLevel = true;
                                break;
						}
    		}
    		if(isBossLevel)
    		{
    		// Each threshold keeps its own counter and advances it only while its flag is 0. On
    		// the 10th boss save, BOSS_10_COUNT goes from 9 to 10, BOSS_10 becomes 1, and row 7
    		// gets completed 10 with a notification. BOSS_20_COUNT also reaches 10, and row 11
    		// gets completed 10 without one. After that, BOSS_10_COUNT stays at 10.
    		if((settings.getInt("BOSS_10",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_10_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	// The count grows with each call and keeps no record of which boss levels were
            	// already counted, so saving the same boss level twice counts it twice.
            	bossCompletedCount++;
            	if(bossCompletedCount == 10)
            				settingsEditor.putInt("BOSS_10",1);
            				settingsEditor.putInt("BOSS_10_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(7,bossCompletedCount,(bossCompletedCount==10 ? 1:0));	
            }
    		// Same pattern with threshold 20 and row 11. The 50, 100, 250 and 500 blocks use rows
    		// 14, 20, 24 and 28.
    		if((settings.getInt("BOSS_20",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_20_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	bossCompletedCount++;
            	if(bossCompletedCount == 20)
            				settingsEditor.putInt("BOSS_20",1);
            				settingsEditor.putInt("BOSS_20_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(11,bossCompletedCount,(bossCompletedCount==20 ? 1:0));	
            }
    		if((settings.getInt("BOSS_50",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_50_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	bossCompletedCount++;
            	if(bossCompletedCount == 50)
            				settingsEditor.putInt("BOSS_50",1);
            				settingsEditor.putInt("BOSS_50_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(14,bossCompletedCount,(bossCompletedCount==50 ? 1:0));	
            }
    		if((settings.getInt("BOSS_100",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_100_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	bossCompletedCount++;
            	if(bossCompletedCount == 100)
            				settingsEditor.putInt("BOSS_100",1);
            				settingsEditor.putInt("BOSS_100_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(20,bossCompletedCount,(bossCompletedCount==100 ? 1:0));	
            }
    		if((settings.getInt("BOSS_250",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_250_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	bossCompletedCount++;
            	if(bossCompletedCount == 250)
            				settingsEditor.putInt("BOSS_250",1);
            				settingsEditor.putInt("BOSS_250_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(24,bossCompletedCount,(bossCompletedCount==250 ? 1:0));	
            }
    		if((settings.getInt("BOSS_500",0) == 0))
            {
            	int bossCompletedCount = settings.getInt("BOSS_500_COUNT", 0);
            	Editor settingsEditor = settings.edit();
            	bossCompletedCount++;
            	if(bossCompletedCount == 500)
            				settingsEditor.putInt("BOSS_500",1);
            				settingsEditor.putInt("BOSS_500_COUNT",bossCompletedCount);
            			
            	settingsEditor.commit();
            	updateAchievementCompletion(28,bossCompletedCount,(bossCompletedCount==500 ? 1:0));	
            }
    		}
    		
    		// Check 3 star achievements
    		checkThreeStarAchievements();
    		// Runs after the three-star check and before completeLevel(value+1), so the daily
    		// count reflects the iscompleted flags as they stood before this save's completeLevel
    		// call.
    		checkDailyAchievements();
    		
    				
    		 // Marks the following id, not value itself, and triggers the level and point
    		 // milestones with value+1 as progress; its return value is ignored.
    		 completeLevel(value+1);
    		 return true;
    	}
    	catch (Exception e)
    	{
                  return false;
        }  
		
    }
        
        /**
         * Stores a generated board as one puzzle_levels row plus one puzzle_component row per
         * block. A null board returns false and writes nothing; otherwise the method returns true.
         * No exception handling is done here.
         */
        public boolean insertPuzzle(Board board) {
        
		if (board == null)
			return false;
            // length is the number of entries in the board's solution, and countMidLengthLevels
            // later groups levels by this value.
            int length = board.getSolution().size();

                    ContentValues args = new ContentValues();
                    // level_no is always 1; rows are told apart by the id that insert returns.
                    args.put("level_no", 1);
                    args.put("length", length);
                    
                    // Boss status comes from insertion order through levelCount. For example, the
                    // 30th insert made through this instance has levelCount 30 and gets is_boss 1.
                    if(isBossLevel(levelCount))
                    args.put("is_boss", 1);
                    else
                    args.put("is_boss", 0);
                    args.put("iscompleted", 0);

                    // insert returns the new row id, or -1 on error, and the component rows below
                    // are linked to this value exactly as returned.
                    int puzzle_id = (int) database.insert("puzzle_levels", null, args);
                    // Incremented after the insert, so the next board is tested with the following
                    // number whatever the insert returned.
                    levelCount++;
                    for (Block b : board.getBlocks()) {
                            // Booleans become 0/1 integers: horizontal is 1 for horizontal blocks,
                            // and tile_kind is 1 only for BlockType.PRISONER.
                            byte id = b.getId();int yCoord = b.getY(); int xCoord = b.getX();int horizontal = (b.isHorizontal() ? 1:0);int tile_kind = (b.getType() == BlockType.PRISONER ? 1:0);
                            int blockLength = b.getLength();

                            ContentValues args_1 = new ContentValues();
                            args_1.put("puzzle_id", puzzle_id);
                            args_1.put("block_id", (int) id);
                            args_1.put("y_coord", yCoord);
                            args_1.put("x_coord", xCoord);
                            args_1.put("horizontal", horizontal);
                            args_1.put("tile_kind", tile_kind);
                            args_1.put("length", blockLength);

                            database.insert("puzzle_component", null, args_1);
                    }
		return true;
	}
        
        /**
         * Returns true when at least one achievement row still has show_notification 1. The
         * completion updates set that value when a threshold is met, and markAchievementNotified
         * clears it.
         */
        public boolean hasPendingNotification()
	    {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT * from puzzle_achivements where show_notification = 1"+"", null);
	                try {
	                if (mCursor.moveToFirst()) {
	                    return true;
	                }
	                } finally {
	                    // Closed in finally, so the cursor is released even on the early return of
	                    // true.
	                    mCursor.close();
	                }
	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        
	        return false;
	        
	    }
	    
	    /**
	     * Clears the pending notification on one achievement row and sets its iscompleted to 1.
	     * Within this class, this is the only write of iscompleted on achievements, so a row
	     * appears in getCompletedAchievements only after this call.
	     */
	    public boolean markAchievementNotified(int achID)
	    {	
	    	try {
	    		ContentValues args = new ContentValues();
	    		args.put("iscompleted",1 );
	    		args.put("show_notification",0 );
	                    
	    		String whereClause = "id = ?";
	    		String[] whereArgs = {String.valueOf(achID) };
	            database.update("puzzle_achivements", args, whereClause, whereArgs);
	    				
	    		 return true;
	    	}
	    	catch (Exception e)
	    	{
	                  return false;
	        }   
	              
	    }
	    /**
	     * Overwrites only the star count of levelId, then marks levelId+1 through completeLevel,
	     * which also reruns the level and point milestones. Score, moves and date keep their
	     * values, and no boss, three-star or daily check runs.
	     */
	    public boolean updateLevelStar(int levelId , int stars)
	    {
	    	try {
	    		ContentValues args = new ContentValues();
	    		args.put("level_star",stars );
	    		
	    		String whereClause = "id = ?";
	    		String[] whereArgs = {String.valueOf(levelId) };
	            database.update("puzzle_levels", args, whereClause, whereArgs);
	    				
	    		 completeLevel(levelId+1);
	    		 return true;
	    	}
	    	catch (Exception e)
	    	{
	                  return false;
	        }   
	 
        }
	    
	    /**
	     * Same row write as updateAchievementById, used by the level and boss milestones.
	     * completed receives the raw progress, show_notification receives the flag, and
	     * completed_date receives today's date only when the flag is 1.
	     */
	    public boolean updateAchievementCompletion(int achievementID,int currentProgress , int showNotification)
	    {
	    	try {
	    		ContentValues args = new ContentValues();
	    		args.put("completed",currentProgress );
	    		args.put("show_notification",showNotification );
	    		if(showNotification == 1)
	    		{
	    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            String strDate = sdf.format(new Date());
	    		args.put("completed_date", strDate);}
	    		String whereClause = "id = ?";
	    		String[] whereArgs = {String.valueOf(achievementID) };
	            database.update("puzzle_achivements", args, whereClause, whereArgs);
	    				
	    		 return true;
	    	}
	    	catch (Exception e)
	    	{
	                  return false;
	        }   
	 
            }
	    /**
	     * Returns an open cursor over achievement rows whose iscompleted equals completeStatus;
	     * the caller must close it.
	     */
	    public Cursor queryAchievementsByCompleted(int completeStatus) {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT * FROM puzzle_achivements where iscompleted = "+
	                                completeStatus+"", null);

	                        return mCursor;
	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        
	    }
	    
	    /**
	     * Counts levels whose length is above 10 and at most 14, so lengths 11 to 14 count and 10
	     * does not, and returns the count as text.
	     */
	    public String countMidLengthLevels()
	    {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT count(*) as t_count from  puzzle_levels where length  > 10 "
	                                        + " and length <=14", null);
	                try {
	                if (mCursor.moveToFirst()) {
	                        return mCursor.getString(0);
	                    }
	                } finally {
	                    mCursor.close();
	                }

	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        return "0";
	        
	    }
	    /**
	     * A level counts as a boss here when its number is a multiple of 10: 10, 20 and 0 qualify,
	     * 15 does not. insertPuzzle uses this rule, while saveLevelResult uses bossLevelIds
	     * instead.
	     */
	    public boolean isBossLevel(int levelId)
	    {
	        return ((levelId%10)==0);
	        
	    }
	        
	    /**
	     * Returns an open cursor on the level row with this id, which is empty if no such row
	     * exists; the caller must close it.
	     */
	    public Cursor getLevel(int levelId) {
	        
	            try
	            {
	                Cursor cursor = database.rawQuery("SELECT * FROM puzzle_levels where id =" +levelId, null);
	                        return cursor;
	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        
	    }
	    
	    /**
	     * Each daily milestone is checked only while its flag is 0, and each block runs its own
	     * count query. With 23 levels counted today, the 20 flag becomes 1, 20_in_single_day_count
	     * stores 23, and row 4 gets completed 20 with a notification, while rows 6 and 17 get
	     * completed 23 without one. The count is recomputed on each call against the current date,
	     * so progress stored for an unmet milestone can go down on a later day.
	     */
	    public void checkDailyAchievements()
            {
		SharedPreferences settings = context.getSharedPreferences("Un_BlockMe", Context.MODE_PRIVATE);
		if ((settings.getInt("20_in_single_day", 0) == 0)) {
			int levelCompletedToday = this.countLevelsCompletedToday();
			Editor settingsEditor = settings.edit();

			if (levelCompletedToday >= 20) {
				settingsEditor.putInt("20_in_single_day", 1);
				settingsEditor.putInt("20_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				// Progress is capped at the target of 20 on the achievement row, while the
				// preference keeps the real count.
				updateAchievementById(4, 20, 1);
			} else {
				settingsEditor.putInt("20_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				updateAchievementById(4, levelCompletedToday, 0);

			}
		}

		if ((settings.getInt("50_in_single_day", 0) == 0)) {
			int levelCompletedToday = this.countLevelsCompletedToday();
			Editor settingsEditor = settings.edit();

			if (levelCompletedToday >= 50) {
				settingsEditor.putInt("50_in_single_day", 1);
				settingsEditor.putInt("50_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				updateAchievementById(6, 50, 1);
			} else {
				settingsEditor.putInt("50_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				updateAchievementById(6, levelCompletedToday, 0);

			}
		}
		if ((settings.getInt("100_in_single_day", 0) == 0)) {
			int levelCompletedToday = this.countLevelsCompletedToday();
			Editor settingsEditor = settings.edit();

			if (levelCompletedToday >= 100) {
				settingsEditor.putInt("100_in_single_day", 1);
				settingsEditor.putInt("100_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				updateAchievementById(17, 100, 1);
			} else {
				settingsEditor.putInt("100_in_single_day_count", levelCompletedToday);
				settingsEditor.commit();
				updateAchievementById(17, levelCompletedToday, 0);

			}
		}
            }
	    /**
	     * Returns an open cursor over the block rows that insertPuzzle stored for this puzzle id;
	     * the caller must close it.
	     */
	    public Cursor getPuzzleComponents(int puzzleId) {
	        
	            try
	            {
	                Cursor cursor = database.rawQuery("SELECT * FROM puzzle_component where puzzle_id =" +puzzleId, null);
	                        return cursor;
	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        
	    }
	    
	    /**
	     * Equivalent to queryAchievementsByCompleted(1); the caller must close the returned
	     * cursor.
	     */
	    public Cursor getCompletedAchievements() {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT * FROM puzzle_achivements where iscompleted = 1", null);

	                        return mCursor;
	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        
	    }
	    
	    /**
	     * Counts rows that have iscompleted 1 and exactly 3 stars, closing its own cursor.
	     */
	    public int countThreeStarLevels()
	    {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT COUNT(id) as threestars from puzzle_levels where iscompleted = 1 and level_star = 3", null);
	                try {
	                if (mCursor.moveToFirst()) {
	                        return mCursor.getInt(0);
	                    }
	                } finally {
	                    mCursor.close();
	                }

	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        return 0;
	        
	    }
	    /**
	     * Returns the sum of level_score as text. With no rows, or only NULL scores, SQL SUM
	     * yields NULL and getString returns null, which Integer.parseInt in checkPointAchievements
	     * rejects.
	     */
	    public String getTotalScore()
	    {
	        
	            try
	            {
	                Cursor mCursor = database.rawQuery("SELECT SUM(level_score) as score from puzzle_levels", null);
	                try {
	                if (mCursor.moveToFirst()) {
	                        return mCursor.getString(0);
	                    }
	                } finally {
	                    mCursor.close();
	                }

	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        return "0";
	        
	    }
	    
	    /**
	     * Checks ten point milestones from 100 to 150000, each only while its POINTS_ flag is 0.
	     * With a total of 1234 and no flags set, POINTS_100 and POINTS_1000 become 1, and rows 2
	     * and 3 get completed 100 and 1000 with notifications. Every higher row gets completed
	     * 1234 with show_notification 0. Met milestones store the target, not the total, on the
	     * achievement row.
	     */
	    public void checkPointAchievements()
	    {
	    	
	    	SharedPreferences settings = context.getSharedPreferences("Un_BlockMe", Context.MODE_PRIVATE);
	            // Parsed once and shared by every block. A null or non-numeric total throws
	            // NumberFormatException out of this method, and completeLevel catches it.
	            int pointsEarned = Integer.parseInt(getTotalScore());
	            
            if((settings.getInt("POINTS_100",0) == 0))
            {
            	 
            	Editor settingsEditor = settings.edit();
            	if(pointsEarned >=100)
            	{
            			settingsEditor.putInt("POINTS_100",1);
            			settingsEditor.putInt("POINTS_100_PROG", pointsEarned);
            			settingsEditor.commit();
            			updateAchievementById(2, 100, 1);
            		}
            	else
            	{
            		settingsEditor.putInt("POINTS_100_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(2, pointsEarned, 0);
            	}
            }
            // Same pattern as the 100 block. This block and the later ones use rows 3, 10, 12, 15,
            // 19, 22, 25, 27 and 30 for the milestones from 1000 to 150000.
            if((settings.getInt("POINTS_1000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=1000)
        	{
        			settingsEditor.putInt("POINTS_1000",1);
        			settingsEditor.putInt("POINTS_1000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(3, 1000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_1000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(3, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_5000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=5000)
        	{
        			settingsEditor.putInt("POINTS_5000",1);
        			settingsEditor.putInt("POINTS_5000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(10, 5000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_5000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(10, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_10000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=10000)
        	{
        			settingsEditor.putInt("POINTS_10000",1);
        			settingsEditor.putInt("POINTS_10000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(12, 10000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_10000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(12, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_25000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=25000)
        	{
        			settingsEditor.putInt("POINTS_25000",1);
        			settingsEditor.putInt("POINTS_25000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(15, 25000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_25000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(15, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_50000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=50000)
        	{
        			settingsEditor.putInt("POINTS_50000",1);
        			settingsEditor.putInt("POINTS_50000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(19, 50000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_50000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(19, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_75000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=75000)
        	{
        			settingsEditor.putInt("POINTS_75000",1);
        			settingsEditor.putInt("POINTS_75000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(22, 75000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_75000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(22, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_100000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=100000)
        	{
        			settingsEditor.putInt("POINTS_100000",1);
        			settingsEditor.putInt("POINTS_100000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(25, 100000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_100000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(25, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_125000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=125000)
        	{
        			settingsEditor.putInt("POINTS_125000",1);
        			settingsEditor.putInt("POINTS_125000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(27, 125000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_125000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(27, pointsEarned, 0);
            	}
            }
            if((settings.getInt("POINTS_150000",0) == 0))
            {
            	 
        	Editor settingsEditor = settings.edit();
        	if(pointsEarned >=150000)
        	{
        			settingsEditor.putInt("POINTS_150000",1);
        			settingsEditor.putInt("POINTS_150000_PROG", pointsEarned);
        			settingsEditor.commit();
        			updateAchievementById(30, 150000, 1);
        		}
        	else
            	{
            		settingsEditor.putInt("POINTS_150000_PROG", pointsEarned);
            		settingsEditor.commit();
            		updateAchievementById(30, pointsEarned, 0);
            	}
            }
	        
	    }
	    /**
	     * Counts level rows that have iscompleted 1 and a complete_date equal to today's
	     * year-month-day text. The comparison is exact text, so only dates written in that same
	     * format match.
	     */
	    public int countLevelsCompletedToday()
	    {
	    	
	            try
	            {
	            	    // Formatted in the default time zone, the same way saveLevelResult stamps
	            	    // complete_date, so "today" follows the device clock and zone.
	            	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            		String strDate = sdf.format(new Date());
	                Cursor mCursor = database.rawQuery("SELECT COUNT(id) as perday from puzzle_levels where iscompleted = 1"
	                                + " and complete_date = '"+strDate+"'", null);
	                try {
	                if (mCursor.moveToFirst()) {
	                        return mCursor.getInt(0);
	                    }
	                } finally {
	                    mCursor.close();
	                }

	            }
	            catch (SQLException mSQLException)
	            {
	                throw mSQLException;
	            }
	        return 0;
	        
	    }
	    /**
	     * A single milestone of 25 three-star levels on row 9. Below 25, the row tracks the count
	     * without a notification; at 25 or more, the flag is set and the row gets completed 25
	     * with one. For example, with 31 three-star levels the preference stores 31 and the row
	     * stores 25.
	     */
	    public void checkThreeStarAchievements()
	    {
	    	
	    	SharedPreferences settings = context.getSharedPreferences("Un_BlockMe", Context.MODE_PRIVATE);
	            int levelsWith3Stars = this.countThreeStarLevels();
                    
            if((settings.getInt("25_level_3_star",0) == 0))
            {
            	Editor settingsEditor = settings.edit();
            	
            	if(levelsWith3Stars >= 25)
            	{
            		settingsEditor.putInt("25_level_3_star",1);
            		settingsEditor.putInt("25_level_3_star_count", levelsWith3Stars);
            		settingsEditor.commit();
            		updateAchievementById(9, 25, 1);
            	}
            	else
            	{
            		settingsEditor.putInt("25_level_3_star_count", levelsWith3Stars);
            		settingsEditor.commit();
            		updateAchievementById(9, levelsWith3Stars, 0);
            	}
            }
	        
	    }
	    /**
	     * Same query as getLevel; the caller must close the cursor.
	     */
	    public Cursor getLevelRow(int levelId)
	    
	    {
	        try{
	            Cursor mCursor=database.rawQuery("SELECT * FROM puzzle_levels where id ="+levelId, null);
	            return mCursor;
	        }
	        catch (SQLException mSQLException)
	        {
	            throw mSQLException;
	        }
	    }

	    /**
	     * Cursor over every level row with no ORDER BY; the caller must close it.
	     */
	    public Cursor getAllLevels()
	    {
	        try{
	            Cursor mCursor=database.rawQuery("SELECT * FROM puzzle_levels", null);
	            return mCursor;
	        }
	        catch (SQLException mSQLException)
	        {
	            throw mSQLException;
	        }
	    }
	/**
	 * Closes through the helper only; the database field is not cleared.
	 */
	public void close()
    {
        dbHelper.close();
    }
	/**
	 * First half of the open sequence. It builds the helper and runs createDataBase, turning an
	 * IOException into an Error that callers need not declare or catch. Returns this so
	 * openReadableDatabase can be chained.
	 */
	public PuzzleDatabase open() {
    	dbHelper = new DatabaseHelper(context);
            try {
                dbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("UnableToCreateDatabase");
            }
        
        return this;
    }
	/**
	 * Second half of the open sequence. It requires open() to have run, because dbHelper is used
	 * directly. The handle stored in database comes from getReadableDatabase, called after
	 * openDataBase and close on the helper, and the update and insert methods all use this same
	 * handle.
	 */
	public PuzzleDatabase openReadableDatabase()
    {
        try
        {
            dbHelper.openDataBase();
            dbHelper.close();
            database = dbHelper.getReadableDatabase();
        }
        catch(SQLException mSQLException)
        {
            throw mSQLException;
        }
        return this;
    }
	/**
	 * Level ids that saveLevelResult treats as boss levels. They are checked by a linear scan, so
	 * their order does not affect the result. The array is public, static and mutable, and is
	 * shared by every instance.
	 */
	static public int  bossLevelIds [] = 
				{
                                5,9,13,17,21,27,33,39,45,49,53,57,61,67,73,79,85,89,93,97,101,107,113,119,125
                                ,129,133,137,141,147,153,159,165,169,173,177,181,187,193,199,205,209,213,217,221
                                ,227,233,239,245,249,253,257,261,267,273,279,285,289,293,297,301,307,313,319,325
                                ,329,333,337,341,347,353,359,365,369,373,377,381,387,393,399,405,409,413,417,421
                                ,427,433,439,445,449,453,457,461,467,473,479,485,489,493,497,501,507,513,519,525
                                ,529,533,537,541,547,553,559,565,569,573,577,581,587,593,599,605,609,613,617,621
                                ,627,633,639,645,649,653,657,661,667,673,679,685,689,693,697,701,707,713,719,725
                                ,729,733,737,741,747,753,759,765,769,773,777,781,787,793,799,805,809,813,817,821
                                ,827,833,839,845,849,853,857,861,867,873,879,885,889,893,897,901,907,913,919,925
                                ,929,933,937,941,947,953,959,965,969,973,977,981,987,993,999,1005,1009,1013,1017
                                ,1021,1027,1033,1039,1045,1049,1053,1057,1061,1067,1073,1079,1085,1089,1093,1097,1101
                                ,1107,1113,1119,1125,1129,1133,1137,1141,1147,1153,1159,1165,1169,1173,1177,1181,1187
                                ,1193,1199,1205,1209,1213,1217,1221,1227,1233,1239,1245,1249,1253,1257,1261,1267
                                ,1273,1279,1285,1289,1293,1297,1301,1307,1313,1319,1325,1329,1333,1337,1341,1347
                                ,1353,1359,1365,1369,1373,1377,1381,1387,1393,1399,1405,1409,1413,1417,1421,1427
                                ,1433,1439,1445,1449,1453,1457,1461,1467,1473,1479,1485,1489,1493,1497,1501,1507
                                ,1513,1519,1525,1529,1533,1537,1541,1547,1553,1559,1565,1569,1573,1577,1581,1587
                                ,1593,1599,1605,1609,1613,1617,1621,1627,1633,1639,1645,1649,1653,1657,1661,1667
                                ,1673,1679,1685,1689,1693,1697,1701,1707,1713,1719,1725,1729,1733,1737,1741,1747
                                ,1753,1759,1765,1769,1773,1777,1781,1787,1793,1799,1805,1809,1813,1817,1821,1827
                                ,1833,1839,1845,1849,1853,1857,1861,1867,1873,1879,1885,1889,1893,1897,1901,1907
                                ,1913,1919,1925,1929,1933,1937,1941,1947,1953,1959,1965,1969,1973,1977,1981,1987,1993
                                ,1999,2005,2009,2013,2017,2021,2027,2033,2039,2045,2049,2053,2057,2061,2067,2073,2079
                                ,2085,2089,2093,2097,2101,2107,2113,2119,2125,2129,2133,2137,2141,2147,2153,2159,2165
                                ,2169,2173,2177,2181,2187,2193,2199,2205,2209,2213,2217,2221,2227,2233,2239,2245,2249,2253
                                ,2257,2261,2267,2273,2279,2285,2289,2293,2297,2301,2307,2313,2319,2325,2329,2333,2337
                                ,2341,2347,2353,2359,2365,2369,2373,2377,2381,2387,2393,2399,2405,2409,2413,2417,2421,2427
                                ,2433,2439,2445,2449,2453,2457,2461,2467,2473,2479,2485,2489,2493,2497,2501,2507,2513,2519
                                ,2525,2529,2533,2537,2541,2547,2553,2559,2565,2569,2573,2577,2581,2587,2593,2599,2605,2609
                                ,2613,2617,2621,2627,2633,2639,2645,2649,2653,2657,2661,2667,2673,2679,2685,2689,2693,2697
                                ,2701,2707,2713,2719,2725,2729,2733,2737,2741,2747,2753,2759,2765,2769,2773,2777,2781,2787
                                ,2793,2799,2805,2809,2813,2817,2821,2827,2833,2839,2845,2849,2853,2857,2861,2867,2873,2879
                                ,2885,2889,2893,2897,2901,2907,2913,2919,2925,2929,2933,2937,2941,2947,2953,2959,2965,2969
                                ,2973,2977,2981,2987,2993,2999,3005,3009,3013,3017,3021,3027,3033,3039,3045,3049,3053,3057
                                ,3061,3067,3073,3079,3085,3089,3093,3097,3101,3107,3113,3119,3125,3129,3133,3137,3141,3147
                                ,3153,3159,3165,3169,3173,3177,3181,3187,3193,3199,3205
                                
				};
}
