/*
 * Robolectric tests that drive the game's screens through their Intents: the launcher entry and
 * splash delay, the crash-handler chain, the level list with locked levels and stars, opened push
 * notifications, the settings links and the level generator. Each test builds activities with
 * Robolectric, clicks their views, and then checks the next started Intent, the shown dialog or a
 * toast. Between steps, rows are written through PuzzleDatabase so that a resumed screen shows the
 * new state. setUp runs before every test: it starts GameServer, gives every MediaPlayer data
 * source fixed media info, and makes AsyncTask work run at once on the calling thread, which lets
 * the generator test finish by idling the main looper.
 */
package com.cyrovex.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.PrefStore;
import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application Robolectric builds from the manifest; the first test checks that it is a
     * WordSearchApp, and the crash-handler test relies on that by casting it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GameServer.start();
        // Every data source the app's MediaPlayers use reports a 100 ms duration and no
        // preparation delay, so playback under Robolectric has media info to work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // AsyncTask background work now runs synchronously on the thread that executes it, so only
        // the results posted back to the main looper still need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Only for explicit Intents: on an Intent without a component, getComponent returns null and
     * this throws.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheLevelListAfterFourSeconds() {
        assertTrue(app instanceof WordSearchApp);
        // The Intent a launcher sends for the game's icon (the generator is the second launcher entry).
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The query can return more than one launcher activity, so the flag is ORed over all of
        // them rather than taken from a single entry.
        boolean launcherEntry = false;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            launcherEntry |= entry.activityInfo.name.equals(SplashScreenActivity.class.getName());
        }
        assertTrue(launcherEntry);
        // The same launcher Intent, now naming the splash activity, is reused for both launches in
        // this test.
        launch.setClass(app, SplashScreenActivity.class);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Advances the paused main looper's clock by four seconds, which runs every delayed task
        // due by then, including the splash's switch to the level list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), className(next));
        assertTrue(splash.isFinishing());

        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, next).setup().get();
        // The list built from the splash's Intent has 30 cells.
        assertEquals(30, ((GridView) levels.findViewById(R.id.level_grid)).getAdapter().getCount());

        // Back during the four seconds leaves the game: the level list does not open after it.
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Back is pressed before the clock moves, so the delayed start is still pending when the
        // activity handles it; the null check below shows it never runs.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theCrashHandlerHandsAnExceptionOnToTheHandlerBeforeIt() {
        // The previous default handler is restored in finally, so later tests in the same process
        // keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array because the lambda cannot assign a local variable; it records
        // whatever reaches the recording handler.
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
        try {
            ((WordSearchApp) app).new CrashHandler().installCrashHandler(app);
            // The crash handler is installed over the recording handler, so the recorder is the
            // earlier handler it must pass exceptions to; calling the new default handler directly
            // on this thread tests the chain without ending the run.
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // RuntimeException does not override equals, so this passes only when the exact same
            // instance arrives, not a wrapper.
            assertEquals(crash, handed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void levelListOpensOpenLevelsShowsStarsAndLeadsToTheOtherScreens() {
        // The controller is kept so the activity can be paused and resumed after the database
        // changes below.
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
        LevelActivity levels = controller.get();
        GridView grid = levels.findViewById(R.id.level_grid);
        // Position 1 is level 2, which is still locked in a fresh database, so clicking it starts
        // nothing.
        grid.performItemClick(null, 1, 2);
        assertNull(shadowOf(levels).getNextStartedActivity());
        // Position 0 is level 1, which is open from the start; clicking it starts GamePlayActivity
        // with level_no 1.
        grid.performItemClick(null, 0, 1);
        Intent play = shadowOf(levels).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), className(play));
        assertEquals(1, play.getIntExtra("level_no", 0));

        // Open, then openReadableDatabase, then the work, then close: every test here uses this
        // sequence to reach PuzzleDatabase.
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        // Level 1 solved in 4 moves with 2 stars and 30 points; as PuzzleDatabaseTest shows,
        // saving a result also opens the next level.
        database.saveLevelResult(1, 4, 2, 30);
        database.close();
        // Pausing and resuming lets the list pick up the saved stars and the now open level 2, as
        // the checks below show.
        controller.pause().resume();
        // A fresh view for position 0 shows the star image for the stored count: star2 for 2
        // stars.
        ImageView stars = grid.getAdapter().getView(0, null, grid).findViewById(R.id.level_stars);
        assertEquals(R.drawable.star2, shadowOf(stars.getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 1, 2);
        assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("level_no", 0));

        // With no ID_USER stored, the leaderboard button sends the player to LoginActivity first.
        levels.findViewById(R.id.leaderboard).performClick();
        assertEquals(LoginActivity.class.getName(), className(shadowOf(levels).getNextStartedActivity()));
        // Once an ID_USER is stored (here 7), the same button opens LeaderBoardActivity directly.
        new PrefStore(app).putInt("ID_USER", 7);
        levels.findViewById(R.id.leaderboard).performClick();
        assertEquals(LeaderBoardActivity.class.getName(), className(shadowOf(levels).getNextStartedActivity()));
        levels.findViewById(R.id.achievements).performClick();
        assertEquals(AchivmentActivity.class.getName(), className(shadowOf(levels).getNextStartedActivity()));
        levels.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), className(shadowOf(levels).getNextStartedActivity()));
    }

    /**
     * Builds the open result that OneSignal.handleNotificationOpen receives: the additional data
     * goes into the payload, and the action type and button id go into the action; data may be
     * null.
     */
    private static OSNotificationOpenResult opened(JSONObject data, OSNotificationAction.ActionType type, String actionId) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = actionId;
        return result;
    }

    @Test
    public void anOpenedPushLeadsToTheLevelListAndItsStorePage() throws Exception {
        // 'RateUs' opens the level list as a new task, reordered to the front, and the list then
        // starts the store page for this package.
        OneSignal.handleNotificationOpen(opened(new JSONObject().put("activityToBeOpened", "RateUs"), OSNotificationAction.ActionType.Opened, null));
        Intent rateUs = shadowOf(app).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), className(rateUs));
        // The flags are compared exactly, so any extra flag on the Intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, rateUs.getFlags());
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class, rateUs).setup();
        assertEquals("market://details?id=com.cyrovex.unblockme", shadowOf(controller.get()).getNextStartedActivity().getDataString());

        // 'ClickBanner' carries another package; its Intent is delivered to the existing level
        // list through newIntent, and the list opens the store page for that package.
        OneSignal.handleNotificationOpen(opened(new JSONObject().put("activityToBeOpened", "ClickBanner").put("redirectPackage", "com.example.other"),
                OSNotificationAction.ActionType.Opened, null));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        Intent banner = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("market://details?id=com.example.other", banner.getDataString());

        // A button press with null data opens a plain level list with no activityToBeOpened extra
        // and toasts the button id.
        OneSignal.handleNotificationOpen(opened(null, OSNotificationAction.ActionType.ActionTaken, "ActionOne"));
        Intent plain = shadowOf(app).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), className(plain));
        assertNull(plain.getStringExtra("activityToBeOpened"));
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast());
        // With empty JSON data instead of null, the second button's id is toasted in the same
        // form.
        OneSignal.handleNotificationOpen(opened(new JSONObject(), OSNotificationAction.ActionType.ActionTaken, "ActionTwo"));
        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowTheHelpDialogsAndTheStoreLinks() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.htp).performClick();
        Dialog howToPlay = ShadowDialog.getLatestDialog();
        assertTrue(howToPlay.isShowing());
        settings.findViewById(R.id.intro).performClick();
        // Compared by identity: the intro button must show a new dialog, not the how-to-play one
        // again.
        assertTrue(ShadowDialog.getLatestDialog() != howToPlay && ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.rateus).performClick();
        // The rate button uses the http Play Store link, unlike the market: links on the push and
        // banner paths.
        assertEquals("http://play.google.com/store/apps/details?id=com.cyrovex.unblockme", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.moregame).performClick();
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the developer-page prefix is checked, not the id that follows it.
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void generatorStoresTheLevelsOfTheRightLength() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = main.findViewById(R.id.total_level);
        // A fresh database holds 8 levels counted as mid length, and the generator screen starts
        // by showing that count.
        assertEquals("8", total.getText().toString());

        // The click posts the progress notification; the finishing step is posted to the main
        // looper, so the notification stays until the looper is idled.
        main.findViewById(R.id.buttonGenerate).performClick();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Generating Levels", progress.extras.getString(Notification.EXTRA_TITLE));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the levels are stored, the progress notification is gone.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        PuzzleDatabase database = new PuzzleDatabase(app);
        database.open();
        database.openReadableDatabase();
        // countMidLengthLevels returns a String, so it is compared with the label text directly;
        // the generated levels may or may not change it.
        assertEquals(database.countMidLengthLevels(), total.getText().toString());
        database.close();

        main.findViewById(R.id.buttonPlay).performClick();
        assertEquals(LevelActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.buttonExit).performClick();
        // Exit only asks first: the activity keeps running until the dialog's positive button is
        // clicked and the looper has run the result.
        assertTrue(!main.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
