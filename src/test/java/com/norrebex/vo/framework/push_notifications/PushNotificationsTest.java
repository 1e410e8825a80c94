/*
 * Registers the device's messaging token with the backend, drops it on logout, and checks how
 * pushes become notifications and what tapping each one starts. signedIn creates a user with an
 * open request and waits for the backend to hold the token. It then installs a push sink that
 * posts each push addressed to this token onto the main looper as a call to the messaging service.
 * The tests trigger backend events with shop commands, wait for the matching notification by its
 * title, and send its content intent to see which screen starts. Queued job work is cleared before
 * each test and the sink is removed after it.
 */
package com.norrebex.vo.framework.push_notifications;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrebex.stub.backend.BackendServer;
import com.norrebex.stub.device.JobWork;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.profile.ProfileHomeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.PreferencesManager;
import com.norrebex.vo.testing.OfferTesting;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Push registration, receipt, and a tapped notification opening what it is about. The app's
 * token job runs through the device stand-in's job scheduler (JobWork); the backend stand-in's
 * pushes for this device's token reach the app's messaging service as Firebase would bring them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobWork.class, ShadowZipGeocoder.class})
public class PushNotificationsTest {

    // The Robolectric application, used for notifications, preferences and the record of started
    // activities.
    private final Application app = RuntimeEnvironment.getApplication();
    // Id of the open request that signedIn creates; threadOf and the offer lookups read it, so
    // signedIn must run first.
    private long request;

    @Before
    public void noQueuedWork() {
        JobWork.reset();
    }

    @After
    public void noSink() {
        BackendServer.setPushSink(null);
    }

    private static String token() {
        // Read again at each call, so a token renewed during a test is picked up.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Runs the queued job work until the backend's line for the user contains (or lacks) the text. */
    private static void waitForUsersLine(String email, String text, boolean contains) {
        // Each poll first runs the pending job work, where token registration and removal happen,
        // then scans the backend's users listing for this email; the space after the email keeps a
        // longer address that starts with it from matching.
        waitFor("tokens of " + email, () -> {
            try {
                JobWork.run();
            } catch (Exception e) {
                // The checked exception from the job run is rethrown unchecked so the lambda can
                // fail the wait.
                throw new AssertionError(e);
            }
            for (String line : backend().command("users").split("\n")) {
                if (line.contains(email + " ")) {
                    // The first line for the user decides; when no line is found the poll returns
                    // false, even if absence is what the caller wants.
                    return line.contains(text) == contains;
                }
            }
            return false;
        });
    }

    /** A user with an open request and three offers, signed in; the device's token is registered. */
    private HomeActivity signedIn() throws Exception {
        String email = uniqueEmail("push");
        request = OfferTesting.userWithOpenRequest(email);
        HomeActivity home = OfferTesting.signIn(email);
        // Waiting here ensures the backend knows the token before the sink is installed, so pushes
        // addressed to it can be delivered.
        waitForUsersLine(email, token(), true);
        // This one service instance receives every push the sink passes on during the test.
        NorrebexMessagingService service = Robolectric.buildService(NorrebexMessagingService.class).create().get();
        Handler main = new Handler(Looper.getMainLooper());
        String token = token();
        // Pushes for any other token are dropped; matching ones are posted to the main looper so
        // that onMessageReceived runs on the main thread.
        BackendServer.setPushSink((to, data) -> {
            if (to.equals(token)) {
                main.post(() -> service.onMessageReceived(new RemoteMessage(data)));
            }
        });
        return home;
    }

    private StatusBarNotification waitForNotification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda store the match; if several notifications share the
        // title, the last one in the list wins.
        StatusBarNotification[] found = new StatusBarNotification[1];
        waitFor("notification " + title, () -> {
            for (StatusBarNotification n : manager.getActiveNotifications()) {
                if (title.equals(n.getNotification().extras.getString(Notification.EXTRA_TITLE))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the notification and returns the activity intent the app starts. */
    private Intent tapNotification(String title) throws Exception {
        // Earlier starts are cleared so the wait below returns only what this tap starts.
        shadowOf(app).clearNextStartedActivities();
        // Sending the content intent does what a tap does, and the resulting start is recorded on
        // the application.
        waitForNotification(title).getNotification().contentIntent.send();
        Intent[] started = new Intent[1];
        // Polls until the application records an activity start, and keeps that intent.
        waitFor("a screen from the push", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private long threadOf(String shop) {
        for (String line : backend().command("shop offers " + request).split("\n")) {
            if (line.contains(shop)) {
                // The regex keeps only the digits after "thread #" on the shop's offer line; a
                // line without that pattern leaves text that parseLong rejects.
                return Long.parseLong(line.replaceAll(".*thread #(\\d+).*", "$1"));
            }
        }
        // Thrown when no line names the shop.
        throw new IllegalStateException("no offer from " + shop);
    }

    @Test
    public void registrationSendsTheTokenAgainOnRefreshAndDropsItOnLogout() throws Exception {
        String email = uniqueEmail("token");
        OfferTesting.userWithOpenRequest(email);
        HomeActivity home = OfferTesting.signIn(email);
        waitForUsersLine(email, token(), true);
        // the first registration's answer lands before the refresh, so it cannot set the flag that the forced run clears
        waitFor("the registration's answer", () -> PreferencesManager.getTokenRegistrationStatus(app));

        // a new instance-id token: Firebase makes one and calls onTokenRefresh
        app.getSharedPreferences("com.google.firebase.iid.stand_in", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the instance-id preferences makes this getToken call produce a new token.
        String refreshed = token();
        // Starting the instance-id service delivers the refresh and queues the job that sends the
        // new token; waitForUsersLine then runs that job.
        Robolectric.buildService(NorrebexInstanceIdService.class).create().startCommand(0, 1);
        waitForUsersLine(email, refreshed, true);

        home.onNavigationItemSelected(new RoboMenuItem(NorrebexMenu.Profile.getId()));
        ProfileHomeActivity profile = next(home, ProfileHomeActivity.class);
        // Logging out through the profile row and confirming the dialog must remove the refreshed
        // token from the user's line.
        tap(profile, R.id.profile_home_logout_row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForUsersLine(email, refreshed, false);
    }

    @Test
    public void aChangedOfferIsShownAsANotificationOnItsChannel() throws Exception {
        signedIn();
        long offer = OfferTesting.offerId(request, "Lincoln");
        // Discounting the offer by 10 makes the backend push a changed-offer message to this
        // device.
        backend().command("shop discount " + offer + " 10");

        Notification notification = waitForNotification("Lincoln Tire & Brake").getNotification();
        // Everything from the first digit onward is cut, so the check ignores the price and keeps
        // the text up to the dollar sign.
        assertEquals("Lincoln Tire & Brake lowered its price to $", notification.extras.getString(Notification.EXTRA_TEXT).replaceAll("\\d.*", ""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel named by the notification must exist, since Android only shows notifications
        // on a registered channel from version 8.0 on.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The tap intent is limited to the app's own package.
        assertEquals(app.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getPackage());
    }

    @Test
    public void aTappedOfferPushOpensThatOffer() throws Exception {
        signedIn();
        long offer = OfferTesting.offerId(request, "Capitol");
        backend().command("shop note " + offer + " We can also rotate the tires.");

        Intent intent = tapNotification("Capitol Auto Care");
        // Building the offer screen from the tapped intent shows that the intent carries what that
        // screen needs; the shop name appears once the offer loads.
        ServiceOfferActivity screen = Robolectric.buildActivity(ServiceOfferActivity.class, intent).setup().get();
        TextView shop = screen.findViewById(R.id.servicerequest_serviceoffer_locationname);
        waitFor("the offer's shop", () -> shop.getText().toString().equals("Capitol Auto Care"));
    }

    @Test
    public void aTappedMessagePushOpensTheChatForItsThread() throws Exception {
        signedIn();
        long thread = threadOf("Prairie");
        // A chat message on the thread of the shop's offer produces a message push.
        backend().command("shop say " + thread + " We can come on Saturday.");

        Intent intent = tapNotification("Prairie Mobile Mechanics");
        assertEquals(ScreenChatActivity.class.getName(), intent.getComponent().getClassName());
        // 0 is the default, so a missing thread extra fails the check.
        assertEquals(thread, intent.getLongExtra("EXTRA_THREAD_ID", 0));
    }

    @Test
    public void anOlderOfferPushStillOpensTheOfferAfterAMessagePush() throws Exception {
        signedIn();
        backend().command("shop note " + OfferTesting.offerId(request, "Capitol") + " We can also rotate the tires.");
        waitForNotification("Capitol Auto Care");
        backend().command("shop say " + threadOf("Prairie") + " We can come on Saturday.");
        waitForNotification("Prairie Mobile Mechanics");

        // The earlier offer notification is tapped after a message push has arrived and must still
        // open the offer screen, so the later push does not change what the earlier one opens.
        Intent intent = tapNotification("Capitol Auto Care");
        assertEquals(ServiceOfferActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aTappedUrlPushOpensTheBrowserAndAnyOtherOpensStartup() throws Exception {
        signedIn();
        NorrebexMessagingService service = Robolectric.buildService(NorrebexMessagingService.class).create().get();
        // Calls the service directly with a data map, a title and a body; the open_url type with a
        // link makes the tap start a view intent for that link.
        service.onMessageReceived(new RemoteMessage(Map.of("type", "open_url", "open_url", "https://example.com/spring"),
                "Spring deals", "Save on brakes"));
        Intent intent = tapNotification("Spring deals");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/spring", intent.getDataString());

        // An empty data map carries no known type, so the tap falls back to the startup screen.
        service.onMessageReceived(new RemoteMessage(Map.of(), "Norrebex", "We're in Springfield now"));
        intent = tapNotification("Norrebex");
        assertEquals(StartupActivity.class.getName(), intent.getComponent().getClassName());
    }
}
