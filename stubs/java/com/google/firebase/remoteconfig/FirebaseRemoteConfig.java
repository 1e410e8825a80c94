// Stand-in for Firebase Remote Config, with no server: the in-app defaults are the only source of
// values. fetch() and activate() succeed with nothing new (activate answers false), and getString
// answers the default, else "" (getValue tells which: VALUE_SOURCE_DEFAULT or VALUE_SOURCE_STATIC). Tasks complete at once; their listeners run on the main thread.
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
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

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return done(null);
    }

    /** No server values, so activating never changes anything. */
    public Task<Boolean> activate() {
        return done(false);
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        final int source = defaults.containsKey(key) ? VALUE_SOURCE_DEFAULT : VALUE_SOURCE_STATIC;
        return new FirebaseRemoteConfigValue() {
            @Override
            public int getSource() {
                return source;
            }
        };
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
