/*
 * Collects a name and email address for a manual estimate request covering a vehicle and a list of
 * requested services, sends it through the service manager, and shows a thank-you dialog when the
 * request completes. Callers build the launching intent with newIntent, which packs the vehicle
 * and services as parcelable extras that onCreate reads back. The form is prefilled from the
 * logged-in user's profile. Submitting validates both fields before the request starts. The catch
 * block and every one of the three callbacks lower the progress dialog that submission raised.
 * After the dialog is dismissed, logged-in users go to the dashboard and everyone else goes to
 * startup.
 */
package com.norrebex.vo.android.estimates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.estimates.ManualEstimate;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;

public class EstimateEmailActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack{

	//Intent Extras
	private static String EXTRA_SERVICES = "EXTRA_SERVICES";
	private static String EXTRA_VEHICLE = "EXTRA_VEHICLE";
	
	// Fields
	private EditText textName;
	private EditText textEmail;
	
	//Data
	private Vehicle  vehicle;
	private ArrayList<RequestedService>  services;
	
	//SERVICES
	private ServiceCall manualEstimateServiceCall;
	
	/**
	 * Builds the one intent shape onCreate reads: the vehicle under EXTRA_VEHICLE and the services
	 * list under EXTRA_SERVICES, both read back as parcelables.
	 */
	public static Intent newIntent(Context context, Vehicle vehicle, ArrayList<RequestedService>  services) {
		Intent intent = new Intent(context, EstimateEmailActivity.class);
		
		intent.putExtra(EXTRA_VEHICLE, vehicle);
		intent.putParcelableArrayListExtra(EXTRA_SERVICES, services);
		
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vo_estimate_email);
		setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
		
		textName = (EditText) findViewById(R.id.estimate_email_name);
		textEmail = (EditText) findViewById(R.id.estimate_email_emailaddress);
		
		// These values are passed unchanged into the ManualEstimate at submission; nothing here
		// checks them.
		vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
		services = getIntent().getParcelableArrayListExtra(EXTRA_SERVICES);
		
		prefillFormIfPossible();
	}
	
	/**
	 * A field is only filled when the profile value is non-null, so a guest, or a profile without
	 * a first name, leaves that field blank for typing.
	 */
	private void prefillFormIfPossible() {
		if (NorrebexApplication.getContext().isLoggedIn()) {
			UserProfile userProfile = NorrebexApplication.getContext().getCurrentUserProfile();
			
			if (userProfile != null) {
				String firstName = userProfile.getFirst_name();
				String email = userProfile.getEmail();
				
				if (firstName != null) textName.setText(firstName);
				if (email != null) textEmail.setText(email);
			}
		}
	}
	
	//
	//
	//View Actions	
	//
	//
	
	public void submitButtonPressed(View view) {
		hideKeyboard();
		
		// When validation fails nothing is sent, and the EditText error markers set by
		// validateFields tell the user why.
		if (validateFields()) {
			
			NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);
			
			try {
				// Raised before the call and lowered either in the catch below or in one of the
				// three callbacks, so each submission leaves the dialog counter balanced.
				incrementProgressDialogRegular();
				// The request carries the current field text, so any edits to prefilled values are
				// what gets sent.
				manualEstimateServiceCall = norrebexServiceManager.getManualEstimate(new ManualEstimate(vehicle, services, textName.getText().toString(), textEmail.getText().toString()));
			} catch (Exception e) {
				decrementProgressDialog();
				NorrebexUtility.showToast(e, this);
			}
		}
	}
	
	//
	//
	//Post Data Validation
	//
	//
		
	private boolean validateFields() {
		// Every check runs instead of stopping at the first failure, so both fields can show
		// errors at once; for example, an empty name and the email "abc" set the name error plus
		// the invalid-email error and return false.
		boolean areFieldsValid = true;
		
		if (StringUtil.isEmpty(textName.getText().toString())) {
			textName.setError(getResources().getString(R.string.first_name_required));
			areFieldsValid = false;
		}
		
		if (StringUtil.isEmpty(textEmail.getText().toString())) {
			textEmail.setError(getResources().getString(R.string.emil_adress_required));
			areFieldsValid = false;
		}
		
		// The format check only runs for a non-empty email, so an empty email keeps its "required"
		// error instead of having it replaced by "invalid".
		if (!(StringUtil.isEmpty(textEmail.getText().toString())) && !(StringUtil.isValidEmail(textEmail.getText().toString()))) {
			textEmail.setError(getResources().getString(R.string.invalid_email_address));
			areFieldsValid = false;
		}
		
		return areFieldsValid;
	}
	
	//
	//
	//Show screens and navigate
	//
	//
	
	private void showThankYouDialog() {
		// After a successful request, navigation happens only when OK is pressed.
		AlertDialog alertDialog = new AlertDialog.Builder(EstimateEmailActivity.this).setTitle(getResources().getString(R.string.onramp_thanks)).setMessage(R.string.onramp_thanks_manual_estimate).
		    setPositiveButton("OK", new android.content.DialogInterface.OnClickListener(){
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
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
	
	//
	//
	//Callback functions
	//
	//
	
	@Override
	public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
		decrementProgressDialog();
		showThankYouDialog();
	}
	
	@Override
	public void serviceCallFailed(ServiceCall serviceCall,  Exception exception) {
		// On failure the user stays on the filled-in form and can submit again.
		NorrebexUtility.showToast(exception, this);
		decrementProgressDialog();
	}
	
	@Override
	public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
		decrementProgressDialog();
	}
}
