// Stand-in for Firebase Remote Config: the fetch settings (no server, so nothing to pace).
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /** There is no server to fetch from, so the interval has nothing to pace. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
