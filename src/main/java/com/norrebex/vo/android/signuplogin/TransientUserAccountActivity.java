/*
 * Runs the guest account screen, which either turns the current transient profile into a full
 * account or signs in to an existing account. The mode is chosen at launch and can be toggled by
 * the user. The submit button runs validateFields, then starts a server request through
 * norrebexServiceManager. Each completion returns to serviceCallFinished, which finds the step by
 * comparing the ServiceCall handle with the stored fields, then starts the next step. Sign-up runs
 * update user then fetch profile and ends with ACCOUNT_CREATED; sign-in runs convertTransientUser,
 * profile, microservices token and subscriptions and ends with ACCOUNT_CONVERTED. Each request
 * that starts without throwing raises the shared progress-dialog count, and each finished, failed
 * or cancelled callback lowers it once.
 */
package com.norrebex.vo.android.signuplogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.application.analytics.TrackedUserType;
import com.norrebex.vo.framework.model.users.ConvertedUserAccount;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.AndroidUtil;
import com.norrebex.vo.framework.utils.StringUtil;

public class TransientUserAccountActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, INorrebexTextWatcherCallBack {

    public static final String EXTRA_TRANSIENT_STATE = "EXTRA_TRANSIENT_STATE";
    public static final String EXTRA_RETURNRESULT = "EXTRA_RETURNRESULT";
    /**
     * Values placed in the EXTRA_RETURNRESULT extra: ACCOUNT_CREATED ends sign-up and
     * ACCOUNT_CONVERTED ends sign-in, both with RESULT_OK. REQUEST_TRANSIENT_FORGOT_PWD is the
     * request code for the forgot-password screen.
     */
    public static int RESULT_TRANSIENT_ACCOUNT = 400;
    public static int ACCOUNT_CREATED = 401;
    public static int ACCOUNT_CONVERTED = 402;
    public static int REQUEST_TRANSIENT_FORGOT_PWD = 403;

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailAddressEditText;
    private EditText phoneNumberEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Button signUpButton;
    private TextView alternateActionTextView;
    private TextView passwordRightText;
    private ImageView passwordRightImage;

    /**
     * Email recorded when the forgot-password link is tapped and passed to
     * RetrievePasswordActivity; null until then.
     */
    private String transientEmailString;

    /**
     * Current mode; validation, submit routing and the live password hints in onTextChanged all
     * branch on it.
     */
    private TransientAccountState accountState;

    /**
     * Handles of the requests in flight. serviceCallFinished and serviceCallFailed match a
     * callback to its step by reference equality with these fields, so each must hold the handle
     * returned by the call that started that step.
     */
    private ServiceCall saveUserFromTransientCall;
    private ServiceCall warpUserServiceCall;
    private ServiceCall userSubscriptionsServiceCall;
    private ServiceCall microservicesServiceCall;
    private ServiceCall userProfileServiceCall;
    private ServiceCall transientUserProfileServiceCall;

    /**
     * Profile fetched during sign-in, kept here until returnResultsAndFinish saves it after the
     * subscription lookup.
     */
    private UserProfile profile;

    NorrebexServiceManager norrebexServiceManager;

    /**
     * Passes the mode as its enum ordinal; onCreate reads it back as an int.
     */
    public static Intent newIntent(Context packageContext, TransientAccountState accountState) {
        Intent intent = new Intent(packageContext, TransientUserAccountActivity.class);
        intent.putExtra(EXTRA_TRANSIENT_STATE, accountState.ordinal());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_transient_user_signup);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        firstNameEditText = (EditText) findViewById(R.id.signup_first_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        emailAddressEditText = (EditText) findViewById(R.id.signup_email);
        phoneNumberEditText = (EditText) findViewById(R.id.signup_phone_no);
        passwordEditText = (EditText) findViewById(R.id.signup_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.signup_password_again);
        passwordRightText = (TextView) findViewById(R.id.signup_password_rightText);
        passwordRightImage = (ImageView) findViewById(R.id.signup_password_rightImage);
        signUpButton = (Button) findViewById(R.id.signup_signup_button);

        firstNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moves focus from first to last name when the keyboard's Next action fires;
                // returning true marks the action handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    lastNameEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the confirm field submits the form the same way as the button. In
                // sign-in mode this field is hidden, so this shortcut applies only to sign-up.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signupButtonPressed(signUpButton);
                    return true;
                }
                return false;
            }
        });

        alternateActionTextView = (TextView) findViewById(R.id.textView_transient_account);

        Intent intent = getIntent();
        // Ordinal 0 selects sign-in and any other value selects sign-up, so the outcome follows
        // the declaration order of TransientAccountState. A missing extra also reads as 0 and
        // opens sign-in.
        int state = intent.getIntExtra(EXTRA_TRANSIENT_STATE, 0);
        if (state == 0) {
            setAccountState(TransientAccountState.signin);
        } else {
            setAccountState(TransientAccountState.signup);
        }

        // Hands this activity, which implements the text-watcher callback, to the utility together
        // with the scroll view holding the fields; the password hints in onTextChanged depend on
        // receiving those events.
        NorrebexUtility.setToAllEditTextTextWatcher(this, (ScrollView) findViewById(R.id.scrollView1));
        // Formats the phone number as it is typed, so the text later measured in validateFields
        // includes any characters the watcher inserts.
        phoneNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Created last in onCreate; every request method uses it, so none may run before this
        // line.
        norrebexServiceManager = new NorrebexServiceManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on first creation.
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.TRANSIENT_SIGN_UP);
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.GUEST_REGISTRATION_FORM_VIEWED, null, null);
    }

    /**
     * Flips between sign-in and sign-up and reconfigures the visible fields through
     * setAccountState.
     */
    public void signInButtonPressed(View sender) {
        TransientAccountState newAccountState;
        if (accountState == TransientAccountState.signin) {
            newAccountState = TransientAccountState.signup;
        } else {
            newAccountState = TransientAccountState.signin;
        }

        accountState = newAccountState;
        setAccountState(newAccountState);
    }

    public void signupButtonPressed(View sender) {
        // Nothing is sent unless every check passes; failing fields already carry their error
        // messages.
        if (validateFields()) {
            if (accountState == TransientAccountState.signup) {
                updateTransientToRealUser();
            } else {
                doTransientWarpToExistingUser();
            }
        }
    }

    private void updateTransientToRealUser() {
        // Copies the form values onto the profile returned by the application and sends that
        // profile as the update; the confirm-password field is not sent.
        UserProfile currentProfile = NorrebexApplication.getContext().getCurrentUserProfile();
        currentProfile.setFirst_name(firstNameEditText.getText().toString());
        currentProfile.setLast_name(lastNameEditText.getText().toString());
        currentProfile.setEmail(emailAddressEditText.getText().toString());
        currentProfile.setPhone_number(phoneNumberEditText.getText().toString());
        currentProfile.setPassword(passwordEditText.getText().toString());

        convertAccount(currentProfile);
    }

    private void doTransientWarpToExistingUser() {
        // Stays disabled for the whole sign-in request; only the warp branch of serviceCallFailed
        // turns it back on.
        signUpButton.setEnabled(false);
        String email = emailAddressEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (!email.isEmpty() && !password.isEmpty()) {
            warpTransientUser(email, password);
        }
    }
    private void convertAccount(UserProfile userProfile) {
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.GUEST_REGISTRATION_FORM_SUBMITTED, null, null);
        try {
            // Stores the handle before raising the progress count. If updateUser throws, neither
            // happens and the exception is only printed, so the dialog count stays balanced.
            saveUserFromTransientCall = norrebexServiceManager.updateUser(userProfile);
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-in step after the session token is saved; its completion is recognised through
     * userProfileServiceCall.
     */
    private void getUserProfile(){
        try {
            userProfileServiceCall = norrebexServiceManager.getUserProfile();
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sign-up step after the update succeeds. It issues the same getUserProfile request as
     * getUserProfile, but storing the handle in transientUserProfileServiceCall routes the result
     * to the account-created branch instead of the sign-in chain.
     */
    private void getTransientUserProfile(){
        try {
            transientUserProfileServiceCall = norrebexServiceManager.getUserProfile();
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void warpTransientUser(String email, String password) {
        // Returns before tracking or sending anything when the email is empty.
        if (email.isEmpty()) {
            return;
        }
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.SIGN_IN_FORM_SUBMITTED, null, null);
        try {
            // Sends the entered credentials through convertTransientUser; on success
            // serviceCallFinished reads a ConvertedUserAccount holding a session token from the
            // result.
            warpUserServiceCall = norrebexServiceManager.convertTransientUser(email,password);
            incrementProgressDialog(false, "", "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an error on each failing field and returns false if any check failed. It does not stop
     * at the first failure, so several fields can show errors at once.
     */
    private boolean validateFields() {
        boolean result = true;
        // Name, phone and confirm-password checks apply only to sign-up; the email and password
        // checks below apply in both modes.
        if (this.accountState == TransientAccountState.signup) {

            if (StringUtil.isEmpty(firstNameEditText.getText().toString())) {
                firstNameEditText.setError(getResources().getString(R.string.first_name_required));
                result = false;
            }
            if (StringUtil.isEmpty(lastNameEditText.getText().toString())) {
                lastNameEditText.setError(getResources().getString(R.string.last_name_required));
                result = false;
            }

            if (StringUtil.isEmpty(phoneNumberEditText.getText().toString())) {
                phoneNumberEditText.setError(getResources().getString(R.string.phone_number_required));
                result = false;
            }

            // The phone length is checked only when both names and the phone are present, because
            // result is still true only then. It requires exactly 14 characters of the text as
            // displayed.
            if(result) {
                if (phoneNumberEditText.getText().toString().length() != 14) {
                    phoneNumberEditText.setError(getResources().getString(R.string.invalid_phone_number));
                    result = false;
                }
            }

            if (confirmPasswordEditText.getText().toString().length() == 0) {
                confirmPasswordEditText.setError(getResources().getString(R.string.password_required));
                result = false;
            }
            // Like the phone check, the match check and the minimum-length check run only if every
            // earlier sign-up check passed.
            if(result) {
                if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                    confirmPasswordEditText.setError(getResources().getString(R.string.password_does_not_match));
                    result = false;
                }
            }

            if(result) {
                // Example: password and confirm both abc12 match, then length 5 is not above 5, so
                // the six-character error is set on the password field.
                if (passwordEditText.getText().length() <= 5) {
                    passwordEditText.setError(getResources().getString(R.string.password_minimum6_character));
                    result = false;
                }
            }
        }

        // Runs in both modes; an empty email gets the required message and skips the format check
        // below.
        if (StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            emailAddressEditText.setError(getResources().getString(R.string.emil_adress_required));
            result = false;
        }

        if(!StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            if (!StringUtil.isValidEmail(emailAddressEditText.getText().toString())) {
                emailAddressEditText.setError(getResources().getString(R.string.invalid_email_address));
                result = false;
            }
        }

        // Checked in both modes and regardless of result, so an empty password is flagged even
        // when earlier checks failed.
        if (passwordEditText.getText().toString().length() == 0) {
            passwordEditText.setError(getResources().getString(R.string.password_required));
            result = false;
        }

        return result;
    }

    @Override
    public void serviceCallFinished(ServiceCall call, Exception exception) {
        // Lowers the progress count once per callback, then routes by which stored handle this
        // call is. A non-null exception only shows a toast and advances no step.
        decrementProgressDialog();
        NorrebexApplication application = NorrebexApplication.getContext();
        if (exception != null) {
            NorrebexUtility.showToast(exception, this);
        }
        else if(call == saveUserFromTransientCall) {
            // Sign-up step two: the update was accepted, so fetch the resulting profile.
            getTransientUserProfile();
        }
        else if(call == transientUserProfileServiceCall){
            // Sign-up final step: store the fetched profile, record the signup and return
            // ACCOUNT_CREATED.
            UserProfile userProfile = (UserProfile) call.getResult();
            application.saveCurrentUserProfile(userProfile);
            AnalyticsManager.trackSignup(userProfile, TrackedUserType.trackedUsertypeFromProfile(userProfile));
            Intent result = new Intent();
            result.putExtra(EXTRA_RETURNRESULT, ACCOUNT_CREATED);
            setResult(RESULT_OK, result);
            finish();
        }
        else if(call == warpUserServiceCall) {
            ConvertedUserAccount convertedUserAccount = (ConvertedUserAccount) call.getResult();
            // Sign-in step two: keep the new session token and delete the stored profile before
            // fetching the profile for that session.
            application.saveSessionTokenPreference(convertedUserAccount.getSessionToken());
            NorrebexApplication.getContext().deleteUserProfile();
            getUserProfile();
        }else if(call == userProfileServiceCall) {
            // Sign-in step three: the profile is held in the field rather than saved yet;
            // returnResultsAndFinish saves it once subscriptions are resolved.
            profile = (UserProfile) call.getResult();
            UserProfile userProfile = (UserProfile) call.getResult();
            getUserSubscriptions();
            AnalyticsManager.trackSignIn(userProfile, TrackedUserType.trackedUsertypeFromProfile(userProfile));

        }
        else if (call == microservicesServiceCall) {
            String identityToken = (String) call.getResult();
            // Sign-in step four: only a non-empty token is saved and followed by the subscriptions
            // request. A failure to start that request shows a toast instead of being printed.
            if (identityToken != null && identityToken.length() > 0) {
                application.saveMicroservicesToken(identityToken);
                try {
                    userSubscriptionsServiceCall = norrebexServiceManager.retrieveUserSubscriptions();
                    incrementProgressDialog(false, "", "");
                }
                catch (Exception exce) {
                    NorrebexUtility.showToast(exce, this);
                }
            }
        } else if (call == userSubscriptionsServiceCall) {
            Number subscriptionPlanId = (Number) call.getResult();
            // Sign-in final step: a null or zero plan id leaves the saved plan id untouched,
            // otherwise it is stored. Example: a result of 0 skips saveSubscriptionPlanId but
            // still calls returnResultsAndFinish.
            if ((subscriptionPlanId != null) && (subscriptionPlanId.longValue() != 0)) {
                application.saveSubscriptionPlanId(subscriptionPlanId.longValue());
            }
            returnResultsAndFinish(null);
        }
    }

    /**
     * Starts the subscription part of sign-in with the microservices token request, and is also
     * the retry entry point from showAuthErrorDialog.
     */
    private void getUserSubscriptions() {
        try {
            incrementProgressDialog(false, "", "");
            microservicesServiceCall = norrebexServiceManager.retrieveMicroservicesToken();
        }
        catch (Exception e) {
            // The count was raised before the call here, so it is lowered again when the call
            // throws.
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Completes sign-in: saves the profile kept from step three, clears verification mode, marks
     * the user logged in and calls GcmManager.init before returning ACCOUNT_CONVERTED.
     */
    private void returnResultsAndFinish(String userEmail) {
        NorrebexApplication application = NorrebexApplication.getContext();
        application.saveCurrentUserProfile(profile);
        application.setInVerificationMode(false);
        application.saveIsLoggedInPreference(true);
        GcmManager.init(this);
        Intent result = new Intent();

        result.putExtra(EXTRA_RETURNRESULT, ACCOUNT_CONVERTED);
        setResult(RESULT_OK, result);
        finish();
    }
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        // Lowers the progress count, then picks a message by failed step; failures of any other
        // request get a toast.
        decrementProgressDialog();
        if (serviceCall == warpUserServiceCall) {
            AndroidUtil.displayErrorDialog(
                    this,
                    getString(R.string.transient_login_error_title),
                    getString(R.string.transient_login_error_message));
            // Re-enables the button disabled by doTransientWarpToExistingUser so the user can try
            // again.
            signUpButton.setEnabled(true);
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.SIGN_IN_FORM_FAILED, null, null);
        }
        else if(serviceCall == saveUserFromTransientCall) {
            AndroidUtil.displayErrorDialog(
                    this,
                    getString(R.string.transient_login_error_title),
                    exception.getLocalizedMessage());
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.REGISTRATION_FAILED, null, null);
        } else if (serviceCall == microservicesServiceCall || serviceCall == userSubscriptionsServiceCall) {
            showAuthErrorDialog();
        } else {
            NorrebexUtility.showToast(exception, this);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        // Only balances the progress count; cancellation resets no other state.
        decrementProgressDialog();
    }

    private void showAuthErrorDialog() {
        // show dialog giving info to user about an error during user authentication
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.norrebex_plus_auth_error_title))
                .setMessage(R.string.norrebex_plus_auth_error_message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats both the token request and the subscriptions request that
                        // follows it.
                        getUserSubscriptions();
                    }
                }).show();
    }
    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(View textView, CharSequence s, int start, int before, int count) {
        // Updates the live password hints in sign-up mode only; in sign-in the side text is the
        // forgot-password link and is left alone.
        if(accountState == TransientAccountState.signin) {
            return;
        }

        EditText selectedEditText = (EditText) textView;

        if(selectedEditText ==  passwordEditText) {
            // Colours the length hint by password length: 6 or more shows the accepted colour and
            // the check image, 0 resets to the default colour, and 1 to 5 shows the rejected
            // colour. Example: typing abc12 gives length 5 and the rejected colour.
            if (passwordEditText.getText().length() >= 6) {
                passwordRightText.setTextColor(getResources().getColor(R.color.passwordAcceptedColor));
                passwordRightImage.setVisibility(View.VISIBLE);
            }
            if (passwordEditText.getText().length() == 0) {
               passwordRightText.setTextColor(getResources().getColor(R.color.primaryTextColor));
               passwordRightImage.setVisibility(View.GONE);
            }
            if (passwordEditText.getText().length() > 0 && passwordEditText.getText().length() <= 5) {
                passwordRightText.setTextColor(getResources().getColor(R.color.passwordRejectedColor));
                passwordRightImage.setVisibility(View.GONE);
            }
            // Editing the password also refreshes the confirm field's check mark, which appears
            // only when both fields match and are non-empty.
            if (confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                if(!StringUtil.isEmpty(passwordEditText.getText().toString())) {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_green, 0);
                } else {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if(selectedEditText == confirmPasswordEditText) {
            // Same match rule when the confirm field itself changes.
            if (confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                if(!StringUtil.isEmpty(confirmPasswordEditText.getText().toString())) {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_green, 0);
                }  else {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void afterTextChanged(View v, Editable s) {

    }

    private void setAccountState(TransientAccountState state) {
        // Stores the mode and shows or hides the sign-up-only fields, so callers need not set
        // accountState themselves.
        accountState = state;
        if (state == TransientAccountState.signin) {
            firstNameEditText.setVisibility(View.GONE);
            lastNameEditText.setVisibility(View.GONE);
            phoneNumberEditText.setVisibility(View.GONE);
            confirmPasswordEditText.setVisibility(View.GONE);
            signUpButton.setText(getString(R.string.sign_in));
            alternateActionTextView.setText(getString(R.string.text_dont_have_account));
            passwordRightText.setText(R.string.transient_password_forgot);
            // In sign-in the password side text becomes a forgot-password link; the listener
            // records the typed email in transientEmailString before retrievePassword reads it.
            passwordRightText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(emailAddressEditText.getText() != null) {
                        transientEmailString = emailAddressEditText.getText().toString();
                        if (!transientEmailString.isEmpty()) {
                            emailAddressEditText.setText(transientEmailString);
                        }
                    }
                    retrievePassword(v);
                }
            });
        } else {
            firstNameEditText.setVisibility(View.VISIBLE);
            lastNameEditText.setVisibility(View.VISIBLE);
            phoneNumberEditText.setVisibility(View.VISIBLE);
            confirmPasswordEditText.setVisibility(View.VISIBLE);
            signUpButton.setText(getString(R.string.sign_up));
            alternateActionTextView.setText(getString(R.string.text_have_account));
            passwordRightText.setText(R.string.minimum_password_length);
            // Removes the forgot-password listener so the hint text is not clickable in sign-up.
            passwordRightText.setOnClickListener(null);
        }
    }

    public void retrievePassword(View sender) {
        // Clears the password before leaving and passes transientEmailString, still null if the
        // link listener never set it, to prefill the forgot-password screen.
        passwordEditText.setText("");
        Intent retrievePasswordActivityIntent = RetrievePasswordActivity.newIntent(this, transientEmailString);
        startActivityForResult(retrievePasswordActivityIntent, REQUEST_TRANSIENT_FORGOT_PWD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful forgot-password result may return an email under the EmailAddress extra; a
        // non-empty one replaces the email field.
        if (requestCode == REQUEST_TRANSIENT_FORGOT_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                String emailAdressstring = data.getStringExtra("EmailAddress");
                if (emailAdressstring != null && !emailAdressstring.isEmpty()) {
                    emailAddressEditText.setText(emailAdressstring);
                }
            }
        }
    }
}
