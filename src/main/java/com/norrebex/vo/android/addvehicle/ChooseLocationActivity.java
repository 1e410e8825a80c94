/*
 * Collects a vehicle's zip code, mileage, nickname and, in edit mode, VIN, then saves the vehicle
 * through the service manager or passes it to the next screen. onCreate reads the vehicle and mode
 * from the intent extras, fills the fields, and seeds the zip validation state. Each change to the
 * zip's digits resets that state, and a five-digit zip starts a coverage request whose answer in
 * serviceCallFinished sets validity and re-evaluates the continue button. Responses are matched to
 * requests by comparing the returned ServiceCall with the field holding each request. Every
 * started request raises the progress dialog, and every callback lowers it again. Location lookups
 * fill the zip field and barcode scans fill the VIN field.
 */
package com.norrebex.vo.android.addvehicle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.DelayAutoCompleteTextView;
import com.norrebex.vo.android.otm.LocationSearchAdapter;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.vehicles.VehiclesDetailListActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.TargetMarketCoverage;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;
import com.norrebex.vo.framework.utils.GetLocation;
import com.norrebex.vo.framework.utils.IGetLocationCallBack;
import com.norrebex.vo.framework.utils.StringUtil;
import com.norrebex.vo.framework.utils.VinUtil;

import java.io.IOException;
import java.util.Arrays;

public class ChooseLocationActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack,
        INorrebexTextWatcherCallBack, IGetLocationCallBack, AdapterView.OnItemClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener
{

    /**
     * Edit and Add come from the AddVehicleMode extra; any other value, including none, gives
     * Unknown, where continue only copies the form into the vehicle and sends nothing, and
     * prepareActivity leaves the VIN container and button text as the layout set them.
     */
    enum ChooseLocationActivityMode {
        Edit,
        Add,
        Unknown
    }
    /**
     * Holds the digits-only zip last seen in the field and whether the coverage check has accepted
     * it. Every change resets validity to false, and only a coverage response sets it true again,
     * apart from the vehicle's stored zip, which counts as checked from onCreate.
     */
    class ZipcodeValidationState {
        Boolean zipcodeIsValid;
        String lastValidatedZipcode;
        ZipcodeValidationState() {
            this.zipcodeIsValid = false;
            this.lastValidatedZipcode = "";
        }
        void invalidate() {
            this.zipcodeIsValid = false;
            this.lastValidatedZipcode = "";
        }
        /**
         * Records the new digits while marking them unchecked, so a later text change that leaves
         * the same digits is not treated as another change and does not start a second coverage
         * request.
         */
        void invalidateWithNewZipcode(String s) {
            this.invalidate();
            this.lastValidatedZipcode = s;
        }
        /**
         * Exact string match against the last digits seen; onTextChanged treats only a mismatch as
         * an edit, so text whose digits are still 12345 (for example with a trailing space added)
         * keeps the current state.
         */
        Boolean validateAgainst(String s) {
            return this.lastValidatedZipcode.equals(s);
        }
    }

    protected Context context;
    private ChooseLocationActivityMode mActivityAction;

    private TextInputLayout mZipInputLayout;
    private TextInputLayout mMileageInputLayout;

    private  View mZipContainer;
    private View mVinContainer;

    private NorrebexServiceManager norrebexServiceManager;

    protected GetLocation mLocationManager;
    protected LocationSearchAdapter mLocationSearchAdapter;

    private Vehicle vehicle;
    private DelayAutoCompleteTextView zipEditCodeText;
    private EditText nicknameEditText;
    private EditText mileageEditText;
    private EditText vinEditText;
    private Button continueButton;
    /**
     * Read by onCreateOptionsMenu to show or hide the delete item; prepareActivity sets it and
     * then calls invalidateOptionsMenu so the menu is rebuilt with the new value.
     */
    private boolean editModeFlag = false;

    /**
     * These four fields hold the latest request of each kind, and serviceCallFinished routes a
     * response by identity against them; a response that matches none of them only lowers the
     * progress dialog.
     */
    private ServiceCall updateVehicleServiceCall;
    private ServiceCall addVehicleServiceCall;
    private ServiceCall deleteVehicleServiceCall;
    private ServiceCall mTargetMarketValidationServiceCall;

    private ZipcodeValidationState mZipcodeValidation;


    /**
     * The location helper, suggestion adapter and validation state exist before onCreate runs, so
     * onCreate and prepareActivity can use them directly.
     */
    public ChooseLocationActivity()
    {
        super();

        this.mLocationManager = new GetLocation();
        this.mLocationSearchAdapter = new LocationSearchAdapter(this);
        this.mZipcodeValidation = new ZipcodeValidationState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_addvehicle_chooselocation);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        this.norrebexServiceManager = new NorrebexServiceManager(this);

        Bundle extras = this.getIntent().getExtras();

        // The form is filled from this vehicle, and on continue the form values are written back
        // into the same object before it is sent or passed on.
        this.vehicle = (Vehicle) extras.getParcelable("Vehicle");

        String mode = extras.getString("AddVehicleMode");
        mActivityAction = StringUtil.isEmpty(mode) || !mode.equalsIgnoreCase("EditVehicleModel")? ChooseLocationActivityMode.Unknown: ChooseLocationActivityMode.Edit;  // If not EditVehicleModel, we are in unknown state.
        // Only reached when the mode is not edit; the match ignores case, so
        // "addvehicleactivitymode" gives Add, while a value such as "Add" stays Unknown.
        if(mActivityAction == ChooseLocationActivityMode.Unknown) {
            mActivityAction = StringUtil.isEmpty(mode) || !mode.equalsIgnoreCase("AddVehicleActivityMode")? ChooseLocationActivityMode.Unknown: ChooseLocationActivityMode.Add;
        }

        TextView vehicleName = (TextView) this.findViewById(R.id.chooselocation_vehiclename);
        vehicleName.setText(NorrebexUtility.vehicleName(this.vehicle));

        // Without a make the logo view keeps whatever the layout gives it.
        if (this.vehicle != null && this.vehicle.getMake() != null)
        {
            ImageView vehicleLogo = (ImageView) this.findViewById(R.id.chooselocation_vehiclelogo);
            vehicleLogo.setImageDrawable(CarLogoUtility.blackLogo(this.vehicle.getMake()));
        }

        mZipContainer = this.findViewById(R.id.zipcodeContainer);
        mZipInputLayout = this.findViewById(R.id.zipcodeInputContainer);
        zipEditCodeText = this.findViewById(R.id.addvehicle_chooselocation_zipCode_editText);
        mMileageInputLayout = this.findViewById(R.id.mileageInputContainer);
        mileageEditText = this.findViewById(R.id.addvehicle_chooselocation_mileage_editText);
        nicknameEditText = this.findViewById(R.id.addvehicle_chooselocation_nickname_editText);
        mVinContainer = this.findViewById(R.id.addvehicle_chooselocation_vincontainer);
        vinEditText = this.findViewById(R.id.addvehicle_chooselocation_vin_editText);
        continueButton = this.findViewById(R.id.addvehicle_chooselocation_continue_button);

        // The zip field gets suggestions, item clicks, focus and editor actions; mileage only
        // needs focus changes so it can be validated on blur.
        this.zipEditCodeText.setAdapter(mLocationSearchAdapter);
        this.zipEditCodeText.setOnItemClickListener(this);
        this.zipEditCodeText.setOnFocusChangeListener(this);
        this.zipEditCodeText.setOnEditorActionListener(this);
        this.mileageEditText.setOnFocusChangeListener(this);
        // The vehicle's stored zip counts as checked, so a mileage or nickname change alone can be
        // saved. Without a stored zip, continue waits for a typed zip to pass the coverage check.
        if (!StringUtil.isEmpty(this.vehicle.getZipCode())) {
            this.mZipcodeValidation.lastValidatedZipcode = this.vehicle.getZipCode();
            this.mZipcodeValidation.zipcodeIsValid = true;
        }

        this.prepareActivity();
        // The activity becomes the text callback for the edit texts under the parent layout only
        // after prepareActivity has filled them from the vehicle.
        NorrebexUtility.setToAllEditTextTextWatcher(this, (ViewGroup)this.findViewById(R.id.chooselocation_parent));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VEHICLE_LOCATION_DETAILS);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanner library returns null for results that are not scan results, so other
        // activity results are ignored here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null && scanResult.getContents() != null)
        {
            // A null result, or one that fails vinIsValid, leaves the VIN field unchanged and
            // shows the scan error toast instead.
            String result = VinUtil.vinForScannedData(scanResult.getContents());

            if ((result != null) && VinUtil.vinIsValid(result))
            {
                this.vinEditText.setText(result);
            }
            else
            {
                Toast.makeText(this, this.getString(R.string.vehicle_addvehiclevin_scanerror), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count)
    {
        if (view == this.zipEditCodeText) {
            // Only digits are compared, so formatting characters in the field never count as a
            // change.
            String zip = this.getZipCode();

            Boolean isChangedZipCode = ! this.mZipcodeValidation.validateAgainst(zip);

            if (isChangedZipCode) {
                // as user is making a change, we invalidate zip code.
                this.mZipcodeValidation.invalidateWithNewZipcode(zip);
                // Dropping the pending request means a late answer for the earlier zip matches no
                // field in serviceCallFinished and cannot mark the new zip as covered.
                this.mTargetMarketValidationServiceCall = null;
                mZipInputLayout.setError(null);
                mZipInputLayout.setErrorEnabled(false);
            }

            // For example, typing 1234 then 5 gives a changed five-digit zip and starts the check;
            // typing a sixth digit is another change, so validity is reset and no request is sent,
            // which keeps continue disabled.
            if (isChangedZipCode && zip.length() == 5) {
                this.validateTargetMarket();
            }

        } else if (view == this.mileageEditText) {
            mMileageInputLayout.setError(null);
            mMileageInputLayout.setErrorEnabled(false);
        }

        // Nickname and VIN edits do not affect the button, because it depends only on zip validity
        // and on mileage being non-empty.
        if (view == this.zipEditCodeText || view == this.mileageEditText) {
            this.updateContinueButtonValidationState();
        }
    }

    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(View view, Editable s)
    {

    }



    private void prepareActivity()
    {
        // Set before the zip is filled so that this programmatic text does not start a location
        // search in the adapter.
        this.mLocationSearchAdapter.suppressNextSearch = true;
        this.zipEditCodeText.setText(this.vehicle.getZipCode());
        this.vinEditText.setText(this.vehicle.getVin());
        this.nicknameEditText.setText(this.vehicle.getNick_name());

        // The NOT_SET_NUMBER value leaves the mileage field empty, so continue stays disabled
        // until a mileage is typed.
        if (this.vehicle.getMileage() != null && this.vehicle.getMileage().longValue() != NorrebexApplication.NOT_SET_NUMBER)
        {
            this.mileageEditText.setText(this.vehicle.getMileage().toString());
        }

        if (this.mActivityAction == ChooseLocationActivityMode.Edit)
        {
            this.mVinContainer.setVisibility(View.VISIBLE);
            this.continueButton.setText(R.string.save);
            editModeFlag = true;
            this.invalidateOptionsMenu();

        }
        else if (this.mActivityAction == ChooseLocationActivityMode.Add)
        {
            // In add mode an existing zip on the vehicle hides the zip entry entirely; any
            // non-null value, including an empty string, hides it.
            if (this.vehicle.getZipCode() != null) {
                mZipContainer.setVisibility(View.GONE);
            }
            this.mVinContainer.setVisibility(View.GONE);
            this.continueButton.setText(R.string.continue_title);
            editModeFlag = false;
            this.invalidateOptionsMenu();

        }

        // Evaluated once the fields are filled, so a stored zip plus a stored mileage enables
        // continue straight away.
        this.updateContinueButtonValidationState();
    }

    private void updateUserVehicleWithFormValues()
    {
        // The zip is always overwritten with the field's digits, even when that is an empty
        // string.
        this.vehicle.setZipCode(this.getZipCode());

        // Mileage and VIN are only written when non-empty, so clearing either field keeps the
        // vehicle's previous value, whereas a blank nickname is stored as null.
        if (!StringUtil.isEmpty(this.mileageEditText.getText().toString()))
        {
            Long mileage = Long.parseLong(this.mileageEditText.getText().toString());
            this.vehicle.setMileage(mileage);
        }

        String nickname = this.nicknameEditText.getText().toString();
        this.vehicle.setNick_name(StringUtil.isEmpty(nickname) ? null : nickname);

        if (!StringUtil.isEmpty(this.vinEditText.getText().toString()))
        {
            this.vehicle.setVin(this.vinEditText.getText().toString());
        }
    }

    public void onDeleteButtonTapped()
    {
        try
        {
            // The dialog is raised before the request and lowered again in the catch when the
            // request cannot be started, keeping the dialog count balanced; success finishes the
            // activity in serviceCallFinished.
            this.incrementProgressDialogRegular();
            this.deleteVehicleServiceCall = this.norrebexServiceManager.deleteVehicle(this.vehicle);
        }
        catch (Exception e)
        {
            this.decrementProgressDialog();
            NorrebexUtility.showToast(e, this);
        }
    }

    //------------------------------------------------------------------------//
    // region - Events
    //------------------------------------------------------------------------//

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception)
    {
        // Balances the increment made when each request was started, whichever request this
        // response belongs to.
        this.decrementProgressDialog();

        if (serviceCall == this.addVehicleServiceCall)
        {
            if (exception == null)
            {
                Toast.makeText(this, getResources().getString(R.string.add_vehicle_success), Toast.LENGTH_SHORT).show();
                // The vehicle returned by the server replaces the local one, so
                // navigateToInitiator passes on the saved version.
                this.vehicle = (Vehicle) serviceCall.getResult();
                navigateToInitiator();
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.vehicle_not_add_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        else if (this.updateVehicleServiceCall == serviceCall)
        {
            if (exception == null)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.vehicle_update_success), Toast.LENGTH_LONG).show();
                this.finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.vehicle_could_not_update), Toast.LENGTH_LONG).show();
            }
        }
        else if (this.deleteVehicleServiceCall == serviceCall)
        {
            if (exception == null)
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.vehicle_delete_success), Toast.LENGTH_LONG).show();
                this.finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.vehicle_could_not_delete), Toast.LENGTH_LONG).show();
            }
        }
        else if (this.mTargetMarketValidationServiceCall == serviceCall) {
            // Coverage counts only when the request succeeded and the result reports the zip as in
            // market; any exception also counts as not covered.
            Boolean targetMarketIsValid = exception == null;
            if (targetMarketIsValid) {
               TargetMarketCoverage coverage = (TargetMarketCoverage) serviceCall.getResult();
                targetMarketIsValid = coverage.getIsInMarket();
            }

            if (targetMarketIsValid) {
                mZipInputLayout.setError(null);
                mZipInputLayout.setErrorEnabled(false);
            } else {
                mZipInputLayout.setError((getString(R.string.invalid_zip_coverage)));
            }
            // Validity is stored for the digits recorded when the request began, because any later
            // change would have cleared the request field and this branch would not run.
            this.mZipcodeValidation.zipcodeIsValid = targetMarketIsValid;
            this.updateContinueButtonValidationState();
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception)
    {
        this.decrementProgressDialog();
        // A failed coverage request shows its message under the zip field; validity stays false
        // from the reset made in onTextChanged.
        if (mTargetMarketValidationServiceCall == serviceCall) {
            mZipInputLayout.setError(exception.getMessage());
        } else {
            NorrebexUtility.showToast(exception, this);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception)
    {
        // A cancelled request only lowers the progress dialog and shows no message.
        this.decrementProgressDialog();
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    private void navigateToInitiator()
    {
        Intent intent;

        String initiatingActivity = this.getIntent().getStringExtra("AddVehicle_From");

        // Only an AddVehicle_From value of AddVehicle_FromVehiclesList, in any case, returns to
        // the vehicles list; any other value, or none, goes on to the service description screen
        // carrying the vehicle.
        if (!StringUtil.isEmpty(initiatingActivity) && initiatingActivity.equalsIgnoreCase("AddVehicle_FromVehiclesList"))
        {
            intent = new Intent(this, VehiclesDetailListActivity.class);
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("Vehicle", this.vehicle);
            intent = new Intent(this, ChooseServiceDescribeActivity.class);
            intent.putExtras(bundle);
        }

        // The new-task flag is set on both routes, and this activity is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void validateTargetMarket()
    {
        try
        {
            // The dialog is raised only after the request is created, so an exception leaves the
            // count unchanged and only shows a toast; the same order is used for update and add.
            this.mTargetMarketValidationServiceCall = this.norrebexServiceManager.getTargetMarketCoverage(getZipCode());
            incrementProgressDialogRegular();
        }
        catch (Exception e)
        {
            NorrebexUtility.showToast(e, this);
        }
    }

    //------------------------------------------------------------------------//
    // region - Service Call
    //------------------------------------------------------------------------//

    private void updateUserVehicle(Vehicle vehicle)
    {
        try
        {
            this.updateVehicleServiceCall = this.norrebexServiceManager.updateVehicle(vehicle);
            incrementProgressDialogRegular();
        }
        catch (Exception e)
        {
            NorrebexUtility.showToast(e, this);
        }
    }

    private void createUserVehicle(Vehicle vehicle)
    {
        try
        {
            this.addVehicleServiceCall = this.norrebexServiceManager.addVehicle(vehicle);
            incrementProgressDialogRegular();
        }
        catch (Exception e)
        {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Used for a not-logged-in add: the vehicle is handed on without being saved to the server.
     */
    private void navigateToChooseServiceForVehicle(Vehicle vehicle)
    {
        Intent i = new Intent(this, ChooseServiceDescribeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("Vehicle", vehicle);
        i.putExtras(bundle);

        this.startActivity(i);
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // region - Events
    //------------------------------------------------------------------------//

    public void onVinScannedTapped(View view)
    {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setPrompt(this.getString(R.string.vehicle_addvehiclevin_scanprompt));
        // Only these three barcode formats are accepted, and the scan result comes back through
        // onActivityResult.
        scanIntegrator.setDesiredBarcodeFormats(Arrays.asList("CODE_39", "CODE_128", "DATA_MATRIX"));
        scanIntegrator.initiateScan();
    }

    public void onContinueButtonTapped(View view)
    {
        this.updateUserVehicleWithFormValues();


        // Edit always updates; Add creates the vehicle on the server when logged in, and otherwise
        // only forwards it to the next screen.
        if (this.mActivityAction == ChooseLocationActivityMode.Edit)
        {
            this.updateUserVehicle(this.vehicle);
        }
        else if (this.mActivityAction == ChooseLocationActivityMode.Add && NorrebexApplication.getContext().isLoggedIn())
        {
            this.createUserVehicle(this.vehicle);
        }
        else if (this.mActivityAction == ChooseLocationActivityMode.Add && !NorrebexApplication.getContext().isLoggedIn())
        {
            this.navigateToChooseServiceForVehicle(this.vehicle);
        }
    }

    public void onLocationButtonTapped(View view)
    {
        // The outcome arrives through the IGetLocationCallBack methods below: a location, a
        // disabled-service notice, an error, or a request for permission.
        this.mLocationManager.getLocation(this);
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // Region - AdapterView.OnItemClickListener
    //------------------------------------------------------------------------//

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long duration)
    {
        LocationSearchResult result = (LocationSearchResult)parent.getItemAtPosition(position);
        this.zipEditCodeText.setText(result.formattedLocation());

        // The 'next search' will be triggered directly from the setText method above.
        // Since we actually don't want that search to happen (we know what we want, we just selected it from the results)
        // we disable the next search.
        this.mLocationSearchAdapter.suppressNextSearch = true;

        // Moving focus to mileage makes the zip field lose focus, which runs validateField on the
        // selected location's digits.
        this.focusEditText(this.mileageEditText);
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // region - View.OnFocusChangeListener
    //------------------------------------------------------------------------//

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (view == this.zipEditCodeText && hasFocus)
        {
            // Replaces the text with its digits only; the digits are unchanged, so onTextChanged
            // sees no change and starts no new check.
            this.zipEditCodeText.setText(this.getZipCode());
            this.zipEditCodeText.setSelection(this.zipEditCodeText.getText().length());
            this.showKeyboard();
        }
        else if ((view == this.zipEditCodeText || view == this.mileageEditText) && !hasFocus)
        {
            // Checks run on blur so that errors appear once the user leaves a field, not on every
            // keystroke.
            this.validateField((EditText)view);
        }
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // region - OnEditorActionListener
    //------------------------------------------------------------------------//

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (v == this.zipEditCodeText)
        {
            this.focusEditText(this.mileageEditText);
        }

        // Returning false lets the default handling of the editor action still run.
        return false;
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // region - IGetLocationCallBack
    //------------------------------------------------------------------------//

    @Override
    public void locationManagerIsDisabled()
    {
        String message = this.getString(R.string.please_turn_on_the_location_goto_android_setting);
        NorrebexUtility.showToast(this, message);
    }

    @Override
    public void locationReceived(Location location)
    {
        String zipcode = this.mLocationManager.getZipcodeFromLocation(location);

        // The zip is applied only when the zip field has focus and a zip was found; setting it
        // then goes through onTextChanged, so a five-digit result starts the coverage check.
        if (this.zipEditCodeText.hasFocus() && zipcode != null)
        {
            this.zipEditCodeText.setText(zipcode);
        }
    }

    @Override
    public void locationError(IOException e)
    {
        NorrebexUtility.showToast(e, this);
    }

    @Override
    public void locationManagerNeedsAccess()
    {
        // The answer returns in onRequestPermissionsResult, which retries the lookup when access
        // is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//

    //------------------------------------------------------------------------//
    // region - Logic
    //------------------------------------------------------------------------//

    private void updateContinueButtonValidationState()
    {
        // Continue needs a zip accepted by the coverage check or taken from the vehicle, and any
        // non-empty mileage.
        continueButton.setEnabled(this.mZipcodeValidation.zipcodeIsValid && ! this.mileageEditText.getText().toString().isEmpty());
    }

    private void validateField(EditText field)
    {
        if (field == this.zipEditCodeText) {
            // The length error is set only when no error is already enabled, so a coverage error
            // already shown is not replaced; edits clear errors in onTextChanged.
            if (this.getZipCode().length() != 5 && ! mZipInputLayout.isErrorEnabled()) {
                mZipInputLayout.setError(getString(R.string.invalid_zip_length));
            }
        } else if (field == this.mileageEditText) {

            // The mileage error is cleared on every mileage edit, so it returns only if the field
            // is still empty on the next blur.
            if (this.mileageEditText.getText().toString().isEmpty() && ! mMileageInputLayout.isErrorEnabled()) {
                mMileageInputLayout.setError(getString(R.string.mileage_is_required));
            }
        }
    }

    public void focusEditText(EditText field)
    {
        field.requestFocus();
        field.setSelection((field.getText().length()));
    }

    public String getZipCode()
    {
        // Removes every non-digit character; for example 12345-6789 becomes 123456789, nine
        // digits, so no coverage request is sent and the length error appears on blur.
        String value = this.zipEditCodeText.getText().toString();
        String regex = "[^0123456789]";
        return value.replaceAll(regex, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delete, menu);

        MenuItem delete = menu.findItem(R.id.action_delete);
        // Delete is offered only in edit mode, following the flag set in prepareActivity.
        if (editModeFlag)
        {
            delete.setVisible(true);
        }
        else
        {
            delete.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The delete item still passes on to the superclass, so its default handling also runs.
        if (item.getItemId() == R.id.action_delete)
        {
            this.onDeleteButtonTapped();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only one permission is requested, so only the first result is checked; a denial is
        // reported with the same message as a disabled location service.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            this.mLocationManager.getLocation(this);
        }
        else
        {
            this.locationManagerIsDisabled();
        }
    }

    //------------------------------------------------------------------------//
    // endregion
    //------------------------------------------------------------------------//
}
