/*
 * A Robolectric test reactivates an expired request from the dashboard. RequestStates makes one
 * expired request, the footer2 part of its row is tapped, and the confirming alert is answered
 * with its positive button. The test then waits for the row to become an open-request row and
 * checks the backend's standardized_status for the same id.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.android.servicerequest.HomeActivityTest.click;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.row;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.rows;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowVehicleServicePendingOpenrequestItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An expired request's REACTIVATE row, confirmed with Yes, opens the request for offers again. */
@RunWith(RobolectricTestRunner.class)
public class ReactivateRequestTest {

    @Test
    public void reactivateTurnsTheExpiredRowIntoAnOpenRequest() {
        RequestStates user = new RequestStates();
        long sr = user.expired();
        HomeActivity home = user.home();
        waitFor("the expired row", () -> rows(home) != null && rows(home).getCount() == 1);

        click(home, sr, R.id.list_row_vehicle_service_status_footer2);
        RequestStates.press(RequestStates.alert("Reactivate?"), AlertDialog.BUTTON_POSITIVE);

        // The lookup and the type check both run on each poll, so the wait ends only when the row
        // for this id has the open-request type.
        waitFor("the open row", () -> rows(home).getItem(row(home, sr)) instanceof ListRowVehicleServicePendingOpenrequestItem);
        // The backend's own record is checked as well, so the change is proven beyond the screen.
        assertEquals("open_for_offers", Json.str(user.request(sr), "standardized_status"));
    }
}
