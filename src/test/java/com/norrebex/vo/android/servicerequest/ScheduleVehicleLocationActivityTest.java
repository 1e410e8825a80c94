/*
 * One end-to-end Robolectric test books an offer from a mobile mechanic. It signs in, creates a
 * request and a card through the Booking helpers, opens the offer and books the first time
 * offered. It then exercises the vehicle location screen's field checks before entering a full
 * address and a state. Finally it picks the first saved card, continues from the totals to the
 * booked screen, and reads the request back over the API to check the combined address and the
 * status. leave and assertError drive and read the per-field validation messages.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.Booking.call;
import static com.norrebex.vo.testing.Booking.card;
import static com.norrebex.vo.testing.Booking.offer;
import static com.norrebex.vo.testing.Booking.openOffer;
import static com.norrebex.vo.testing.Booking.request;
import static com.norrebex.vo.testing.Booking.signIn;
import static com.norrebex.vo.testing.Booking.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.framework.model.zipcode.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleVehicleLocationActivityTest {

    @Test
    public void mobileMechanicGetsTheCarsAddressAndBooksInstantly() throws Exception {
        String token = signIn("pat@example.com");
        long sr = request(token);
        card(token, "tok_mastercard_4444_11_31");
        ServiceOfferActivity offer = openOffer(startAs(token), offer(sr, "Prairie Mobile Mechanics"));

        tap(offer, R.id.servicerequest_searchoffer_bookservice);
        ScheduleAppointmentActivity schedule = next(offer, ScheduleAppointmentActivity.class);
        // Option 1's dialog is opened only after the date wheel has values, since before that it
        // offers nothing to pick.
        waitFor("the shop's times", () -> ((NumberPicker) schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker)).getDisplayedValues() != null);
        tap(schedule, R.id.creditcard_schedule_option1);
        // Done with the wheel left at its default value books the first time offered.
        tap(schedule, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
        tap(schedule, R.id.creditcard_schedule_sendButton);

        ScheduleVehicleLocationActivity location = next(schedule, ScheduleVehicleLocationActivity.class);
        // Leaving each field while it is still empty must show its own "missing" message.
        leave(location, R.id.vehicle_address_edittext);
        leave(location, R.id.vehicle_city_edittext);
        leave(location, R.id.vehicle_zipcode_edittext);
        assertError(location, R.id.vehicle_address_container, R.string.msg_missing_address);
        assertError(location, R.id.vehicle_city_container, R.string.msg_missing_city);
        assertError(location, R.id.vehicle_zipcode_container, R.string.msg_missing_zipcode);
        // A three-digit zip is no longer missing, so it gets the too-short message instead.
        type(location, R.id.vehicle_zipcode_edittext, "627");
        leave(location, R.id.vehicle_zipcode_edittext);
        assertError(location, R.id.vehicle_zipcode_container, R.string.msg_zipcode_too_short);

        type(location, R.id.vehicle_address_edittext, "12 Elm St");
        type(location, R.id.vehicle_city_edittext, "Springfield");
        type(location, R.id.vehicle_zipcode_edittext, "62701");
        // Next stays disabled with address, city and zip all filled while no state is chosen.
        assertFalse(location.findViewById(R.id.nextButton).isEnabled());
        Spinner states = location.findViewById(R.id.vehicle_state_spinner);
        // The loop starts at position 1, skipping position 0, and selects the row whose
        // abbreviation is IL; it does not stop early, so with several matches the last one wins.
        for (int i = 1; i < states.getCount(); i++) {
            if ("IL".equals(((State) states.getItemAtPosition(i)).getAbbreviation())) {
                states.setSelection(i);
            }
        }
        // Spinner selection reaches its listener through the main looper, and idling runs it so
        // that Next can enable before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(location, R.id.nextButton);

        CreditCardsListActivity cards = next(location, CreditCardsListActivity.class);
        ListView list = cards.findViewById(R.id.baselistview_listview);
        waitFor("the cards", () -> list.getAdapter() != null);
        // Chooses the first card in the list.
        shadowOf(list).performItemClick(0);
        ServiceTotalActivity total = next(cards, ServiceTotalActivity.class);
        tap(total, R.id.servicetotal_continue_button);
        next(total, ServiceBookedActivity.class);

        String booked = call("GET", "/v1/users/service_request/" + sr + ".json", token, null);
        // The saved address joins the fields as street, city, state abbreviation and zip, with
        // commas after street and city.
        assertTrue(booked, booked.contains("\"address\":\"12 Elm St, Springfield, IL 62701\""));
        assertTrue(booked, booked.contains("\"status\":\"SC\""));
    }

    /** Focus leaves the field: its message is shown. */
    private static void leave(ScheduleVehicleLocationActivity location, int field) {
        // Calls the activity's focus listener directly with hasFocus false, just as when focus
        // moves away from the field.
        location.onFocusChange(location.findViewById(field), false);
    }

    private static void assertError(ScheduleVehicleLocationActivity location, int container, int message) {
        // String.valueOf turns a null error into the text "null", so a field with no error fails
        // the comparison instead of throwing.
        assertEquals(location.getString(message), String.valueOf(((TextInputLayout) location.findViewById(container)).getError()));
    }
}
