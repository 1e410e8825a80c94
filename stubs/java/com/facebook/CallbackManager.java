// Stand-in for the Facebook SDK (login + Graph "me"): routes activity results to the callbacks
// registered for their request codes (LoginManager registers the login code).
// Written for this project from its callers; not the vendor's code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** Returns true when a callback registered for requestCode took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
