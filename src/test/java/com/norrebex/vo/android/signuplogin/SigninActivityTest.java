package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static org.junit.Assert.assertNotNull;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @Test
    public void signInWithEmailGoesHome() {
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_login_button);
        SigninActivity signin = next(startup, SigninActivity.class);
        type(signin, R.id.signuplogin_signin_email_address, "pat@example.com");
        type(signin, R.id.signuplogin_signin_email_password, "secret12");
        signin.loginMain(null);
        HomeActivity home = next(signin, HomeActivity.class);
        assertNotNull(home);
    }
}
