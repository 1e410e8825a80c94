/*
 * Keeps polling the user profile until the server reports it active, then finishes the
 * email-verification step. onStart and onResume post a runnable that requests the profile and
 * re-posts itself, and onPause removes it. Each reply arrives in serviceCallFinished, which checks
 * it against the stored profile call and passes it to checkUserStatus. Once the profile is active,
 * the profile and login flags are saved on the application object, and the screen either returns
 * RESULT_OK to its caller or opens HomeActivity, depending on the flag given to newIntent. Back
 * and the sign-in action both leave for SigninActivity in a fresh task.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

public class VerifyEmailActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

    /**
     * Extra key shared by newIntent and onCreate; both read and write it only through this
     * constant.
     */
    private static String EXTRA_RETURNRESULT = "EXTRA_RETURNRESULT";
    private NorrebexServiceManager norrebexServiceManager;
    private ServiceCall usersProfileServiceCall;

    /**
     * Created during construction, so it posts to the activity's main thread; userStatusRunnable
     * is the only thing posted to it.
     */
    Handler userStatusPollingHander = new Handler();

    /**
     * Each run sends one profile request and queues itself again, even if the request could not be
     * started, so the loop continues until removeCallbacks stops it in onPause or checkUserStatus.
     */
    Runnable userStatusRunnable = new Runnable() {
        @Override
        public void run() {
            getUserProfile();

            // kUserStatusPolling (10000 ms) gives one profile request every 10 seconds.
            userStatusPollingHander.postDelayed(this, IConstants.kUserStatusPolling);
        }
    };

    //value of a boolean for whether to start the "other activity" or call finish and setResult()
    private boolean mShouldReturnResult = false;

    /**
     * Builds the launch intent; pass true to make the activity finish with RESULT_OK after
     * verification instead of opening HomeActivity.
     */
    public static Intent newIntent(Context packageContext, boolean shouldReturnResult) {
        Intent i = new Intent(packageContext, VerifyEmailActivity.class);
        i.putExtra(EXTRA_RETURNRESULT, shouldReturnResult);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vo_signuplogin_verifyemail);

        norrebexServiceManager = new NorrebexServiceManager(this);

        // Without the extra this is false, which selects the HomeActivity path in checkUserStatus.
        mShouldReturnResult = getIntent().getBooleanExtra(EXTRA_RETURNRESULT, false);

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VERIFY_EMAIL);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always restarts the flow at sign-in.
        gotoSigninActivity(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        userStatusPollingHander.post(userStatusRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending copy before posting keeps a single polling loop when onStart has
        // just posted one, instead of two loops each re-posting themselves.
        userStatusPollingHander.removeCallbacks(userStatusRunnable);
        userStatusPollingHander.post(userStatusRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userStatusPollingHander != null && userStatusRunnable != null) {
            // Stops the polling loop. It is restarted by the next onResume.
            userStatusPollingHander.removeCallbacks(userStatusRunnable);
        }

    }

    /**
     * The View parameter is unused; onBackPressed calls this with null.
     */
    public void gotoSigninActivity(View view) {
        Intent intent = SigninActivity.newIntent(this, mShouldReturnResult,true, false);
        // CLEAR_TASK together with NEW_TASK makes sign-in the only activity in its task, so
        // nothing from the verification flow stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    // ****************************************************
    // Service Manager
    // ****************************************************
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {

        // Only replies that isServiceCallType relates to usersProfileServiceCall and that carry no
        // exception reach checkUserStatus; anything else is ignored and the next poll simply asks
        // again.
        if (NorrebexServiceManager.isServiceCallType(serviceCall, usersProfileServiceCall)) {
            if (exception == null) {
                final Object result = serviceCall.getResult();

                checkUserStatus(result);
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {

        NorrebexUtility.showToast(exception, this);
    }

    private void getUserProfile() {
        try {
            // Each poll overwrites the stored call so serviceCallFinished can recognise the reply.
            // A failure to start is only printed, and the runnable still schedules the next try.
            usersProfileServiceCall = norrebexServiceManager.getUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUserStatus(Object object) {
        final NorrebexApplication oba = NorrebexApplication.getContext();
        // Precondition: the profile call's result must be a UserProfile.
        UserProfile userProfile = (UserProfile) object;

        if (userProfile.isActive()){
            // Polling stops first so that no further request is queued while the activity hands
            // off and finishes.
            userStatusPollingHander.removeCallbacks(userStatusRunnable);

            // Persists the verified state on the application: the profile is saved, verification
            // mode is cleared and the logged-in preference is set.
            oba.saveCurrentUserProfile(userProfile);
            oba.setInVerificationMode(false);
            oba.saveIsLoggedInPreference(true);

            GcmManager.init(this);

            if (mShouldReturnResult) {
                setResult(RESULT_OK, null);  //there is no intent to pass back here
                finish();
            } else {
                Intent intent = new Intent(VerifyEmailActivity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }  else {
            // Not active yet: only the flag is set, and the next runnable tick polls again.
            oba.setInVerificationMode(true);
        }
    }

}
