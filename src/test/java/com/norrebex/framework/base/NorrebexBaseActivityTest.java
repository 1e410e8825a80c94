/*
 * Robolectric tests of the navigation drawer shared by the app's screens. The first test signs in
 * and opens the drawer from Home's toolbar toggle. It then clicks each drawer item and checks
 * which screen or external intent follows. The second test stores a profile and a logged-in flag
 * in the application before building HelpActivity, since the drawer's visible items and lock mode
 * are set up from that saved state. It then checks what a guest and a logged-out user see.
 */
package com.norrebex.framework.base;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.ProfileSupport.drawer;
import static com.norrebex.vo.testing.ProfileSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norrebex.vo.R;
import com.norrebex.vo.android.help.HelpActivity;
import com.norrebex.vo.android.messages.ServiceProviderChatList;
import com.norrebex.vo.android.profile.ProfileHomeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.vehicles.VehiclesDetailListActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.users.UserProfile;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorrebexBaseActivityTest {

    /** Home's drawer: the toggle opens it, and every item opens its screen. */
    @Test
    public void everyDrawerItemOpensItsScreen() {
        HomeActivity home = signIn("pat@example.com", "secret12");
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Before anything is clicked, the toggle's description is the drawer_open text, which
        // shows the toolbar carries the drawer toggle.
        assertEquals(home.getString(R.string.drawer_open), toolbar.getNavigationContentDescription().toString());
        shadowOf(home).clickMenuItem(android.R.id.home);
        // The slide runs as frames are drawn; here time passes and one frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.mDrawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.mDrawerLayout.isDrawerOpen(Gravity.START));

        // Each item is clicked on home and checked with next, which expects that class as the next
        // started activity, so every screen is reached from the same starting drawer.
        drawer(home, R.id.navigation_menu_dashboard);
        next(home, HomeActivity.class);
        drawer(home, R.id.navigation_menu_vehicles);
        next(home, VehiclesDetailListActivity.class);
        drawer(home, R.id.navigation_menu_profile);
        next(home, ProfileHomeActivity.class);
        drawer(home, R.id.navigation_menu_messages);
        next(home, ServiceProviderChatList.class);
        drawer(home, R.id.navigation_menu_help);
        HelpActivity help = next(home, HelpActivity.class);

        // Feedback is tried on the HelpActivity that next returned; the chooser carries the actual
        // mail intent in EXTRA_INTENT, addressed to the feedback_email_address string.
        drawer(help, R.id.navigation_menu_feedback);
        Intent chooser = shadowOf(help).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{help.getString(R.string.feedback_email_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        drawer(help, R.id.navigation_menu_rating);
        // Rating opens a market URI built from this app's package name.
        assertEquals("market://details?id=" + help.getPackageName(), shadowOf(help).getNextStartedActivity().getDataString());
    }

    /** A guest's drawer has no Profile or Feedback; a logged-out user's drawer is locked. */
    @Test
    public void guestAndLoggedOutDrawers() {
        // A transient profile marks a guest; the logged-in flag stays true, so only the hidden
        // items differ from a signed-in user.
        UserProfile guest = new UserProfile();
        guest.setId(90001);
        guest.setIs_Transient(true);
        guest.setStatus("active");
        NorrebexApplication.getContext().saveCurrentUserProfile(guest);
        NorrebexApplication.getContext().saveIsLoggedInPreference(true);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Menu menu = help.mNavigationView.getMenu();
        assertFalse(menu.findItem(R.id.navigation_menu_profile).isVisible());
        assertFalse(menu.findItem(R.id.navigation_menu_feedback).isVisible());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, help.mDrawerLayout.getDrawerLockMode(Gravity.START));

        // A new HelpActivity is built so that its setup reads the cleared flag; the first activity
        // was set up while the flag was still true.
        NorrebexApplication.getContext().saveIsLoggedInPreference(false);
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, help.mDrawerLayout.getDrawerLockMode(Gravity.START));
    }
}
