/*
 * Checks the account screen that a guest reaches in the middle of booking: signing up turns the
 * guest into a full user, signing in to an existing account does the same, and bad sign-up fields
 * each get their own error. The booking tests first call bookAsGuest to reach the schedule screen
 * and follow it into the account screen. They then hand the account screen's result back to the
 * schedule screen and expect the card list next. The validation test calls fillSignup and
 * assertError repeatedly on one activity, so each round overwrites the text of the round before.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.Booking.guest;
import static com.norrebex.vo.testing.Booking.offer;
import static com.norrebex.vo.testing.Booking.openOffer;
import static com.norrebex.vo.testing.Booking.request;
import static com.norrebex.vo.testing.Booking.returnResult;
import static com.norrebex.vo.testing.Booking.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.NumberPicker;

import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.android.servicerequest.ScheduleAppointmentActivity;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.application.NorrebexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransientUserAccountActivityTest {

    @Test
    public void guestSignsUpWhileBookingAndGoesOnToTheCards() throws Exception {
        ScheduleAppointmentActivity schedule = bookAsGuest();
        TransientUserAccountActivity account = next(schedule, TransientUserAccountActivity.class);
        // A unique address keeps repeated runs from colliding with accounts already on the
        // backend.
        String email = uniqueEmail("guest");
        fillSignup(account, "Gale", "Guest", email, "(217) 555-0150", "secret12", "secret12");
        tap(account, R.id.signup_signup_button);
        // Sign-up finishes asynchronously, so the result intent is read only after the screen has
        // started finishing.
        waitFor("the account", account::isFinishing);
        // -1 is the default when the extra is missing, so an absent result fails the comparison
        // instead of matching.
        assertEquals(TransientUserAccountActivity.ACCOUNT_CREATED, shadowOf(account).getResultIntent().getIntExtra("EXTRA_RETURNRESULT", -1));
        assertFalse(NorrebexApplication.getContext().getCurrentUserProfile().isTransientUser());

        // Delivers the finished account screen's result to the schedule screen; the next line
        // expects the card list to start from the schedule screen once it has that result.
        returnResult(schedule, account);
        next(schedule, CreditCardsListActivity.class);
        // The backend's users listing is searched for the email followed by first and last name,
        // and the whole listing becomes the failure message.
        String users = backend().command("users");
        assertTrue(users, users.contains(email + " Gale Guest"));
    }

    @Test
    public void guestSignsInWhileBookingAndGoesOnToTheCards() throws Exception {
        ScheduleAppointmentActivity schedule = bookAsGuest();
        TransientUserAccountActivity account = next(schedule, TransientUserAccountActivity.class);
        // Switches the screen into its sign-in form before the email and password are typed.
        tap(account, R.id.textView_transient_account);
        type(account, R.id.signup_email, "nophone@example.com");
        // Tapping the password field's right-hand text opens the retrieve-password screen with the
        // typed email as an extra; the account screen stays open, so the test goes on using it
        // below.
        tap(account, R.id.signup_password_rightText);
        RetrievePasswordActivity forgot = next(account, RetrievePasswordActivity.class);
        assertEquals("nophone@example.com", forgot.getIntent().getStringExtra("EXTRA_RETRIEVE_PASSWORD_EMAIL"));

        type(account, R.id.signup_password, "secret12");
        tap(account, R.id.signup_signup_button);
        waitFor("the account", account::isFinishing);
        // ACCOUNT_CONVERTED, not ACCOUNT_CREATED, marks that an existing account took over from
        // the guest.
        assertEquals(TransientUserAccountActivity.ACCOUNT_CONVERTED, shadowOf(account).getResultIntent().getIntExtra("EXTRA_RETURNRESULT", -1));
        assertEquals("nophone@example.com", NorrebexApplication.getContext().getCurrentUserProfile().getEmail());

        returnResult(schedule, account);
        next(schedule, CreditCardsListActivity.class);
    }

    @Test
    public void signupFieldsAreChecked() {
        // Built directly in the signup state, so validation is checked without a guest or a
        // booking.
        TransientUserAccountActivity account = Robolectric.buildActivity(TransientUserAccountActivity.class,
                TransientUserAccountActivity.newIntent(NorrebexApplication.getContext(), TransientAccountState.signup)).setup().get();
        // Every field is empty except a malformed email, and one tap must flag all five at once;
        // the empty password gets its required error on password_again, not on the password field.
        fillSignup(account, "", "", "not-an-email", "", "", "");
        tap(account, R.id.signup_signup_button);
        assertError(account, R.id.signup_first_name, R.string.first_name_required);
        assertError(account, R.id.signup_last_name, R.string.last_name_required);
        assertError(account, R.id.signup_phone_no, R.string.phone_number_required);
        assertError(account, R.id.signup_email, R.string.invalid_email_address);
        assertError(account, R.id.signup_password_again, R.string.password_required);

        // Each later round fixes everything except one field, so each error is checked alone:
        // "555-01" is too short for a phone number, then the passwords differ, then "short" has
        // five characters, one under the minimum of six.
        fillSignup(account, "Gale", "Guest", "gale@example.com", "555-01", "secret12", "secret12");
        tap(account, R.id.signup_signup_button);
        assertError(account, R.id.signup_phone_no, R.string.invalid_phone_number);
        fillSignup(account, "Gale", "Guest", "gale@example.com", "(217) 555-0150", "secret12", "secret13");
        tap(account, R.id.signup_signup_button);
        assertError(account, R.id.signup_password_again, R.string.password_does_not_match);
        fillSignup(account, "Gale", "Guest", "gale@example.com", "(217) 555-0150", "short", "short");
        tap(account, R.id.signup_signup_button);
        assertError(account, R.id.signup_password, R.string.password_minimum6_character);
        // No valid round was submitted, so the screen must still be open.
        assertFalse(account.isFinishing());
    }

    /** A guest's request: Book on an instant-book offer, one time, Next. */
    private static ScheduleAppointmentActivity bookAsGuest() throws Exception {
        // One guest token serves both the start screen and the request, so the offer that is
        // opened belongs to that guest's own request.
        String token = guest();
        ServiceOfferActivity offer = openOffer(startAs(token), offer(request(token), "Capitol Auto Care"));
        tap(offer, R.id.servicerequest_searchoffer_bookservice);
        ScheduleAppointmentActivity schedule = next(offer, ScheduleAppointmentActivity.class);
        // The date picker's displayed values stay null until the shop's times arrive; tapping the
        // schedule controls earlier would act on an empty picker.
        waitFor("the shop's times", () -> ((NumberPicker) schedule.findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker)).getDisplayedValues() != null);
        // Option 1, then done, then send; the send tap leaves the schedule screen about to start
        // the account screen that the caller expects next.
        tap(schedule, R.id.creditcard_schedule_option1);
        tap(schedule, R.id.servicerequest_scheduleappointment_dialog1_donebutton);
        tap(schedule, R.id.creditcard_schedule_sendButton);
        return schedule;
    }

    /**
     * Types all six fields in a fixed order, empty strings included, so no field keeps text from
     * an earlier call.
     */
    private static void fillSignup(TransientUserAccountActivity account, String first, String last, String email, String phone,
                                   String password, String again) {
        type(account, R.id.signup_first_name, first);
        type(account, R.id.signup_last_name, last);
        type(account, R.id.signup_email, email);
        type(account, R.id.signup_phone_no, phone);
        type(account, R.id.signup_password, password);
        type(account, R.id.signup_password_again, again);
    }

    private static void assertError(TransientUserAccountActivity account, int field, int message) {
        CharSequence error = ((EditText) account.findViewById(field)).getError();
        // Compares the expected message with the field's error as a string, or with null when no
        // error is set; getString never returns null here, so a missing error always fails.
        assertEquals(account.getString(message), error == null ? null : error.toString());
    }
}
