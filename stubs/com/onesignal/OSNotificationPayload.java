// Stand-in for OneSignal (com.onesignal:OneSignal), plain, no network.
package com.onesignal;

import org.json.JSONObject;

/** A notification's content; additionalData is the sender's custom data, or null. */
public class OSNotificationPayload {

    public JSONObject additionalData;

    public OSNotificationPayload() {
    }
}
