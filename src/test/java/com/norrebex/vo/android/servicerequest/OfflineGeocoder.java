package com.norrebex.vo.android.servicerequest;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with no geocoding service answers a ZIP lookup with an IOException at once; on sdk 35
 * Robolectric's own Geocoder shadow leaves this overload waiting 15 s for a reply first.
 */
@Implements(Geocoder.class)
public class OfflineGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String name, int max, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude) throws IOException {
        throw new IOException("no geocoder on this device");
    }
}
