/*
 * Runs the change-password screen: three text fields, a live minimum-length hint, a match tick on
 * the confirm field and a submit button. Every edit goes to onTextChanged, which compares the
 * edited view by reference to the three fields to update the hint colour, the tick and the
 * button's enabled state. Submitting goes through updatePassword, which runs validate and then
 * starts the service call while raising the progress dialog count. One of the three service
 * callbacks lowers the count again; only serviceCallFinished checks that the call is the stored
 * one before showing success and closing the screen.
 */
package com.norrebex.vo.android.profile;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

public class UpdatePasswordActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, INorrebexTextWatcherCallBack {

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private Button updatePasswordButton;
    private TextView minLengthTextView;
    private ImageView minLengthImageView;

    /**
     * Set by updatePassword. serviceCallFinished compares the reported call to this by reference,
     * so the result of any other call only lowers the progress dialog count.
     */
    private ServiceCall updatePasswordServiceCall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vo_profile_updatepassword);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        oldPasswordEditText = (EditText) findViewById(R.id.updatePassword_old_Password_editText);
        newPasswordEditText = (EditText) findViewById(R.id.updatePassword_new_Password_editText);
        confirmPasswordEditText = (EditText) findViewById(R.id.updatePassword_confirm_Password_editText);
        updatePasswordButton = (Button) findViewById(R.id.updatePassword_button);
        minLengthTextView = (TextView) findViewById(R.id.updatePassword_minlength_textview);
        minLengthImageView = (ImageView) findViewById(R.id.updatePassword_minlength_imageview);

        // Pressing Done on the confirm field submits the same way the button does. Passing
        // updatePasswordButton makes the id check in updatePassword pass. Returning true consumes
        // the Done action; any other action returns false and keeps its default handling.
        confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updatePassword(updatePasswordButton);
                    return true;
                }
                return false;
            }
        });

        //set textwatcher to all editTexts in this screen
        final ViewGroup viewGroup= (ViewGroup)findViewById(R.id.updatePassword_parent);
        // This activity is passed as the watcher callback, and onTextChanged tells the fields
        // apart by comparing v by reference.
        NorrebexUtility.setToAllEditTextTextWatcher(this,viewGroup);
		
	}

    /**
     * Method to enable button, only if all input fields have values in it.
     * Otherwise disabled button.
     *
     **/
    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
        if(v == newPasswordEditText){
            int newPasswordLength = newPasswordEditText.getText().toString().length();
            // Worked cases: length 3 gives the rejected colour and hides the image, length 0
            // resets to the normal text colour, and length 6 or more gives the accepted colour and
            // shows the image. The threshold of 6 agrees with the length check in validate, which
            // rejects 5 or fewer.
            if(newPasswordLength < 6 && newPasswordLength >0){
                minLengthTextView.setTextColor(getResources().getColor(R.color.passwordRejectedColor));
                minLengthImageView.setVisibility(View.GONE);
            }else if(newPasswordLength == 0){
                minLengthTextView.setTextColor(getResources().getColor(R.color.primaryTextColor));
                minLengthImageView.setVisibility(View.GONE);
            }
            else{
                minLengthTextView.setTextColor(getResources().getColor(R.color.passwordAcceptedColor));
                minLengthImageView.setVisibility(View.VISIBLE);
            }
            // The match is re-checked here too, so the tick on the confirm field clears as soon as
            // the new password stops matching it. An empty new password never shows the tick, even
            // when confirm is also empty.
            if(newPasswordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString()) && newPasswordLength>0) {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_check_green,0);
            }else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // The button only needs all three fields to be non-empty. Length and match are not
            // required here, so a press can still be stopped by validate.
            if(checkToAllFieldsEntered()){
                updatePasswordButton.setEnabled(true);
            }
            else {
                updatePasswordButton.setEnabled(false);
            }
        }

        // Mirrors the match check above, but from the confirm side. It does not touch the length
        // hint, which depends only on the new password.
        if(v == confirmPasswordEditText){
            if (confirmPasswordEditText.getText().toString().equals(newPasswordEditText.getText().toString())&& newPasswordEditText.getText().toString().length()>0)
            {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_check_green,0);
            }
            else {
                confirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }
            if(checkToAllFieldsEntered()){
                updatePasswordButton.setEnabled(true);
            }
            else {
                updatePasswordButton.setEnabled(false);
            }
        }
        // The old password has no hint or tick, so editing it only affects the button.
        if(v == oldPasswordEditText){
            if(checkToAllFieldsEntered()){
                updatePasswordButton.setEnabled(true);
            }
            else {
                updatePasswordButton.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(View v, Editable s) {

    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    /**
     * Checks whether all input fields are non-empty
     *
     * @return <code>true</code> if all fields have a value,
     * <code>false</code> otherwise.
     */

    private boolean checkToAllFieldsEntered() {
        // Each empty field sets the result to false and nothing sets it back to true. The Boolean
        // is unboxed to boolean on return.
        Boolean enabled = true;
        if (oldPasswordEditText.getText().toString().length() == 0) {
            enabled = false;
        }
        if (newPasswordEditText.getText().toString().length() == 0) {
            enabled = false;
        }
        if (confirmPasswordEditText.getText().toString().length() == 0) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * Handles the update password button click.
     *
     **/
    public void updatePassword(View view) {
        // Needs both the button's id and a passing validate; otherwise nothing is sent, and the
        // errors set by validate stay on the fields.
        if (view.getId() == R.id.updatePassword_button && validate()) {
            NorrebexServiceManager serviceManager = new NorrebexServiceManager(this);
            try {
                // The count is raised before the request so that the catch block can balance it if
                // updateUserPassword throws. On a normal completion, one of the three callbacks
                // lowers it instead.
                incrementProgressDialogRegular();
                this.updatePasswordServiceCall = serviceManager.updateUserPassword(oldPasswordEditText.getText().toString(),
                        newPasswordEditText.getText().toString());

            } catch (Exception e) {
                decrementProgressDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates whether all input fields have valid value
     *
     * @return <code>true</code> if all specified are valid,
     * <code>false</code> otherwise.
     */

    private boolean validate() {

        // Worked cases: an empty old password with new "abc" sets only the old-password error. Old
        // "x" with new "abc12" (5 characters) sets the minimum-length error and skips the match
        // check. Old "x", new "abcdef" and confirm "abcdeg" set the mismatch error on the confirm
        // field.
        boolean valid = true;

        if (StringUtil.isEmpty(oldPasswordEditText.getText().toString())) {
            oldPasswordEditText.setError(getResources().getString(R.string.old_password_required));
            valid = false;
        }

        // The valid == true guards mean at most one error is set per attempt, checked in field
        // order. Length and the match both use the untrimmed text. The
        // untrimmed new password is what gets sent.
        if ((valid == true) && newPasswordEditText.getText().length() <= 5) {
            newPasswordEditText.setError(getResources().getString(R.string.password_minimum6_character));
            valid = false;
        } else if ((valid == true) && !newPasswordEditText.getText().toString()
                .equals(confirmPasswordEditText.getText().toString())) {
            valid = false;
            confirmPasswordEditText.setError(getResources().getString(R.string.new_password_do_not_match));
        }
        return valid;
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, final Exception e) {
        // The count is lowered for every finished call, whether or not it is the stored one.
        decrementProgressDialog();
        if (serviceCall == updatePasswordServiceCall) {
            // On success a long toast is shown and the activity finishes. An error delivered here
            // is shown as a toast and the screen stays open for another try.
            if (e == null) {
                Toast.makeText(this, getResources().getString(R.string.update_password_success), Toast.LENGTH_LONG).show();
                finish();
            } else {
                NorrebexUtility.showToast(e, UpdatePasswordActivity.this);
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        // Unlike serviceCallFinished, neither failure nor cancellation is checked against
        // updatePasswordServiceCall. Any call reported here is shown as a toast.
        decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }
}
