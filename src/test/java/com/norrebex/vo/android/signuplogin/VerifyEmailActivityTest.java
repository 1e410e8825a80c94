/*
 * Registers a fresh account and signs in, so the app enters verification mode. It then confirms
 * the account on the backend and checks that the verify screen moves on to home once it notices.
 * The second test pauses and resumes the screen first. Both tests advance the main looper by ten
 * seconds so that the screen's delayed checks can run.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VerifyEmailActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    @Test
    public void goesHomeOnceTheAccountIsConfirmed() {
        String email = uniqueEmail("verify");
        Accounts.register(email, "(555) 123-0004");
        // Signing in an account that has not been confirmed lands on the verify screen and sets
        // verification mode.
        VerifyEmailActivity verify = next(Accounts.signIn(email, "secret12"), VerifyEmailActivity.class);
        assertTrue(NorrebexApplication.getContext().inVerificationMode());

        Accounts.confirmInBrowser(email);
        // Advances the main looper's clock by ten seconds and runs the delayed work due in that
        // span, which gives the verify screen's check a chance to see the confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        next(verify, HomeActivity.class);
        assertFalse(NorrebexApplication.getContext().inVerificationMode());
        assertTrue(NorrebexApplication.getContext().isLoggedIn());
    }

    /** A pause without a stop (a window in front) stops the checks; resuming starts them again. */
    @Test
    public void keepsCheckingAfterAPause() {
        String email = uniqueEmail("verifypause");
        Accounts.register(email, "(555) 123-0005");
        SigninActivity signin = Accounts.signIn(email, "secret12");
        // peekNextStartedActivity leaves the recorded intent in place, so the next line can take
        // it and build the verify screen by hand, with direct control over its pause and resume.
        waitFor("the verify screen", () -> shadowOf(signin).peekNextStartedActivity() != null);
        ActivityController<VerifyEmailActivity> verify = Robolectric.buildActivity(VerifyEmailActivity.class,
                shadowOf(signin).getNextStartedActivity()).setup();
        verify.pause().resume();

        Accounts.confirmInBrowser(email);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        next(verify.get(), HomeActivity.class);
    }
}
