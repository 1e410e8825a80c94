/*
 * Opens a settled request's receipt from a vehicle's repair history and edits the mileage through
 * the receipt's dialog. A valid value must be shown formatted, and invalid ones must be refused
 * with a toast. openReceipt walks from cards to history to receipt, waiting at each asynchronous
 * load. editMileage fills and confirms the dialog, then drains the main looper so its work runs
 * before the test checks the result.
 */
package com.norrebex.vo.android.vehicles;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.VehiclesAppTest.signIn;
import static com.norrebex.vo.testing.VehiclesAppTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ServiceTotalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A vehicle's repair history, a settled request's receipt and its mileage. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesRepairHistoryActivityTest {

    /** The seed account's Civic ("Daily") has one settled request. */
    private static ServiceTotalActivity openReceipt() {
        VehiclesDetailListActivity vehicles = VehiclesDetailListActivityTest.openVehicles(signIn("garage@example.com"));
        // Finds the card by its upper-cased nickname and clicks its view-history button.
        waitForRow(vehicles.findViewById(R.id.recycler_view), "DAILY")
                .findViewById(R.id.vehicles_vehiclesitems_viewhistory_button).performClick();
        VehiclesRepairHistoryActivity history = next(vehicles, VehiclesRepairHistoryActivity.class);

        StickyListHeadersListView rows = history.findViewById(R.id.vehicles_repairHistory_listView);
        // Exactly one history row is expected; the click goes to the wrapped list because the
        // sticky-header view wraps an inner list that takes the item clicks.
        waitFor("the history rows", () -> rows.getAdapter().getCount() == 1);
        rows.getWrappedList().performItemClick(null, 0, 0);
        return next(history, ServiceTotalActivity.class);
    }

    private static void editMileage(ServiceTotalActivity receipt, String mileage) {
        tap(receipt, R.id.servicetotal_service_mileage_icon);
        // The latest dialog is the one the mileage icon just opened, and its view is the edit
        // field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(mileage);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the positive button queued before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settledReceiptTakesANewMileage() {
        ServiceTotalActivity receipt = openReceipt();
        TextView mileage = receipt.findViewById(R.id.servicetotal_service_mileage);
        assertEquals(View.VISIBLE, mileage.getVisibility());
        // A settled receipt shows the mileage row and hides the continue button.
        assertEquals(View.GONE, receipt.findViewById(R.id.servicetotal_continue_button).getVisibility());

        editMileage(receipt, "51234");
        // The typed 51234 comes back as 51,234 mi, with a thousands separator and the unit, once
        // the update has been applied.
        waitFor("the new mileage", () -> mileage.getText().toString().equals("51,234 mi"));
    }

    @Test
    public void zeroOrNotANumberIsRefused() {
        ServiceTotalActivity receipt = openReceipt();
        String refused = receipt.getString(R.string.history_update_mileage_error_invalid);
        // Zero and a value containing a letter both get the same invalid-mileage message.
        editMileage(receipt, "0");
        assertEquals(refused, waitForToast());
        // Clears the recorded toasts so the second wait sees a new toast, not the one left by the
        // zero attempt.
        ShadowToast.reset();
        editMileage(receipt, "12a");
        assertEquals(refused, waitForToast());
    }
}
