package com.norrebex.stub.device;

import android.location.Address;
import android.location.Geocoder;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * THE DEVICE'S GEOCODING SERVICE (stand-in): Robolectric has none. Names ("62701, US") are looked
 * up as ShadowZipGeocoder does; a position (the GPS fix set with `location`) gives the nearest ZIP
 * code of the backend stand-in's gazetteer (stubs/backend/data.json).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder extends ShadowZipGeocoder {

    /**
     * Unlike Android's Geocoder, which asks a geocoding service and may return several addresses
     * or none, this stub returns at most one address: the nearest gazetteer ZIP however far away,
     * carrying the queried coordinates.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        Map<String, Object> data = Json.map(Json.parse(Files.readString(Paths.get("stubs/backend/data.json"))));
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object o : Json.list(data.get("zipcodes"))) {
            Map<String, Object> z = Json.map(o);
            double dLat = Json.dbl(z, "latitude") - latitude;
            double dLng = (Json.dbl(z, "longitude") - longitude) * Math.cos(Math.toRadians(latitude));
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = z;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address a = new Address(Locale.US);
            a.setPostalCode(Json.str(nearest, "zipcode"));
            a.setLocality(Json.str(nearest, "city"));
            a.setAdminArea(Json.str(nearest, "state"));
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            found.add(a);
        }
        return found;
    }
}
