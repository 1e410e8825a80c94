/*
 * Signs in and exercises the two vehicle screens: the drawer's card list, the add flow that
 * returns to the cards with the new vehicle, and the list that the request-service button opens
 * for picking one vehicle. The repair history tests also use openVehicles to reach the cards from
 * home. Rows load asynchronously, so each check waits for a row's text before reading it.
 */
package com.norrebex.vo.android.vehicles;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.VehiclesAppTest.newOwnerWithVehicle;
import static com.norrebex.vo.testing.VehiclesAppTest.signIn;
import static com.norrebex.vo.testing.VehiclesAppTest.started;
import static com.norrebex.vo.testing.VehiclesAppTest.tapRow;
import static com.norrebex.vo.testing.VehiclesAppTest.waitForRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.addvehicle.ChooseLocationActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** View my vehicles, as cards (drawer "Vehicles") and as a list to pick one (Home). */
@RunWith(RobolectricTestRunner.class)
public class VehiclesDetailListActivityTest {

    /**
     * Calls the drawer's selection handler directly with the Vehicles menu item, as a tap would,
     * and expects the card screen to start; it is package-private so other tests in this package
     * can reuse it.
     */
    static VehiclesDetailListActivity openVehicles(HomeActivity home) {
        NavigationView drawer = home.findViewById(R.id.navigationView);
        home.onNavigationItemSelected(drawer.getMenu().findItem(NorrebexMenu.Vehicles.getId()));
        return next(home, VehiclesDetailListActivity.class);
    }

    @Test
    public void drawerShowsTheCardsNewestFirst() {
        VehiclesDetailListActivity vehicles = openVehicles(signIn("garage@example.com"));

        RecyclerView cards = vehicles.findViewById(R.id.recycler_view);
        // Waiting for one known card ensures the adapter has loaded before the first child and the
        // child count are read.
        waitForRow(cards, "HONDA CIVIC");
        // Child 0 is the top card, which must be the account's newest vehicle with its year,
        // mileage and location.
        View first = cards.getChildAt(0);
        assertEquals("2018", ((TextView) first.findViewById(R.id.vehicles_vehiclesitems_vehiclename_textview)).getText().toString());
        assertEquals("18500", ((TextView) first.findViewById(R.id.vehicles_vehiclesitems_mileage_textview)).getText().toString());
        assertEquals("Chicago", ((TextView) first.findViewById(R.id.vehicles_vehiclesitems_location_textview)).getText().toString());
        // Only attached children are counted, so two means both of this account's cards are laid
        // out.
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void addFromTheListSavesTheVehicleWithItsZipAndMileage() throws Exception {
        // A freshly created owner keeps the new vehicle apart from the seed account's cards.
        VehiclesDetailListActivity vehicles = openVehicles(signIn(newOwnerWithVehicle()));
        vehicles.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AddVehicleHomeActivity add = next(vehicles, AddVehicleHomeActivity.class);
        RecyclerView choices = add.findViewById(R.id.recyclerView_ymm_choices);
        // Year, make, model and trim are picked from one list of choices at a time; the list
        // changes after each tap, so each row is awaited before it is tapped.
        for (String row : new String[] {"2018", "Toyota", "RAV4", "XLE"}) {
            waitForRow(choices, row);
            tapRow(choices, row);
        }

        ChooseLocationActivity details = next(add, ChooseLocationActivity.class);
        type(details, R.id.addvehicle_chooselocation_zipCode_editText, "60601");
        type(details, R.id.addvehicle_chooselocation_mileage_editText, "12000");
        View continueButton = details.findViewById(R.id.addvehicle_chooselocation_continue_button);
        // The continue button is clicked only once the ZIP check has enabled it.
        waitFor("the ZIP check", continueButton::isEnabled);
        continueButton.performClick();

        VehiclesDetailListActivity after = next(details, VehiclesDetailListActivity.class);
        // The card title is the upper-cased make and model, and its mileage must be the 12000
        // typed above.
        assertEquals("12000", ((TextView) waitForRow(after.findViewById(R.id.recycler_view), "TOYOTA RAV4")
                .findViewById(R.id.vehicles_vehiclesitems_mileage_textview)).getText().toString());
    }

    @Test
    public void requestServiceListsTheVehiclesToPickOne() {
        HomeActivity home = signIn("garage@example.com");
        tap(home, R.id.servicerequest_home_requestservicebutton);
        VehiclesListActivity pick = next(home, VehiclesListActivity.class);

        ListView list = pick.findViewById(R.id.vehicles_vehicleslist_listview);
        // Waits until three rows have loaded; the click at position 1 picks the second row, which
        // must be the RAV4.
        waitFor("the vehicle rows", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        // started returns the intent the pick screen sent to the describe screen; the chosen
        // vehicle travels in it as a parcelable extra under the key "Vehicle".
        Vehicle vehicle = started(pick, ChooseServiceDescribeActivity.class).getParcelableExtra("Vehicle");
        assertEquals("RAV4", vehicle.getModel());
    }
}
