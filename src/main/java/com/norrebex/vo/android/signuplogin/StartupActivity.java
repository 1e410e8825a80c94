/*
 * Decides at launch whether the user stays on the landing buttons or is forwarded elsewhere, using
 * flags kept in NorrebexApplication. A first launch stays on the landing screen. Later launches go
 * to email verification, or, for users who logged in earlier, fetch the profile, fetch a sign-in
 * link, or open home. serviceCallFinished tells the two requests apart by comparing against the
 * stored ServiceCall fields. Independently of routing, a launch intent carrying a Firebase message
 * triggers a push-analytics broadcast.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.push_notifications.PushMessageAnalyticsReceiver;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

/**
 * Launch screen. On later launches it routes the user according to the state stored in
 * NorrebexApplication.
 */
public class StartupActivity extends AppCompatActivity implements INorrebexServiceManagerCallBack {

    /**
     * Held only to recognise which request a callback is answering.
     */
    private ServiceCall signinURLServiceCall;
    private ServiceCall usersProfileServiceCall;

    /**
     * Created afresh for each request in getUserProfile and getSigninUrl.
     */
    private NorrebexServiceManager norrebexServiceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and the full-screen flag are requested before super.onCreate and
        // setContentView, which Android requires before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_signuplogin_startup);

        TextView welcomeText = (TextView) findViewById(R.id.textViewWelcome_label);
        welcomeText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));

        // On a first launch nothing is started and the landing buttons remain; verification mode
        // takes priority over an earlier login.
        if (!NorrebexApplication.getContext().isOpeningAppFirstTime()) {
            if (NorrebexApplication.getContext().inVerificationMode()) {
                Intent intent = VerifyEmailActivity.newIntent(this, false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (NorrebexApplication.getContext().hasLoggedInEarlier()) {
                // With no cached profile it is fetched first. Otherwise Norrebex Plus users get a
                // sign-in link, and everyone else goes straight to home.
                if (NorrebexApplication.getContext().getCurrentUserProfile() == null) {
                    getUserProfile();
                } else if (NorrebexApplication.getContext().isNorrebexPlusUser()) {
                    getSigninUrl();
                } else {
                    navigateToHomeActivity();
                }
            }
        }

        // Runs whatever routing happened above; the broadcast is sent only when the receiver
        // builds an intent from the extras.
        if (GcmManager.isFirebaseMessage(getIntent().getExtras())) {
            Intent pushAnalyticsIntent = PushMessageAnalyticsReceiver.newIntent(getIntent().getExtras());
            if (pushAnalyticsIntent != null) {
                sendBroadcast(pushAnalyticsIntent);
            }
        }
    }

    /**
     * If the request cannot be started, the error is printed and shown as a toast, and no
     * navigation follows.
     */
    private void getUserProfile() {
        try {
            norrebexServiceManager = new NorrebexServiceManager(this);
            usersProfileServiceCall = norrebexServiceManager.getUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
            NorrebexUtility.showToast(e, StartupActivity.this);
        }
    }

    /**
     * Requests the sign-in link; the result arrives as a String in serviceCallFinished.
     */
    private void getSigninUrl() {
        try {
            norrebexServiceManager = new NorrebexServiceManager(this);
            signinURLServiceCall = norrebexServiceManager.getSignInLink();
        } catch (Exception e) {
            e.printStackTrace();
            NorrebexUtility.showToast(e, StartupActivity.this);
        }
    }

    /**
     * Push registration starts before HomeActivity opens; this activity does not finish itself
     * here.
     */
    private void navigateToHomeActivity() {
        GcmManager.init(this);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The URL goes both to newIntent and under EXTRA_SIGN_IN_URL on the intent it returns.
     */
    private void navigateToNorrebexPlusActivity(String signInUrl) {
        Intent intent = NorrebexPlusActivity.newIntent(this, signInUrl);
        intent.putExtra(NorrebexPlusActivity.EXTRA_SIGN_IN_URL, signInUrl);
        startActivity(intent);
    }

    /**
     * A fetched profile is cached before home opens, so on later launches the cached-profile
     * branch in onCreate is taken instead of a fetch.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
        if (serviceCall == usersProfileServiceCall) {
            UserProfile userProfile = (UserProfile) serviceCall.getResult();
            NorrebexApplication.getContext().saveCurrentUserProfile(userProfile);
            navigateToHomeActivity();
        } else if (serviceCall == signinURLServiceCall) {
            String signinUrl = (String) serviceCall.getResult();
            // A null or empty link leaves the user on the landing screen.
            if (signinUrl != null && signinUrl.length() > 0) {
                navigateToNorrebexPlusActivity(signinUrl);
            }
        }
    }

    /**
     * Failure and cancellation both only show a toast; the user stays on the landing screen.
     */
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        NorrebexUtility.showToast(e, StartupActivity.this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        NorrebexUtility.showToast(e, StartupActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.LANDING);
    }

    /**
     * Sign-in is opened without requesting a result.
     */
    public void loginButtonPressed(View view) {
        startActivity(SigninActivity.newIntent(this, false, true, false));
    }

    /**
     * Opens the onboarding slideshow.
     */
    public void learnMoreButtonPressed(View view) {
        startActivity(new Intent(this, SlideshowActivity.class));
    }

    /**
     * Starts coverage verification directly, without the on-ramp extra that the slideshow's
     * get-started button adds.
     */
    public void getStartedButtonPressed(View view) {
        startActivity(new Intent(this, OtmVerifyCoverageActivity.class));
    }

    /**
     * Opens the URL from a string resource in whichever app handles ACTION_VIEW.
     */
    public void lyftButtonPressed(View view) {
        Intent lyftIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lyft_login_url)));
        startActivity(lyftIntent);
    }
}
