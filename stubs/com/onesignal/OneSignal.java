// Stand-in for OneSignal (com.onesignal:OneSignal), plain, no network.
package com.onesignal;

import android.content.Context;

/**
 * Push set-up. init() keeps the handlers; handleNotificationOpen and handleNotificationReceived
 * do the push service's part, handing a notification to the kept handler.
 */
public final class OneSignal {

    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public interface NotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {

        void notificationReceived(OSNotification notification);
    }

    public static final class Builder {

        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.receivedHandler = handler;
            return this;
        }

        /** Keeps this builder's handlers, replacing those of an earlier init(). */
        public void init() {
            OneSignal.openedHandler = openedHandler;
            OneSignal.receivedHandler = receivedHandler;
        }
    }

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** A notification was opened: hands it to the kept opened handler, if any. */
    public static void handleNotificationOpen(OSNotificationOpenResult result) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler != null) {
            handler.notificationOpened(result);
        }
    }

    /** A notification arrived: hands it to the kept received handler, if any. */
    public static void handleNotificationReceived(OSNotification notification) {
        NotificationReceivedHandler handler = receivedHandler;
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }
}
