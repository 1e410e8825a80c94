// Stand-in for Google Play services (common). The stand-in services (maps, wallet, firebase) live
// in the app itself, so they are always present and this answers SUCCESS. (The real
// play-services-base, under Robolectric, needs a manifest meta-data value and then answers
// SERVICE_INVALID, which would hide every map.)
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return ConnectionResult.SUCCESS;
    }
}
