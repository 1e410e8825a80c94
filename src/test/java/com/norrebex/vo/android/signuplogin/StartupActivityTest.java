package com.norrebex.vo.android.signuplogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void firstLaunchShowsButtonsAndLogInOpensSignin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NorrebexApplication);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

        Button login = activity.findViewById(R.id.startup_login_button);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }
}
