/*
 * Signs in as a Plus member, who lands on the Plus screen instead of home. The test checks that
 * the go-to button launches a chooser wrapping a VIEW intent for the Plus link. It then checks
 * that a confirmed sign-out starts StartupActivity in a new task, with both the login state and
 * the Plus state cleared.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NorrebexPlusActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    @Test
    public void plusMemberOpensTheSignInLinkThenSignsOut() {
        NorrebexPlusActivity plus = next(Accounts.signIn("plus@example.com", "secret12"), NorrebexPlusActivity.class);

        tap(plus, R.id.norrebex_plus_goto_button);
        // The button starts a chooser, and the intent to open the link travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(plus).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data URI must begin with the Plus path on the test server.
        assertTrue(view.getDataString().startsWith("https://localhost:18443/plus/"));

        tap(plus, R.id.norrebex_plus_signout_button);
        // Sign-out asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartupActivity startup = next(plus, StartupActivity.class);
        // clear-task takes effect only with new-task: then Back can't return to the signed-in screens
        assertTrue((startup.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Signing out must clear both the login state and the Plus membership flag.
        assertFalse(NorrebexApplication.getContext().isLoggedIn());
        assertFalse(NorrebexApplication.getContext().isNorrebexPlusUser());
    }
}
