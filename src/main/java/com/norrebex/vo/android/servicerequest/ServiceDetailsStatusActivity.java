/*
 * Shows the details of one service request and lets the user withdraw it, schedule it or add the
 * confirmed appointment to the calendar. onCreate reads the request id and a messages flag from
 * the intent extras, and every onResume asks the service manager for fresh details.
 * serviceCallFinished tells the three network calls apart by comparing the returned ServiceCall
 * with the stored handles, so each handle must be saved when its call starts. Withdrawing runs a
 * chain: confirm dialog, fetch reasons, reason list dialog, optional note dialog, then the
 * withdraw call and a jump to the dashboard. Every call raises the progress dialog count first and
 * lowers it once on finish, failure, cancel or a synchronous throw.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowWithdrawReasonAdapter;
import com.norrebex.vo.android.ListRowWithdrawReasonItem;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.provider.AboutProviderActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.service_requests.ServiceRequestStatus;
import com.norrebex.vo.framework.model.service_requests.WithdrawalReasons;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.WithdrawServiceRequest;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.GoogleMapWrapper;
import com.norrebex.vo.framework.utils.StringUtil;
import com.norrebex.vo.views.AmenitiesIconsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Covers the Resources.getColor(int) calls used for text colours and the status-based tint
 * colours.
 */
@SuppressWarnings("deprecation")
public class ServiceDetailsStatusActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

	/**
	 * Set from the offer's rewards amount in populateScreen and subtracted from the offer total
	 * shown on screen.
	 */
	private Number rewardToUse;
	/**
	 * Latest detail response; assigned only in serviceCallFinished, then read by populateScreen,
	 * the tap handlers, the navigation helpers and the calendar helper.
	 */
	private ServiceRequestResponse serviceRequestResponse;
	/**
	 * Null until the first transitionToStatus; onCreateOptionsMenu, onServiceStatusTapped and the
	 * colour helpers all branch on it.
	 */
	private ServiceRequestStatus serviceRequestStatus;
	
	/**
	 * Handle of the detail call, compared by identity in serviceCallFinished to route its result
	 * to populateScreen.
	 */
	private ServiceCall serviceRequestServiceCall;
	private NorrebexServiceManager norrebexServiceManager;

	private TextView serviceCenterNameTextView;
	private TextView serviceAddressTextView;
	private TextView totalTitleTextView;
	private TextView totalValueTextView;
	private LinearLayout paymentCodeContainer;
	private TextView paymentCodeTextView;
	private TextView paymentCodeLabelTextView;
	private TextView statusLine1TextView;
	private TextView statusLine2TextView;
	private TextView statusMiddleTextView;
	private Button mScheduleNowButton;

	// Middle View
	private TextView distanceTextView;

	private Location locationInContext;
	private Offer offerInContext;
	private TextView mMessagesRowTextView;
	
	private View mStatusContainer;
	/**
	 * Defaults to true, and onCreate overwrites it from the intent extra, also defaulting to true.
	 */
	private boolean mShouldShowMessages = true;
	
	/** Edit / Withdraw **/
	private ServiceCall withdrawalReasonsServiceCall;
	private ServiceCall withdrawServiceCall;
	
	/**
	 * Kept so enableDisableWithdrawDialogButton can reach the positive button after the checkbox
	 * rows change.
	 */
	private AlertDialog withdrawListDialog;
	private ListView dialogListView;
	
	/**
	 * Request code shared by startActivityForResult in onScheduleNowTapped and the check in
	 * onActivityResult.
	 */
	private int ShowAppointmentProposalsCode = 100;
	/**
	 * True when the selected reason matches otherWithdrawOption; the list dialog's positive button
	 * then opens the note dialog instead of withdrawing at once.
	 */
	private boolean withdrawOtherFlag = false;
	/**
	 * Holds the boxed long read from the "ServiceId" extra; used as the request id for the detail
	 * and withdraw calls and passed on to other screens.
	 */
	private Number serviceRequestId;
	
	private WithdrawalReasons withdrawalReasons;
	/**
	 * Null until a reason checkbox is clicked; the list dialog's positive button sends a request
	 * only once it is set.
	 */
	private String withdrawReason;
	/**
	 * Stays empty for listed reasons; only the note dialog fills it with the trimmed text the user
	 * typed.
	 */
	private String withdrawDescription;
	/**
	 * Compared case-insensitively with the clicked reason's text, so "other" or "OTHER" also
	 * switches to the note dialog.
	 */
	private static String otherWithdrawOption = "Other";
	
	/**
	 * Adapter index of the currently checked reason row, taken from the checkbox tag; -1 means no
	 * row is checked yet.
	 */
	private Integer withdrawPosition = -1;

	/**
	 * Falls back to the appended list of requested services when the response has no service name.
	 */
	private String requestedServices = "";
	
	// MAPS
	private GoogleMapWrapper mMap;

	private AmenitiesIconsView mAmenitiesView;

	/**
	 * Lets fadeInContent run on the first populateScreen only, although onResume reloads and
	 * repopulates on each return.
	 */
	private boolean mIsFirstRun = true;
	
	/**
	 * Key for the messages flag; newIntent writes it and onCreate reads it.
	 */
	private static final String EXTRA_SHOW_MESSAGES = "EXTRA_SHOW_MESSAGES";
	
	/**
	 * Builds the intent this screen expects: the id under "ServiceId" as a long, which onCreate
	 * reads back with getLong, plus the messages flag.
	 */
	public static Intent newIntent(Context packageContext, long serviceRequestId, boolean shouldShowMessages) {
		Intent intent = new Intent(packageContext, ServiceDetailsStatusActivity.class);
		intent.putExtra("ServiceId", serviceRequestId);
		intent.putExtra(EXTRA_SHOW_MESSAGES, shouldShowMessages);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeView, because every findViewById there searches
		// this content view.
		setContentView(R.layout.activity_vo_servicerequest_detailsstatus);
		setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

		initializeView();
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong returns 0 when the extra is missing, so a caller that skips newIntent
		// loads request 0.
		serviceRequestId = extras.getLong("ServiceId");
		mShouldShowMessages = extras.getBoolean(EXTRA_SHOW_MESSAGES, true);
		
		// The activity passes itself, which implements INorrebexServiceManagerCallBack, so call
		// results come back to serviceCallFinished, serviceCallFailed and serviceCallCancelled.
		norrebexServiceManager = new NorrebexServiceManager(this);
		withdrawDescription = "";
	}

	/**
	 * Caches the views populateScreen fills, sets their Roboto weights and wraps the map fragment
	 * with gestures turned off, so the map is a fixed preview of the shop.
	 */
	private void initializeView() {

		serviceCenterNameTextView = (TextView) findViewById(R.id.servicerequest_detailstaus_servicecentername);
		serviceAddressTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_serviceaddress);
		distanceTextView = (TextView) findViewById(R.id.servicerequest_detailstausr_distance);
		totalValueTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_totalvalue);
		totalTitleTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_totaltitle);
		paymentCodeContainer = (LinearLayout) findViewById(R.id.servicerequest_detailstatus_paymentcode_container);
		paymentCodeTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_paymentcode);
		paymentCodeLabelTextView = (TextView)findViewById(R.id.servicerequest_detailstatus_paymentcodetextview);
		statusLine1TextView = (TextView) findViewById(R.id.servicerequest_detailstatus_statustext_line1);
		statusLine2TextView = (TextView) findViewById(R.id.servicerequest_detailstatus_statustext_line2);
		statusMiddleTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_statustext_middle);

		paymentCodeLabelTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		statusLine1TextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
		statusMiddleTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		totalValueTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
		
		
		mScheduleNowButton = (Button) findViewById(R.id.servicerequest_detailstatus_schedulenowbutton);
		
		mAmenitiesView = (AmenitiesIconsView) findViewById(R.id.servicerequest_detailstatus_amenities);
		
		mStatusContainer = findViewById(R.id.servicerequest_detailsstatus_statuscontainer);
		
		mMessagesRowTextView = (TextView) findViewById(R.id.servicerequest_detailstatus_message_row);
		
		MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.servicerequest_detailsstatus_map);
		mMap = new GoogleMapWrapper(fragment, null);
		mMap.setAllGesturesEnabled(false);
	}

	/**
	 * Reloads the details on every resume, so the screen reflects changes made on the schedule,
	 * chat or totals screens after the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();

		AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_ACCEPTED_DETAIL);

		try {
			// Load the service request details

			incrementProgressDialogRegular();
			// The count is raised before the call; if starting the call throws, the catch lowers
			// it again, because no callback will arrive to do so.
			serviceRequestServiceCall = norrebexServiceManager.getServiceRequestDetail(serviceRequestId);

		} catch (Exception e) {
			decrementProgressDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Routes a row tap by the view id; the provider row opens provider info, the message row opens
	 * chat, the total row opens totals, and any other id does nothing.
	 */
	public void serviceDetailStatusRowPressed(View view) {
		if (view.getId() == R.id.servicerequest_detailstatus_providerinfo_row) {
			navigateToProviderInfo();
		}
		else if (view.getId() == R.id.servicerequest_detailstatus_message_row) {
			navigateToMessages();
		}
		else if (view.getId() == R.id.servicerequest_detailstatus_total_row) {
			navigateToServiceTotals();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Before the first response the status is null, so the plain edit menu is used;
		// transitionToStatus invalidates the menu so this runs again once the status is known.
		if (serviceRequestStatus == ServiceRequestStatus.SERVICE_CONFIRMED) {
			getMenuInflater().inflate(R.menu.offeredit, menu);
		} else {
			getMenuInflater().inflate(R.menu.edit, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The edit item starts at the first withdraw prompt, while the withdraw item skips
		// straight to the "are you sure" dialog.
		if (item.getItemId() == R.id.action_edit) {
			showWithdrawDialog();
			return true;
		} else if (item.getItemId() == R.id.action_withdraw) {
			showWithdrawConfirmDialog();
			return true;
		} else if (item.getItemId() == R.id.action_reschedule) {
			// Reschedule opens the scheduling screen in reschedule mode, using the location loaded
			// by populateScreen.
			navigateToAppointmentProposalsScreen(true);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {

		// Lowered once for each finished call, matching the increment made when that call started.
		decrementProgressDialog();

		// Results with a non-null exception fall through without any message here; only the failed
		// and cancelled callbacks show a toast.
		if(serviceCall == serviceRequestServiceCall) {
			if(exception == null)
			{
				serviceRequestResponse = (ServiceRequestResponse) serviceCall.getResult();
				populateScreen();
			}
		}
		else if(serviceCall == withdrawalReasonsServiceCall)
		{
			if(exception == null)
			{
				withdrawalReasons = (WithdrawalReasons) serviceCall.getResult();
				// The reason list dialog opens only after the reasons arrive, because
				// showWithdrawListDialog builds its rows from withdrawalReasons.
				showWithdrawListDialog();
			}
		}
		else if(serviceCall == withdrawServiceCall)
		{
			if(exception == null)
			{
				Map<String, String> params = new HashMap<String, String>();
				// The request id is sent as the "sr" event parameter before the user leaves for
				// the dashboard.
				params.put("sr", serviceRequestId.toString());
				AnalyticsManager.trackEvent(AnalyticsManager.EVENT.WITHDRAW_SERVICE_REQUEST, null, params);
				gotoDashboardActivity();
			}
		}
	}

	@Override
	public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
		decrementProgressDialog();
		NorrebexUtility.showToast(exception, this);
	}

	@Override
	public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
		decrementProgressDialog();
		NorrebexUtility.showToast(exception, this);
	}
	
	/**
	 * Fills every view from serviceRequestResponse: it chooses the status branch and tints the
	 * action bar, then sets provider, address, total, payment code, distance, map, amenities and
	 * the schedule button.
	 */
	private void populateScreen() {

		String servicesRequesteds = NorrebexUtility.getAppendedRequestedServices(serviceRequestResponse);
		String serviceName = serviceRequestResponse.getVehicle_maintenance_service_request_name();
		// Example: with no service name, a request for an oil change and brakes shows the appended
		// services string built by getAppendedRequestedServices.
		requestedServices = (serviceName != null) ? serviceName : servicesRequesteds;
		
		// Only a confirmed request makes the status area clickable, which is what lets
		// onServiceStatusTapped add the appointment to the calendar.
		mStatusContainer.setClickable(serviceRequestResponse.isStatusConfirmed());		
		mMessagesRowTextView.setVisibility(mShouldShowMessages ? View.VISIBLE : View.GONE);
		
		// Three outcomes: confirmed, pending with schedule-now, or plain pending; a response that
		// is none of these leaves the previous status, colours and status texts in place.
		if (serviceRequestResponse.isStatusConfirmed()) {
			
			transitionToStatus(ServiceRequestStatus.SERVICE_CONFIRMED);
			
			paymentCodeContainer.setBackgroundColor(getResources().getColor(R.color.serviceConfirmeColor));
			statusLine1TextView.setVisibility(View.GONE);
			statusLine2TextView.setVisibility(View.VISIBLE);
			statusMiddleTextView.setVisibility(View.VISIBLE);
			statusMiddleTextView.setTextColor(getResources().getColor(R.color.serviceConfirmeColor));
			statusLine2TextView.setTextColor(getResources().getColor(R.color.serviceConfirmeColor));
			// If reading the appointment day or date throws, both lines show
			// StringUtil.displayNull(null) instead of stopping the screen.
			try {
				statusMiddleTextView.setText(StringUtil.displayNull(serviceRequestResponse.getAppointmentDay()));
				statusLine2TextView.setText(StringUtil.displayNull(serviceRequestResponse.getAppointmentFormattedDate()));
			} catch (Exception e) {
				statusMiddleTextView.setText(StringUtil.displayNull(null));
				statusLine2TextView.setText(StringUtil.displayNull(null));
			}
			setActivityTitle(getString(R.string.confirmed));

		} else if (serviceRequestResponse.isStatusPending()) {
			if (serviceRequestResponse.isStatusScheduleNow()) {
				
				transitionToStatus(ServiceRequestStatus.SERVICE_SCHEDULE);
				
				paymentCodeContainer.setBackgroundColor(getResources().getColor(R.color.serviceScheduleColor));
				statusLine1TextView.setTextColor(getResources().getColor(R.color.serviceScheduleColor));
				statusLine1TextView.setText(getResources().getString(R.string.schedule_status_message));
				statusLine1TextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
				statusLine2TextView.setVisibility(View.GONE);
				statusMiddleTextView.setVisibility(View.GONE);
				setActivityTitle(getString(R.string.schedule_now));
			}
			else{
				transitionToStatus(ServiceRequestStatus.SERVICE_PENDING);
				
				paymentCodeContainer.setBackgroundColor(getResources().getColor(R.color.servicePendingColor));
				statusLine1TextView.setTextColor(getResources().getColor(R.color.servicePendingColor));
				statusLine1TextView.setText(getResources().getString(R.string.pending_status_message));
				statusLine1TextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
				statusLine2TextView.setVisibility(View.GONE);
				statusMiddleTextView.setVisibility(View.GONE);
				setActivityTitle(getString(R.string.pending));
			}
		}

		offerInContext = NorrebexUtility.getOffer(serviceRequestResponse);
		locationInContext = offerInContext.getLocation();
		// The provider name and service address are set only when the offer has a location.
		if (offerInContext.getLocation() != null) {
			serviceCenterNameTextView.setText(offerInContext.getLocation().getName());

			// The address line appears only for house-call locations with a service address,
			// formatted as "Service at " plus that address; otherwise it is null and hidden.
			String serviceAddress = locationInContext.getDoes_house_calls() && serviceRequestResponse.getServiceAddress() != null ? 
					String.format(Locale.getDefault(), "Service at %s", serviceRequestResponse.getServiceAddress()) : null;
					
			serviceAddressTextView.setVisibility(serviceAddress == null ? View.GONE : View.VISIBLE);
			serviceAddressTextView.setText(serviceAddress); 
		}
		if (offerInContext.getTotal_price_in_dollars().intValue() != 0) {
			totalValueTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
		}

		// Example: a total of 80.00 with 15.50 in rewards gives the "total with rewards" title and
		// 64.50 formatted as dollars; with 0 rewards the plain total title and the full price are
		// used.
		rewardToUse = offerInContext.getRewards_amount();
		boolean useRewards = rewardToUse.doubleValue() > 0;
		totalTitleTextView.setText(getString(useRewards ? R.string.total_with_rewards : R.string.total));
		String dollarValue = NorrebexUtility.getDollarValue(NorrebexUtility
				.getTwoDecimalPlaceValue(offerInContext.getTotal_price_in_dollars().doubleValue()-rewardToUse.doubleValue()));
		totalValueTextView.setText(dollarValue);

		paymentCodeTextView.setText((offerInContext.getSettlement_authorization_code()));

		// Distance is hidden for house calls, since the work happens at the service address rather
		// than at the shop.
		distanceTextView.setVisibility(locationInContext.getDoes_house_calls() ? View.GONE : View.VISIBLE);
		distanceTextView.setText(serviceRequestResponse.milesDistance(this, locationInContext));

		this.updateMapForOfferLocation(offerInContext.getLocation());
		
		// Fades the content in only on the first load, so reloads after resume do not flash the
		// screen.
		if (mIsFirstRun)
			fadeInContent();

		mIsFirstRun = false;
		
		// The icons come from the location's amenities plus its warranty and autoschedule flags.
		ArrayList<String> amenitiesIcons = NorrebexUtility.getAmenitiesIcons(offerInContext.getLocation().getAmenities(), 
				offerInContext.getLocation().offersWarranty(), offerInContext.getLocation().hasAutoschedule());
		
		mAmenitiesView.setAmenitiesIcons(amenitiesIcons);
		
		checkForAppointments();
	}
	
	/**
	 * Shows the schedule button when the standardized status is not "settled" (ignoring case) and
	 * the appointment status code is VS or VT. Example: "pending" with VT shows it; "settled" with
	 * VS hides it.
	 */
	private void checkForAppointments() {
		String status = serviceRequestResponse.getAppointment_status().getStatus();
		boolean hasAppointmentProposedOrToBeScheduled = !serviceRequestResponse.getStandardized_status().equalsIgnoreCase("settled") 
				&& (status.equalsIgnoreCase("VS") || status.equalsIgnoreCase("VT"));
		mScheduleNowButton.setVisibility(hasAppointmentProposedOrToBeScheduled ? View.VISIBLE : View.GONE);
	}
	
	/* Withdraw Dialogs */

	private void showWithdrawDialog() {

		// First step of the withdraw flow: the positive button opens the confirm dialog, and the
		// cancel label is upper-cased.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.withdraw_this_request_title))
				.setPositiveButton(getResources().getString(R.string.withdraw_this_request), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWithdrawConfirmDialog();

					}
				}).setNegativeButton(getResources().getString(R.string.cancel).toString().toUpperCase(), null);

		builder.show();
	}

	/**
	 * Saying yes fetches the withdrawal reasons; the list dialog opens later, from
	 * serviceCallFinished.
	 */
	private void showWithdrawConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.are_you_sure)).setMessage(R.string.permanently_remove_offers)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getWithdrawalReasons();

					}
				}).setNegativeButton(getResources().getString(R.string.no), null);

		builder.show();
	}
	
	/**
	 * Builds a dialog holding a ListView with one checkbox row per reason. Its positive button
	 * opens the note dialog for the "Other" reason, or sends the withdrawal with an empty
	 * description for any other selected reason.
	 */
	private void showWithdrawListDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.withdraw_request_dialog_title));
		builder.setPositiveButton(getResources().getString(R.string.withdraw), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(withdrawOtherFlag)
				{
					showWithdrawEditTextDialog();
					dialog.cancel();
				}
				else if(withdrawReason != null)
				{
					withdrawDescription = "";
					makeWithDrawRequestCall();
					dialog.cancel();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		
		RelativeLayout drawableBox = new RelativeLayout(this);
		RelativeLayout.LayoutParams fullParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// RelativeLayout padding is in pixels, so the space around the list is 20 by 30 pixels on
		// every screen density.
		drawableBox.setPadding(20, 30, 20, 30);
		drawableBox.setLayoutParams(fullParentLayoutParams);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		dialogListView = new ListView(this);
		dialogListView.setLayoutParams(layoutParams);
		
		drawableBox.addView(dialogListView);
		// Rows keep the order in which the server returned the reasons.
		ArrayList<String> withdrawList = withdrawalReasons.getWithdrawalreasons();
		ArrayList<ListRowWithdrawReasonItem> listRowPlaceItems = new ArrayList<ListRowWithdrawReasonItem>();

		for (int index = 0; index < withdrawList.size(); index++) {

			String reason = withdrawList.get(index);

			ListRowWithdrawReasonItem rowWithdrawReasonItem = new ListRowWithdrawReasonItem(reason);
			listRowPlaceItems.add(rowWithdrawReasonItem);
		}

		ListRowWithdrawReasonAdapter adapter = new ListRowWithdrawReasonAdapter(this, listRowPlaceItems);
		dialogListView.setAdapter(adapter);
		// The view is set after create because the dialog is built first and then given the custom
		// list container.
		withdrawListDialog = builder.create();
		withdrawListDialog.setView(drawableBox);

		// Buttons exist only once the dialog is shown, so the positive button is disabled here; it
		// is enabled once a row is checked.
		withdrawListDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button button = withdrawListDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(false);
			}
		});

		withdrawListDialog.show();
	}	
	
	/**
	 * Asks for a free-text note for the "Other" reason; the positive button stays disabled until
	 * the text is non-empty, then sends the trimmed text as the description.
	 */
	private void showWithdrawEditTextDialog()
	{
		RelativeLayout drawableBox = new RelativeLayout(this);
		RelativeLayout.LayoutParams fullParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		drawableBox.setPadding(20, 30, 20, 30);
		drawableBox.setLayoutParams(fullParentLayoutParams);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		final EditText editText = new EditText(this);
		editText.setLayoutParams(layoutParams);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.withdraw_request_note_dialog_title));
		builder.setPositiveButton(getResources().getString(R.string.withdraw), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				withdrawDescription = editText.getText().toString().trim();
				hideKeyboard();
				makeWithDrawRequestCall();
				dialog.cancel();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);

		final AlertDialog dialog = builder.create();
		drawableBox.addView(editText);
		dialog.setView(drawableBox);
		// Opens the soft keyboard with the dialog so the user can type the note at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// TextChangeListener to enable and disable dialog button based on edittext data.

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Re-checks the whole field on each change, so deleting back to empty disables the
				// button again.
				String currEditText = editText.getText().toString();

				if (StringUtil.isEmpty(currEditText)) {
					Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					button.setEnabled(false);

				} else {
					Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					button.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Disabled on show because the field starts empty and the text watcher fires only after an
		// edit.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {

				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(false);
			}
		});
		
		dialog.show();
	}
	/**
	 * Same progress count rule as the detail call: raise before, lower in the catch if starting
	 * the call throws.
	 */
	private void getWithdrawalReasons() {
		try {
			incrementProgressDialogRegular();
			withdrawalReasonsServiceCall = norrebexServiceManager.withdrawalReasons();
		} catch (Exception e) {
			decrementProgressDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void gotoDashboardActivity() {
		super.gotoDashboardActivity();
	}
	
	/**
	 * Reacts only to the schedule-confirm screen's request code with RESULT_OK; when its
	 * "ShowAppointmentProposals" extra is true, it opens the scheduling screen in normal mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	     super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == ShowAppointmentProposalsCode && resultCode == Activity.RESULT_OK)
		{
			if(data.getExtras().getBoolean("ShowAppointmentProposals"))
			{
				navigateToAppointmentProposalsScreen(false);
			}
		}
	}
	
	/**
	 * Makes the reason checkboxes act as a single choice. It unchecks the previously checked item,
	 * then checks the item at the checkbox's Integer tag. Example: with row 2 checked, tapping row
	 * 0 unchecks item 2, checks item 0 and sets withdrawPosition to 0.
	 */
	public void dialogListItemCheckBoxClicked(View view)
	{
		if (view.getId() == R.id.list_row_withdraw_reason_checkbox) 
		{
			CheckBox checkBox = (CheckBox) view;
			String reason = checkBox.getText().toString();
			ListAdapter listAdapter = dialogListView.getAdapter();
			
			// The bounds check skips the uncheck step for the initial -1 and for any index beyond
			// the current list.
			if( withdrawPosition  >=0 && withdrawPosition < listAdapter.getCount())
			{
				((ListRowWithdrawReasonItem)listAdapter.getItem(withdrawPosition)).setChecked(false);
			}
			withdrawPosition = (Integer)checkBox.getTag();
			((ListRowWithdrawReasonItem)listAdapter.getItem(withdrawPosition)).setChecked(true);
			checkBox.setChecked(true);
			// The checked state lives in the item objects, so the list is refreshed to redraw
			// every row from them.
			updateDialogListView();	
			withdrawReason = reason;				

			if(reason.equalsIgnoreCase(otherWithdrawOption))
			{
				// setChecked(true) was just called, so when the reason is "Other" this branch
				// always sets the flag to true.
				if(checkBox.isChecked())
				{
					withdrawOtherFlag = true;
				}
				else
				{
					withdrawOtherFlag = false;
				}
			}
			else
			{
				withdrawOtherFlag = false;
			}
			
			enableDisableWithdrawDialogButton();
		}
	}
 
	/**
	 * Posts notifyDataSetChanged through a Handler on the current thread, so the list redraws
	 * after the current click handling has finished.
	 */
	private void updateDialogListView()
	{
		 Handler handler= new Handler();
         handler.post(new Runnable(){

                   public void run() 
                   {
                	   ListRowWithdrawReasonAdapter adapter = (ListRowWithdrawReasonAdapter)dialogListView.getAdapter();
                	   adapter.notifyDataSetChanged();
                   }
         });

	}

	/**
	 * Enables the list dialog's positive button when any reason item is checked and disables it
	 * otherwise.
	 */
	private void enableDisableWithdrawDialogButton()
	{
		boolean flag = false;
		int size = dialogListView.getAdapter().getCount();
		
		 for(int index = 0; index < size; index++)
		 {
			 if( ((ListRowWithdrawReasonItem) dialogListView.getAdapter().getItem(index)).isChecked())
			 {
				 flag = true;
				 break;
			 }
		 }
		 
		 if(flag)
		 {
	            Button button = withdrawListDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(true);
		 }
		 else
		 {
			    Button button = withdrawListDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setEnabled(false);
		 } 
	}

	// Make WithDraw service Request API call..
	
	private void makeWithDrawRequestCall() 
	{
		// Wraps the single chosen reason in a one-element list, adds the description (empty unless
		// the note dialog filled it) and the request id, then starts the call; its result routes
		// through serviceCallFinished.
		WithdrawServiceRequest withDrawServiceRequest = new WithdrawServiceRequest();
		
        withDrawServiceRequest.setReasonWithdrawal(Arrays.asList(withdrawReason));
        withDrawServiceRequest.setReasonWithDrawalDescription(withdrawDescription);
        withDrawServiceRequest.setServiceRequestId(serviceRequestId);
        
        incrementProgressDialogRegular();
        try{
        	withdrawServiceCall = norrebexServiceManager.withdrawServiceRequest(withDrawServiceRequest);
        }catch(Exception e)
        {
        	decrementProgressDialog();
        	e.printStackTrace();
        }
	}
	
	private void navigateToAppointmentProposalsScreen(boolean rescheduleFlag)
	{
		// The provider id is the offer location's id, which is set by populateScreen.
		long providerId = locationInContext.getId().longValue();
		startActivity(ScheduleAppointmentActivity.newIntent(this, serviceRequestId.longValue(), providerId , rescheduleFlag));
	}
	
	private void navigateToProviderInfo()
	{
		Intent intent = new Intent(this, AboutProviderActivity.class);
		// The about screen receives the location id under "LocationId" as a long.
		intent.putExtra("LocationId", locationInContext.getId().longValue());
		startActivity(intent);
	}

	private void navigateToMessages()
	{
		// The provider and request ids are narrowed to int for the chat intent.
		int providerId = offerInContext.getLocation().getId().intValue();
		int serviceId = serviceRequestId.intValue();
		String providerName = offerInContext.getLocation().getName();
		startActivity(ScreenChatActivity.newIntentForOffer(this, providerId, serviceId, providerName));
	}
	
	private void navigateToServiceTotals()
	{
		requestedServices = StringUtil.displayNull(requestedServices);
		// Passes the response, the offer and its rewards amount as a Double to the totals screen.
		startActivity(ServiceTotalActivity.newIntent(this, serviceRequestResponse, offerInContext, 
				Double.valueOf(offerInContext.getRewards_amount().doubleValue()), null, true));
	}

	/**
	 * Only acts when the status is confirmed, matching the clickable rule set in populateScreen.
	 */
	public void onServiceStatusTapped(View view) {
		if (serviceRequestStatus == ServiceRequestStatus.SERVICE_CONFIRMED) {
			addConfirmedAppointmentToCalendar();
		}
	}

	public void onScheduleNowTapped(View view) {
		
		// VS opens the scheduling screen; VT opens the confirm screen for a result, handled in
		// onActivityResult; any other code does nothing.
		String status = serviceRequestResponse.getAppointment_status().getStatus();
		
		if (status.equalsIgnoreCase("VS")) {
			navigateToAppointmentProposalsScreen(false);
		}
		else if (status.equalsIgnoreCase("VT")) {
			Bundle extras = new Bundle();
			extras.putLong("ServiceId", serviceRequestId.longValue());
			extras.putString("ServiceProviderName", offerInContext.getLocation().getName());

			Intent intent = new Intent(this, ScheduleAppointmentConfirmActivity.class);
			intent.putExtras(extras);
			startActivityForResult(intent, ShowAppointmentProposalsCode);
		}
	}
	
	/**
	 * Shows the map only when Google Play services are available, the location has both latitude
	 * and longitude, and it is not a house-call location; otherwise the fragment is hidden.
	 */
	protected void updateMapForOfferLocation(Location location) {
		boolean hasLocationOnMap = location.getLon() != null && location.getLat() != null;
		boolean shouldShowMap = NorrebexUtility.isGooglePlayServicesAvailable(this) 
									&& hasLocationOnMap 
									&& !location.getDoes_house_calls();
		findViewById(R.id.servicerequest_detailsstatus_map).setVisibility(shouldShowMap ? View.VISIBLE : View.GONE);
		if (shouldShowMap) {
			LatLng appointmentProviderLatLng = new LatLng(location.getLat().doubleValue(), location.getLon().doubleValue());
			MarkerOptions providerMarkerOptions = new MarkerOptions()
					.position(appointmentProviderLatLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_shop));
			mMap.showMarker(providerMarkerOptions, null);
		}
	}
	
	/**
	 * Starts fully transparent and fades to opaque over the system's medium animation time.
	 */
	protected void fadeInContent() {
		View contentView = findViewById(R.id.content);
		final int animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		
		contentView.setAlpha(0.0f);
		contentView.setVisibility(View.VISIBLE);
		
		contentView.animate().alpha(1.0f).setDuration(animationDuration);
	}
	
	/**
	 * Opens the calendar's insert screen, pre-filled for the confirmed appointment, so the user
	 * confirms the event in that app. Nothing happens when the response has no appointment date.
	 */
	protected void addConfirmedAppointmentToCalendar()
	{
		Date appointmentStartDate = serviceRequestResponse.getAppointment();
		
		if(appointmentStartDate == null)
			return;
		
		long startTimeMillis = appointmentStartDate.getTime();
		// The end time is the start plus the milliseconds_in_hour integer resource.
		long endTimeMillis = appointmentStartDate.getTime() + (long)getResources().getInteger(R.integer.milliseconds_in_hour);
		String title = String.format(getString(R.string.servicerequest_accepteddetails_calendartitle), offerInContext.getLocation().getName());
		String eventLocation = offerInContext.getLocation().getFormattedAddress();
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeMillis)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMillis)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation)
				.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
		
		startActivity(intent);
	}
	
	/**
	 * Old colours must be read before the status field is overwritten, because tintActionBar
	 * animates from the current colours to the new ones. A null current status yields the default
	 * bar colours.
	 */
	private void transitionToStatus(ServiceRequestStatus status) {
		
		int oldTintColor = actionBarColorForStatus(serviceRequestStatus);
		int oldStatusBarColor = statusBarColorForStatus(serviceRequestStatus);
		int newTintColor = actionBarColorForStatus(status);
		int newStatusBarColor = statusBarColorForStatus(status);
		
		tintActionBar(oldTintColor, oldStatusBarColor, newTintColor, newStatusBarColor);
		
		serviceRequestStatus = status;
		// Rebuilds the options menu so onCreateOptionsMenu picks the menu for the new status.
		supportInvalidateOptionsMenu();		
	}
	
	/**
	 * Confirmed and schedule-now get their own action bar colour; pending and null keep the
	 * default navigation bar colour.
	 */
	private int actionBarColorForStatus(ServiceRequestStatus status) {
		int color = getResources().getColor(R.color.navBarColor);
		
		if (status == ServiceRequestStatus.SERVICE_CONFIRMED) {
			color = getResources().getColor(R.color.serviceConfirmeColor);
		} else if (status == ServiceRequestStatus.SERVICE_SCHEDULE) {
			color = getResources().getColor(R.color.serviceScheduleColor);
		}
		
		return color;
	}
	
	/**
	 * Status bar counterpart of actionBarColorForStatus, using the dark variant of each status
	 * colour and the default status bar colour otherwise.
	 */
	private int statusBarColorForStatus(ServiceRequestStatus status) {
		int color = getResources().getColor(R.color.statusBarColor);
		
		if (status == ServiceRequestStatus.SERVICE_CONFIRMED) {
			color = getResources().getColor(R.color.serviceConfirmeColorDark);
		} else if (status == ServiceRequestStatus.SERVICE_SCHEDULE) {
			color = getResources().getColor(R.color.serviceScheduleColorDark);
		}
		
		return color;
	}

}
