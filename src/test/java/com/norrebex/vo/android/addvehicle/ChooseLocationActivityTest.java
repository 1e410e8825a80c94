/*
 * Robolectric tests of ChooseLocationActivity opened from a vehicle card's edit button. The
 * vehicle list is held in an ActivityController field so it can be paused and stopped while the
 * editor runs, then restarted to show the change. openList must run first. After that, edit and
 * backToList alternate: edit stops the list and builds the editor, and backToList checks the
 * editor's toast and finish before resuming the list. One test saves and then deletes; the other
 * checks ZIP length, ZIP coverage and required-mileage errors against the save button.
 */
package com.norrebex.vo.android.addvehicle;

import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.VehiclesAppTest.newOwnerWithVehicle;
import static com.norrebex.vo.testing.VehiclesAppTest.signIn;
import static com.norrebex.vo.testing.VehiclesAppTest.started;
import static com.norrebex.vo.testing.VehiclesAppTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.vehicles.VehiclesDetailListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Edit or delete a vehicle from its card (ChooseLocationActivity in edit mode). */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationActivityTest {

    /**
     * Set by openList and used by edit and backToList, so openList must run before either.
     */
    private ActivityController<VehiclesDetailListActivity> list;

    private VehiclesDetailListActivity openList() throws Exception {
        HomeActivity home = signIn(newOwnerWithVehicle());
        NavigationView drawer = home.findViewById(R.id.navigationView);
        // Calls the drawer handler directly with the Vehicles menu item instead of clicking the
        // menu view.
        home.onNavigationItemSelected(drawer.getMenu().findItem(NorrebexMenu.Vehicles.getId()));
        // Robolectric only records the started intent, so it is replayed into a controller kept
        // for later lifecycle steps.
        list = Robolectric.buildActivity(VehiclesDetailListActivity.class,
                started(home, VehiclesDetailListActivity.class)).setup();
        return list.get();
    }

    /** Taps the card's edit button and opens the editor; no field has focus yet. */
    private ChooseLocationActivity edit(String cardText) {
        VehiclesDetailListActivity vehicles = list.get();
        // waitForRow returns the card view whose text matches, so the click reaches that card's
        // own edit button.
        waitForRow(vehicles.findViewById(R.id.recycler_view), cardText)
                .findViewById(R.id.vehicles_vehiclesitems_edit_button).performClick();
        Intent intent = started(vehicles, ChooseLocationActivity.class);
        // Pausing and stopping the list mirrors it going to the background while the editor is in
        // front.
        list.pause().stop();
        // The editor is built from the captured intent, so it receives the vehicle from the tapped
        // card.
        return Robolectric.buildActivity(ChooseLocationActivity.class, intent).setup().get();
    }

    private void backToList(ChooseLocationActivity editor, String toast) {
        assertEquals(toast, waitForToast());
        assertTrue(editor.isFinishing());
        // Clears the recorded toasts so a later waitForToast cannot match this message again.
        ShadowToast.reset();
        // Restart, start and resume bring the list back to the front, where the tests expect the
        // edit or delete to show.
        list.restart().start().resume();
    }

    @Test
    public void saveThenDeleteShowInTheList() throws Exception {
        openList();
        // Card text is upper case: here the make and model, later the nickname.
        ChooseLocationActivity editor = edit("HONDA CIVIC");
        View save = editor.findViewById(R.id.addvehicle_chooselocation_continue_button);
        type(editor, R.id.addvehicle_chooselocation_nickname_editText, "Blue");
        type(editor, R.id.addvehicle_chooselocation_mileage_editText, "43500");
        // Nickname and mileage alone enable save, with the vehicle's existing ZIP left as it is.
        assertTrue(save.isEnabled());
        save.performClick();
        backToList(editor, editor.getString(R.string.vehicle_update_success));
        // The resumed list's card shows the new mileage.
        waitForRow(list.get().findViewById(R.id.recycler_view), "43500");

        // The card is now found by its nickname, shown upper-cased as BLUE.
        editor = edit("BLUE");
        // Delete is an options-menu action, invoked directly with a fake menu item.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        backToList(editor, editor.getString(R.string.vehicle_delete_success));
        ListView empty = list.get().findViewById(R.id.no_vehicle_list);
        // With its vehicle deleted, the list shows the empty-list view.
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void zipAndMileageChecks() throws Exception {
        openList();
        ChooseLocationActivity editor = edit("HONDA CIVIC");
        TextInputLayout zip = editor.findViewById(R.id.zipcodeInputContainer);
        TextInputLayout mileage = editor.findViewById(R.id.mileageInputContainer);
        View save = editor.findViewById(R.id.addvehicle_chooselocation_continue_button);

        // Focus is given first, then text is typed, then focus moves away; the length error is
        // checked once the ZIP field loses focus.
        editor.findViewById(R.id.addvehicle_chooselocation_zipCode_editText).requestFocus();
        type(editor, R.id.addvehicle_chooselocation_zipCode_editText, "6270");
        editor.findViewById(R.id.addvehicle_chooselocation_mileage_editText).requestFocus();
        // A four-digit ZIP gets the length error at once, with no wait.
        assertEquals(editor.getString(R.string.invalid_zip_length), zip.getError().toString());

        type(editor, R.id.addvehicle_chooselocation_zipCode_editText, "78701");
        // A five-digit ZIP outside coverage needs a wait, because its coverage error arrives
        // asynchronously.
        waitFor("the coverage error", () -> zip.getError() != null);
        assertEquals(editor.getString(R.string.invalid_zip_coverage), zip.getError().toString());
        // An uncovered ZIP keeps save disabled.
        assertFalse(save.isEnabled());

        type(editor, R.id.addvehicle_chooselocation_zipCode_editText, "60601");
        // A covered ZIP enables save again once its check completes.
        waitFor("the ZIP check", save::isEnabled);
        type(editor, R.id.addvehicle_chooselocation_mileage_editText, "");
        // Moving focus off the emptied mileage field raises its required error.
        editor.findViewById(R.id.addvehicle_chooselocation_nickname_editText).requestFocus();
        assertEquals(editor.getString(R.string.mileage_is_required), mileage.getError().toString());
        // An empty mileage keeps save disabled even with a covered ZIP.
        assertFalse(save.isEnabled());
    }
}
