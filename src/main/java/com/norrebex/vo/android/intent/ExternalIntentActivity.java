/*
 * Handles an incoming deep link carrying an account confirmation code, verifies the code with the
 * server, then loads the user profile and signs the user in. onCreate takes the second of exactly
 * two path segments as the code. The verify callback stores the session token and requests the
 * profile. The profile callback saves the profile, clears verification mode, marks the user logged
 * in, initializes push and opens HomeActivity. The two ServiceCall fields let the shared callbacks
 * tell the requests apart by reference. A malformed link or an unmatched result ends in an error
 * dialog that closes this screen and routes by login state.
 */
package com.norrebex.vo.android.intent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.UsersResponse;

import java.util.List;

public class ExternalIntentActivity extends NorrebexBaseActivity implements
		INorrebexServiceManagerCallBack {


	// Call Variables
	private ServiceCall confirmCodeServiceCall;
	private ServiceCall usersProfileServiceCall;

	private NorrebexServiceManager norrebexServiceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_external_intent);

		norrebexServiceManager = new NorrebexServiceManager(this);
		
		// The link is expected to have two path segments, the second being the confirmation code
		Uri deepLinkToDecode = getIntent().getData();
		// success only means a code was found in the link; whether the code is valid is learned
		// later through the callbacks.
		Boolean success = false;
		
		if (deepLinkToDecode != null) {
			List<String> segments = deepLinkToDecode.getPathSegments();
			
			// For example, a path of /confirm/ABC123 gives the segments [confirm, ABC123] and the
			// code ABC123; a path with one or three segments shows the error dialog instead.
			if (segments != null && segments.size() == 2) {
				success = true;
				processConfirmationCode(segments.get(1));
			}
		}
		
		if (!success) {
			showError();
		}
	}

	//
	//
	//Request
	//
	//

	private void processConfirmationCode(String confirmationCode) {
		try {
			incrementProgressDialog(false, getResources().getString(R.string.loading_title), getResources().getString(R.string.loading_message));
			confirmCodeServiceCall = norrebexServiceManager.verifyUser(confirmationCode);
		} catch (Exception e) {
			decrementProgressDialog();
			NorrebexUtility.showToast(e, this);
		}
	}
	
	/**
	 * This function will be called after the confirmation code has been verified
	 */
	private void getUserProfile() {
		// No progress dialog is raised here; the verify dialog was already lowered at the top of
		// serviceCallFinished before this runs.
		try {
			usersProfileServiceCall = norrebexServiceManager.getUserProfile();
		} catch (Exception e) {
			e.printStackTrace();
			showError();
		}
	}

	//
	//
	//Callbacks
	//
	//

	@Override
	public void serviceCallFinished(ServiceCall serviceCall, Exception error) {
		decrementProgressDialog();
		
		// A non-null error only shows a toast, so neither step of the sign-in sequence continues.
		if (error != null) {
			NorrebexUtility.showToast(error, this);
		} else if (serviceCall == confirmCodeServiceCall) {
			UsersResponse usersResponse = (UsersResponse) serviceCall.getResult();
			// The session token is saved before the profile request is issued.
			NorrebexApplication.getContext().saveSessionTokenPreference(usersResponse.getSessionToken());
			getUserProfile();
		} else if (serviceCall == usersProfileServiceCall) {
			NorrebexApplication applicationContext = NorrebexApplication.getContext();
			UserProfile userProfileResponce = (UserProfile) serviceCall.getResult();
			applicationContext.saveCurrentUserProfile(userProfileResponce);
			applicationContext.setInVerificationMode(false);
			applicationContext.saveIsLoggedInPreference(true);
			GcmManager.init(this);
			 
			// Create an explicit intent for an Activity in your app
	    	Intent intent = new Intent(this, HomeActivity.class);
	    	// CLEAR_TOP removes any activities above an existing HomeActivity, and finish()
	    	// removes this handler, so Back does not return to the link screen.
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	    	      Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    	finish();
		} else {
			showErrorDialog("Error processing link");
		}
	}

	/**
	 * Only a failed confirmation code request is reported to the user
	 */
	@Override
	public void serviceCallFailed(ServiceCall serviceCall, Exception error) {
		decrementProgressDialog();
		
		if (serviceCall == confirmCodeServiceCall) {
			NorrebexUtility.showToast(error, this);
		}
	}

	@Override
	public void serviceCallCancelled(ServiceCall serviceCall, Exception error) {
		decrementProgressDialog();
		NorrebexUtility.showToast(error, this);
	}
	
	//
	//
	//UI Helpers
	//
	//
	
	private void showError() {
		showErrorDialog(getResources().getString(R.string.onramp_unable_to_process_link));
	}
	
	private void showErrorDialog(String error) {
		new AlertDialog.Builder(ExternalIntentActivity.this).setIcon(R.drawable.icon_72).setTitle("Error").setMessage(error).
		setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener(){

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// This screen finishes before navigating so it is not left beneath the next one.
    			ExternalIntentActivity.this.finish();
    			navigateToNextScreen();
    		}
    	}).
	    show();
	}
	
	private void navigateToNextScreen() {
		if (NorrebexApplication.getContext().isLoggedIn()) {
			gotoDashboardActivity();
		} else {
			navigateToStartupActivity();
		}
	}	
}
