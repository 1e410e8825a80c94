package com.norrebex.vo.framework.push_notifications;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Registers any cached device registration token with our backend, then releases the wake lock
 * acquired.
 */

public class NetworkStateTokenRegistrationReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String deviceToken = GcmManager.getRegistrationToken(context);

        // Starts the service only for a non-empty token. hasWakeLock is true, so the service
        // completes the wakeful intent when done.
        if ((deviceToken != null) && !deviceToken.isEmpty())
        {
            // Start service
            startWakefulService(context, DeviceTokenRegistrationService.newIntent(context, deviceToken, false, true));
        }
    }
}
