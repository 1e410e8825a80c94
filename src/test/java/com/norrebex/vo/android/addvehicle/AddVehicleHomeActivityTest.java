/*
 * Robolectric tests of the year/make/model tab of AddVehicleHomeActivity, where one RecyclerView
 * shows each level's choices in turn. The first test arrives without signing in, after a ZIP
 * check. The other two sign in and open the screen from the last row of the home list. Rows are
 * picked through choose, and the result is read from the next started intent. That intent goes
 * straight to ChooseServiceDescribeActivity when a ZIP is already known, and to the coverage
 * screen first when it is not.
 */
package com.norrebex.vo.android.addvehicle;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.VehiclesAppTest.assertText;
import static com.norrebex.vo.testing.VehiclesAppTest.signIn;
import static com.norrebex.vo.testing.VehiclesAppTest.started;
import static com.norrebex.vo.testing.VehiclesAppTest.tapRow;
import static com.norrebex.vo.testing.VehiclesAppTest.waitForRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add a vehicle by year, make, model, engine and trim (first tab). */
@RunWith(RobolectricTestRunner.class)
public class AddVehicleHomeActivityTest {

    /**
     * Picks the rows in order, waiting before each tap because the next level's choices appear
     * only after the previous tap.
     */
    private static void choose(RecyclerView list, String... rows) {
        for (String row : rows) {
            waitForRow(list, row);
            tapRow(list, row);
        }
    }

    @Test
    public void coveredZipThenYearMakeModelEngineTrimGoesToChooseService() {
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_getstarted_button);
        OtmVerifyCoverageActivity coverage = next(startup, OtmVerifyCoverageActivity.class);
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "62701");
        tap(coverage, R.id.continueButton);
        AddVehicleHomeActivity add = next(coverage, AddVehicleHomeActivity.class);

        // The five taps are year, make, model, engine and trim. The last tap starts the next
        // screen.
        choose(add.findViewById(R.id.recyclerView_ymm_choices), "2016", "Honda", "Civic", "2.0L I4", "LX");

        // The Vehicle already carries the ZIP from the coverage step, so this path goes straight
        // to choosing a service.
        Vehicle vehicle = started(add, ChooseServiceDescribeActivity.class).getParcelableExtra("Vehicle");
        assertEquals("62701", vehicle.getZipCode());
        assertEquals("Civic", vehicle.getModel());
        assertEquals("LX", vehicle.getTrim());
    }

    @Test
    public void singleModelIsChosenByItselfAndResetStartsOver() {
        HomeActivity home = signIn("pat@example.com");
        ListView rows = home.findViewById(R.id.servicerequest_home_listview);
        // The home list fills asynchronously. The wait keeps the click below from running against
        // a missing or empty adapter.
        AppTest.waitFor("the add row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The last row of the home list opens AddVehicleHomeActivity.
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        AddVehicleHomeActivity add = next(home, AddVehicleHomeActivity.class);
        RecyclerView list = add.findViewById(R.id.recyclerView_ymm_choices);

        // Only year and make are tapped. The test expects the single model to be chosen
        // automatically, so the list moves on to engines.
        choose(list, "2016", "Ford");
        waitForRow(list, "5.0L V8");
        // The summary shows year, make and the model chosen automatically, and the title now asks
        // for the engine.
        assertText("2016 Ford F-150", add.findViewById(R.id.textView_vehicle_selection));
        assertText(add.getString(R.string.vehicle_addvehiclehome_select_engine), add.findViewById(R.id.textView_ymm_title));

        // Reset goes back to the first level: the year choices and the year title return, and the
        // summary is hidden.
        tap(add, R.id.button_vehicle_selection_reset);
        waitForRow(list, "2018");
        assertText(add.getString(R.string.vehicle_addvehiclehome_select_year), add.findViewById(R.id.textView_ymm_title));
        // Reset leaves the summary INVISIBLE, not GONE, so this check depends on that exact value.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.layout_vehicle_selection).getVisibility());
    }

    @Test
    public void withoutZipTheVehicleGoesToTheCoverageCheckThenChooseService() {
        HomeActivity home = signIn("pat@example.com");
        ListView rows = home.findViewById(R.id.servicerequest_home_listview);
        AppTest.waitFor("the add row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        AddVehicleHomeActivity add = next(home, AddVehicleHomeActivity.class);
        // This vehicle takes four taps, ending on the trim XLE, with no engine row chosen.
        choose(add.findViewById(R.id.recyclerView_ymm_choices), "2018", "Toyota", "RAV4", "XLE");

        // The signed-in path has no ZIP yet, so choosing the trim opens the coverage screen
        // instead of ChooseServiceDescribeActivity.
        OtmVerifyCoverageActivity coverage = next(add, OtmVerifyCoverageActivity.class);
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, "60614");
        tap(coverage, R.id.continueButton);
        // The ZIP typed on this screen is the one the Vehicle carries on.
        Intent intent = started(coverage, ChooseServiceDescribeActivity.class);
        Vehicle vehicle = intent.getParcelableExtra("Vehicle");
        assertEquals("60614", vehicle.getZipCode());
        assertEquals("XLE", vehicle.getTrim());
    }
}
