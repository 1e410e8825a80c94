// Stand-in for Firebase Remote Config, with no server: the in-app defaults are the only source of
// values. fetch() succeeds with the current defaults as the fetched set (kept for the minimum
// fetch interval), activate() makes the fetched set active, and getString answers the active
// value, else the default, else "". Tasks complete at once; their listeners run on the main thread.
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "RemoteConfig(stand-in)";
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private long lastFetchMillis = -1;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return done(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        if (defaultsMap != null) {
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                if (entry.getValue() != null) {
                    defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return done(null);
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        boolean cached = fetched != null && lastFetchMillis >= 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000;
        if (!cached) {
            fetched = new HashMap<>(defaults);
            lastFetchMillis = now;
            Log.i(TAG, "fetched " + fetched.keySet());
        }
        return done(null);
    }

    /** Answers true when the fetched values changed the active ones. */
    public synchronized Task<Boolean> activate() {
        boolean changed = false;
        if (fetched != null && !fetched.equals(active)) {
            active.clear();
            active.putAll(fetched);
            changed = true;
        }
        return done(changed);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public synchronized FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
