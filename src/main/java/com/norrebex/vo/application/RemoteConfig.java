package com.norrebex.vo.application;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norrebex.vo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Firebase RemoteConfig call
 * </p>
 */

public class RemoteConfig {

    /**
     * One hour in seconds (3600). The same value is used for both the minimum fetch interval and
     * the fetch cache expiration.
     */
    private static long kFirebaseCacheDuration = 60 * 60;
    private static FirebaseRemoteConfig sRemoteConfig = FirebaseRemoteConfig.getInstance();



    /**
     * Syncing firebaseRemoteConfig and updating the any new parameter passed
     */
    public static void syncFirebase() {
        long cacheExpiration = kFirebaseCacheDuration;

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build();
        sRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        // Fetched values are activated only when the fetch succeeds. A failed fetch leaves the
        // previously active values in place.
        sRemoteConfig.fetch(cacheExpiration).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void avoid) {
                sRemoteConfig.activate();
            }
        });
    }
    /**
     * Firebase parameter return for Disclaimer Msg
     *
     * @return String DisclaimerMsg
     */

    public static String getC2CDisclaimerText(Context context) {
        // The default comes from the string resource and is registered again on each call.
        // That default is returned whenever no remote value has been activated, including before
        // the asynchronous registration of the default has completed.
        Map<String, Object> flagMap = new HashMap<>();

        // Default valued in strings.xml
        String defaultText = context.getString(R.string.click_to_call_disclaimer);
        flagMap.put("ClickToCall_DisclaimerText", defaultText);
        sRemoteConfig.setDefaultsAsync(flagMap);

        if (sRemoteConfig.getValue("ClickToCall_DisclaimerText").getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return defaultText;
        }

        return sRemoteConfig.getString("ClickToCall_DisclaimerText");
    }

}
