// Stand-in for OneSignal (com.onesignal:OneSignal), plain, no network.
package com.onesignal;

/** How a notification was opened: by a tap (Opened) or an action button (ActionTaken). */
public class OSNotificationAction {

    public enum ActionType {
        Opened,
        ActionTaken
    }

    public ActionType type;
    public String actionID;

    public OSNotificationAction() {
    }
}
