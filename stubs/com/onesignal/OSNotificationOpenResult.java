// Stand-in for OneSignal (com.onesignal:OneSignal), plain, no network.
package com.onesignal;

/** An opened notification and the action that opened it. */
public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;

    public OSNotificationOpenResult() {
    }
}
