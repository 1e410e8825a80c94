/*
 * Lets the user edit their profile and send the changes to the server. onCreate binds the form,
 * wires keyboard actions and sets up a gender spinner whose last entry serves only as a hint. Each
 * onStart fetches the current profile and fills the form from it. The Done menu item, or the Done
 * key on the birth year field, runs validate and, if every field passes, updateProfile builds a
 * new UserProfile from the trimmed inputs and sends it. serviceCallFinished tells the two requests
 * apart by the stored call objects: a successful update shows a toast and closes the screen, while
 * a loaded profile fills the fields.
 */
package com.norrebex.vo.android.profile;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.framework.base.RobotoFont.Weight;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

public class ProfileEditActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, INorrebexTextWatcherCallBack {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailAddressEditText;
    private EditText phoneNumberEditText;
    private Spinner genderSpinner;
    private EditText birthYearEditText;
    /**
     * Holds the text of the spinner's current selection, including the hint text "Gender";
     * updateProfile turns the hint into null before sending.
     */
    private String gender;
    private UserProfile userProfile;
    /**
     * The load request and the update request are stored separately so the shared callback can
     * tell their results apart.
     */
    private ServiceCall profileDetailsServiceCall;
    private NorrebexServiceManager norrebexServiceManager;
    private ServiceCall updateProfileServiceCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_profile_editprofile);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        firstNameEditText = (EditText) findViewById(R.id.profile_edit_firstname_edittext);
        lastNameEditText = (EditText) findViewById(R.id.profile_edit_lastname_edittext);
        birthYearEditText = (EditText) findViewById(R.id.profile_edit_birthyear_edittext);
        emailAddressEditText = (EditText) findViewById(R.id.profile_edit_email_edittext);
        phoneNumberEditText = (EditText) findViewById(R.id.profile_edit_phone_edittext);
        genderSpinner = (Spinner) findViewById(R.id.profile_edit_gender_spinner);
        TextView personalInfoText = (TextView)findViewById(R.id.profile_edit_personalinfo);
        personalInfoText.setTypeface(RobotoFont.getRobotoTypeface(Weight.LIGHT));


        norrebexServiceManager = new NorrebexServiceManager(this);

        // Pressing Next on the first name keyboard moves focus straight to the last name field;
        // returning true marks the action as handled.
        firstNameEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action_id, KeyEvent event) {
                if (action_id == EditorInfo.IME_ACTION_NEXT) {
                    lastNameEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // gender spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView)v.findViewById(android.R.id.text1)).setText("");
                    ((TextView)v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount()-1; // you dont display last item. It is used as hint.
            }

        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Order matters: the hint must be added last so that the shortened count hides it.
        adapter.add("Male");
        adapter.add("Female");
        adapter.add("Gender");

        genderSpinner.setAdapter(adapter);
        // With three items added, getCount() returns 2, which is the index of "Gender", so the
        // spinner opens showing the hint rather than a real choice.
        genderSpinner.setSelection(adapter.getCount()); //display hint
        genderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the text of the chosen item; picking "Male" sets gender to "Male".
                gender = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                String[] genders = getResources().getStringArray(R.array.gender_array);
                // With nothing selected the hint text is stored, which updateProfile later sends
                // as null.
                gender = "Gender";

            }
        });

        birthYearEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action_id, KeyEvent event) {
                // Done on the last field submits the form the same way as the menu's Done item;
                // returning false lets the keyboard's default handling run too.
                if (action_id == EditorInfo.IME_ACTION_DONE) {
                    if (validate()) {
                        updateProfile();
                    }
                }
                return false;
            }

        });

        // Passes this activity as the INorrebexTextWatcherCallBack for the edit texts under the
        // form's parent layout; the three watcher methods below do nothing.
        NorrebexUtility.setToAllEditTextTextWatcher(this, (LinearLayout) findViewById(R.id.profile_edit_parent));
    }
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.PROFILE_EDIT);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            incrementProgressDialogRegular();
            // Raised before the request and lowered in the catch if it cannot start, keeping the
            // progress counter balanced.
            profileDetailsServiceCall = norrebexServiceManager.getUserProfile();
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }

    }

    /**
     * Fills the fields from the loaded profile; the gender spinner is not set here, and a null
     * birth year leaves that field unchanged.
     */
    private void populateProfileData() {
        firstNameEditText.setText(userProfile.getFirst_name());
        lastNameEditText.setText(userProfile.getLast_name());
        emailAddressEditText.setText(userProfile.getEmail());
        phoneNumberEditText.setText(userProfile.getPhone_number());
        if (userProfile.getBirth_year() != null) {
            birthYearEditText.setText(userProfile.getBirth_year().toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_done) {
            if (validate()) {
                updateProfile();
            }
            // Returns true whether or not validation passes, so the Done item is never passed on
            // to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh UserProfile from the form, trimming each text value, rather than changing the
     * loaded one.
     */
    private void updateProfile() {
       UserProfile  userProfileModel = new UserProfile();

        userProfileModel.setFirst_name(firstNameEditText.getText().toString().trim());
        userProfileModel.setLast_name(lastNameEditText.getText().toString().trim());

        Integer birthYear = null;
        try {
            // Empty or non-numeric text throws NumberFormatException, which is swallowed, so the
            // birth year is sent as null; for example "1985" becomes 1985 and "" becomes null.
            birthYear = Integer.parseInt(birthYearEditText.getText().toString().trim());
        } catch (NumberFormatException e){

        }
        userProfileModel.setEmail(emailAddressEditText.getText().toString().trim());
        userProfileModel.setPhone_number(phoneNumberEditText.getText().toString().trim());

        // The hint text is not a real gender, so it is sent as null; this also resets the field,
        // so a later send without a new selection sends null as well.
        if ("Gender".equalsIgnoreCase(gender)) {
            gender = null;
        }
        userProfileModel.setGender(gender);
        userProfileModel.setBirth_year(birthYear);

        try {
            incrementProgressDialogRegular();
            // The returned call is stored so serviceCallFinished can spot the update's result.
            updateProfileServiceCall = norrebexServiceManager.updateUser(userProfileModel);
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field gets its
     * own error at once; the result is true only if no check failed.
     */
    private boolean validate() {
        boolean isValidData = true;

        if (StringUtil.isEmpty(firstNameEditText.getText().toString())) {
            firstNameEditText.setError(getResources().getString(R.string.first_name_required));
            isValidData = false;
        }

        if (StringUtil.isEmpty(lastNameEditText.getText().toString())) {
            lastNameEditText.setError(getResources().getString(R.string.last_name_required));
            isValidData = false;
        }

        // Birth year is optional, and when given only its length is checked, so "85" fails while
        // any four characters pass here.
        if (!StringUtil.isEmpty(birthYearEditText.getText().toString())) {
            if (birthYearEditText.getText().toString().length() != 4) {
                birthYearEditText.setError(getResources().getString(R.string.invalid_year));
                isValidData = false;
            }
        }
        if (StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            emailAddressEditText.setError(getResources().getString(R.string.emil_adress_required));
            isValidData = false;
        }
        // Format is checked only when the email is not empty, so an empty email gets just the
        // required error and not a second one.
        if (!StringUtil.isEmpty(emailAddressEditText.getText().toString())) {
            if (!StringUtil.isValidEmail(emailAddressEditText.getText().toString())) {
                emailAddressEditText.setError(getResources().getString(R.string.invalid_email_address));
                isValidData = false;
            }
        }
        if (StringUtil.isEmpty(phoneNumberEditText.getText().toString())) {
            phoneNumberEditText.setError(getResources().getString(R.string.phone_number_required));
            isValidData = false;
        }
        // Phone length is checked only when all earlier checks passed, so this error appears only
        // on an otherwise valid form; ten bare digits, length 10, fail this check.
        if (isValidData) {
            // length should be 14 properly formatted for valid phone number;
            if (phoneNumberEditText.getText().toString().length() != 14) {
                phoneNumberEditText.setError(getResources().getString(R.string.invalid_phone_number));
                isValidData = false;
            }
        }

        return isValidData;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Service Call Methods
    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {
        decrementProgressDialog();

        // Both checks run one after another because a single callback serves both requests; only
        // the one whose stored call matches does anything.
        if (serviceCall == updateProfileServiceCall) {
            if (error == null) {
                Toast.makeText(this, getResources().getString(R.string.profile_update_success), Toast.LENGTH_LONG).show();
                // On success the screen closes, returning to whichever screen opened it.
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.profile_update_failed), Toast.LENGTH_LONG).show();
            }
        }

        // The cast to UserProfile holds only for the profile load request, which is why this
        // branch checks the stored call.
        if ((profileDetailsServiceCall == serviceCall) && (error == null)) {
            userProfile = (UserProfile) serviceCall.getResult();
            populateProfileData();
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception error) {
        decrementProgressDialog();
        NorrebexUtility.showToast(error, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception error) {
        decrementProgressDialog();
        NorrebexUtility.showToast(error, this);
    }

    @Override
    public void beforeTextChanged(View view, CharSequence charSequence, int i, int i1, int i2) {
        //Do nothing
    }

    @Override
    public void onTextChanged(View view, CharSequence charSequence, int i, int i1, int i2) {
        //Do nothing
    }

    @Override
    public void afterTextChanged(View view, Editable editable) {
        //Do nothing
    }
}
