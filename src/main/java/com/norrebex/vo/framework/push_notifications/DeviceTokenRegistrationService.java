/*
 * Runs queued token-registration work. onHandleWork stores the intent, may clear the saved
 * registered flag, and then asks GcmManager.canAndShouldRegister whether to send the token. When
 * it sends, the result comes back later through the service-call callbacks. Those callbacks share
 * mIntent with onHandleWork so they can release the starting receiver's wake lock. Only a callback
 * with no error sets the saved registered flag to true, and that flag later makes
 * canAndShouldRegister refuse to send again.
 */
package com.norrebex.vo.framework.push_notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.norrebex.vo.application.PreferencesManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

/**
 * Sends the push token to the Norrebex backend. Service manager callbacks finish the work and
 * release any wake lock held by the starting receiver.
 */
public class DeviceTokenRegistrationService extends JobIntentService implements INorrebexServiceManagerCallBack {

    private final static String TAG = "GcmManager";
    /**
     * JobIntentService uses this id to schedule the work, and enqueueWork passes the same value
     * every time for this class.
     */
    static final int JOB_ID = 10;

    /**
     * The work item being handled, kept so the later callbacks can reach it and cleared once its
     * wake lock is released.
     */
    private Intent mIntent;

    private static final String EXTRA_GCMTOKEN = "EXTRA_GCMTOKEN";
    private static final String EXTRA_HASWAKELOCK = "EXTRA_HASWAKELOCK";
    private static final String EXTRA_FORCEREGISTRATION = "EXTRA_FORCEREGISTRATION";

    public static Intent newIntent(Context context, String gcmToken, boolean force, boolean hasWakeLock) {

        Intent intent = new Intent(context, DeviceTokenRegistrationService.class);

        intent.putExtra(EXTRA_GCMTOKEN, gcmToken);
        intent.putExtra(EXTRA_HASWAKELOCK, hasWakeLock);
        intent.putExtra(EXTRA_FORCEREGISTRATION, force);

        return intent;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        mIntent = intent;

        String gcmToken = intent.getStringExtra(EXTRA_GCMTOKEN);
        boolean force = intent.getBooleanExtra(EXTRA_FORCEREGISTRATION, false);

        // Forcing clears the saved registered flag first, so the already-registered check in
        // canAndShouldRegister does not skip this token.
        if (force)
            PreferencesManager.setTokenRegistrationStatus(getApplicationContext(), false);

        boolean canAndShouldRegister = GcmManager.canAndShouldRegister(getApplicationContext());
        if (canAndShouldRegister) {
            registerWithNorrebex(gcmToken);
        } else {
            // Nothing is sent here, so no callback will arrive and the wake lock has to be
            // released now.
            releaseWakeLock();
        }

    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DeviceTokenRegistrationService.class, JOB_ID, work);
    }

    private void registerWithNorrebex(String gcmToken) {

        Log.d(TAG, String.format("Registering new device token with Norrebex: %s", gcmToken));

        // This service is the callback, so the outcome arrives through serviceCallFinished,
        // serviceCallFailed or serviceCallCancelled.
        NorrebexServiceManager serviceManager = new NorrebexServiceManager(this);

        try {
            serviceManager.sendDeviceToken(gcmToken);
        } catch (Exception e) {
            Log.d(TAG, "Fatal error registering token with Norrebex");
        }
    }

    private void releaseWakeLock() {
        // Only intents built with hasWakeLock true hold a wake lock to complete, as those from
        // NetworkStateTokenRegistrationReceiver do. mIntent is nulled first, so a second call does
        // nothing.
        if (mIntent != null && mIntent.getBooleanExtra(EXTRA_HASWAKELOCK, false)) {
            Intent wakefulIntent = mIntent;
            mIntent = null;
            WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
        }
        else {
            mIntent = null;
        }
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {

        if (error == null) {
            Log.d(TAG, "New device token registered with Norrebex successfully");

            PreferencesManager.setTokenRegistrationStatus(getApplicationContext(), true);

            releaseWakeLock();
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall,  Exception error)
    {
        Log.d(TAG, "New device token failed to register with Norrebex");
        releaseWakeLock();
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall,  Exception error)
    {
        releaseWakeLock();

    }
}
