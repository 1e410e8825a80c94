/*
 * Shows a screen that either opens a sign-in URL in another app or signs the user out. The URL
 * arrives in a string extra set by newIntent and is kept in signInUrl; the open button does
 * nothing while that field is null. Sign-out asks for confirmation first. The confirmed dialog and
 * the back key both run the same logout, a LogoutRequest whose success callback goes to the
 * startup activity and finishes this one.
 */
package com.norrebex.vo.android.signuplogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.profile.LogoutRequest;
import com.norrebex.vo.application.AnalyticsManager;

public class NorrebexPlusActivity extends NorrebexBaseActivity {

    public static String EXTRA_SIGN_IN_URL = "EXTRA_SIGN_IN_URL";

    private String signInUrl;

    public static Intent newIntent(Context context, String signInUrl) {
        Intent intent = new Intent(context, NorrebexPlusActivity.class);
        intent.putExtra(EXTRA_SIGN_IN_URL, signInUrl);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_norrebex_plus);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        String signInUrl = getIntent().getStringExtra(NorrebexPlusActivity.EXTRA_SIGN_IN_URL);
        // Assigned only when the extra is present, so the field stays null otherwise and
        // goToNorrebexPlusButtonPressed then ignores presses.
        if(signInUrl != null) {
            this.signInUrl = signInUrl;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.NORREBEX_PLUS);
    }

    /**
     * Back does not simply close this screen: it logs out straight away, without the confirmation
     * dialog that the sign-out button shows.
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    public void goToNorrebexPlusButtonPressed(View view) {
        if(signInUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signInUrl));
            // Wrapping the view Intent in a chooser makes the system show the app picker on each
            // press instead of using a default handler.
            Intent chooseIntent = Intent.createChooser(intent, "Complete Action Using");
            startActivity(chooseIntent);
        }
    }

    public void signOutButtonPressed(View view) {
        showLogoutConfirmationDialog();
    }

    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.logout_message));
        // A null listener means "No" just dismisses the dialog and leaves the user signed in.
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.create().show();
    }

    private void logout() {
        final LogoutRequest request = new LogoutRequest();
        // The activity is finished only from the success callback, so if the request does not
        // succeed the user stays on this screen.
        request.execute(this, new LogoutRequest.LogoutRequestCallback() {
            @Override
            public void onLogoutRequestSuccess(LogoutRequest request) {
                navigateToStartupActivity();
                finish();
            }
        });
    }
}
