// Stand-in for Firebase Remote Config: a value's source (see FirebaseRemoteConfig.getValue).
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    int getSource();
}
