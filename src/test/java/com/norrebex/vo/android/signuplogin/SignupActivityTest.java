/*
 * Robolectric tests of the email sign-up form, reached through the entry screen's sign-up button.
 * A valid form moves to VerifyEmailActivity in verification mode, an empty form sets every
 * required error, and each malformed field gets its own error. The password hint also changes
 * color and icon with the password's length. fill retypes every field and submits, so one
 * SignupActivity can be refilled for several checks in a row.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;

import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    /** The sign-up entry screen, as the start command starts it. */
    private static SignupActivity openSignup() {
        // Prepares the backend before the entry screen is built.
        backend();
        FBNorrebexSignupActivity entry = Robolectric.buildActivity(FBNorrebexSignupActivity.class).setup().get();
        tap(entry, R.id.fb_signuplogin_signup_button);
        return next(entry, SignupActivity.class);
    }

    /**
     * Retypes all six fields and taps sign-up, so each call replaces whatever a previous call left
     * in the form.
     */
    private static void fill(SignupActivity s, String email, String phone, String password, String again) {
        type(s, R.id.signup_first_name, "Sam");
        type(s, R.id.signup_last_name, "Test");
        type(s, R.id.signup_email, email);
        type(s, R.id.signup_phone_no, ""); // an emptied field is formatted afresh
        type(s, R.id.signup_phone_no, phone);
        type(s, R.id.signup_password, password);
        type(s, R.id.signup_password_again, again);
        tap(s, R.id.signup_signup_button);
    }

    private static String error(SignupActivity s, int id) {
        CharSequence error = ((EditText) s.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void signUpWithEmailWaitsForVerification() {
        SignupActivity signup = openSignup();
        fill(signup, uniqueEmail("signup"), "5551230002", "secret12", "secret12");
        // The ten typed digits are shown formatted with the area code in parentheses.
        assertEquals("(555) 123-0002", ((EditText) signup.findViewById(R.id.signup_phone_no)).getText().toString());
        next(signup, VerifyEmailActivity.class);
        assertTrue(NorrebexApplication.getContext().inVerificationMode());
        // A successful sign-up shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFormShowsEveryRequiredError() {
        SignupActivity s = openSignup();
        tap(s, R.id.signup_signup_button);
        assertEquals(s.getString(R.string.first_name_required), error(s, R.id.signup_first_name));
        assertEquals(s.getString(R.string.last_name_required), error(s, R.id.signup_last_name));
        assertEquals(s.getString(R.string.emil_adress_required), error(s, R.id.signup_email));
        assertEquals(s.getString(R.string.phone_number_required), error(s, R.id.signup_phone_no));
        assertEquals(s.getString(R.string.password_required), error(s, R.id.signup_password));
        // Both password fields report the same required message.
        assertEquals(s.getString(R.string.password_required), error(s, R.id.signup_password_again));
        // No activity starts while any required field is empty.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void emailPhoneAndPasswordAreChecked() {
        SignupActivity s = openSignup();
        // Each fill differs from a valid form in one field only: email, phone, matching password,
        // then length. Only that field's error is checked each time.
        fill(s, "sam@example", "5551230003", "secret12", "secret12");
        assertEquals(s.getString(R.string.invalid_email_address), error(s, R.id.signup_email));
        fill(s, "sam@example.com", "555123", "secret12", "secret12");
        assertEquals(s.getString(R.string.invalid_phone_number), error(s, R.id.signup_phone_no));
        fill(s, "sam@example.com", "5551230003", "secret12", "secret13");
        assertEquals(s.getString(R.string.password_does_not_match), error(s, R.id.signup_password_again));
        // Five characters, one short of the six-character minimum named by the error.
        fill(s, "sam@example.com", "5551230003", "short", "short");
        assertEquals(s.getString(R.string.password_minimum6_character), error(s, R.id.signup_password));
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void passwordStrengthHintFollowsTheLength() {
        SignupActivity s = openSignup();
        TextView hint = s.findViewById(R.id.signup_password_rightText);
        // Three characters show the rejected color and hide the check image.
        type(s, R.id.signup_password, "abc");
        assertEquals(s.getResources().getColor(R.color.passwordRejectedColor), hint.getCurrentTextColor());
        assertEquals(View.GONE, s.findViewById(R.id.signup_password_rightImage).getVisibility());
        // Six characters switch the hint to the accepted color and show the check image.
        type(s, R.id.signup_password, "abcdef");
        assertEquals(s.getResources().getColor(R.color.passwordAcceptedColor), hint.getCurrentTextColor());
        assertEquals(View.VISIBLE, s.findViewById(R.id.signup_password_rightImage).getVisibility());
    }
}
