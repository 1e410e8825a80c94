/*
 * Tests the ZIP entry screen reached from the start screen's "Get started". The platform Geocoder
 * is shadowed so that any coordinates reverse-geocode to the ZIP 62701. The tests cover picking an
 * autocomplete suggestion that is then passed to add-vehicle, the five-digit rule that enables
 * Continue, filling the ZIP from the device location, and the toast shown when location permission
 * is denied.
 */
package com.norrebex.vo.android.otm;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Check service coverage for a ZIP, reached from the start screen's "Get started". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OtmVerifyCoverageActivityTest.SpringfieldGeocoder.class)
public class OtmVerifyCoverageActivityTest {

    /** The device's geocoder: every point is in Springfield, IL 62701. */
    @Implements(Geocoder.class)
    public static class SpringfieldGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns one address with only the
         * postal code set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setPostalCode("62701");
            return Collections.singletonList(address);
        }
    }

    private static OtmVerifyCoverageActivity openCoverage() {
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_getstarted_button);
        return next(startup, OtmVerifyCoverageActivity.class);
    }

    @Test
    public void pickedCoveredZipGoesToAddVehicleWithTheZip() {
        OtmVerifyCoverageActivity coverage = openCoverage();
        AutoCompleteTextView zip = coverage.findViewById(R.id.otm_verifycoverage_zipcodeedittext);
        // Focus is set on the field and recorded on the shadow activity before typing, so the
        // field acts as the focused view when suggestions arrive.
        zip.requestFocus();
        shadowOf(coverage).setCurrentFocus(zip);
        zip.setText("Springf");
        // Advances the main looper one second so that work queued or delayed by the text change,
        // such as filtering, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("suggestions", () -> zip.getAdapter().getCount() > 0);
        // Opens the drop-down, selects the first suggestion and completes with it, which replaces
        // the typed text with that suggestion's text.
        zip.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        zip.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        zip.performCompletion();
        // Only the end of the text is checked, since a suggestion may carry more than the ZIP
        // before it.
        assertTrue(zip.getText().toString().endsWith("62701"));

        tap(coverage, R.id.continueButton);
        AddVehicleHomeActivity add = next(coverage, AddVehicleHomeActivity.class);
        // The add-vehicle screen receives the bare ZIP, not the suggestion's full text.
        assertEquals("62701", add.getIntent().getStringExtra(AddVehicleHomeActivity.EXTRA_ZIPCODE));
    }

    @Test
    public void continueNeedsExactlyFiveDigits() {
        OtmVerifyCoverageActivity coverage = openCoverage();
        // Four digits keep Continue disabled.
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "6270");
        assertFalse(coverage.findViewById(R.id.continueButton).isEnabled());
        // A ZIP+4 with a hyphen is also rejected: only exactly five digits enable the button.
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "62701-1234");
        assertFalse(coverage.findViewById(R.id.continueButton).isEnabled());
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "62701");
        assertTrue(coverage.findViewById(R.id.continueButton).isEnabled());
    }

    @Test
    public void locationButtonFillsTheZipFromTheDeviceLocation() {
        OtmVerifyCoverageActivity coverage = openCoverage();
        // Granting the permission up front lets the location button read the location without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) coverage.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.80);
        here.setLongitude(-89.64);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and given a last known location, so there is a position
        // to geocode. The shadowed geocoder maps it to 62701 regardless of the coordinates.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Focus is set on the ZIP field before the location button is tapped.
        coverage.findViewById(R.id.otm_verifycoverage_zipcodeedittext).requestFocus();
        tap(coverage, R.id.otm_verifycoverage_location_button);
        AutoCompleteTextView zip = coverage.findViewById(R.id.otm_verifycoverage_zipcodeedittext);
        // The whole field must equal the ZIP, and that value alone enables Continue.
        assertEquals("62701", zip.getText().toString());
        assertTrue(coverage.findViewById(R.id.continueButton).isEnabled());
    }

    @Test
    public void deniedLocationPermissionAsksToTurnLocationOn() {
        OtmVerifyCoverageActivity coverage = openCoverage();
        // With the permission denied, tapping the button must request it instead of reading the
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(coverage, R.id.otm_verifycoverage_location_button);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(coverage).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered to the screen by hand; it must answer with the turn-on-location
        // toast.
        coverage.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(coverage.getString(R.string.please_turn_on_the_location_goto_android_setting), waitForToast());
    }
}
