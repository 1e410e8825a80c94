/*
 * Robolectric test of a confirmed request's details page. It checks the title and the calendar
 * insert intent from the status area, and that the provider, message and total rows each start
 * their screen. The static details() helper is also imported by the scheduling tests. It opens the
 * dashboard for a RequestStates, waits for its single row and clicks the given part of that row.
 * It then waits until the shop name has loaded before returning the details activity.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.android.servicerequest.HomeActivityTest.assertStarts;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.click;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.rows;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.provider.AboutProviderActivity;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A confirmed request's DETAILS row shows its status; the status goes to the calendar, the rows to the shop, chat and totals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class ServiceDetailsStatusActivityTest {

    @Test
    public void confirmedRequestShowsItsAppointmentAndLeadsOn() {
        RequestStates user = new RequestStates();
        long sr = user.confirmed();
        // Confirmed rows open details from their own footer container, not the booked row's.
        ServiceDetailsStatusActivity details = details(user, sr, R.id.list_row_vehicle_service_status_confirmed_footer_right_container);
        assertEquals(details.getString(R.string.confirmed), details.getSupportActionBar().getTitle().toString());

        tap(details, R.id.servicerequest_detailsstatus_statuscontainer);
        // ACTION_INSERT on CalendarContract.Events.CONTENT_URI is the calendar provider's form for
        // adding an event.
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());

        tap(details, R.id.servicerequest_detailstatus_providerinfo_row);
        assertStarts(details, AboutProviderActivity.class);
        tap(details, R.id.servicerequest_detailstatus_message_row);
        assertStarts(details, ScreenChatActivity.class);
        tap(details, R.id.servicerequest_detailstatus_total_row);
        assertStarts(details, ServiceTotalActivity.class);
    }

    /** Opens a request's details from its row on the dashboard (its only row) and waits for them. */
    static ServiceDetailsStatusActivity details(RequestStates user, long sr, int detailsPart) {
        HomeActivity home = user.home();
        // The user must have exactly one request on the dashboard; with any other count the wait
        // does not succeed.
        waitFor("the row", () -> rows(home) != null && rows(home).getCount() == 1);
        // detailsPart chooses which part of the row is clicked, so callers pick the container that
        // matches the request's state.
        click(home, sr, detailsPart);
        ServiceDetailsStatusActivity details = next(home, ServiceDetailsStatusActivity.class);
        // contentEquals compares against getText's CharSequence. Because the expected shop name is
        // fixed, every RequestStates passed in must belong to that shop.
        waitFor("the shop", () -> "Capitol Auto Care".contentEquals(((TextView) details.findViewById(R.id.servicerequest_detailstaus_servicecentername)).getText()));
        return details;
    }
}
