/*
 * Collects one line of text from the user and hands it back to the starting activity as a result.
 * In onCreate, prepareActivity reads the string extra "InviteCodePhoneActivityMode" into mode,
 * after the views are looked up and before the editor listener is attached. Only "PhoneNumberMode"
 * (compared ignoring case) sets the title, button text, message and hint, and adds a phone
 * formatting watcher; any other mode leaves those texts null. The button or the keyboard's Done
 * action validates phone numbers, stores the text in the result Intent and finishes. onResume
 * picks an analytics screen from the same mode.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;

public class InviteCodePhoneActivity extends NorrebexBaseActivity implements INorrebexTextWatcherCallBack {

    /**
     * Null when the extra is missing; the button then finishes without calling setResult, so the
     * caller sees RESULT_CANCELED and no data.
     */
    private String mode;

    private EditText editText;
    private TextView textView;

    private TextView hintTextView;

    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_signuplogin_invitecodephone);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        button = (Button) findViewById(R.id.signuplogin_invitecodephone_button);
        textView = (TextView) findViewById(R.id.signuplogin_invitecodephone_text);
        editText = (EditText) findViewById(R.id.signuplogin_invitecodephone_edittext);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.invitecodelayout);
        NorrebexUtility.setToAllEditTextTextWatcher(this, layout);

        // Must run after the findViewById calls above, because it sets text on button, textView
        // and editText.
        prepareActivity();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard behaves like the button; other actions return false so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inviteCodePhoneButtonPressed(editText);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // "InviteCodeMode" tracks INVITE_CODE; every other non-null mode, including
        // "PhoneNumberMode", tracks ENTER_PHONE_NUMBER, and a null mode tracks nothing.
        if(mode != null) {
            if(mode.equalsIgnoreCase("InviteCodeMode")) {
                AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.INVITE_CODE);
            }
            else {
                AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ENTER_PHONE_NUMBER);
            }
        }
    }

    private void prepareActivity() {
        Intent intent = getIntent();
        mode = intent.getStringExtra("InviteCodePhoneActivityMode");

        String buttonTitle = null;
        String textViewMessage = null;
        String editTextHint = null;

        if(mode != null) {
            if(mode.equalsIgnoreCase("PhoneNumberMode")) {
                setTitle(R.string.phone_number);

                buttonTitle = this.getString(R.string.continue_title);
                textViewMessage = this.getString(R.string.enter_phonenumber_message);
                editTextHint = this.getString(R.string.phone_number_hint);
                // The platform watcher inserts phone number formatting into the field as the user
                // types; the override only delegates to super.
                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                    }
                });
            }
        }

        // For any mode other than PhoneNumberMode these values are still null, so the button,
        // message and hint appear empty.
        button.setText(buttonTitle);
        textView.setText(textViewMessage);
        editText.setHint(editTextHint);
    }

    public void inviteCodePhoneButtonPressed(View view) {
        Intent resultData = new Intent();

        if(mode != null) {
            String key = null;
            if(mode.equalsIgnoreCase("PhoneNumberMode")) {
                key = "PhoneNumber";

                String phoneNumber = editText.getText().toString().trim();
                // An invalid number shows the error on the field and returns before setResult and
                // finish, so the user stays on the screen to correct it.
                if(!UserProfile.isValidPhoneNumber(phoneNumber)) {
                    editText.setError("Invalid phone number!");
                    return;
                }
            }
            else {
                // For every mode other than PhoneNumberMode the key stays null and no validation
                // runs.
                key = null;
            }

            // The untrimmed text is stored; the trimmed copy was only used for validation, so "
            // 5551234 " is checked as "5551234" but returned with its spaces.
            resultData.putExtra(key, editText.getText().toString());

            // When this activity is embedded in a parent activity, the result is set on the parent
            // so that it reaches the parent's caller.
            if(getParent() == null) {
                setResult(RESULT_OK, resultData);
            } else {
                getParent().setResult(RESULT_OK, resultData);
            }
        }

        finish();
    }

    /**
     * Back finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar Up arrow goes through the same path as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(View v, Editable s) {

    }
}
