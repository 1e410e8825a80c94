/*
 * Carries push message data inside broadcast intents. When a shown notification is tapped, it
 * records the tap and opens the screen that matches the data type. GcmManager builds the intent
 * and wraps it in the notification's PendingIntent, and onReceive later parses the same "data"
 * JSON string. intentForMessageData maps that type to an activity intent.
 */
package com.norrebex.vo.framework.push_notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageAnalyticsReceiver extends BroadcastReceiver {
    private final static String TAG = "GcmManager";
    private static final String EXTRA_NULL_FOR_DEFAULT = "EXTRA_NULL_FOR_DEFAULT";

    public static Intent newIntent(JSONObject data, boolean nullOnDefault) {

        // setPackage keeps the broadcast inside this app. The data travels as a JSON string
        // because an Intent extra cannot hold a JSONObject.
        Intent intent = new Intent("com.norrebex.vo.intent.TRACK_PUSH");
        intent.setPackage(NorrebexApplication.getContext().getPackageName());
        intent.putExtra("data", data.toString());
        intent.putExtra(EXTRA_NULL_FOR_DEFAULT, nullOnDefault);

        return intent;
    }

    public static Intent newIntent(Bundle bundle) {

        try {
            JSONObject jsonObject = new JSONObject();

            // Each bundle entry becomes a JSON field. Any failure returns null instead of an
            // intent, so callers have to check for null.
            for (String key : bundle.keySet())
                jsonObject.put(key, bundle.get(key));

            return newIntent(jsonObject, true);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Push message tapped");

        try {
            // Missing extras or a missing data entry throw. JSON errors are logged, anything else
            // is printed, and in both cases no activity starts.
            JSONObject data = new JSONObject(intent.getExtras().getString("data"));

            String type = data.getString("type");

            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.PUSH_NOTIFICATION_TAPPED, type, null);

            //Transfer to application

            Context applicationContext = context.getApplicationContext();
            // Passing false means unknown types still open StartupActivity rather than nothing.
            Intent activityIntent = intentForMessageData(applicationContext, data, false);
            // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK, which
            // intentForMessageData sets on every non-null result.
            context.startActivity(activityIntent);
        }
        catch (JSONException e) {
            Log.d(TAG, "Message JSON parsing error");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public Intent intentForMessageData(Context context, JSONObject data, boolean nullOnDefault) throws JSONException {
        Intent activityIntent = null;

        String type = data.getString("type");

        // Types match case-insensitively. settled_offer, firebase and unknown types take the
        // default branch. A missing thread, id or open_url field throws JSONException.
        if (type.equalsIgnoreCase(GcmManager.NotificationType.Message.rawValue))
            activityIntent = ScreenChatActivity.newIntentForPushMessage(context, data.getInt("thread"), data.getInt("id"));
        else if (type.equalsIgnoreCase(GcmManager.NotificationType.NewQuote.rawValue))
            activityIntent = ServiceOfferActivity.newIntentForPushMessage(context, data.getInt("id"));
        else if (type.equalsIgnoreCase(GcmManager.NotificationType.ModifyQuote.rawValue))
            activityIntent = ServiceOfferActivity.newIntentForPushMessage(context, data.getInt("id"));
        else if (type.equalsIgnoreCase(GcmManager.NotificationType.OpenUrl.rawValue))
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("open_url")));
        else{
            // When nullOnDefault is true, these types get no intent and null is returned.
            if(!nullOnDefault)
                activityIntent = new Intent(context, StartupActivity.class);
        }

        if (activityIntent != null)
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // In-app intents are launched as the main launcher entry
        if (activityIntent != null && !type.equalsIgnoreCase(GcmManager.NotificationType.OpenUrl.rawValue)) {
            activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            activityIntent.setAction(Intent.ACTION_MAIN);
        }
        return activityIntent;
    }
}
