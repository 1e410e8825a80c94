// Stand-in for Google Play services (common): the outcome of a connection or availability check.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
