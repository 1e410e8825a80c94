/*
 * One Robolectric test of the Facebook login path. It goes from the startup screen to sign-in,
 * then to the phone screen where the new account enters ten digits, and ends on HomeActivity with
 * the Facebook identity's profile. Accounts.settle runs after the test.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static org.junit.Assert.assertEquals;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.AppTest;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSigninTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    /** The stand-in's Facebook identity signs up on its first login and is asked for a phone number. */
    @Test
    public void facebookLoginOfANewUserGoesHome() {
        // Called only to prepare the backend before any activity is built; the returned value is
        // unused.
        AppTest.backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_login_button);
        SigninActivity signin = next(startup, SigninActivity.class);
        tap(signin, R.id.signuplogin_signin_fblogin_button);

        // A first login lands on the phone screen instead of home, because the new account has no
        // phone number.
        InviteCodePhoneActivity phone = next(signin, InviteCodePhoneActivity.class);
        type(phone, R.id.signuplogin_invitecodephone_edittext, "5551230001");
        tap(phone, R.id.signuplogin_invitecodephone_button);
        // The phone screen's result is handed back to sign-in by hand; only then does sign-in go
        // on to HomeActivity.
        Accounts.returnResult(signin, phone);

        next(signin, HomeActivity.class);
        // The current profile must carry the email of the Facebook identity, which shows the
        // account was created from that login.
        assertEquals("alex.sample@example.com", NorrebexApplication.getContext().getCurrentUserProfile().getEmail());
    }
}
