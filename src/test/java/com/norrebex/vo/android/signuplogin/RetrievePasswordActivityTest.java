/*
 * Tests the forgot-password screen reached from sign-in. The email typed on sign-in is carried
 * over, and the server's reply appears as a toast. On success the screen closes and its result
 * puts the email back into sign-in. A malformed email is rejected locally, and an unknown email
 * keeps the screen open. open taps the forgot link and returns the screen that the tap started.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    private static RetrievePasswordActivity open(SigninActivity signin) {
        tap(signin, R.id.signuplogin_forgot_password_text);
        return next(signin, RetrievePasswordActivity.class);
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndReturnsTheEmail() {
        SigninActivity signin = Accounts.signIn("pat@example.com", "");
        RetrievePasswordActivity retrieve = open(signin);
        // The email typed on sign-in is filled in here without any typing.
        assertEquals("pat@example.com", ((EditText) retrieve.findViewById(R.id.retrieve_password_emailText)).getText().toString());
        tap(retrieve, R.id.retrieve_password_retrieveButton);
        // waitForToast waits for the toast and returns its text, which comes from the server's
        // reply.
        assertEquals("We've e-mailed password reset instructions to pat@example.com", waitForToast());
        // The screen closes only after the reply arrives, so isFinishing is polled.
        waitFor("the screen to close", retrieve::isFinishing);
        // The result is handed back by hand; sign-in then shows the email from that result.
        Accounts.returnResult(signin, retrieve);
        assertEquals("pat@example.com", ((EditText) signin.findViewById(R.id.signuplogin_signin_email_address)).getText().toString());
    }

    @Test
    public void emailIsRequiredAndChecked() {
        RetrievePasswordActivity retrieve = open(Accounts.signIn("", ""));
        // With an empty email carried over, the retrieve button starts disabled.
        assertFalse(retrieve.findViewById(R.id.retrieve_password_retrieveButton).isEnabled());
        type(retrieve, R.id.retrieve_password_emailText, "pat@example");
        // An address with no domain suffix fails the local check, so no request is sent.
        tap(retrieve, R.id.retrieve_password_retrieveButton);
        assertEquals(retrieve.getString(R.string.invalid_email_address),
                ((EditText) retrieve.findViewById(R.id.retrieve_password_emailText)).getError().toString());
        // A rejected email leaves the screen open.
        assertFalse(retrieve.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersMessage() {
        RetrievePasswordActivity retrieve = open(Accounts.signIn("nobody@example.com", ""));
        // The unknown email is already filled in from sign-in, so the button can be tapped without
        // typing.
        tap(retrieve, R.id.retrieve_password_retrieveButton);
        assertEquals("We couldn't find an account with that e-mail address", waitForToast());
        assertFalse(retrieve.isFinishing());
    }
}
