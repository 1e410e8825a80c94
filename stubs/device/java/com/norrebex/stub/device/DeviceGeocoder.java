package com.norrebex.stub.device;

import android.location.Address;
import android.location.Geocoder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder: a point resolves to the nearest ZIP code the backend stand-in knows
 * (stubs/backend/data.json "zipcodes", within about 50 km), with its city and state; elsewhere it
 * finds no address.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static List<JSONObject> zips;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws java.io.IOException {
        JSONObject best = null;
        double bestDistance = 0.5;
        for (JSONObject z : zips()) {
            double d = Math.hypot(z.optDouble("latitude") - latitude, z.optDouble("longitude") - longitude);
            if (d < bestDistance) {
                best = z;
                bestDistance = d;
            }
        }
        if (best == null || maxResults < 1) {
            return Collections.emptyList();
        }
        Address address = new Address(Locale.US);
        address.setPostalCode(best.optString("zipcode"));
        address.setLocality(best.optString("city"));
        address.setAdminArea(best.optString("state"));
        address.setCountryCode("US");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }

    private static synchronized List<JSONObject> zips() throws java.io.IOException {
        if (zips == null) {
            String prop = System.getProperty("norrebex.stub.dir");
            Path dir = prop != null ? Paths.get(prop) : null;
            for (Path p = Paths.get("").toAbsolutePath(); dir == null && p != null; p = p.getParent()) {
                if (Files.exists(p.resolve("stubs/backend/data.json"))) dir = p.resolve("stubs/backend");
            }
            List<JSONObject> list = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")),
                        StandardCharsets.UTF_8)).getJSONArray("zipcodes");
                for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            } catch (Exception e) {
                throw new java.io.IOException("no ZIP data for the geocoder: " + e);
            }
            zips = list;
        }
        return zips;
    }
}
