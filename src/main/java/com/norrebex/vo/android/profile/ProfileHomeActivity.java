/*
 * Shows the profile hub with the user's first name and rewards value and links to account info,
 * credit cards, promotions and logout. onResume reads the current user each time the screen
 * appears, so the header shows the latest cached profile. Logout is a chain: the tap opens a
 * confirmation dialog, its Yes button runs a LogoutRequest, and that request's success callback
 * sends the user to the startup screen with the task cleared.
 */
package com.norrebex.vo.android.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.android.promotions.PromotionsActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;

public class ProfileHomeActivity extends NorrebexBaseActivity {

    private TextView mProfileTextView;
    private TextView mRewardsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_profile_home);

        // Uses the drawer style for the home button, unlike the detail screens, which use up
        // navigation.
        setActivityUpStyle(ActionBarActivityAction.ACTION_DRAWER_HOME);

        createElementVars();
    }
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.PROFILE_HOME);

        // When no current user is available, the text views keep whatever text they had.
        UserProfile userProfile = UserProfile.currentUser();
        if (null != userProfile) {
            configureUIForProfile(userProfile);
        }
    }

    private void createElementVars() {
        mProfileTextView = (TextView)findViewById(R.id.profile_home_profiletextview);
        mRewardsTextView = (TextView)findViewById(R.id.profile_home_rewardsvaluetextview);
    }

    // ---------------------------------------------------------------------------------------------
    // Abstract Methods
    // ---------------------------------------------------------------------------------------------
    @Override
    public NorrebexMenu menuItem() {
        return NorrebexMenu.Profile;
    }


    // ---------------------------------------------------------------------------------------------
    // Action Methods
    // ---------------------------------------------------------------------------------------------
    public void onAccountInfoTapped(View view) {
        navigateToAccountInfo();
    }

    public void onCreditCardsTapped(View view) {
        navigateToCreditCardList();
    }

    public void onPromoTapped(View view) {
        navigateToPromotions();
    }
    public void onLogoutTapped(View view) {
        showLogoutConfirmationDialog();
    }


    // ---------------------------------------------------------------------------------------------
    // Other Functional Methods
    // ---------------------------------------------------------------------------------------------

    private void navigateToAccountInfo() {
        startActivity(ProfileActivity.newIntent(this));
    }

    private void navigateToCreditCardList() {
        startActivity(CreditCardsListActivity.newIntent(this));
    }

    private void navigateToPromotions() {
        startActivity(PromotionsActivity.newIntent(this));
    }

    private void navigateToStartup() {
        // The flags clear the whole task and start a new one, so after logout the Back button
        // cannot return to signed-in screens; finish also removes this screen.
        Intent startupIntent = new Intent(this, StartupActivity.class);
        startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startupIntent);
        finish();
    }

    private void logout() {
        // A new LogoutRequest is made for each logout; the anonymous callback navigates only once
        // the request reports success.
        new LogoutRequest().execute(this, new LogoutRequest.LogoutRequestCallback() {
            @Override
            public void onLogoutRequestSuccess(LogoutRequest request) {
                navigateToStartup();
            }
        });
    }

    private void configureUIForProfile(UserProfile profile) {
        mProfileTextView.setText(profile.getFirst_name());
        // The rewards value is formatted as dollars by a shared utility before it is shown.
        mRewardsTextView.setText(NorrebexUtility.getDollarValue(profile.getRewards()));
    }

    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.logout_message));
        // Passing a null listener makes No just close the dialog, leaving the user signed in.
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        builder.create().show();
    }
}
