/*
 * Called by OneSignal for each received notification; it reads the "customkey" string from the
 * payload's additional data into a local when that data is present.
 */
package com.cyrovex.unblockme;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {

        JSONObject data = notification.payload.additionalData;

        if (data != null) {
            String customKey = data.optString("customkey", null);

        }

    }
}
