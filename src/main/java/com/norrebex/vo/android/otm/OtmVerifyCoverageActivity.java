/*
 * Lets the user enter a location for a coverage check by typing with search suggestions, picking a
 * suggestion, or using the device location. The check always uses the digits in the text field.
 * Continue chains two service calls: validateZipCode, then, after it succeeds,
 * getTargetMarketCoverage, with the progress dialog raised per call and lowered in each callback.
 * An in-market result opens add-vehicle, or choose-services when a vehicle was passed in, and any
 * other result opens the limited-coverage screen. updateTextField writes text programmatically and
 * sets the adapter's suppressNextSearch flag, so a chosen suggestion does not start a fresh
 * search.
 */
package com.norrebex.vo.android.otm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.DelayAutoCompleteTextView;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.TargetMarketCoverage;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;
import com.norrebex.vo.framework.utils.GetLocation;
import com.norrebex.vo.framework.utils.IGetLocationCallBack;

import java.io.IOException;

public class OtmVerifyCoverageActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, TextView.OnEditorActionListener, IGetLocationCallBack {

    public static final String  EXTRA_ISPARTOFONRAMP = "EXTRA_ISPARTOFONRAMP";

    protected Button            mContinueButton;
    protected DelayAutoCompleteTextView mZipcodeEditText;
    protected Boolean           mIsPartOfOnramp;

    protected ServiceCall       mValidateZipcodeServiceCall;
    protected ServiceCall       mCheckCoverageServiceCall;
    protected GetLocation mLocationManager = new GetLocation();
    protected NorrebexServiceManager mServiceManager = new NorrebexServiceManager( this );
    protected LocationSearchAdapter mLocationSearchAdapter = new LocationSearchAdapter( this );

    /**
     * Optional vehicle from the launching intent under the "Vehicle" key. Whether it is present
     * decides the in-market destination.
     */
    private Vehicle mVehicle;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Obtain the arguments from the bundle extras.

        Bundle extras = getIntent().getExtras();

        // If the "Vehicle" extra is missing, getParcelableExtra yields null and mVehicle stays
        // null.
        if ( extras != null ) {
            mVehicle = getIntent().getParcelableExtra( "Vehicle" );
        }

        setContentView( R.layout.activity_vo_otm_verifycoverage );
        this.setActivityUpStyle( ActionBarActivityAction.ACTION_HOME_UP );
        this.createElementVars();
        this.registerListeners();

        mIsPartOfOnramp = this.getIntent().getBooleanExtra( EXTRA_ISPARTOFONRAMP, false );
    }

    private void createElementVars() {
        mContinueButton = (Button) this.findViewById( R.id.continueButton );
        mZipcodeEditText = (DelayAutoCompleteTextView) this.findViewById( R.id.otm_verifycoverage_zipcodeedittext );
        // Suggestions are requested only once at least three characters are in the field.
        mZipcodeEditText.setThreshold(3);
        mZipcodeEditText.setAdapter( mLocationSearchAdapter );
        mZipcodeEditText.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                   // On gaining focus, the field is rewritten to its digits only, e.g.
                   // "Springfield 62704" becomes "62704". A search for that text is allowed, since
                   // suppressSearch is false.
                   updateTextField( getSelectedZipCode(), false );
                   showKeyboard();
                }
            }
        } );
        mZipcodeEditText.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationSearchResult result = (LocationSearchResult)parent.getItemAtPosition( position );
                // Passes true so that setting the chosen suggestion's text does not trigger
                // another search for it.
                updateTextField( result.formattedLocation(), true );
                // Losing focus does nothing in the focus listener, so the full formatted location
                // stays visible. getSelectedZipCode still pulls its digits out for validation.
                getCurrentFocus().clearFocus();
                hideKeyboard();
            }
        } );

        mZipcodeEditText.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {}
            @Override
            public void afterTextChanged( Editable s ) { checkIfValid(); }
        } );
    }

    private void registerListeners() {
        mZipcodeEditText.setOnEditorActionListener( this );
    }

    //#region OnClickListener/Delegation

    public void continueButtonPressed( View view ) {

        this.hideKeyboard();

        try {
            // Validate the zipcode first; coverage is checked once that succeeds
            mValidateZipcodeServiceCall = mServiceManager.validateZipCode( getSelectedZipCode() );
            // Raised once for the validation call; its callback lowers it. If validateZipCode
            // throws, the counter is not raised.
            this.incrementProgressDialogRegular();
        }
        catch ( Exception ex ) {
            NorrebexUtility.showToast( ex, this );
        }
    }

    /**
     * GetLocation is handed this activity and reports back through the IGetLocationCallBack
     * methods below.
     */
    public void locationButtonPressed( View view ) { mLocationManager.getLocation( this );}

    //#endregion

    //#region Activity Calls

    protected void navigateToNoCoverageActivity() {
        Intent intent = new Intent( this, OtmLimitedCoverageActivity.class );
        // Forwards only the digits, which is the zipcode the limited-coverage screen submits with
        // the contact details.
        intent.putExtra( OtmLimitedCoverageActivity.EXTRA_ZIPCODE, getSelectedZipCode() );
        this.startActivity( intent );
    }

    protected void navigateToAddVehicleActivity() {
        Intent intent = new Intent( this, AddVehicleHomeActivity.class );
        intent.putExtra( "AddVehicle_From", "AddVehicle_FromLearnMore" );
        // Uses the same extras as the limited-coverage screen's add-vehicle navigation.
        intent.putExtra( OtmLimitedCoverageActivity.EXTRA_ZIPCODE, getSelectedZipCode() );
        this.startActivity( intent );
    }

    // In case we have an existing vehicle, then jump to the chooseservices instead
    protected void navigateToChooseServicesActivity()
    {
        Bundle bundle = new Bundle();
        // The vehicle goes out under the same "Vehicle" key that onCreate reads, carrying the
        // zipcode set just before this call.
        bundle.putParcelable("Vehicle",mVehicle);

        Intent intent = new Intent( this, ChooseServiceDescribeActivity.class );
        intent.putExtras(bundle);
        this.startActivity( intent );
    }

    //#endregion

    //#region Temp Common Functions

    @Override
    public boolean onEditorAction( TextView view, int actionId, KeyEvent event ) {
        // Any keyboard action on the field, whatever its action id, drops focus and submits.
        boolean handled = true;

        mZipcodeEditText.clearFocus();
        this.continueButtonPressed(view);

        return handled;
    }

    //#endregion

    //#region IGetLocationCallBack

    @Override
    public void locationManagerIsDisabled() {
        // Also shown when the location permission is denied, via onRequestPermissionsResult.
        NorrebexUtility.showToast( this, this.getString( R.string.please_turn_on_the_location_goto_android_setting ) );
    }

    @Override
    public void locationReceived( Location location ) {

        // Only process this update if the user is editing the text.
        if ( mZipcodeEditText.hasFocus() ) {
            // getZipcodeFromLocation may return null, in which case updateTextField leaves the
            // text unchanged.
            updateTextField( mLocationManager.getZipcodeFromLocation( location ), false );
        }
    }

    @Override
    public void locationError( IOException exception ) {
        NorrebexUtility.showToast( exception, this );
    }

    @Override
    public void locationManagerNeedsAccess() {
        // Request code 0; onRequestPermissionsResult ignores the code and checks only the first
        // grant result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    //#endregion

    //#region INorrebexServiceManagerCallBack

    @Override
    public void serviceCallFinished( ServiceCall call, Exception exception ) {

        // Lowered before the coverage call raises it again, so the counter stays at one while the
        // chain is running.
        this.decrementProgressDialog();

        if ( call == mValidateZipcodeServiceCall ) {
            if ( exception == null ) {
                try {
                    // Reads the field again, so coverage is checked for the digits present now,
                    // not for those that were validated.
                    mCheckCoverageServiceCall = mServiceManager.getTargetMarketCoverage( getSelectedZipCode() );
                    this.incrementProgressDialogRegular();
                }
                catch ( Exception ex ) {
                    NorrebexUtility.showToast( ex, this );
                }
            }
        }
        else if ( call == mCheckCoverageServiceCall ) {
            if ( exception == null ) {
                // The coverage call's result is a TargetMarketCoverage; it is cast here without a
                // check.
                TargetMarketCoverage coverage = (TargetMarketCoverage) call.getResult();

                if (coverage.getIsInMarket()) {
                    // An existing vehicle goes straight to choosing services
                    if (mVehicle == null) {
                        this.navigateToAddVehicleActivity();
                    } else {
                        // The zipcode is set on the vehicle before it is put into the intent, so
                        // the next screen receives it.
                        mVehicle.setZipCode(getSelectedZipCode());
                        this.navigateToChooseServicesActivity();
                    }
                }
                else {
                    this.navigateToNoCoverageActivity();
                }
            }
        }
    }

    @Override
    public void serviceCallFailed( ServiceCall call, Exception exception ) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast( exception, this );
    }

    @Override
    public void serviceCallCancelled( ServiceCall call, Exception exception ) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast( exception, this );
    }

    //#endregion

    //#region Location Permissions

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults array, which Android returns when the request is interrupted,
        // counts as a denial.
        if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            mLocationManager.getLocation( this );
        }
        else {
            this.locationManagerIsDisabled();
        }
    }

    //#endregion

    private void updateTextField( String zipcode, Boolean suppressSearch) {
        // A null zipcode makes this a no-op: no text, flag or button change.
        if (zipcode != null) {
            mZipcodeEditText.setText(zipcode);
            // Moves the cursor to the end of the new text.
            mZipcodeEditText.setSelection(mZipcodeEditText.getText().length());
            mZipcodeEditText.setSelected(false);
            mLocationSearchAdapter.suppressNextSearch = suppressSearch;
            this.checkIfValid();
        }
    }

    private void checkIfValid() {
        // Exactly five digits enables Continue: "12345" and "Zip 12345" pass, while "12345-6789"
        // has nine digits and fails.
        Boolean isValidZipCode = getSelectedZipCode().length() == 5;
        mContinueButton.setEnabled(isValidZipCode);
    }

    // User could put in a letter, or other form of "US Zipcode" that wouldn't be useful
    private String getSelectedZipCode() {
        // Strips everything but ASCII digits; an empty field gives an empty string, not null.
        return mZipcodeEditText.getText().toString().replaceAll("[^0123456789]", "");
    }
}
