/*
 * Collects a new user's name, email, phone number and password, checks them locally, and registers
 * the account through NorrebexServiceManager. Registration is a chain of two calls: the
 * create-user call returns a session token that is saved, then a profile fetch follows. The
 * callbacks tell the two calls apart by comparing against the stored ServiceCall fields. An active
 * profile logs the user in and either returns RESULT_OK to the caller or opens HomeActivity, while
 * an inactive one is sent to email verification. Text-change callbacks drive the password-strength
 * hint and the password-match icon as the user types.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Context;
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
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.application.analytics.TrackedUserType;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.UsersResponse;
import com.norrebex.vo.framework.utils.StringUtil;

public class SignupActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, INorrebexTextWatcherCallBack {
    /**
     * Intent extra key for the boolean that onCreate reads into mShouldReturnResult.
     */
    private static String EXTRA_RETURNRESULT = "EXTRA_RETURNRESULT";

    /**
     * Request code whose RESULT_OK reply stores the returned invite code for the next sign-up.
     */
    private static int REQUEST_INVITE = 100;
    /**
     * Request code shared by the sign-in screen and the verify-email screen; a RESULT_OK reply
     * under it is passed back to this activity's caller and ends this activity.
     */
    private static int REQUEST_LOGIN = 345;

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailAddressEditText;
    private EditText phoneNumberEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private ImageView passwordRightImage;
    private TextView passwordRightText;

    private Button signUpButton;

    NorrebexServiceManager norrebexServiceManager;
    /**
     * Stays null until an invite result arrives; it is added to the profile as invited_by only
     * when non-empty.
     */
    private String inviteCode;

    /**
     * Kept so the service callbacks can tell which request they are answering, by reference
     * comparison.
     */
    private ServiceCall userAccountServiceCall;
    private ServiceCall userProfileServiceCall;

    /**
     * When true, a successful sign-up finishes with RESULT_OK instead of launching HomeActivity;
     * it defaults to false when the extra is absent.
     */
    private boolean mShouldReturnResult = false;

    /**
     * Callers that start this screen for a result should pass true, so the flow ends back with
     * them.
     */
    public static Intent newIntent(Context context, boolean shouldReturnResult) {
        Intent intent = new Intent(context, SignupActivity.class);
        intent.putExtra(EXTRA_RETURNRESULT, shouldReturnResult);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_signuplogin_signup);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        mShouldReturnResult = getIntent().getBooleanExtra(EXTRA_RETURNRESULT, false);

        firstNameEditText = (EditText) findViewById(R.id.signup_first_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        emailAddressEditText = (EditText) findViewById(R.id.signup_email);
        phoneNumberEditText = (EditText) findViewById(R.id.signup_phone_no);
        passwordEditText = (EditText) findViewById(R.id.signup_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.signup_password_again);
        passwordRightText = (TextView) findViewById(R.id.signup_password_rightText);
        passwordRightImage = (ImageView) findViewById(R.id.signup_password_rightImage);
        signUpButton = (Button) findViewById(R.id.signup_signup_button);

        // The Next key on the first-name keyboard moves focus to last name; returning true
        // consumes the action, while false leaves other actions to default handling.
        firstNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    lastNameEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Done on the confirm-password keyboard submits the form exactly as tapping the sign-up
        // button does.
        confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    signupButtonPressed(signUpButton);
                    return true;
                }
                return false;
            }
        });

        // This activity is passed as the INorrebexTextWatcherCallBack implementer, together with
        // the form's scroll view; onTextChanged below expects to receive the password fields from
        // it.
        NorrebexUtility.setToAllEditTextTextWatcher(SignupActivity.this, (ScrollView) findViewById(R.id.scrollView1));
        // Formats the number as it is typed; validateFields checks the formatted length, not the
        // digit count.
        phoneNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Created with this activity, so request results come back through the serviceCall
        // callbacks below.
        norrebexServiceManager = new NorrebexServiceManager(this);
    }

    /**
     * Runs on every resume, so returning from sign-in or verification logs the screen and the form
     * view again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SIGN_UP);
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.GUEST_REGISTRATION_FORM_VIEWED, null, null);
    }

    /**
     * Hands off to SigninActivity under REQUEST_LOGIN and forwards mShouldReturnResult; passing 0,
     * 0 removes the transition animation.
     */
    public void facebookButtonPressed(View view) {
        Intent intent = SigninActivity.newIntent(this, mShouldReturnResult, true, true);
        startActivityForResult(intent, REQUEST_LOGIN);
        overridePendingTransition(0, 0);
    }

    /**
     * A UserProfile is built from the raw field text only when validation passes; on failure, the
     * errors set by validateFields are the only feedback.
     */
    public void signupButtonPressed(View view) {
        if (validateFields()) {
            UserProfile userProfile = new UserProfile();
            userProfile.setFirst_name(firstNameEditText.getText().toString());
            userProfile.setLast_name(lastNameEditText.getText().toString());
            userProfile.setEmail(emailAddressEditText.getText().toString());
            userProfile.setPhone_number(phoneNumberEditText.getText().toString());
            userProfile.setPassword(passwordEditText.getText().toString());

            if (!StringUtil.isEmpty(inviteCode)) {
                userProfile.setInvited_by(inviteCode);
            }
            createAccount(userProfile);
        }
    }

    /**
     * A REQUEST_INVITE success stores the invite code. A REQUEST_LOGIN success, from sign-in or
     * from email verification, forwards the same result code and data to this activity's caller
     * and closes this activity. Anything else, including cancellations, goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INVITE && resultCode == RESULT_OK) {
            inviteCode = data.getStringExtra("InviteCode");
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The submission is logged before the request is made. The progress dialog is raised only
     * after createUser returns; if it throws, the stack trace is printed and no dialog or callback
     * follows.
     */
    private void createAccount(UserProfile userProfile) {
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.GUEST_REGISTRATION_FORM_SUBMITTED, null, null);
        try {
            userAccountServiceCall = norrebexServiceManager.createUser(userProfile);
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of registration, called after the session token is saved; serviceCallFinished
     * matches its result to userProfileServiceCall.
     */
    private void getUserProfile() {
        try {
            userProfileServiceCall = norrebexServiceManager.getUserProfile();
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks every field and sets an error on each failing one, so several errors can show at
     * once. The phone length, password match and password length checks are gated on isValid. Each
     * runs only when everything before it passed, so at most one of those three errors appears.
     */
    private boolean validateFields() {
        boolean isValid = true;
        if (StringUtil.isEmpty(firstNameEditText.getText().toString())) {
            isValid = false;
            firstNameEditText.setError(getResources().getString(R.string.first_name_required));
        }

        if (StringUtil.isEmpty(lastNameEditText.getText().toString())) {
            isValid = false;
            lastNameEditText.setError(getResources().getString(R.string.last_name_required));
        }

        if (StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            isValid = false;
            emailAddressEditText.setError(getResources().getString(R.string.emil_adress_required));
        }

        // The format check runs only for a non-empty address, so an empty email shows the required
        // message rather than the invalid one.
        if (!StringUtil.isEmpty(emailAddressEditText.getText().toString()) && !StringUtil.isValidEmail(emailAddressEditText.getText().toString())) {
            isValid = false;
            emailAddressEditText.setError(getResources().getString(R.string.invalid_email_address));
        }

        if (StringUtil.isEmpty(phoneNumberEditText.getText().toString())) {
            isValid = false;
            phoneNumberEditText.setError(getResources().getString(R.string.phone_number_required));
        }

        // Expects the formatted form: for example, (555) 123-4567 has 14 characters, while a bare
        // 10-digit entry has 10 and fails.
        if (isValid && phoneNumberEditText.getText().toString().length() != 14) {
            isValid = false;
            phoneNumberEditText.setError(getResources().getString(R.string.invalid_phone_number));
        }

        // An empty password and an empty confirmation are flagged independently, each with the
        // same required message.
        if (passwordEditText.getText().toString().length() == 0) {
            isValid = false;
            passwordEditText.setError(getResources().getString(R.string.password_required));
        }

        if (confirmPasswordEditText.getText().toString().length() == 0) {
            isValid = false;
            confirmPasswordEditText.setError(getResources().getString(R.string.password_required));
        }

        // Reached only when all earlier checks passed; the two fields are compared as exact
        // strings.
        if(isValid) {
            if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                isValid = false;
                confirmPasswordEditText.setError(getResources().getString(R.string.password_does_not_match));
            }
        }

        // The minimum is 6 characters: a length of 5 fails and 6 passes. This check is skipped
        // when the confirmation did not match.
        if(isValid){
            if (passwordEditText.getText().length() <= 5) {
                isValid = false;
                passwordEditText.setError(getResources().getString(R.string.password_minimum6_character));
            }
        }

        return isValid;
    }

    /**
     * Every finished call lowers the progress counter first. A non-null exception is shown as a
     * toast and ends processing. Otherwise the account result saves the session token and starts
     * the profile fetch, and the profile result completes sign-up.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();
        NorrebexApplication application = NorrebexApplication.getContext();
        if (e != null) {
            NorrebexUtility.showToast(e, this);
        } else if (serviceCall == userAccountServiceCall) {
            UsersResponse response = (UsersResponse) serviceCall.getResult();
            // The token is stored first and then the profile is requested; the profile result
            // decides between login and verification.
            application.saveSessionTokenPreference(response.getSessionToken());
            getUserProfile();
        } else if (serviceCall == userProfileServiceCall) {
            UserProfile userProfile = (UserProfile) serviceCall.getResult();
            // The sign-up is tracked with the new account's profile; none is cached before this.
            TrackedUserType trackedUsertype = TrackedUserType.trackedUsertypeFromProfile(userProfile);
            AnalyticsManager.trackSignup(userProfile, trackedUsertype);
            // Verification mode is the inverse of isActive; StartupActivity checks
            // inVerificationMode on later launches to reopen the verify-email screen.
            application.setInVerificationMode(!userProfile.isActive());

            // Only an active profile is cached and marked logged in, and push registration starts
            // at the same point.
            if (userProfile.isActive()) {
                application.saveCurrentUserProfile(userProfile);
                application.saveIsLoggedInPreference(true);
                GcmManager.init(this);
                // A caller that asked for a result gets RESULT_OK; otherwise HomeActivity opens in
                // a new task with the activities above it cleared.
                if (mShouldReturnResult) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Inactive accounts go to email verification under REQUEST_LOGIN, so
                // onActivityResult forwards its RESULT_OK.
                startActivityForResult(VerifyEmailActivity.newIntent(this, mShouldReturnResult), REQUEST_LOGIN);
            }
        }
    }

    /**
     * REGISTRATION_FAILED is logged only for the create-user call; a failed profile fetch just
     * shows the toast.
     */
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
        if (serviceCall == userAccountServiceCall) {
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.REGISTRATION_FAILED, null, null);
        }
    }

    /**
     * Only the progress counter is lowered; nothing is shown to the user.
     */
    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();
    }

    /**
     * Updates the password hint and the confirm field's check icon as either password field
     * changes; other fields are ignored.
     */
    @Override
    public void onTextChanged(View view, CharSequence charSequence, int i, int i2, int i3) {
        EditText editText = (EditText) view;
        if (editText == passwordEditText) {
            // Three length bands set the hint: 6 or more shows the accepted colour and the tick
            // image, 0 resets to the normal colour, and 1 to 5 shows the rejected colour. For
            // example, typing the sixth character switches the hint from rejected to accepted.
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
            // Editing the password also re-checks the match, so the check icon disappears if the
            // password changes after the confirmation was typed.
            if (confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                if (!StringUtil.isEmpty(passwordEditText.getText().toString())) {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_green, 0);
                } else {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (editText == confirmPasswordEditText) {
            // The green check on the confirm field appears only when both values are equal and
            // non-empty; when both are empty it is cleared.
            if (confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                if (!StringUtil.isEmpty(confirmPasswordEditText.getText().toString())) {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_green, 0);
                } else {
                    confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Required by the callback interface; nothing needs to happen before or after a change.
     */
    @Override
    public void beforeTextChanged(View view, CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(View view, Editable editable) {
    }
}
