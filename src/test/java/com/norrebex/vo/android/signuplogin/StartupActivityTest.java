/*
 * Launches the startup screen in several account states and checks where it sends the user: the
 * sign-in screen on a first launch, email verification in verification mode, home after a deleted
 * cached profile is fetched again, the plus screen for a plus member, and a browser view from the
 * driver button. Each test builds fresh activities through launch, and Accounts.settle resets
 * account state afterwards.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    /**
     * Runs the activity through its full create, start and resume cycle and returns it; each call
     * yields a new activity, which the later-launch tests need so that the second launch sees
     * state set after the first.
     */
    private static StartupActivity launch() {
        return Robolectric.buildActivity(StartupActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsButtonsAndLogInOpensSignin() {
        // Confirms the test runs under the app's own application class, which every
        // NorrebexApplication.getContext call below depends on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorrebexApplication);
        StartupActivity activity = launch();

        Button login = activity.findViewById(R.id.startup_login_button);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchInVerificationModeOpensVerifyEmail() {
        // The first launch is discarded; only the second launch, made after the flag is set, must
        // route to verification.
        launch();
        NorrebexApplication.getContext().setInVerificationMode(true);
        next(launch(), VerifyEmailActivity.class);
    }

    @Test
    public void laterLaunchWithoutCachedProfileFetchesItAndGoesHome() {
        next(Accounts.signIn("pat@example.com", "secret12"), HomeActivity.class);
        // Deleting the cached profile after sign-in forces the next launch to fetch it again, and
        // the email check below shows the fetched profile took its place.
        NorrebexApplication.getContext().deleteUserProfile();
        next(launch(), HomeActivity.class);
        assertEquals("pat@example.com", NorrebexApplication.getContext().getCurrentUserProfile().getEmail());
    }

    @Test
    public void laterLaunchOfPlusMemberOpensItsSignInLink() {
        next(Accounts.signIn("plus@example.com", "secret12"), NorrebexPlusActivity.class);
        NorrebexPlusActivity plus = next(launch(), NorrebexPlusActivity.class);
        // Only the prefix of the sign-in link extra is compared; the rest of the link is not
        // checked.
        assertTrue(plus.getIntent().getStringExtra(NorrebexPlusActivity.EXTRA_SIGN_IN_URL).startsWith("https://localhost:18443/plus/"));
    }

    @Test
    public void lyftButtonOpensDriverLoginPage() {
        StartupActivity startup = launch();
        tap(startup, R.id.startup_lyft_button);
        Intent view = shadowOf(startup).getNextStartedActivity();
        // The button starts a view intent for a fixed web page, not another screen of the app.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://localhost:18443/lyft", view.getDataString());
    }
}
