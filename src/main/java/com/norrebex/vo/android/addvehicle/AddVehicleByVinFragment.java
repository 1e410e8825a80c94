/*
 * Lets the user type or scan a VIN, checks it with VinUtil, looks up the vehicle through the
 * service manager, and hands it to the host activity. The scan button opens a ZXing barcode scan,
 * and its result returns through onActivityResult to fill the text field, which then follows the
 * same text-change path as typing. Moving forward starts the lookup and raises the progress count;
 * each service callback lowers it. A successful finish of the current call stamps the entered VIN
 * onto the vehicle and forwards it.
 */
package com.norrebex.vo.android.addvehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.VinUtil;

import java.util.Arrays;

public class AddVehicleByVinFragment
    extends    AddVehicleHomeTabFragment
    implements TextWatcher,
               INorrebexServiceManagerCallBack,
               TextView.OnEditorActionListener,
               View.OnClickListener {

    protected EditText           mVinEditText;
    protected ImageButton        mScanVinButton;
    /**
     * Latest field text, refreshed on every edit, including text filled in by a scan; null before
     * the first edit.
     */
    protected String             mVin;
    protected Vehicle            mVehicle;
    /**
     * Marks the latest lookup, so that serviceCallFinished can ignore results from any other call.
     */
    protected ServiceCall        mGetVehicleServiceCall;
    protected NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_vo_addvehicle_byvin, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createElementVars();
        registerListeners();
    }

    ////////////////////////////////////////////////////
    // Initialization ...
    ////////////////////////////////////////////////////
    private void createElementVars() {
        mScanVinButton = (ImageButton) getView().findViewById(R.id.vehicle_addvehiclevin_vinscanbutton);
        mVinEditText   = (EditText)    getView().findViewById(R.id.vehicle_addvehiclevin_vinedittext);
    }

    private void registerListeners() {
        mScanVinButton.setOnClickListener(this);
        mVinEditText.addTextChangedListener(this);
        mVinEditText.setOnEditorActionListener(this);
    }

    ////////////////////////////////////////////////////
    // Capture VIN using barcode ...
    ////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that do not belong to a scan, and null
        // contents mean no barcode was read; in both cases nothing happens.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if ((result != null) && (result.getContents() != null)) {
            // Raw scanned text is turned into a candidate VIN. A null or invalid candidate shows
            // an error toast and leaves the field unchanged.
            String vin = VinUtil.vinForScannedData(result.getContents());

            if ((vin != null) && (VinUtil.vinIsValid(vin))) {
                // setText fires onTextChanged, which already updates mVin and re-checks the form
                // before the explicit check below runs.
                mVinEditText.setText(vin);
                getAddVehicleHomeActivity().evaluateCurrentFormValidity();
            } else {
                Toast.makeText(getContext(), getString(R.string.vehicle_addvehiclevin_scanerror), Toast.LENGTH_LONG).show();
            }
        }
    }

    ////////////////////////////////////////////////////
    // Get vehicle ...
    ////////////////////////////////////////////////////
    @Override
    public void hostWishesToNavigateForward() {
        NorrebexUtility.hideKeyboard(getActivity());

        // Drops any earlier result before the new lookup.
        mVehicle = null;
        getVehicleForVin(mVin);
    }

    protected void getVehicleForVin(String vin) {
        try {
            mGetVehicleServiceCall = mServiceManager.getVehicleFromVin(vin);
            // Progress is raised only after the call starts without throwing; a failed start shows
            // a toast instead.
            incrementProgressDialog(false);
        } catch (Exception exception) {
            NorrebexUtility.showToast(exception, getContext());
        }


    }

    ////////////////////////////////////////////////////
    // View.OnClickListener overrides ...
    ////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        if (view == mScanVinButton) {
            // Created for this fragment so that the scan result comes back to this fragment's
            // onActivityResult.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
            integrator.setPrompt(getString(R.string.vehicle_addvehiclevin_scanprompt));
            // Limits scanning to three barcode formats: Code 39, Code 128 and Data Matrix.
            integrator.setDesiredBarcodeFormats(Arrays.asList(IntentIntegrator.CODE_39,
                                                IntentIntegrator.CODE_128,
                                                IntentIntegrator.DATA_MATRIX));
            integrator.initiateScan();
        }
    }

    ////////////////////////////////////////////////////
    // TextWatcher overrides ...
    ////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field text, so mVin always holds the full VIN.
        mVin = mVinEditText.getText().toString();
        getAddVehicleHomeActivity().evaluateCurrentFormValidity();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    ////////////////////////////////////////////////////
    // TextView.OnEditorActionListener overrides ...
    ////////////////////////////////////////////////////
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard action submits only a valid VIN. The keyboard is hidden either way, and
        // returning true consumes the action.
        if (addVehicleFormIsValid()) {
            hostWishesToNavigateForward();
        }

        NorrebexUtility.hideKeyboard(getActivity());

        return true;
    }

    ////////////////////////////////////////////////////
    // INorrebexServiceManagerCallBack ...
    ////////////////////////////////////////////////////
    @Override
    public void serviceCallFinished(ServiceCall call, Exception exception) {
        // Every callback lowers the progress count once, matching the single raise in
        // getVehicleForVin.
        decrementProgressDialog();

        // A result from any other call, or one that came with an exception, is dropped without
        // navigating.
        if ((call == mGetVehicleServiceCall) && (exception == null)) {
            mVehicle = (Vehicle)call.getResult();
            // The vehicle gets the VIN as it stands in the field when the callback arrives.
            mVehicle.setVin(mVin);
            getAddVehicleHomeActivity().navigateForward(mVehicle);
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall call, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, getContext());
    }

    @Override
    public void serviceCallCancelled(ServiceCall call, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, getContext());
    }

    ////////////////////////////////////////////////////
    // Add vehicle form validation ...
    ////////////////////////////////////////////////////
    @Override
    public Boolean addVehicleFormIsValid() {
        // Validity depends only on VinUtil's check of the current text, which is passed as is,
        // even when null before the first edit.
        return VinUtil.vinIsValid(mVin);
    }

    ////////////////////////////////////////////////////
    // Analytics ...
    ////////////////////////////////////////////////////
    @Override
    public String addVehicleAnalyticsMethod() {
        // Label that identifies this entry path in analytics.
        return "vin";
    }
}
