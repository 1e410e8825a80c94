/*
 * Shows the signed-in user's account details as read-only text and offers links to edit the
 * profile or change the password. Views are found and styled once in onCreate. Each onStart asks
 * the service manager for the user profile, so the fields are loaded again whenever the screen
 * comes back into view, for example after returning from the edit screen. The request raises a
 * progress dialog, and each service callback lowers it. Only a successful result for the stored
 * profile call fills the text views.
 */
package com.norrebex.vo.android.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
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

public class ProfileActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

    private TextView profileInfoTextView;
    private TextView firstNameTextView;
    private TextView lastNameTextView;
    private TextView emailTextView;
    private TextView phoneNumberTextView;
    private TextView genderTextView;
    private TextView birthYearTextView;
    private Button changePasswordButton;
    private UserProfile userProfile;
    /**
     * Holds the latest profile request so serviceCallFinished can tell that call's result from any
     * other call made through the same manager.
     */
    private ServiceCall profileDetailsServiceCall;
    private NorrebexServiceManager norrebexServiceManager;

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Static Methods
    // /////////////////////////////////////////////////////////////////////////////////////////////////////

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        return intent;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    // /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_profile_profile);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        profileInfoTextView = (TextView) findViewById(R.id.profile_view_info_textview);
        firstNameTextView = (TextView) findViewById(R.id.profile_view_firstname_textview);
        lastNameTextView = (TextView) findViewById(R.id.profile_view_lastname_textview);
        emailTextView = (TextView) findViewById(R.id.profile_view_email_textview);
        phoneNumberTextView = (TextView) findViewById(R.id.profile_view_phone_textview);
        genderTextView = (TextView) findViewById(R.id.profile_view_gender_textview);
        birthYearTextView = (TextView) findViewById(R.id.profile_view_birthyear_textview);
        changePasswordButton = (Button) findViewById(R.id.profile_changepassword_button);

        // Created after the views are bound; it reports back to this activity through the
        // serviceCall methods.
        norrebexServiceManager = new NorrebexServiceManager(this);

        // The heading gets the light weight and every value field the medium weight, so values
        // stand out from the label text.
        profileInfoTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.LIGHT));
        firstNameTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
        lastNameTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
        emailTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
        phoneNumberTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
        genderTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
        birthYearTextView.setTypeface(RobotoFont.getRobotoTypeface(Weight.MEDIUM));
    }
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.PROFILE);
    }
    @Override
    public void onStart() {
        super.onStart();

        // The dialog is raised before the request starts and lowered again in the catch, so a
        // request that fails to start leaves the counter balanced.
        try {
            incrementProgressDialogRegular();
            profileDetailsServiceCall = norrebexServiceManager.getUserProfile();
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout; it opens the password
     * screen with no extras.
     */
    public void changePasswordPressed(View view) {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Service Call Methods
    // /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {
        // Lowered for every finished call, whichever call it was, to match the raise made when it
        // started.
        decrementProgressDialog();

        if ((profileDetailsServiceCall == serviceCall) && (error == null)) {
            // The result is cast to UserProfile, which holds only because this branch runs just
            // for the profile request.
            userProfile = (UserProfile) serviceCall.getResult();
            updateUserProfile();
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

    }

    /**
     * Copies each profile value into its text view; birth year is a boxed number, so it is checked
     * for null before toString, and a null birth year leaves the view's existing text in place.
     */
    private void updateUserProfile() {
        firstNameTextView.setText(userProfile.getFirst_name());
        lastNameTextView.setText(userProfile.getLast_name());
        emailTextView.setText(userProfile.getEmail());
        phoneNumberTextView.setText(userProfile.getPhone_number());
        genderTextView.setText(userProfile.getGender());
        if (userProfile.getBirth_year() != null) {
            birthYearTextView.setText(userProfile.getBirth_year().toString());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The edit item opens the edit screen but still falls through to the superclass handler,
        // which decides the return value.
        if (itemId == R.id.action_edit) {
            Intent intent = new Intent(this, ProfileEditActivity.class);
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

}
