/*
 * Signs a user in with email and password or with Facebook, then runs a chain of service calls
 * before opening the next screen. Each request is started through NorrebexServiceManager, and its
 * result comes back to serviceCallFinished. That method tells calls apart by comparing the
 * returned ServiceCall with the field that holds it, then starts the next step. The chain runs
 * credentials or Facebook session, then session token and profile, then a phone number check, then
 * the active check, then microservices token, then subscription plan, then sign-in link, then
 * navigation. The progress dialog is raised before each request and lowered at the start of each
 * callback.
 */
package com.norrebex.vo.android.signuplogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.application.analytics.TrackedUserType;
import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessions;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.UsersResponse;
import com.norrebex.vo.framework.utils.StringUtil;

/**
 * Acts as the service callback target and the text-watcher callback for its own edit fields.
 */
public class SigninActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, IConstants, INorrebexTextWatcherCallBack {

    /**
     * The mode value "SignupFacebook" makes onCreate start the Facebook login at once; the other
     * modes show the form.
     */
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String NORREBEX_LOGIN_METHOD = "norrebex";
    private static final String FACEBOOK_LOGIN_METHOD = "facebook";
    private static final String EXTRA_RETURNRESULT = "EXTRA_RETURNRESULT";
    private static final String EXTRA_NEEDSTOCHECKTARGETMARKET = "EXTRA_NEEDSTOCHECKTARGETMARKET";
    /**
     * Request codes matched in onActivityResult; REQUEST_LOGIN is shared by sign-up and email
     * verification, and both pass an OK result straight back.
     */
    private static int REQUEST_PHONENUMBER = 100;
    private static int REQUEST_LOGIN = 345;
    private static int REQUEST_FORGOT_PWD = 346;
    private UserProfile profile;
    private Button fbButton;

    /**
     * This callback manager is static, so every instance shares it; onActivityResult forwards
     * otherwise unhandled results to it so the Facebook SDK can finish its login.
     */
    public static CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Defaults to true when the extra is missing, which sends sign-up through the coverage check.
     */
    private Boolean mNeedsToCheckTargetMarket;
    private boolean mShouldReturnResult = false;

    private EditText emailAddressEditText;
    private EditText passwordEditText;

    private NorrebexServiceManager norrebexServiceManager;
    /**
     * Each field holds the latest request of its kind and is used only by reference to route
     * callbacks, so replacing one makes a late result from the older request unmatched.
     */
    private ServiceCall validateUserServiceCall;
    private ServiceCall usersProfileServiceCall;
    private ServiceCall updateUsersProfileServiceCall;
    private ServiceCall facebookAuthenticateServiceCall;
    private ServiceCall oauthSessionsServiceCall;

    private ServiceCall microservicesServiceCall;
    private ServiceCall signInUrlServiceCall;
    private ServiceCall userSubscriptionsServiceCall;
    
    /**
     * Set from the OAuth session response and read later to report the Facebook result as a
     * sign-up rather than a sign-in.
     */
    private boolean isNewFBUser;
    /**
     * Assigned only from the two constants above, so reference comparison against them identifies
     * the login path.
     */
    private String loginMethod;

    /**
     * Builds the launch intent; for example, signupFacebook true with returnResult true opens
     * Facebook login at once and returns RESULT_OK to the caller on success.
     */
    public static Intent newIntent(Context packageContext, boolean returnResult, boolean needsToCheckTargetMarket, boolean signupFacebook) {
        Intent i = new Intent(packageContext, SigninActivity.class);
        i.putExtra(EXTRA_RETURNRESULT, returnResult);
        i.putExtra(EXTRA_NEEDSTOCHECKTARGETMARKET, needsToCheckTargetMarket);
        i.putExtra(EXTRA_MODE, signupFacebook ? "SignupFacebook" : "SignInMode");
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_signuplogin_signin);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        norrebexServiceManager = new NorrebexServiceManager(this);

        // Without the extras, the defaults are a coverage check on sign-up and navigation rather
        // than returning a result.
        mNeedsToCheckTargetMarket = getIntent().getBooleanExtra(EXTRA_NEEDSTOCHECKTARGETMARKET, true);
        mShouldReturnResult = getIntent().getBooleanExtra(EXTRA_RETURNRESULT, false);

        String mode = getIntent().getStringExtra(EXTRA_MODE);

        emailAddressEditText = (EditText) findViewById(R.id.signuplogin_signin_email_address);
        passwordEditText = (EditText) findViewById(R.id.signuplogin_signin_email_password);

        fbButton = (Button) findViewById(R.id.signuplogin_signin_fblogin_button);

        // Change fonts to light
        TextView tv = (TextView) findViewById(R.id.signuplogin_forgot_password_text);
        tv.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));
        tv = (TextView) findViewById(R.id.signuplogin_forgot_password_text);
        tv.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));

        NorrebexUtility.setToAllEditTextTextWatcher(this, (ScrollView) findViewById(R.id.siginScrollView));
        // Facebook mode starts authentication here, before the click listener is attached; the
        // button can start it again later.
        if (!StringUtil.isEmpty(mode) && mode.equalsIgnoreCase("SignupFacebook")) {
            onFblogin();
        }
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onFblogin();
            }
        });

        // Perform login when user taps the done key of the virtual keyboard while in the second,
        // password field.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Passes a null view, since loginMain does not read its argument.
                    loginMain(null);
                    return true;
                }
                return false;
            }
        });

        // Attach a text change listener to all EditText fields.
        NorrebexUtility.setToAllEditTextTextWatcher(this, (LinearLayout) findViewById(R.id.sign_in_parent));

    }

    /**
     * Start the Retrieve Password screen.
     *
     * @param view the clicked view.
     */
    public void retrievePassword(View view) {
        // Clears the typed password before leaving; the email is handed on so the reset screen can
        // prefill it.
        passwordEditText.setText("");
        String emailetString = null;

        if (emailAddressEditText.getText() != null) {
            emailetString = emailAddressEditText.getText().toString();
        }

        // On RESULT_OK the reset screen may return an "EmailAddress" extra, which onActivityResult
        // writes back into the email field.
        startActivityForResult(RetrievePasswordActivity.newIntent(this, emailetString), REQUEST_FORGOT_PWD);
    }

    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SIGN_IN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void signupClick(View view) {

        // When the target market must be checked, the coverage screen opens without a result
        // request, so no result comes back here.
        if (mNeedsToCheckTargetMarket) {
            startActivity(new Intent(this, OtmVerifyCoverageActivity.class));
        } else {
            startActivityForResult(SignupActivity.newIntent(this, mShouldReturnResult), REQUEST_LOGIN);
        }
    }

    /**
     * Starts the email and password login; it also serves as the retry action of the auth error
     * dialog.
     */
    public void loginMain(View view) {

        if (validateFields()) {
            try {
                String emailAddress = emailAddressEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                // Show the spinner, while user is being searched
                incrementProgressDialog(false, "", "");
                hideKeyboard();

                AnalyticsManager.trackEvent(AnalyticsManager.EVENT.SIGN_IN_FORM_SUBMITTED, null, null);
                // Its success result is a UsersResponse whose session token is stored in
                // getUserProfile.
                validateUserServiceCall = norrebexServiceManager.validateUser(emailAddress, password);
            } catch (Exception e) {
                decrementProgressDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every check without stopping early, so all field errors show at once; for example, an
     * empty email and an empty password set both "required" errors and return false.
     */
    private boolean validateFields() {
        boolean result = true;
        boolean isEmailAddressEmpty = emailAddressEditText.getText().toString().length() == 0;
        if (isEmailAddressEmpty) {
            emailAddressEditText.setError(getResources().getString(R.string.emil_adress_required));
            result = false;
        }

        // Format is checked only for non-empty input, so "abc" gets the invalid-address error
        // while an empty field keeps only the required error.
        if (!StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            boolean isValidEmailAddress = StringUtil.isValidEmail(emailAddressEditText.getText().toString());
            if (!isValidEmailAddress) {
                emailAddressEditText.setError(getResources().getString(R.string.invalid_email_address));
                result = false;
            }
        }

        boolean isPasswordEmpty = passwordEditText.getText().toString().length() == 0;

        if (isPasswordEmpty) {
            passwordEditText.setError(getResources().getString(R.string.password_required));
            result = false;
        }
        return result;
    }

    /**
     * Central dispatcher for successful results; an exception here ends the chain with a toast.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        if (exception != null) {
            NorrebexUtility.showToast(exception, this);
            return;
        } else {
            // Both login paths meet here: a UsersResponse from either the credential check or the
            // OAuth session leads to the profile request.
            if (serviceCall == validateUserServiceCall || serviceCall == oauthSessionsServiceCall) {
                loginMethod = serviceCall == validateUserServiceCall ? NORREBEX_LOGIN_METHOD : FACEBOOK_LOGIN_METHOD;
                if (serviceCall == oauthSessionsServiceCall) {
                    UsersResponse usersResponse = (UsersResponse) serviceCall.getResult();
                    // Only the OAuth session response says whether the Facebook account was new;
                    // the credential path leaves isNewFBUser unchanged.
                    isNewFBUser = usersResponse.isNewUser();
                }
                Object result = serviceCall.getResult();
                getUserProfile(result);
                return;
            } else if (serviceCall == usersProfileServiceCall || serviceCall == updateUsersProfileServiceCall) {
                // Analytics runs only for the first profile fetch, not after the phone-number
                // update, so one login reports once.
                if (serviceCall == usersProfileServiceCall) {
                    UserProfile userProfile = (UserProfile) serviceCall.getResult();
                    if (loginMethod == NORREBEX_LOGIN_METHOD) {
                        TrackedUserType trackedUserType = TrackedUserType.trackedUsertypeFromProfile(userProfile);
                        AnalyticsManager.trackSignIn(userProfile, trackedUserType);
                    } else if (loginMethod == FACEBOOK_LOGIN_METHOD) {
                        if (!isNewFBUser) {
                            AnalyticsManager.trackSignIn(userProfile, TrackedUserType.RegisteredFacebook);
                        } else {
                            AnalyticsManager.trackSignup(userProfile, TrackedUserType.RegisteredFacebook);
                        }
                    }
                }
                // The profile or the updated profile goes to checkUserStatus, which may ask for a
                // phone number before continuing.
                Object result = serviceCall.getResult();
                checkUserStatus(result);
                return;
            }
            else if (serviceCall == facebookAuthenticateServiceCall) {

                OAuthSessions oAuthSessions = (OAuthSessions) serviceCall.getResult();
                try {
                    // Exchanges the Facebook OAuth session for an app session; its result comes
                    // back as oauthSessionsServiceCall.
                    oauthSessionsServiceCall = norrebexServiceManager.createOAuthSessionUser(oAuthSessions);
                    incrementProgressDialog(false, "", "");
                    return;
                } catch (Exception e) {
                    NorrebexUtility.showToast(e, this);
                }
            } else if (serviceCall == microservicesServiceCall) {
                String token = (String) serviceCall.getResult();
                // A null or empty token starts no subscription request, so the chain stops here
                // without navigating.
                if (token != null && token.length() > 0) {
                    NorrebexApplication.getContext().saveMicroservicesToken(token);
                    //Call user subscription service
                    try {
                        userSubscriptionsServiceCall = norrebexServiceManager.retrieveUserSubscriptions();
                        incrementProgressDialog(false, "", "");
                    } catch (Exception e) {
                        NorrebexUtility.showToast(e, this);
                    }
                }
            } else if (serviceCall == userSubscriptionsServiceCall) {
                Number planId = (Number) serviceCall.getResult();
                // A plan id of null or 0 skips the sign-in link and navigates with no URL; for
                // example, 0 leads to saveProfileAndNavigate(null).
                if ((planId != null) && (planId.longValue() != 0L)) {
                    NorrebexApplication.getContext().saveSubscriptionPlanId(planId.longValue());
                    //Call signin Url service
                    try {
                        signInUrlServiceCall = norrebexServiceManager.getSignInLink();
                        incrementProgressDialog(false, "", "");
                    } catch (Exception e) {
                        NorrebexUtility.showToast(e, this);
                    }
                } else {
                    saveProfileAndNavigate(null);
                }
            } else if (serviceCall == signInUrlServiceCall) {
                // Navigation with a URL happens only when the link is non-empty; otherwise nothing
                // further runs.
                String signInUrl = (String) serviceCall.getResult();
                if (signInUrl != null && signInUrl.length() > 0) {
                    saveProfileAndNavigate(signInUrl);
                }
            }
        }
    }

    /**
     * Failures of the profile or OAuth session steps are reported to analytics with the request
     * URL, microservice and subscription failures open the retry dialog, and any other failure
     * shows a toast.
     */
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        if (serviceCall == usersProfileServiceCall || serviceCall == oauthSessionsServiceCall) {
            NorrebexUtility.showToast(exception, this);
            String url = serviceCall.getUrl().toString();
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.SIGN_IN_FORM_FAILED, url, null);
        } else if (serviceCall == microservicesServiceCall || serviceCall == userSubscriptionsServiceCall) {
            showAuthErrorDialog();
            Log.d("microServices", String.valueOf(exception.getLocalizedMessage()));
        } else {
            NorrebexUtility.showToast(exception, this);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        // Cancelled requests only lower the spinner and show a toast; no retry is offered.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    /**
     * Stores the session token from the login response in preferences, then requests the profile;
     * a cast failure here is not caught.
     */
    private void getUserProfile(Object result) {

        UsersResponse usersResponse = (UsersResponse) result;
        NorrebexApplication.getContext().saveSessionTokenPreference(usersResponse.getSessionToken());
        try {
            incrementProgressDialog(false, "", "");
            usersProfileServiceCall = norrebexServiceManager.getUserProfile();
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }

    }

    /**
     * Keeps the profile in the profile field for saveProfileAndNavigate; a missing phone number
     * opens the phone screen and halts the chain until onActivityResult resumes it.
     */
    private boolean checkPhoneNumber(Object result) {

        profile = (UserProfile) result;

        if (StringUtil.isEmpty(profile.getPhone_number())) {

            Intent intent = new Intent(this, InviteCodePhoneActivity.class);
            intent.putExtra("InviteCodePhoneActivityMode", "PhoneNumberMode");
            startActivityForResult(intent, REQUEST_PHONENUMBER);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Sends a profile holding only the phone number; the response re-enters checkUserStatus
     * through updateUsersProfileServiceCall.
     */
    private void updateUserProfile(String result) {
        String phoneNumber = result;

        try {

            incrementProgressDialog(false, "", "");
            UserProfile userProfile = new UserProfile();
            userProfile.setPhone_number(phoneNumber);
            updateUsersProfileServiceCall = norrebexServiceManager.updateUser(userProfile);

        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Continues only when the profile has a phone number; active users go on to the subscription
     * steps, and inactive users go to email verification.
     */
    private void checkUserStatus(Object result) {

        if (checkPhoneNumber(result))
        {

            NorrebexApplication app = NorrebexApplication.getContext();
            UserProfile userProfile = (UserProfile) result;

            if (userProfile.isActive())
            {
                getUserSubscriptions();
            }
            else
            {
                // Verification mode stays set until saveProfileAndNavigate clears it after a
                // completed login.
                app.setInVerificationMode(true);
                Intent intent = VerifyEmailActivity.newIntent(this, mShouldReturnResult);

                // With a result requested, verification uses REQUEST_LOGIN so its OK result is
                // passed back to this screen's caller.
                if (mShouldReturnResult)
                {
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
                else
                {
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Final step of every successful path; it relies on profile having been set by
     * checkPhoneNumber earlier in the chain.
     */
    private void saveProfileAndNavigate(String signInUrl) {
        NorrebexApplication app = NorrebexApplication.getContext();
        // Marks the user logged in before push registration and navigation, so the next screen
        // sees a saved profile.
        app.saveCurrentUserProfile(profile);
        app.setInVerificationMode(false);
        app.saveIsLoggedInPreference(true);

        // Initialise push notifications
        GcmManager.init(this);

        // A caller that asked for a result gets RESULT_OK and no new screen is opened.
        if (mShouldReturnResult) {
            setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            // The sign-in link is attached only when one was fetched; the plan-id-zero path opens
            // this screen without it.
            if (NorrebexApplication.getContext().isNorrebexPlusUser()) {
                Intent intent = new Intent(this, NorrebexPlusActivity.class);
                if (signInUrl != null) intent.putExtra(NorrebexPlusActivity.EXTRA_SIGN_IN_URL, signInUrl);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                // Clears activities above an existing home screen and reuses it, so back does not
                // return to sign-in.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The Facebook result arrives through the shared callback manager via onActivityResult, and
     * then as facebookAuthenticateServiceCall in serviceCallFinished.
     */
    private void onFblogin() {
        try {
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.FACEBOOK_SIGN_IN_FORM_VIEWED, null, null);
            facebookAuthenticateServiceCall = norrebexServiceManager.authenticateWithFacebook(this, mCallbackManager);
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Each branch needs both a matching request code and RESULT_OK; a cancelled phone or sign-up
     * result falls through to the Facebook callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHONENUMBER && resultCode == Activity.RESULT_OK) {

            // The phone screen returns the number as "PhoneNumber", which resumes the chain
            // through the profile update.
            updateUserProfile(data.getStringExtra("PhoneNumber"));

        } else if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == REQUEST_FORGOT_PWD && resultCode == Activity.RESULT_OK) {
            String emailAddress = data.getStringExtra("EmailAddress");
            if (emailAddress != null && !emailAddress.isEmpty()) {
                emailAddressEditText.setText(emailAddress);
            }
        } else if (mCallbackManager != null) {
            // Passes Facebook SDK results on, completing authenticateWithFacebook.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Despite its name, this first fetches the microservices token; the subscription request
     * follows once that token is saved.
     */
    private void getUserSubscriptions() {
        try {
            incrementProgressDialog(false, "", "");
            microservicesServiceCall = norrebexServiceManager.retrieveMicroservicesToken();
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }
    
    /**
     * Shown when the microservices or subscription step fails; Retry restarts from the credential
     * check using the current form contents.
     */
    private void showAuthErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.norrebex_plus_auth_error_title))
                .setMessage(R.string.norrebex_plus_auth_error_message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loginMain(null);
                    }
                })
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Not used.
     */
    @Override
    public void afterTextChanged(View view, Editable e) {
    }

    /**
     * Not used.
     */
    @Override
    public void onTextChanged(View view, CharSequence cs, int start, int before, int count) {
    }

    /**
     * Not used.
     */
    @Override
    public void beforeTextChanged(View view, CharSequence cs, int start, int count, int after) {
    }
}
