/*
 * Robolectric tests that drive the scheduling screens from a request's details page. A booked
 * request sends two times the user picks. A request whose times were sent gets times proposed by
 * the shop side, then either claims one or turns them all down. A confirmed request reschedules
 * from the menu. Each test builds a fresh RequestStates, moves it to one state, opens its details
 * through details() and ends by reading the appointment status back with appointmentStatus.
 * shopTimes keeps the details activity and the intent it started in two fields, because the
 * decline test needs both to hand the confirm screen's result back.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.android.servicerequest.HomeActivityTest.assertStarts;
import static com.norrebex.vo.android.servicerequest.ServiceDetailsStatusActivityTest.details;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.NumberPicker;

import com.norrebex.vo.R;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After booking, Schedule now sends the user's times (VS), or shows the shop's times (VT) to
 * claim one or turn them all down; a confirmed appointment can be rescheduled from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class ScheduleAppointmentConfirmActivityTest {

    /**
     * Footer part of a booked request's dashboard row that opens the details page showing the
     * Schedule now button; confirmed rows use a different container, as the reschedule test shows.
     */
    private static final int SCHEDULE_ROW_DETAILS = R.id.list_row_vehicle_service_status_footer1_right_container;

    @Test
    public void scheduleNowSendsTheUsersTimes() {
        RequestStates user = new RequestStates();
        // The returned id is the key for the shop command, the details row and the status lookup.
        long sr = user.booked();
        ServiceDetailsStatusActivity details = details(user, sr, SCHEDULE_ROW_DETAILS);
        tap(details, R.id.servicerequest_detailstatus_schedulenowbutton);
        // next() yields the schedule screen that Schedule now opened, and sendTwoTimes finishes
        // the whole user-times path on it.
        sendTwoTimes(next(details, ScheduleAppointmentActivity.class));
        assertEquals("PC", user.appointmentStatus(sr));
    }

    @Test
    public void pickingOneOfTheShopsTimesConfirmsIt() {
        RequestStates user = new RequestStates();
        long sr = user.timesSent();
        // Without this proposal the confirm screen has no shop times, and the wait for four values
        // in shopTimes would never succeed.
        RequestStates.shop("propose " + sr);
        ScheduleAppointmentConfirmActivity confirm = shopTimes(user, sr);
        NumberPicker picker = confirm.findViewById(R.id.servicerequest_scheduleappointment_dialog_numberpicker);
        // The shop's "day" (MM-dd-yy) is shown as a weekday and date, e.g. "Fri, Dec 18 at 8:00 AM".
        assertTrue(picker.getDisplayedValues()[0], picker.getDisplayedValues()[0].matches("[A-Z][a-z]{2}, [A-Z][a-z]{2} \\d{2} at \\d{1,2}:\\d{2} [AP]M"));
        tap(confirm, R.id.servicerequest_scheduleappointment_text);
        // Index 1 is the second listed time; the last index is the entry the decline test uses
        // instead.
        picker.setValue(1);
        tap(confirm, R.id.servicerequest_scheduleappointment_dialog_donebutton);
        tap(confirm, R.id.service_schedule_confirmButton);

        assertStarts(confirm, HomeActivity.class);
        // Confirming leaves for the dashboard and moves the status to "SC", unlike the "PC" that
        // sending the user's own times gives.
        assertEquals("SC", user.appointmentStatus(sr));
    }

    @Test
    public void theseTimesDontWorkLeadsBackToTheUsersTimes() {
        RequestStates user = new RequestStates();
        long sr = user.timesSent();
        RequestStates.shop("propose " + sr);
        ScheduleAppointmentConfirmActivity confirm = shopTimes(user, sr);
        NumberPicker picker = confirm.findViewById(R.id.servicerequest_scheduleappointment_dialog_numberpicker);
        tap(confirm, R.id.servicerequest_scheduleappointment_text);
        // The picker's last entry is the one that turns all of the shop's times down.
        picker.setValue(picker.getMaxValue());
        tap(confirm, R.id.servicerequest_scheduleappointment_dialog_donebutton);
        tap(confirm, R.id.service_schedule_confirmButton);

        // Declining finishes the screen with a result rather than starting the dashboard, so the
        // test waits for isFinishing before reading the status.
        waitFor("the result", confirm::isFinishing);
        assertEquals("VS", user.appointmentStatus(sr));
        // Robolectric does not pass results between activities. The confirm screen's result code
        // and intent are handed to the details activity by hand, with the same intent it started,
        // and details must then open the user's own schedule screen.
        shadowOf(detailsOf).receiveResult(startedConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertStarts(detailsOf, ScheduleAppointmentActivity.class);
    }

    @Test
    public void rescheduleFromTheMenuSendsNewTimes() {
        RequestStates user = new RequestStates();
        long sr = user.confirmed();
        ServiceDetailsStatusActivity details = details(user, sr, R.id.list_row_vehicle_service_status_confirmed_footer_right_container);
        // clickMenuItem returns false when no item handles the click, so a missing reschedule
        // action fails here.
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_reschedule));
        sendTwoTimes(next(details, ScheduleAppointmentActivity.class));
        assertEquals("PC", user.appointmentStatus(sr));
    }

    /**
     * Set by shopTimes and read only by the decline test; JUnit makes a new instance for each
     * test, so neither field carries over between tests.
     */
    private ServiceDetailsStatusActivity detailsOf;
    private Intent startedConfirm;

    /** Opens Schedule now on a request the shop proposed times for, and waits for those times. */
    private ScheduleAppointmentConfirmActivity shopTimes(RequestStates user, long sr) {
        detailsOf = details(user, sr, SCHEDULE_ROW_DETAILS);
        tap(detailsOf, R.id.servicerequest_detailstatus_schedulenowbutton);
        // Peeked before next() so that the exact intent passed to startActivityForResult is kept
        // for the result hand-back.
        startedConfirm = shadowOf(detailsOf).peekNextStartedActivityForResult().intent;
        ScheduleAppointmentConfirmActivity confirm = next(detailsOf, ScheduleAppointmentConfirmActivity.class);
        NumberPicker picker = confirm.findViewById(R.id.servicerequest_scheduleappointment_dialog_numberpicker);
        // Polls until the proposal has loaded into the picker; a null array or any other count
        // keeps the wait going.
        waitFor("the shop's times", () -> picker.getDisplayedValues() != null && picker.getDisplayedValues().length == 4);
        return confirm;
    }

    /**
     * Picks the first two times of the last day offered (a day other tests' bookings leave whole)
     * in two options, sends them and leaves for the dashboard.
     */
    private static void sendTwoTimes(ScheduleAppointmentActivity schedule) {
        NumberPicker day1 = schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker);
        NumberPicker day2 = schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog2_date_numberpicker);
        // The day wheel has no displayed values until the slots load, and choosing before then
        // would set nothing.
        waitFor("the slots", () -> day1.getDisplayedValues() != null);
        tap(schedule, R.id.creditcard_schedule_option1);
        // The max value is the last day offered. NumberPicker.setValue does not fire the change
        // listener, hence the manual reset on the next line.
        day1.setValue(day1.getMaxValue());
        schedule.resetTime1NumberPicker(day1.getValue()); // as the day wheel's change listener does
        tap(schedule, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
        tap(schedule, R.id.creditcard_schedule_option2);
        day2.setValue(day2.getMaxValue());
        // Same manual time reset for the second option's wheel.
        schedule.resetTime2NumberPicker(day2.getValue());
        tap(schedule, R.id.servicerequest_scheduleappointment_dialog2_donebutton);
        // Checked before the tap so that a disabled send fails here rather than as a missing
        // alert.
        assertTrue(schedule.findViewById(R.id.creditcard_schedule_sendButton).isEnabled());
        tap(schedule, R.id.creditcard_schedule_sendButton);
        // Confirming the "times sent" alert is what starts the dashboard asserted next.
        RequestStates.press(RequestStates.alert("times sent"), AlertDialog.BUTTON_POSITIVE);
        assertStarts(schedule, HomeActivity.class);
    }
}
