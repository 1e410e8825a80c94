/*
 * Robolectric tests of the activity that handles view links coming from outside the app. open
 * builds a browsable ACTION_VIEW intent, lets the package manager resolve it against the manifest,
 * and asserts that ExternalIntentActivity is chosen before launching it. A registration
 * confirmation link signs the user in and lands on HomeActivity. Once job work runs, the backend's
 * user listing must show the device token. A malformed link shows an error dialog, then the
 * startup screen.
 */
package com.norrebex.vo.android.intent;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norrebex.stub.device.JobWork;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobWork.class)
public class ExternalIntentActivityTest {

    @After
    public void settle() {
        // Accounts.settle runs after every test, whether it passed or failed.
        Accounts.settle();
    }

    /** Opens a link the way a mail app would: the system picks the activity from the manifest. */
    private static ExternalIntentActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager exercises the manifest's intent filter rather than
        // naming the class directly.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        // Fails here if the manifest routes the link to any other activity.
        assertEquals(ExternalIntentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExternalIntentActivity.class, intent).setup().get();
    }

    @Test
    public void confirmationLinkSignsInAndGoesHome() {
        String email = uniqueEmail("link");
        Accounts.register(email, "(555) 123-0006");
        ExternalIntentActivity link = open(Accounts.confirmationLink(email));
        next(link, HomeActivity.class);
        // The signed-in profile is that of the address the link confirmed.
        assertEquals(email, NorrebexApplication.getContext().getCurrentUserProfile().getEmail());
        assertTrue(NorrebexApplication.getContext().isLoggedIn());

        String token = FirebaseInstanceId.getInstance().getToken();
        // Each poll first runs pending job work, then looks for a users line holding this address
        // followed by a space and the token.
        waitFor("the device token", () -> {
            try {
                JobWork.run();
            } catch (Exception e) {
                // A failing job ends the wait with its cause instead of being polled past.
                throw new AssertionError(e);
            }
            // The space after the address stops a longer address with the same start from
            // matching.
            return backend().command("users").lines().anyMatch(line -> line.contains(email + " ") && line.contains(token));
        });
    }

    @Test
    public void malformedLinkShowsAnErrorThenStartup() {
        backend();
        // The link ends right after confirm/ with nothing following it.
        ExternalIntentActivity link = open("https://localhost:18443/confirm/");
        // The dialog appears only after the link is processed, so the test polls for it.
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(link.getString(R.string.onramp_unable_to_process_link), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button leads to StartupActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(link, StartupActivity.class);
    }
}
