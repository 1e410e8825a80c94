/*
 * Drives the maintenance-by-interval screen reached from the describe screen. The first test reads
 * the default interval and its services, then moves the seek bar to another interval. It follows
 * that choice through the cart and summary into a request on the backend whose service list starts
 * with the interval's services. The second test uses a vehicle for which the screen reports no
 * intervals: a toast appears and the content view is hidden.
 */
package com.norrebex.vo.android.onramp;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.OnRampSteps.describeScreen;
import static com.norrebex.vo.testing.OnRampSteps.loaded;
import static com.norrebex.vo.testing.OnRampSteps.newVehicle;
import static com.norrebex.vo.testing.OnRampSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.servicerequest.RequestSummaryActivity;
import com.norrebex.vo.android.servicerequest.ServiceCartActivity;
import com.norrebex.vo.android.servicerequest.ServiceOffersActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Maintenance by mileage interval, from the describe screen to the maintenance request. */
@RunWith(RobolectricTestRunner.class)
public class OnrampMaintenanceRequestActivityTest {

    @Test
    public void intervalBecomesAMaintenanceRequest() {
        // Called only for its side effect, before any screen is built; the returned value is not
        // used.
        backend();
        ChooseServiceDescribeActivity describe = describeScreen(newVehicle());
        tap(describe, R.id.choosedescribe_maintenance_button);
        OnrampMaintenanceRequestActivity maintenance = loaded(next(describe, OnrampMaintenanceRequestActivity.class));
        assertEquals("5,000", text(maintenance, R.id.onramp_maintenancerequest_mileagetextview));
        assertEquals("\u2022 Oil change (synthetic)\n\u2022 Tire rotation", text(maintenance, R.id.onramp_maintenancerequest_servicestextview));
        ((SeekBar) maintenance.findViewById(R.id.onramp_maintenancerequest_mileageseekbar)).setProgress(2);
        assertEquals("30,000", text(maintenance, R.id.onramp_maintenancerequest_mileagetextview));
        tap(maintenance, R.id.onramp_maintenancerequest_next_button);
        ServiceCartActivity cart = next(maintenance, ServiceCartActivity.class);
        tap(cart, R.id.service_cart_next_button);
        RequestSummaryActivity summary = loaded(next(cart, RequestSummaryActivity.class));
        // The chosen interval's mileage must reach the summary's service list.
        assertTrue(text(summary, R.id.requestsummary_servicelist).contains("30,000"));
        tap(summary, R.id.servicerequest_summary_requestbutton);
        // The offers screen's intent carries the new request's id as "ServiceId". The default of 0
        // applies only if the extra is missing.
        Intent offers = started(summary, ServiceOffersActivity.class);
        String requests = backend().command("requests");
        // (?s) lets .* cross newlines, so the request's line may sit anywhere in the listing. The
        // 30,000 interval's list goes on past the two services shown at 5,000, to the engine air
        // filter replacement and more.
        assertTrue(requests, requests.matches("(?s).*#" + offers.getLongExtra("ServiceId", 0)
                + " user #\\d+ Oil change \\(synthetic\\), Tire rotation, Engine air filter replacement, .*"));
    }

    @Test
    public void vehicleWithoutIntervalsIsTold() {
        backend();
        Vehicle vehicle = newVehicle();
        // The vehicle's year, make, model and trim are replaced before the describe screen is
        // built; the screen must report that this vehicle has no intervals.
        vehicle.setYear(2020);
        vehicle.setMake("Ford");
        vehicle.setModel("Mustang Mach-E");
        vehicle.setTrim("Select");
        ChooseServiceDescribeActivity describe = describeScreen(vehicle);
        tap(describe, R.id.choosedescribe_maintenance_button);
        OnrampMaintenanceRequestActivity maintenance = loaded(next(describe, OnrampMaintenanceRequestActivity.class));
        assertEquals(maintenance.getString(R.string.onramp_maintenancerequest_nointervals), waitForToast());
        // The content is INVISIBLE, not GONE, when there are no intervals.
        assertEquals(View.INVISIBLE, maintenance.findViewById(R.id.content).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
