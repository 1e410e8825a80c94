/*
 * Robolectric tests book an offer through the scheduling screen. The Booking helpers sign in over
 * the API, create a request and saved cards, and open a chosen shop's offer in the app. One test
 * picks two times and a card, switches to another card on the total screen, and checks the
 * booking, that no spinner is left up, and the backend's accepted state. The other two tests
 * change the shop's setup with backend commands, undone in finally blocks. With no free times the
 * screen alerts and closes, and a day with one time shows that picking it hides it from the values
 * until it is freed.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.Booking.card;
import static com.norrebex.vo.testing.Booking.offer;
import static com.norrebex.vo.testing.Booking.openOffer;
import static com.norrebex.vo.testing.Booking.request;
import static com.norrebex.vo.testing.Booking.returnResult;
import static com.norrebex.vo.testing.Booking.signIn;
import static com.norrebex.vo.testing.Booking.startAs;
import static com.norrebex.vo.testing.Booking.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.NumberPicker;

import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAppointmentActivityTest {

    @Test
    public void bookAnOfferWithTwoTimesAndASavedCard() throws Exception {
        String token = signIn("pat@example.com");
        long sr = request(token);
        card(token, "tok_visa_4242_12_30");
        // Two cards are saved so the total screen has another card to switch to.
        card(token, "tok_mastercard_5454_10_29");
        ServiceOfferActivity offer = openOffer(startAs(token), offer(sr, "Lincoln Tire & Brake"));

        tap(offer, R.id.servicerequest_searchoffer_bookservice);
        ScheduleAppointmentActivity schedule = next(offer, ScheduleAppointmentActivity.class);
        // The date picker's displayed values stay null until the shop's times load, so they signal
        // that picking can start.
        waitFor("the shop's times", () -> ((NumberPicker) schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker)).getDisplayedValues() != null);
        pick(schedule, R.id.creditcard_schedule_option1, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
        // With only option 1 picked the send button stays disabled, so both times are needed.
        assertFalse(schedule.findViewById(R.id.creditcard_schedule_sendButton).isEnabled());
        pick(schedule, R.id.creditcard_schedule_option2, R.id.servicerequest_scheduleappointment_dialog2_donebutton);
        tap(schedule, R.id.creditcard_schedule_sendButton);

        CreditCardsListActivity cards = next(schedule, CreditCardsListActivity.class);
        ListView list = cards.findViewById(R.id.baselistview_listview);
        waitFor("the cards", () -> list.getAdapter() != null);
        // The first card in the list is chosen, which moves the booking on to the total screen.
        shadowOf(list).performItemClick(0);
        ServiceTotalActivity total = next(cards, ServiceTotalActivity.class);

        RecyclerView rows = total.findViewById(R.id.servicetotal_services_view);
        // The payment row is taken to be the second from last row. For example, with 5 rows it is
        // position 3. It is scrolled into view and the looper idled so its view holder exists
        // before its edit button is clicked.
        int payment = rows.getAdapter().getItemCount() - 2;
        rows.scrollToPosition(payment);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(payment).itemView.findViewById(R.id.buttonEdit).performClick();
        CreditCardsListActivity otherCard = next(total, CreditCardsListActivity.class);
        ListView otherList = otherCard.findViewById(R.id.baselistview_listview);
        waitFor("the cards", () -> otherList.getAdapter() != null);
        // Count minus 2 picks the second from last card, which the assertion later expects to be
        // the card ending 5454.
        shadowOf(otherList).performItemClick(otherList.getAdapter().getCount() - 2);
        // returnResult passes the choice from the card screen back to the total screen.
        returnResult(total, otherCard);
        tap(total, R.id.servicetotal_continue_button);

        ServiceBookedActivity booked = next(total, ServiceBookedActivity.class);
        ServiceBookingTransaction done = booked.getIntent().getParcelableExtra("EXTRA_TRANSACTION");
        // The booking must carry the card picked on the total screen, not the one chosen first.
        assertEquals("5454", done.getCardLastFour());
        // Every dialog shown is checked, so a progress spinner still showing after the booking
        // fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("spinner left up", d instanceof ProgressDialog && d.isShowing());
        }
        // The backend listing must show this request with the accepted/PC marker.
        assertTrue(backend().command("requests").matches("(?s).*#" + sr + " user #\\d+ .*\\[accepted/PC\\].*"));
        tap(booked, R.id.service_booked_gotit_button);
        started(booked, HomeActivity.class);
    }

    @Test
    public void noFreeTimesClosesTheScreen() throws Exception {
        String token = signIn("pat@example.com");
        ServiceOfferActivity offer = openOffer(startAs(token), offer(request(token), "Lincoln Tire & Brake"));
        // The command changes shared backend state, so it is undone in the finally block even when
        // an assertion fails.
        backend().command("shop busy 102");
        try {
            tap(offer, R.id.servicerequest_searchoffer_bookservice);
            ScheduleAppointmentActivity schedule = next(offer, ScheduleAppointmentActivity.class);
            // a ProgressDialog is an AlertDialog too: wait for the one with a message
            waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(schedule.getString(R.string.no_appropriate_proposals), shadowOf(alert).getMessage().toString());
            // After the positive button is pressed and the looper idled, the scheduling screen is
            // expected to be finishing.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(schedule.isFinishing());
        } finally {
            backend().command("shop busy 102 off");
        }
    }

    @Test
    public void takingTheOnlyTimeOfADayLeavesTheOtherDays() throws Exception {
        String token = signIn("pat@example.com");
        ServiceOfferActivity offer = openOffer(startAs(token), offer(request(token), "Capitol Auto Care"));
        // Tomorrow's weekday name is lower-cased under a US locale, so a Wednesday gives wednesday
        // whatever the default locale is.
        String day = LocalDate.now().plusDays(1).getDayOfWeek().name().toLowerCase(Locale.US);
        // 101 is the same number as RequestStates.SHOP. That day is given a single 6:00 PM to 7:00
        // PM window.
        backend().command("shop hours 101 " + day + " 6:00 PM - 7:00 PM");
        try {
            tap(offer, R.id.servicerequest_searchoffer_bookservice);
            ScheduleAppointmentActivity schedule = next(offer, ScheduleAppointmentActivity.class);
            NumberPicker dates = schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker);
            waitFor("the shop's times", () -> dates.getDisplayedValues() != null);
            // The first displayed date entry is recorded before picking, so its removal and its
            // return can be checked.
            String onlyTime = dates.getDisplayedValues()[0];
            pick(schedule, R.id.creditcard_schedule_option1, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
            assertTrue(schedule.findViewById(R.id.creditcard_schedule_sendButton).isEnabled());
            assertFalse(Arrays.asList(dates.getDisplayedValues()).contains(onlyTime));
            // option 1 picked again, now on another day, gives the first day's time back
            pick(schedule, R.id.creditcard_schedule_option1, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
            assertTrue(Arrays.asList(dates.getDisplayedValues()).contains(onlyTime));
        } finally {
            // The finally block runs the day's hours command with off even if the test fails.
            backend().command("shop hours 101 " + day + " off");
        }
    }

    /**
     * Taps the option to open its time dialog, then the done button, which keeps the pickers'
     * current values without turning them.
     */
    private static void pick(ScheduleAppointmentActivity schedule, int option, int done) {
        tap(schedule, option);
        tap(schedule, done);
    }
}
