/*
 * Robolectric tests of the sign-in screen: an email login from the startup screen, the same login
 * under an Arabic default locale, local checks of empty and malformed fields, and a wrong password
 * answered by the server's toast. Each failure path also asserts that no activity was started.
 * error returns a field's error as a string, or null when none is set.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.testing.Accounts;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    @Test
    public void signInWithEmailGoesHome() {
        // Called only to prepare the backend before the startup screen is built.
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_login_button);
        SigninActivity signin = next(startup, SigninActivity.class);
        type(signin, R.id.signuplogin_signin_email_address, "pat@example.com");
        type(signin, R.id.signuplogin_signin_email_password, "secret12");
        // Calls the login handler directly with a null view instead of tapping the button.
        signin.loginMain(null);
        HomeActivity home = next(signin, HomeActivity.class);
        assertNotNull(home);
    }

    /** Under a locale with other digits (Arabic) the request URIs still carry ASCII digits. */
    @Test
    public void signInUnderALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        // The default locale is set for the whole JVM, so the finally block must restore it, or
        // later tests would run under Arabic.
        Locale.setDefault(new Locale("ar"));
        try {
            assertNotNull(next(Accounts.signIn("pat@example.com", "secret12"), HomeActivity.class));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void emailAndPasswordAreChecked() {
        // Signing in with both fields empty sets an error on both at once, so validation checks
        // each field rather than stopping at the first.
        SigninActivity signin = Accounts.signIn("", "");
        assertEquals(signin.getString(R.string.emil_adress_required), error(signin, R.id.signuplogin_signin_email_address));
        assertEquals(signin.getString(R.string.password_required), error(signin, R.id.signuplogin_signin_email_password));

        type(signin, R.id.signuplogin_signin_email_address, "pat@example");
        type(signin, R.id.signuplogin_signin_email_password, "secret12");
        // The email has no domain suffix, so it is rejected before any request; a null next
        // activity shows that nothing was launched.
        tap(signin, R.id.signuplogin_signin_login_button);
        assertEquals(signin.getString(R.string.invalid_email_address), error(signin, R.id.signuplogin_signin_email_address));
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        SigninActivity signin = Accounts.signIn("pat@example.com", "wrong-password");
        // The toast text is the server's message, not a local string.
        assertEquals("Invalid e-mail or password", waitForToast());
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    private static String error(SigninActivity signin, int id) {
        CharSequence error = ((EditText) signin.findViewById(id)).getError();
        // A null error maps to null rather than throwing on toString.
        return error == null ? null : error.toString();
    }
}
