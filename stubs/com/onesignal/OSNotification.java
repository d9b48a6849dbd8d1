// Stand-in for OneSignal (com.onesignal:OneSignal), plain, no network.
package com.onesignal;

/** A push notification. */
public class OSNotification {

    public OSNotificationPayload payload;

    public OSNotification() {
    }
}
