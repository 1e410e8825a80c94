/*
 * Signs in an existing account, opens profile home from the drawer and logs out through the
 * confirmation dialog. The test then checks that the startup screen was launched with the new-task
 * flag and that the application's session state is empty: not logged in, with no token and no
 * profile. Accounts.settle runs after the test.
 */
package com.norrebex.vo.android.profile;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileHomeActivityTest {

    @After
    public void settle() {
        // Runs after each test, including failed ones.
        Accounts.settle();
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToStartup() {
        // next() takes the activity returned by the sign-in and finds the HomeActivity started
        // from it.
        HomeActivity home = next(Accounts.signIn("pat@example.com", "secret12"), HomeActivity.class);
        NavigationView drawer = home.findViewById(R.id.navigationView);
        // Triggers the drawer's Profile item as a tap would; the flags argument is 0.
        drawer.getMenu().performIdentifierAction(R.id.navigation_menu_profile, 0);
        ProfileHomeActivity profile = next(home, ProfileHomeActivity.class);

        tap(profile, R.id.profile_home_logout_row);
        // The positive button confirms the logout; next() then finds the startup screen started by
        // the profile screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartupActivity startup = next(profile, StartupActivity.class);
        // clear-task takes effect only with new-task: then Back can't return to the signed-in screens
        assertTrue((startup.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(NorrebexApplication.getContext().isLoggedIn());
        assertNull(NorrebexApplication.getContext().getSessionToken());
        assertNull(NorrebexApplication.getContext().getCurrentUserProfile());
    }
}
