/*
 * Looks up the device position through the network location provider and reports results to a
 * caller that is both an Activity and an IGetLocationCallBack. getLocation stores that caller,
 * checks fine-location permission, and either asks the caller to obtain access or hands off to the
 * lookup. The lookup sends any cached fix right away, then either reports the provider as disabled
 * or registers this object for updates. The first update is delivered, and then the listener
 * unregisters and clears both fields, so each getLocation call yields at most one live fix.
 * getZipcodeFromLocation is independent and reverse-geocodes a given fix.
 */
package com.norrebex.vo.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.norrebex.vo.application.NorrebexApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A utility to get the user's current location.
 */
public class GetLocation implements LocationListener {

    /**
     * Set by the lookup and nulled after the first live update, so it is only valid while a
     * request is pending.
     */
    private LocationManager locationManager;
    /**
     * Receives every result; it is cleared together with locationManager once an update arrives.
     */
    private IGetLocationCallBack mCallback;

    public GetLocation() {}

    /**
     * The intersection bound lets the same argument be cast to Activity for the permission check
     * and used as the callback.
     */
    public <T extends Activity & IGetLocationCallBack> void getLocation(T activity) {
        mCallback = (IGetLocationCallBack) activity;
        if (!checkForLocationAccess((Activity)mCallback)) {
            mCallback.locationManagerNeedsAccess();
        } else {
            lookupLocationPostPermissionVerification();
        }
    }

    public boolean checkForLocationAccess(Activity thisActivity) {
        // Only fine location is checked, even though the lookup uses the network provider.
        return (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The Geocoder lookup runs on the calling thread and asks for at most one address.
     */
    public String getZipcodeFromLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(NorrebexApplication.getContext(), Locale.getDefault());

        String zipcode = null;

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Returns null when there is no address, when the lookup throws IOException, or when
            // the first address has no postal code.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                zipcode = address.getPostalCode();
            }
        } catch (IOException ignored) {
        }

        return zipcode;
    }

    private void lookupLocationPostPermissionVerification() {
        locationManager = (LocationManager) NorrebexApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        // A cached fix is delivered immediately, so the caller can get locationReceived twice:
        // first the cached fix, then a fresh one.
        Location quickLocation = locationManager.getLastKnownLocation("network");

        if (quickLocation != null) {
            mCallback.locationReceived(quickLocation);
        }

        // If the provider is off, locationManagerIsDisabled may follow a cached locationReceived
        // already sent above.
        if (!locationServicesAreEnabled()) {
            mCallback.locationManagerIsDisabled();
        } else {
            // Zero ms and 1 m ask for the first change as soon as it is available.
            int _MIN_UPDATE_TIME = 0;
            float _MIN_UPDATE_DISTANCE = 1;
            locationManager.requestLocationUpdates("network", _MIN_UPDATE_TIME, _MIN_UPDATE_DISTANCE, this);
        }
    }

    /* Checks if the network location provider is enabled */
    private boolean locationServicesAreEnabled() {
        boolean result = false;
        String provider = "network";

        if (locationManager.isProviderEnabled(provider)) {
            result = true;
        }

        return result;
    }

    // LocationListener

    public void onLocationChanged(Location location) {
        // Only the first update reaches the callback, because the listener is removed right after
        // it.
        mCallback.locationReceived(location);

        // Unregistering must happen before the fields are nulled, because removeUpdates needs the
        // manager reference.
        locationManager.removeUpdates(this);

        locationManager = null;
        mCallback = null;
    }

    public void onProviderDisabled(String provider) {}

    public void onProviderEnabled(String provider) {}

    public void onStatusChanged(String provider, int status, Bundle extras) {}

}
