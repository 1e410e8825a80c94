package com.norrebex.vo.testing;

import android.location.Address;
import android.location.Geocoder;

import com.norrebex.stub.backend.Json;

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
 * Geocoder for tests: Robolectric has no geocoding service behind the synchronous
 * getFromLocationName, so it would wait for a minute and fail. This one answers a "ZIP, country"
 * name from the ZIP gazetteer the backend stand-in loads (stubs/backend/data.json).
 * Use with {@code @Config(shadows = ShadowZipGeocoder.class)}.
 */
@Implements(Geocoder.class)
public class ShadowZipGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String zip = locationName.split(",")[0].trim();
        Map<String, Object> data = Json.map(Json.parse(Files.readString(Paths.get("stubs/backend/data.json"))));
        List<Address> found = new ArrayList<>();
        for (Object o : Json.list(data.get("zipcodes"))) {
            Map<String, Object> z = Json.map(o);
            if (zip.equals(Json.str(z, "zipcode")) && found.size() < maxResults) {
                Address a = new Address(Locale.US);
                a.setPostalCode(zip);
                a.setLocality(Json.str(z, "city"));
                a.setLatitude(Json.dbl(z, "latitude"));
                a.setLongitude(Json.dbl(z, "longitude"));
                found.add(a);
            }
        }
        return found;
    }
}
