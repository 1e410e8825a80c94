/*
 * Shows the summary of a service request held in an OnRampServiceRequestTransaction taken from the
 * launching intent, and lets the user set mileage, zip code, urgency and amenities before
 * submitting it. On submit the flow checks the zip and then market coverage. It then makes sure a
 * usable user exists, either by asking for a phone number or by creating a transient account and
 * loading its profile. Finally it commits the transaction and opens ServiceOffersActivity. Each
 * asynchronous step reports back through serviceCallFinished, which tells calls apart by comparing
 * the stored ServiceCall references and usually re-enters createServiceRequestIfRequirementsMet.
 * The didValidateCoverage flag makes the coverage check run once per button press.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.DelayAutoCompleteTextView;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.otm.LocationSearchAdapter;
import com.norrebex.vo.android.signuplogin.InviteCodePhoneActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.onramp.OnRampServiceRequestTransaction;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.TargetMarketCoverage;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.UsersResponse;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;

import java.util.ArrayList;

public class RequestSummaryActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, SeekBar.OnSeekBarChangeListener {
    public static final int REQUEST_CODE_PHONE_NUMBER = 100;
    /**
     * When a result with this code comes back RESULT_OK, onActivityResult re-runs the request
     * flow.
     */
    public static final int REQUEST_CODE_LOGIN = 0x159;
    /**
     * suppressNextSearch on this adapter is set to true around the code that fills the zip field,
     * both in onCreate and after a suggestion is picked.
     */
    protected LocationSearchAdapter mLocationSearchAdapter = new LocationSearchAdapter(this);
    private NorrebexServiceManager norrebexServiceManager;
    private ImageView vehicleLogoImageView;
    private TextView vehicleNameTextView;
    private View urgencyContainer;
    private TextView urgencyTextView;
    private EditText mileageEditText;
    private TextView servicesListTextView;
    private SeekBar urgencySeekBar;
    /**
     * Stays null until the urgency call succeeds; onProgressChanged ignores seek bar moves while
     * it is null.
     */
    private ArrayList<String> urgencyList;
    private TextView dropoffTextView;
    private TextView loanerTextView;
    private TextView wifiTextView;
    private TextView shuttleTextView;
    /**
     * These ServiceCall handles are compared by reference in serviceCallFinished and
     * serviceCallFailed to decide which request just returned.
     */
    private ServiceCall urgencyServiceCall;
    private ServiceCall checkCoverageServiceCall;
    private ServiceCall updateUsersProfileServiceCall;
    private DelayAutoCompleteTextView mZipcodeEditText;
    private boolean mCloseOnBack;
    private ServiceCall userAccountServiceCall;
    private ServiceCall userProfileServiceCall;
    private OnRampServiceRequestTransaction mTransaction;
    /**
     * Boxed flag, reset to false by each button press and set to true only when the coverage
     * result reports the zip as in market.
     */
    private Boolean didValidateCoverage;
    private AlertDialog missingCoverageDialog;
    private static String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
    private static String EXTRA_CLOSEONBACK = "EXTRA_CLOSEONBACK";

    /**
     * closeOnBack decides whether back and up ask for confirmation and then reset the task, or
     * just behave normally.
     */
    public static Intent newIntent (Context context, OnRampServiceRequestTransaction transaction, boolean closeOnBack) {
        Intent intent = new Intent(context, RequestSummaryActivity.class);

        intent.putExtra(EXTRA_TRANSACTION, transaction);
        intent.putExtra (EXTRA_CLOSEONBACK, closeOnBack);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_requestsummary);

        norrebexServiceManager = new NorrebexServiceManager(this);
        vehicleLogoImageView = (ImageView) findViewById(R.id.requestsummary_vehiclelogo);
        vehicleNameTextView = (TextView) findViewById(R.id.requestsummary_vehiclename);
        servicesListTextView = (TextView) findViewById(R.id.requestsummary_servicelist);
        urgencyContainer = findViewById(R.id.servicerequest_summary_urgency);
        urgencyTextView = (TextView) findViewById(R.id.requestsummary_urgencyvalue);
        urgencySeekBar = (SeekBar) findViewById(R.id.requestsummary_urgencyseekbar);
        dropoffTextView = (TextView) findViewById(R.id.requestsummary_dropoffTextView);
        loanerTextView = (TextView) findViewById(R.id.requestsummary_loanerTextView);
        wifiTextView = (TextView) findViewById(R.id.requestsummary_wifiTextView);
        shuttleTextView = (TextView) findViewById(R.id.requestsummary_shuttleTextView);
        mileageEditText = (EditText) findViewById(R.id.requestsummary_mileage);
        mZipcodeEditText = (DelayAutoCompleteTextView) findViewById(R.id.servicerequest_summary_zipcodeedittext);

        // The transaction must be read before anything below calls getVehicle or
        // isMaintenanceRequest, since both read from it.
        mTransaction = (OnRampServiceRequestTransaction) getIntent().getParcelableExtra(EXTRA_TRANSACTION);

        mZipcodeEditText.setAdapter(mLocationSearchAdapter);
        mZipcodeEditText.setOnItemClickListener(this);
        mZipcodeEditText.setOnFocusChangeListener(this);
        mZipcodeEditText.setOnEditorActionListener(this);
        mZipcodeEditText.setDropDownAnchor(R.id.servicerequest_summary_autocompleteanchor);

        // Built once and reused each time a coverage check reports the zip outside the market.
        missingCoverageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.otm_limitedcoverage_title)
                .setMessage(R.string.otm_getoffers_error)
                .setNegativeButton("OK", null)
                .create();

        vehicleNameTextView.setText(NorrebexUtility.vehicleName(getVehicle()));
        Drawable drawable = CarLogoUtility.blackLogo(getVehicle().getMake());
        vehicleLogoImageView.setImageDrawable(drawable);
        StringBuilder servicesListSB = new StringBuilder();

        mCloseOnBack = getIntent().getBooleanExtra (EXTRA_CLOSEONBACK, false);
        setActivityUpStyle (mCloseOnBack ? ActionBarActivityAction.ACTION_CLOSE : ActionBarActivityAction.ACTION_HOME_UP);

        // Maintenance requests show the mileage description; otherwise service names are joined,
        // so services A, B and C give "A, B, C", with no separator after the last because size - 1
        // equals i there.
        if (isMaintenanceRequest()) {
            servicesListSB.append(mTransaction.getMaintenanceMileageDescription());
        } else {
            for (int i = 0; i < mTransaction.getServices().size(); i++) {
                servicesListSB.append(mTransaction.getServices().get(i).getServiceName());

                if (mTransaction.getServices().size() - 1 != i) {
                    servicesListSB.append(", ");
                }
            }
        }
        servicesListTextView.setText(servicesListSB.toString());

        // A null mileage or the NOT_SET_NUMBER marker is shown as "0" instead of the stored value.
        if (getVehicle().getMileage () != null && getVehicle().getMileage ().longValue() != NorrebexApplication.NOT_SET_NUMBER) {
            mileageEditText.setText(getVehicle().getMileage().toString());
        } else {
            mileageEditText.setText (String.format ("%d", 0));
        }

        mLocationSearchAdapter.suppressNextSearch = true;
        mZipcodeEditText.setText (getVehicle().getZipCode());
        // Starts the asynchronous urgency load; the content is faded in when that call returns,
        // fails, or cannot be started.
        loadUrgencyOptions();

        urgencySeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ONRAMP_REQUEST_SERVICE);
    }

    /**
     * Resetting the flag makes every press check coverage again before anything is committed.
     */
    public void requestServiceButtonPressed(View view) {
        didValidateCoverage = false;
        createServiceRequestIfRequirementsMet();
    }

    /**
     * Re-entered after each asynchronous step. The first pass ends at checkCoverage. A later pass
     * sends a logged-in, non-transient user without a valid phone number to the phone screen.
     * Other logged-in users commit directly. A logged-out user goes through transient user
     * creation, then profile load, then commit.
     */
    private void createServiceRequestIfRequirementsMet() {
        String mileage = mileageEditText.getText().toString ();
        String zip = mZipcodeEditText.getText().toString();

        if (!validate (mileage, zip)) {
            return;
        }

        // Empty mileage leaves the transaction's mileage as it was; text such as "12a", or
        // "3000000000" which overflows int, shows the field error and stops the flow.
        if (!mileage.isEmpty()) {
            try {
                mTransaction.setVehicleMileage(Integer.parseInt(mileage));
            } catch (NumberFormatException e) {
                mileageEditText.setError(getString(R.string.history_update_mileage_error_invalid));
                return;
            }
        }

        mTransaction.setZipcode(zip);

        // Unboxes the flag: false starts the coverage call, whose success sets it to true and
        // comes back here.
        if (!didValidateCoverage) {
            checkCoverage();
        }
        else if (NorrebexApplication.getContext().isLoggedIn()) {
            if (!UserProfile.currentUser().isTransientUser()) {
                if (!UserProfile.currentUser().hasValidPhoneNumber()) {
                    requestPhoneNumber();
                }
                else {
                    createServiceRequestAndNavigateToServiceOffers();
                }
            }
            else {
                createServiceRequestAndNavigateToServiceOffers ();
            }
        }
        else {
            createUser(createTransientUser());
        }
    }

    private void checkCoverage() {
        try {
            checkCoverageServiceCall = norrebexServiceManager.getTargetMarketCoverage(mZipcodeEditText.getText().toString());
            // The progress dialog is raised only after the call object is created; if creating it
            // throws, only a toast is shown and the count stays unchanged.
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * On success the new request's id goes to ServiceOffersActivity as a long "ServiceId" extra.
     * This activity is not finished, so back returns here.
     */
    private void createServiceRequestAndNavigateToServiceOffers() {
        incrementProgressDialogRegular();
        mTransaction.commit(new OnRampServiceRequestTransaction.CommitCallback() {
            @Override
            public void onServiceRequestTransactionCommitSuccess(boolean success, ServiceRequest serviceRequest, Exception exception) {
                decrementProgressDialog();
                if (!success) {
                    NorrebexUtility.showToast(exception, RequestSummaryActivity.this);
                } else {
                    AnalyticsManager.trackServiceRequest(AnalyticsManager.EVENT.REQUEST_SERVICE, serviceRequest);

                    Intent intent = new Intent(RequestSummaryActivity.this, ServiceOffersActivity.class);
                    intent.putExtra("ServiceId", serviceRequest.getId().longValue());
                    RequestSummaryActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * With show true the content starts at alpha 0 and animates to 1 over the platform's medium
     * animation time; with false it is made visible at full alpha without animation.
     */
    protected void fadeInContent(boolean show) {
        View contentView = findViewById(R.id.content);
        int animTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        contentView.setAlpha(show ? 0.0f : 1.0f);
        contentView.setVisibility(View.VISIBLE);

        if (show) {
            contentView.animate().alpha(1.0f).setDuration(animTime);
        }
    }

    /**
     * The max is size - 1 so each seek position maps straight to a list index; with three options
     * the max is 2 and progress 1 selects the middle one. When setProgress changes the position,
     * onProgressChanged writes that entry into the transaction.
     */
    private void populateUrgencyValue(ArrayList<String> result) {
        urgencyList = result;
        urgencyContainer.setVisibility(View.VISIBLE);

        urgencySeekBar.setMax(urgencyList.size() - 1);
        urgencySeekBar.setProgress(1);
    }

    /**
     * Each amenity button toggles one key in the transaction's amenities and shows the shared
     * checked image when the key was added, or its own icon when it was removed.
     */
    public void dropoffButtonClicked(View dropoffButton) {
        int resId = toggleAmenity("early_drop_off") ? checkedImage() : R.drawable.amenity_early;
        dropoffTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void loanerButtonClicked(View loanerButton) {
        int resId = toggleAmenity("loaner_car") ? checkedImage() : R.drawable.amenity_loaner;
        loanerTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void wifiButtonClicked(View wifiButton) {
        int resId = toggleAmenity("wifi") ? checkedImage() : R.drawable.amenity_wifi;
        wifiTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void shuttleButtonClicked(View shuttleButton) {
        int resId = toggleAmenity("shuttle_service") ? checkedImage() : R.drawable.amenity_shuttle;
        shuttleTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * Returns true only when the amenity was added; pressing "wifi" once adds it and returns true,
     * and pressing again removes it and returns false.
     */
    private boolean toggleAmenity(String amenity) {
        boolean amenitySelected = false;

        if (mTransaction.getAmenities().contains(amenity)) {
            mTransaction.getAmenities().remove(amenity);
        } else {
            mTransaction.getAmenities().add(amenity);
            amenitySelected = true;
        }

        return amenitySelected;
    }

    /**
     * If the call cannot be started, the content is still faded in, but the urgency row stays
     * hidden because populateUrgencyValue never runs.
     */
    private void loadUrgencyOptions() {
        try {
            urgencyServiceCall = norrebexServiceManager.getUrgency();
            incrementProgressDialogRegular();
        } catch (Exception e) {
            e.printStackTrace();
            fadeInContent(true);
        }
    }

    /**
     * On success, serviceCallFinished saves the returned session token and then fetches the
     * profile.
     */
    private void createUser(UserProfile userProfile) {
        try {
            userAccountServiceCall = norrebexServiceManager.createUser(userProfile);
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
        }
    }

    private void getUserProfile() {
        try {
            userProfileServiceCall = norrebexServiceManager.getUserProfile();
            incrementProgressDialog(false, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Builds a profile with blank name, email and password and no inviter or phone number, for use
     * when nobody is logged in.
     */
    private UserProfile createTransientUser() {
        UserProfile transientUser = new UserProfile();

        transientUser.setFirst_name("");
        transientUser.setLast_name("");
        transientUser.setEmail("");
        transientUser.setPassword("");
        transientUser.setInvited_by(null);
        transientUser.setPhone_number(null);

        return transientUser;
    }

    /**
     * The dialog count is decremented first for every call, so each increment made when a call
     * started is matched. A non-null e stops the flow silently, except for the urgency call, which
     * still fades the content in.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();
        NorrebexApplication norrebexApplication = NorrebexApplication.getContext();

        if (serviceCall == urgencyServiceCall) {
            if (e == null) {
                ArrayList<String> result = (ArrayList<String>) serviceCall.getResult();
                populateUrgencyValue(result);
            }
            fadeInContent(true);
        } else if (serviceCall == updateUsersProfileServiceCall) {
            if (e == null) {
                createServiceRequestIfRequirementsMet();
            }
        } else if (serviceCall == checkCoverageServiceCall) {
            if (e == null) {
                TargetMarketCoverage coverage = (TargetMarketCoverage) serviceCall.getResult();
                boolean hasCoverage = coverage.getIsInMarket();
                if (hasCoverage) {
                    didValidateCoverage = true;
                    createServiceRequestIfRequirementsMet();
                } else {
                    mZipcodeEditText.setText (getVehicle().getZipCode());
                    missingCoverageDialog.show();
                }
            }
        } else if (serviceCall == userAccountServiceCall) {
            if (e == null) {
                UsersResponse usersResponse = (UsersResponse) serviceCall.getResult();
                norrebexApplication.saveSessionTokenPreference(usersResponse.getSessionToken());
                getUserProfile();
            }
        } else if (serviceCall == userProfileServiceCall) {
            if (e == null) {
                UserProfile userProfile = (UserProfile) serviceCall.getResult();
                norrebexApplication.setInVerificationMode(!userProfile.isActive());

                if (userProfile.isActive ()) {
                    norrebexApplication.saveCurrentUserProfile(userProfile);
                    norrebexApplication.saveIsLoggedInPreference(true);
                    GcmManager.init(this);
                }

                createServiceRequestAndNavigateToServiceOffers();
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        // Balances the increment made when the call started; every failure is also shown as a
        // toast and logged.
        decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
        e.printStackTrace();

        Log.e("Error_Tag", Log.getStackTraceString(e));
        // The content is shown even if the urgency list failed; the urgency row stays hidden.
        if (serviceCall == urgencyServiceCall) {
            fadeInContent(true);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        // Cancellation only balances the progress dialog count and takes no other action.
        decrementProgressDialog();
    }

    /**
     * Progress is used directly as a list index, which holds because populateUrgencyValue sets the
     * max to size - 1.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (urgencyList != null) {
            urgencyTextView.setText(urgencyList.get(progress));
            mTransaction.setUrgency(urgencyList.get(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Fills the zip from the chosen suggestion, moves the cursor to the end and hides the
     * keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationSearchResult locationSearchResult = (LocationSearchResult) parent.getItemAtPosition(position);
        mZipcodeEditText.setText(locationSearchResult.zipcode);
        mZipcodeEditText.setSelection(mZipcodeEditText.getText().length());
        mLocationSearchAdapter.suppressNextSearch = true;
        hideKeyboard();
    }

    /**
     * On gaining focus, the field's own text is set back into it, the cursor is moved to the end
     * and the keyboard is shown.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mZipcodeEditText.setText(mZipcodeEditText.getText());
            mZipcodeEditText.setSelection(mZipcodeEditText.getText().length());
            showKeyboard();
        }

    }

    /**
     * Returning false leaves the default editor action to run after the dropdown is closed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView == mZipcodeEditText) {
            mZipcodeEditText.dismissDropDown();
        }
        return false;
    }

    private int checkedImage() {
        return R.drawable.amenity_selected;
    }

    private Vehicle getVehicle() {
        return mTransaction.getVehicle();
    }

    private boolean isMaintenanceRequest ()
    {
        return mTransaction.getIsMaintenaceRequest();
    }

    /**
     * When closeOnBack is set, the up button goes through onBackPressed so it gets the same
     * confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mCloseOnBack && item.getItemId() == android.R.id.home) {
            onBackPressed ();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mCloseOnBack) {
            showBackConfirmationDialog();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * "Yes" leaves via navigateWhenBackPressed; "No" just closes the dialog.
     */
    private void showBackConfirmationDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.service_summary)).setMessage(R.string.clear_cart_messae)
                .setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                navigateWhenBackPressed();
            }
        }).show();
    }

    /**
     * Clears the task and opens HomeActivity when logged in, or AddVehicleHomeActivity otherwise,
     * then finishes this screen.
     */
    private void navigateWhenBackPressed() {
        Intent intent;
        if (NorrebexApplication.getContext().isLoggedIn()) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, AddVehicleHomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the phone screen in phone-number mode; the number comes back in onActivityResult under
     * REQUEST_CODE_PHONE_NUMBER.
     */
    private void requestPhoneNumber() {
        Intent intent = new Intent(RequestSummaryActivity.this, InviteCodePhoneActivity.class);
        intent.putExtra("InviteCodePhoneActivityMode", "PhoneNumberMode");
        startActivityForResult(intent, REQUEST_CODE_PHONE_NUMBER);
    }

    /**
     * The profile is saved locally before the server update is sent. If starting the update
     * throws, the earlier increment is undone; on success serviceCallFinished re-runs the request
     * flow.
     */
    private void updateUserProfile(UserProfile userProfile) {
        try {
            incrementProgressDialogRegular();
            NorrebexApplication.getContext().saveCurrentUserProfile(userProfile);
            updateUsersProfileServiceCall = norrebexServiceManager.updateUser(userProfile);

        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * For the phone code, data must carry a "PhoneNumber" extra, which is set on the current user
     * before the update. didValidateCoverage is still true from the earlier pass, so coverage is
     * not checked again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHONE_NUMBER  && resultCode == RESULT_OK) {
            String phoneNumber = data.getStringExtra("PhoneNumber");
            UserProfile CurrentUserProfile = UserProfile.currentUser();
            CurrentUserProfile.setPhone_number(phoneNumber);
            updateUserProfile(CurrentUserProfile);
        }
        else if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            createServiceRequestIfRequirementsMet();
        }
    }

    /**
     * Only a null or empty zip fails here and marks the zip field with an error; mileage is parsed
     * afterwards by the caller.
     */
    private boolean validate(String mileage, String zipcode) {
        if (zipcode == null || zipcode.isEmpty()) {
            mZipcodeEditText.setError(getString(R.string.enter_valid_us_zipcode));
            return false;
        }

        return true;
    }
}
