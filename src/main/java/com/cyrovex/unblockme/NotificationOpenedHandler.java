/*
 * Handles a tap on a OneSignal notification. Every branch opens LevelActivity in a new or
 * reordered task; the branches differ only in the extras they add. "RateUs" adds its name as an
 * extra, and "ClickBanner" with a redirectPackage adds that package as well. Afterwards, a tap on
 * one of two known action buttons shows a toast.
 */
package com.cyrovex.unblockme;

import android.content.Intent;
import android.widget.Toast;

import com.cyrovex.unblockme.unblockmegenerator.LevelActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;


        if (data != null) {
            // optString with a null fallback makes each missing key come back as null, which the
            // branches below test.
            String activityToBeOpened = data.optString("activityToBeOpened", null);
            String quoteId = data.optString("quote_id", null);
            String quoteType = data.optString("type", null);
            String itemId = data.optString("ItemID", null);
            String name = data.optString("Name", null);
            Boolean isPremium = data.optBoolean("value", false);
            String redirectPackage = data.optString("redirectPackage", null);


            // This branch needs every field present and "value" true, yet it opens LevelActivity
            // without extras, just like the final fallback.
            if (activityToBeOpened != null && quoteId != null && quoteType != null && name != null && isPremium && itemId != null && activityToBeOpened.equals("ActivityQuotes")) {
                Intent intent = new Intent(WordSearchApp.getAppContext(), LevelActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context, not from an activity. REORDER_TO_FRONT brings an existing LevelActivity
                // forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                WordSearchApp.getAppContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("RateUs")) {
                Intent intent = new Intent(WordSearchApp.getAppContext(), LevelActivity.class);
                intent.putExtra("activityToBeOpened", "RateUs");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                WordSearchApp.getAppContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("ClickBanner") && redirectPackage != null) {
                Intent intent = new Intent(WordSearchApp.getAppContext(), LevelActivity.class);
                intent.putExtra("activityToBeOpened", "ClickBanner");
                // The receiving activity must read this extra under the same literal key string.
                intent.putExtra("rediectto", redirectPackage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                WordSearchApp.getAppContext().startActivity(intent);
            } else {

                Intent intent = new Intent(WordSearchApp.getAppContext(), LevelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                WordSearchApp.getAppContext().startActivity(intent);
            }

        } else {
            Intent intent = new Intent(WordSearchApp.getAppContext(), LevelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            WordSearchApp.getAppContext().startActivity(intent);
        }

        // ActionTaken means an action button was pressed rather than the notification body. Action
        // ids other than the two checked here show nothing.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {

            if (result.action.actionID.equals("ActionOne"))

                Toast.makeText(WordSearchApp.getAppContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            else if (result.action.actionID.equals("ActionTwo"))
                Toast.makeText(WordSearchApp.getAppContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();

        }



    }
}
