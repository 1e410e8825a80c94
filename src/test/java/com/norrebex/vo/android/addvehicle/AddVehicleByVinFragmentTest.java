/*
 * Robolectric tests of the second add-vehicle tab, where a VIN is typed or returned by a barcode
 * scan. openTab starts a fresh launch at the startup screen, passes a covered ZIP through the
 * coverage check and selects the requested tab. The plate test reuses it. The tests then check
 * three outcomes: a decoded VIN reaching ChooseServiceDescribeActivity, a lookup error shown as a
 * toast, and how scan results fill the field or fail.
 */
package com.norrebex.vo.android.addvehicle;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.VehiclesAppTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Add a vehicle by VIN (second tab), typed or scanned. */
@RunWith(RobolectricTestRunner.class)
public class AddVehicleByVinFragmentTest {

    /**
     * Takes a zero-based tab index; the callers pass 1 for VIN and 2 for plate.
     */
    static AddVehicleHomeActivity openTab(int tab) {
        // Called before any activity is built, so the screens below have a backend to call.
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_getstarted_button);
        OtmVerifyCoverageActivity coverage = next(startup, OtmVerifyCoverageActivity.class);
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "62701");
        tap(coverage, R.id.continueButton);
        // The coverage screen goes on to AddVehicleHomeActivity here because 62701 is covered.
        // That same ZIP is the one the vehicle assertions expect back.
        AddVehicleHomeActivity add = next(coverage, AddVehicleHomeActivity.class);
        ((TabLayout) add.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idles the main looper so the selected tab's content is in place before callers look up
        // its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return add;
    }

    @Test
    public void typedVinGoesOnWithTheDecodedVehicle() {
        AddVehicleHomeActivity add = openTab(1);
        // A full 17-character VIN enables Next as soon as it is typed, with no further input.
        type(add, R.id.vehicle_addvehiclevin_vinedittext, "2HGFC2F59GH000101");
        assertTrue(add.findViewById(R.id.nextButton).isEnabled());
        tap(add, R.id.nextButton);

        // started returns the intent the activity launched. Its Vehicle extra holds the decoded
        // fields, the typed VIN and the ZIP from the coverage step.
        Vehicle vehicle = started(add, ChooseServiceDescribeActivity.class).getParcelableExtra("Vehicle");
        assertEquals("2HGFC2F59GH000101", vehicle.getVin());
        assertEquals("Civic", vehicle.getModel());
        assertEquals("62701", vehicle.getZipCode());
    }

    @Test
    public void unknownVinShowsTheServerError() {
        AddVehicleHomeActivity add = openTab(1);
        type(add, R.id.vehicle_addvehiclevin_vinedittext, "1ABCD23EFGH456789");
        tap(add, R.id.nextButton);
        // The toast quotes the VIN that failed, so the lookup's message reaches the user rather
        // than a fixed string.
        assertEquals("We couldn't find a vehicle with VIN 1ABCD23EFGH456789", waitForToast());
    }

    @Test
    public void scannedVinFillsTheFieldAndAShortScanIsAnError() {
        AddVehicleHomeActivity add = openTab(1);
        tap(add, R.id.vehicle_addvehiclevin_vinscanbutton);
        // The scan button starts an activity for a result instead of scanning in place; the action
        // checked is the ZXing scanner intent.
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

        // Feeds back a CODE_39 result that has one extra leading character before the 17-character
        // VIN.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "I2HGFC2F59GH000101").putExtra("SCAN_RESULT_FORMAT", "CODE_39"));
        // The field receives the result without that leading character.
        assertEquals("2HGFC2F59GH000101", ((EditText) add.findViewById(R.id.vehicle_addvehiclevin_vinedittext)).getText().toString());

        tap(add, R.id.vehicle_addvehiclevin_vinscanbutton);
        scan = shadowOf(add).getNextStartedActivityForResult();
        // A nine-character result is far shorter than a VIN.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "2HGFC2F59").putExtra("SCAN_RESULT_FORMAT", "CODE_39"));
        // It produces the scan-error toast.
        assertEquals(add.getString(R.string.vehicle_addvehiclevin_scanerror), waitForToast());
    }
}
