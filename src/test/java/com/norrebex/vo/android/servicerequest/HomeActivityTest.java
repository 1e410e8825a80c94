/*
 * Robolectric tests check the dashboard list. RequestStates builds a new user's requests in chosen
 * states through the backend API, and then the user signs in through the app. The first test makes
 * one request per state, withdraws one more, and checks that each state gets the right row class
 * and that tapping given parts of rows, and the rewards header, starts the right screen. The
 * second test checks the vehicle and add-vehicle rows when only a vehicle exists. The static
 * helpers rows, row, click and assertStarts are reused by the other dashboard tests.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowAddVehicleItem;
import com.norrebex.vo.android.ListRowVehicleItem;
import com.norrebex.vo.android.ListRowVehicleServiceCompleteItem;
import com.norrebex.vo.android.ListRowVehicleServiceConfirmedItem;
import com.norrebex.vo.android.ListRowVehicleServiceExpiredItem;
import com.norrebex.vo.android.ListRowVehicleServicePendingConfirmationItem;
import com.norrebex.vo.android.ListRowVehicleServicePendingOpenrequestItem;
import com.norrebex.vo.android.ListRowVehicleServiceScheduleItem;
import com.norrebex.vo.android.messages.ServiceProviderChatList;
import com.norrebex.vo.android.promotions.PromotionsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard lists the user's requests by status; each row's parts open the next screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void requestsShowAsRowsByStatusAndOpenTheirScreens() {
        RequestStates user = new RequestStates();
        // Each helper returns the new request's id, and booked, timesSent, confirmed and settled
        // each build on the step before. Across these two lines seven requests are made.
        long open = user.open(), expired = user.expired(), schedule = user.booked(), pending = user.timesSent();
        long confirmed = user.confirmed(), settled = user.settled(), withdrawn = user.open();
        // The second open request is withdrawn with a reason, so seven requests are made but six
        // rows are expected.
        user.call("DELETE", "/v1/users/service_requests/" + withdrawn + ".json", Json.obj("reason_withdrawn", List.of("I changed my mind")));

        HomeActivity home = user.home();
        // rows(home) is null until the list has an adapter, so the null check guards the count
        // while the dashboard loads.
        waitFor("six rows", () -> rows(home) != null && rows(home).getCount() == 6);
        // The header name is awaited on its own, apart from the list rows.
        waitFor("the header", () -> "Dana".contentEquals(((TextView) home.findViewById(R.id.servicerequest_home_name)).getText()));

        // Rows are found by request id, not by position, so the order of the rows is never
        // asserted.
        assertEquals(ListRowVehicleServicePendingOpenrequestItem.class, rows(home).getItem(row(home, open)).getClass());
        assertEquals(ListRowVehicleServiceExpiredItem.class, rows(home).getItem(row(home, expired)).getClass());
        assertEquals(ListRowVehicleServiceScheduleItem.class, rows(home).getItem(row(home, schedule)).getClass());
        assertEquals(ListRowVehicleServicePendingConfirmationItem.class, rows(home).getItem(row(home, pending)).getClass());
        assertEquals(ListRowVehicleServiceConfirmedItem.class, rows(home).getItem(row(home, confirmed)).getClass());
        assertEquals(ListRowVehicleServiceCompleteItem.class, rows(home).getItem(row(home, settled)).getClass());

        // Which part opens which screen depends on the row's state. For example, the right footer
        // of the open row starts the offers screen, and its left footer starts the chat list.
        click(home, open, R.id.list_row_vehicle_service_status_footer1_right_container);
        assertStarts(home, ServiceOffersActivity.class);
        click(home, schedule, R.id.list_row_vehicle_service_status_body);
        assertStarts(home, ServiceDetailsStatusActivity.class);
        click(home, pending, R.id.list_row_vehicle_service_status_header);
        assertStarts(home, ServiceDetailsStatusActivity.class);
        click(home, settled, R.id.list_row_vehicle_service_status_complete_footer);
        assertStarts(home, RateServiceActivity.class);
        click(home, open, R.id.list_row_vehicle_service_status_footer1_left_container);
        assertStarts(home, ServiceProviderChatList.class);
        // The rewards header is a view of the home activity itself, and assertStarts reads the
        // next intent that same activity started.
        tap(home, R.id.servicerequest_home_rewards_section);
        assertStarts(home, PromotionsActivity.class);
    }

    @Test
    public void withNoRequestsTheVehiclesAndAnAddRowShow() {
        RequestStates user = new RequestStates();
        user.vehicle();
        HomeActivity home = user.home();
        waitFor("the vehicle rows", () -> rows(home) != null && rows(home).getCount() == 2);
        assertTrue(rows(home).getItem(0) instanceof ListRowVehicleItem);
        assertTrue(rows(home).getItem(1) instanceof ListRowAddVehicleItem);
    }

    /**
     * Returns null while the ListView has no adapter, which is why callers check for null before
     * counting.
     */
    static ListAdapter rows(HomeActivity home) {
        return ((ListView) home.findViewById(R.id.servicerequest_home_listview)).getAdapter();
    }

    /** The row position of a request, by the summary each status row carries. */
    static int row(HomeActivity home, long sr) {
        for (int i = 0; i < rows(home).getCount(); i++) {
            Object item = rows(home).getItem(i);
            try {
                // The row classes are reached by reflection through getRequestSummaryData and
                // getId. A row class without these methods throws a ReflectiveOperationException,
                // which fails the test rather than skipping the row.
                Object summary = item.getClass().getMethod("getRequestSummaryData").invoke(item);
                // getId is read as a Number so an int or a long id both compare. For example, an
                // Integer 42 becomes 42L and matches sr 42.
                if (((Number) summary.getClass().getMethod("getId").invoke(summary)).longValue() == sr) return i;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Reached when no row carries the id, so a missing request fails with its number in the
        // message.
        throw new AssertionError("no row for request #" + sr);
    }

    /** Taps one part of a request's row as the list draws it (its android:onClick is statusRowClicked). */
    static void click(HomeActivity home, long sr, int part) {
        ListView list = home.findViewById(R.id.servicerequest_home_listview);
        // A null convertView makes the adapter build a new row view bound to the request's data,
        // and the given part is found inside it.
        View row = rows(home).getView(row(home, sr), null, list);
        View view = row.findViewById(part);
        // performClick returns true only when a click listener ran, so the assertion fails if the
        // part has no handler.
        assertTrue(view.performClick());
        // Idling the main looper runs the work the click posted, such as starting the next
        // activity, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another one (a permission request on the way is passed over). */
    static void assertStarts(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the intent it found, since a lambda may capture
        // only effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            // An intent with no component is passed over by reading the next started intent once
            // more.
            if (started[0] != null && started[0].getComponent() == null) started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        // The intent's toString is the failure message, so a wrong target shows what was started
        // instead.
        assertEquals(started[0].toString(), screen.getName(), started[0].getComponent().getClassName());
    }
}
