/*
 * Landing screen of the service-request on-ramp: it shows the vehicle passed in, loads the current
 * on-ramp flow from the shared OnRampManifestManager, and starts a services refresh call. Its
 * entry points open ChooseServiceActivity with the flow's describe, services or check-engine
 * question, or open the maintenance screen. The three question buttons need the loaded flow and do
 * nothing until the manager's callback stores it. In adding-additional-service mode the
 * maintenance frame is hidden, the question screens are started for a result, and a RESULT_OK that
 * comes back is passed to this screen's caller before it finishes. A progress dialog count is
 * raised once for each pending async step and lowered by that step's callback.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.onramp.OnrampMaintenanceRequestActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.onramp.OnRampInterviewTransaction;
import com.norrebex.vo.framework.model.service_requests.OnRampFlow;
import com.norrebex.vo.framework.model.service_requests.OnRampManifestManager;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

public class ChooseServiceDescribeActivity extends NorrebexBaseActivity
implements IConstants, INorrebexServiceManagerCallBack {

	private OnRampManifestManager mManifestManager;
	private OnRampFlow mOnRamp;

	private ServiceCall getServicesServiceCall;
	private Vehicle vehicle;

	private boolean mIsAddingAdditionalService;
	private static int REQUEST_CONTINUEINTERVIEW = 234;

	public ChooseServiceDescribeActivity() {
		// The shared manager is taken at construction, before onCreate runs.
		mManifestManager = OnRampManifestManager.getSharedInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vo_servicerequest_choosedescribe);
		ImageView vehicleLogoImageView = (ImageView)findViewById(R.id.choosedescribe_vehiclelogo);
		TextView vehicleNameTextView = (TextView)findViewById(R.id.choosedescribe_vehiclename);
		FrameLayout maintenanceFrameLayout = (FrameLayout)findViewById(R.id.choosedescribe_maintenanceframelayout);

		Bundle extras = this.getIntent().getExtras();
		// getExtras() must return a bundle, but the "Vehicle" entry may be absent, in which case
		// the name and logo views are left untouched.
		vehicle = extras.getParcelable("Vehicle");
		String showNeedBackButtonFlag = extras.getString("ChooseServiceDescribeActivityMode");

		// The up button appears only when the mode extra equals
		// "ChooseServiceDescribeNeedBackButton", ignoring case; a missing or different value gives
		// no action.
		ActionBarActivityAction topRightButtonAction =
			StringUtil.isEmpty(showNeedBackButtonFlag) == false && showNeedBackButtonFlag.equalsIgnoreCase("ChooseServiceDescribeNeedBackButton")
			? ActionBarActivityAction.ACTION_HOME_UP
			: ActionBarActivityAction.ACTION_NONE;
		setActivityUpStyle(topRightButtonAction);

		// The extra named for suppressing the maintenance request is what switches this screen,
		// and the screens it opens, into adding-additional-service mode; it defaults to false.
		mIsAddingAdditionalService = extras.getBoolean("ChooseServiceDescribe_SuppressMaintenanceRequest", false);

		maintenanceFrameLayout.setVisibility(mIsAddingAdditionalService ? View.GONE : View.VISIBLE);

		if (vehicle != null) {

			vehicleNameTextView.setText(NorrebexUtility.vehicleName(vehicle));

			String logoName = vehicle.getMake();
			if (logoName != null) {
				Drawable logo = CarLogoUtility.blackLogo(logoName);
				vehicleLogoImageView.setImageDrawable(logo);
			}
		}

		// One count for the flow load, lowered in the callback whether or not the load succeeded.
		incrementProgressDialogRegular();
		mManifestManager.getCurrentOnRampFlow(new OnRampManifestManager.OnRampManifestManagerCallback() {
			@Override
			public void onCurrentOnRampFlowReady(boolean success, OnRampFlow onRamp, Exception error) {
				decrementProgressDialog();
				// Stored as received, whatever the success flag, so the question buttons work only
				// if the callback supplied a flow; a failure without an error object shows
				// nothing.
				mOnRamp = onRamp;
				if (!success && error != null) {
					NorrebexUtility.showToast(error, ChooseServiceDescribeActivity.this);
				}
			}
		});

		refreshServicesInDatabase();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ONRAMP_LANDING);
	}

	private void refreshServicesInDatabase() {

		NorrebexServiceManager serviceManager = new NorrebexServiceManager(this);

		try {
			getServicesServiceCall = serviceManager.getServices();
			// Raised only after getServices returns, so a throwing call shows a toast and leaves
			// the count unchanged; the matching decrement comes from one of the three service
			// callbacks.
			incrementProgressDialogRegular();
		} catch (Exception e) {
			e.printStackTrace();
			NorrebexUtility.showToast(e, this);
		}
	}

	public void describeServiceClicked(View button) {

		// Returns silently while the flow has not been stored.
		if (mOnRamp == null) {
			return;
		}

		// Each entry point starts a new transaction holding only the vehicle; describe and choose
		// pass true for categories, so the chosen answer's title names the next screen.
		OnRampInterviewTransaction interviewTransaction = new OnRampInterviewTransaction(this.vehicle);
		Intent intent = ChooseServiceActivity.newIntent(this,
			                                            "Describe Problem",
			                                            mOnRamp.getDescribeQuestion(),
			                                            interviewTransaction,
			                                            true,
			                                            mIsAddingAdditionalService,
			                                            AnalyticsManager.SCREEN.ONRAMP_DESCRIBE_PROBLEM);

		if (mIsAddingAdditionalService) {
			startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
		} else {
			startActivity(intent);
		}
	}

	public void chooseServiceClicked(View button) {

		if (mOnRamp == null) {
			return;
		}

		OnRampInterviewTransaction interviewTransaction = new OnRampInterviewTransaction(this.vehicle);
		Intent intent = ChooseServiceActivity.newIntent(this,
			                                            "Choose Services",
			                                            mOnRamp.getServicesQuestion(),
			                                            interviewTransaction,
			                                            true,
			                                            mIsAddingAdditionalService,
			                                            AnalyticsManager.SCREEN.ONRAMP_CHOOSE_SERVICE);
		if (mIsAddingAdditionalService) {
			startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
		} else {
			startActivity(intent);
		}
	}

	public void checkEngineLightClicked(View button) {

		if (mOnRamp == null) {
			return;
		}

		OnRampInterviewTransaction interviewTransaction = new OnRampInterviewTransaction(this.vehicle);
		// Categories is false here, so follow-up screens keep the "Check Engine Light" title.
		Intent intent = ChooseServiceActivity.newIntent(this,
			                                            "Check Engine Light",
			                                            mOnRamp.getCheckEngineQuestion(),
			                                            interviewTransaction,
			                                            false,
			                                            mIsAddingAdditionalService,
			                                            AnalyticsManager.SCREEN.ONRAMP_CHECK_ENGINE);
		if (mIsAddingAdditionalService) {
			startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
		} else {
			startActivity(intent);
		}
	}

	public void selectMaintenaceIntervalClicked(View view) {
		// Opened as a plain activity, never for a result, and it does not need the loaded flow.
		startActivity(OnrampMaintenanceRequestActivity.newIntent(this, vehicle));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Relays a successful interview result to this screen's caller and closes; any other
		// result leaves the landing screen open.
		if (requestCode == REQUEST_CONTINUEINTERVIEW && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void serviceCallFinished(ServiceCall call, Exception e) {
		// Each outcome of the services call lowers the count once; failure and cancellation also
		// show a toast with the exception.
		decrementProgressDialog();
	}

	@Override
	public void serviceCallFailed(ServiceCall call, Exception e) {
		decrementProgressDialog();
		NorrebexUtility.showToast( e,this );
	}

	@Override
	public void serviceCallCancelled(ServiceCall call, Exception e) {
		decrementProgressDialog();
		NorrebexUtility.showToast( e,this );
	}
}
