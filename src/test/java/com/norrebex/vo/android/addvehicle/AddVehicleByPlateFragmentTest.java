/*
 * Robolectric test of the third add-vehicle tab. Typing a plate and choosing a state from the
 * spinner enables Next, and the Vehicle handed to ChooseServiceDescribeActivity carries the model
 * and trim returned for that plate plus the ZIP entered on the coverage screen.
 */
package com.norrebex.vo.android.addvehicle;

import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.VehiclesAppTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a vehicle by licence plate and state (third tab). */
@RunWith(RobolectricTestRunner.class)
public class AddVehicleByPlateFragmentTest {

    @Test
    public void plateAndStateGoOnWithTheVehicle() {
        // Tab index 2 is the third tab. openTab also passes ZIP 62701 through the coverage screen,
        // and that is the ZIP the last assertion expects.
        AddVehicleHomeActivity add = AddVehicleByVinFragmentTest.openTab(2);
        type(add, R.id.vehicle_addvehicleplate_plateedittext, "HND1601");
        // A plate alone does not enable Next; a state must also be chosen.
        assertFalse(add.findViewById(R.id.nextButton).isEnabled());

        Spinner states = add.findViewById(R.id.vehicle_addvehicleplate_statespinner);
        // The loop starts at index 1, so position 0 of the adapter is never selected. It picks the
        // entry whose abbreviation is IL.
        for (int i = 1; i < states.getAdapter().getCount(); i++) {
            if ("IL".equals(((State) states.getAdapter().getItem(i)).getAbbreviation())) states.setSelection(i);
        }
        // Idles the main looper so work posted by the spinner selection runs before Next is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.findViewById(R.id.nextButton).isEnabled());
        tap(add, R.id.nextButton);

        Vehicle vehicle = started(add, ChooseServiceDescribeActivity.class).getParcelableExtra("Vehicle");
        assertEquals("Civic", vehicle.getModel());
        assertEquals("LX", vehicle.getTrim());
        assertEquals("62701", vehicle.getZipCode());
    }
}
