/*
 * Lets the user request a password reset for an email address, optionally prefilled from the
 * EXTRA_RETRIEVE_PASSWORD_EMAIL extra set by newIntent. The button or the keyboard's Done action
 * validates the field, raises the progress dialog and starts a forgotPassword call on
 * NorrebexServiceManager, keeping the returned ServiceCall. The manager reports back through the
 * three INorrebexServiceManagerCallBack methods, and each one lowers the progress count once. A
 * finished call that matches the kept ServiceCall returns the field's current text under
 * "EmailAddress" with RESULT_OK and closes the screen, while failures and cancellations only show
 * a toast.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ForgotPasswordResponse;
import com.norrebex.vo.framework.utils.StringUtil;

public class RetrievePasswordActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

    private String emailString;

    public static final String EXTRA_RETRIEVE_PASSWORD_EMAIL = "EXTRA_RETRIEVE_PASSWORD_EMAIL";

    private EditText emailEditText;
    private Button retrieveButton;
    /**
     * Constructed at the end of onCreate with this activity, which implements the callback
     * interface that receives the results.
     */
    private NorrebexServiceManager norrebexServiceManager;
    /**
     * Kept so that serviceCallFinished can recognise this request by identity comparison among the
     * calls it is told about.
     */
    private ServiceCall forgotPasswordServiceCall;


    public static Intent newIntent(Context context, String passedEmail) {
        Intent intent = new Intent(context, RetrievePasswordActivity.class);
        intent.putExtra(EXTRA_RETRIEVE_PASSWORD_EMAIL, passedEmail);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_signuplogin_retrievepassword);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        emailString = getIntent().getStringExtra(EXTRA_RETRIEVE_PASSWORD_EMAIL);

        emailEditText = (EditText)findViewById(R.id.retrieve_password_emailText);
        retrieveButton = (Button)findViewById(R.id.retrieve_password_retrieveButton);

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    retrievePasswordButtonClick(retrieveButton);
                    return true;
                }
                return false;
            }
        });


        // Keeps the button enabled only while the field has text; deleting the last character, for
        // example, disables it.
        emailEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!StringUtil.isEmpty(emailEditText.getText().toString())) {
                    retrieveButton.setEnabled(true);
                }
                else {
                    retrieveButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The prefill runs after the watcher is attached, so a non-empty passed address also
        // enables the button.
        if(emailString != null && !emailString.isEmpty()) {
            emailEditText.setText(emailString);
        }

        norrebexServiceManager = new NorrebexServiceManager(this);
    }

    public void retrievePasswordButtonClick(View view) {
        boolean successfullyValidated = validate();
        if(successfullyValidated) {
            try {
                // The progress count is raised before the call; if forgotPassword throws
                // synchronously, the catch lowers it again so the dialog does not stay up.
                incrementProgressDialogRegular();
                forgotPasswordServiceCall = norrebexServiceManager.forgotPassword(emailEditText.getText().toString());
            } catch (Exception e) {
                decrementProgressDialog();
                e.printStackTrace();
            }
        }
    }

    private boolean validate() {
        boolean valid = true;

        if(StringUtil.isEmpty(emailEditText.getText().toString())) {
            emailEditText.setError(getResources().getString(R.string.emil_adress_required));
            valid = false;
        }
        // The format check runs only when the field is non-empty, so "" shows just the
        // required-address error, while "abc" passes that check and then gets the invalid-address
        // error.
        if (valid && !StringUtil.isValidEmail(emailEditText.getText().toString())) {
            emailEditText.setError(getResources().getString(R.string.invalid_email_address));
            valid = false;
        }

        return valid;
    }

    @Override
    public void serviceCallFinished(ServiceCall service, Exception exception) {
        // Lowered for every finished call, even one that is not forgotPasswordServiceCall,
        // matching the single increment made per request.
        decrementProgressDialog();
        if(service == forgotPasswordServiceCall) {
            // With an exception, no toast is shown, but the screen still returns the address with
            // RESULT_OK and closes.
            if(exception == null) {
                ForgotPasswordResponse response = (ForgotPasswordResponse)service.getResult();
                Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
            }

            Intent returnIntent = new Intent();
            String currentValue;
            if(emailEditText.getText() != null) {
                currentValue = emailEditText.getText().toString();
            }
            else {
                currentValue = null;
            }
            emailString = currentValue;

            // The caller reads the field's current text, which may differ from the address passed
            // in if the user edited it.
            returnIntent.putExtra("EmailAddress", currentValue);
            setResult(RESULT_OK, returnIntent);

            finish();
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall service, Exception exception) {
        // No result is set and the activity stays open, so the user can retry.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallFailed(ServiceCall service, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }
}
