/*
 * The Application class. It installs multidex, starts Firebase Analytics, and stores the
 * application context in a static field for the OneSignal handlers. It then initializes OneSignal
 * with the open and receive handlers. Last, it installs a crash handler that passes every uncaught
 * exception on to the handler that was set before it.
 */
package com.cyrovex.unblockme;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

public class WordSearchApp extends Application {

    /**
     * Null until onCreate assigns it, so getAppContext() returns null if called earlier.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files load before any of their
        // classes are needed.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        androidx.multidex.MultiDex.install(this);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // Assigned before OneSignal is initialized, because the notification handlers call
        // getAppContext().
        appContext = getApplicationContext();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new NotificationOpenedHandler());
        builder.setNotificationReceivedHandler(new NotificationReceivedHandler());
        builder.init();

        // Installed after the SDK setup; it hands every exception on to the handler set before it.
        CrashHandler crashHandler = new CrashHandler();
        // The context argument is not read by installCrashHandler.
        crashHandler.installCrashHandler(getApplicationContext());

    }

    /**
     * A forwarding handler: if no earlier handler existed, the exception goes nowhere.
     */
    class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler oldHandler;

        public void installCrashHandler(Context context) {
            // The previous default is saved before being replaced; otherwise forwarding would have
            // nothing to call.
            oldHandler = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler(this);

        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if (oldHandler != null) {
                oldHandler.uncaughtException(thread, ex);
            }
        }
    }

}
