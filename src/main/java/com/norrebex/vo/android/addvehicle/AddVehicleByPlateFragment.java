/*
 * Lets the user identify a vehicle by plate number and state, looks it up through the service
 * manager, and hands the result to the host activity. Once the activity exists, the views are
 * bound, the state spinner is filled from a plist asset, and listeners are registered. Typing and
 * spinner choices update mPlate and mState and ask the host to re-check the form, which relies on
 * addVehicleFormIsValid. Moving forward, whether from the host or the keyboard action, starts the
 * plate lookup and raises the progress count. Each service callback lowers that count, and only a
 * successful finish of the current call forwards the vehicle.
 */
package com.norrebex.vo.android.addvehicle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.State;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.InputStream;
import java.util.ArrayList;

public class AddVehicleByPlateFragment
    extends    AddVehicleHomeTabFragment
    implements AdapterView.OnItemSelectedListener,
               TextWatcher,
               INorrebexServiceManagerCallBack,
               TextView.OnEditorActionListener {
    protected EditText       mPlateEditText;
    protected MaterialSpinner    mStatesSpinner;
    protected ArrayAdapter<State> mStatesAdapter;
    /**
     * Null until a state is chosen; the form stays invalid while it is null.
     */
    protected State                mState;
    /**
     * Latest full text of the plate field, refreshed on every edit.
     */
    protected String               mPlate;
    protected Vehicle              mVehicle;
    /**
     * Marks the latest lookup, so that serviceCallFinished can ignore results from any other call.
     */
    protected ServiceCall          mGetVehicleServiceCall;
    /**
     * Results of service calls come back to this fragment through the
     * INorrebexServiceManagerCallBack methods.
     */
    protected NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_vo_addvehicle_byplate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound first because createAdapters and registerListeners both use them, and
        // getView is only available once the view has been created.
        super.onActivityCreated(savedInstanceState);

        createElementVars();
        createAdapters();
        registerListeners();
    }

    ////////////////////////////////////////////////////
    // Initialization ...
    ////////////////////////////////////////////////////
    private void createElementVars() {
        mPlateEditText  = (EditText)       getView().findViewById(R.id.vehicle_addvehicleplate_plateedittext);
        mStatesSpinner  = (MaterialSpinner)    getView().findViewById(R.id.vehicle_addvehicleplate_statespinner);
    }

    private void createAdapters() {
        // The spinner items are State objects, and ArrayAdapter shows each one through its
        // toString.
        mStatesAdapter = new ArrayAdapter<State>(getContext(), android.R.layout.simple_spinner_item, getStateList());
        mStatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStatesSpinner.setAdapter(mStatesAdapter);
    }

    private void registerListeners() {
        mPlateEditText.addTextChangedListener(this);
        mPlateEditText.setOnEditorActionListener(this);
        mStatesSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Each plist entry must be a dictionary with Name and Abbreviation keys. Any failure, such as
     * a missing asset, a wrong type or a missing key, shows a toast and returns the states read so
     * far, which may be none.
     */
    protected ArrayList<State> getStateList() {
        ArrayList<State> statesList = new ArrayList<State>();
        InputStream inputStream = null;

        try {
            // The state list is read from a plist in the assets folder.
            inputStream = getActivity().getAssets().open("States.plist");

            NSArray array = (NSArray)PropertyListParser.parse(inputStream);
            NSObject[] objs = array.getArray();

            for (NSObject nsobject : objs) {
                NSDictionary dictionary = (NSDictionary)nsobject;
                statesList.add(new State(dictionary.get("Name").toString(), dictionary.get("Abbreviation").toString()));
            }

        } catch (Exception exception) {
            NorrebexUtility.showToast(exception, getContext());
        } finally {
            // The stream is closed in finally whatever happened, and any error from closing is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return statesList;
    }

    ////////////////////////////////////////////////////
    // Get vehicle ...
    ////////////////////////////////////////////////////
    protected void getVehicleForPlate(String plate, String state) {
        try {
            // Progress is raised only after the call starts without throwing, so a failed start
            // leaves the count unchanged and shows a toast instead.
            mGetVehicleServiceCall = mServiceManager.getVehicleFromPlate(plate, state);
            incrementProgressDialog(false);
        } catch (Exception exception) {
            NorrebexUtility.showToast(exception, getContext());
        }
    }

    ////////////////////////////////////////////////////
    // AddVehicleHomeTabFragment ...
    ////////////////////////////////////////////////////
    @Override
    public void hostWishesToNavigateForward() {

        NorrebexUtility.hideKeyboard(getActivity());

        // Drops any earlier result before starting a new lookup. mState must be non-null here;
        // onEditorAction checks addVehicleFormIsValid before calling this method.
        mVehicle = null;
        getVehicleForPlate(mPlate, mState.getAbbreviation());
    }

    ////////////////////////////////////////////////////
    // INorrebexServiceManagerCallBack ...
    ////////////////////////////////////////////////////
    @Override
    public void serviceCallFinished(ServiceCall call, Exception exception) {
        // Every callback lowers the progress count once, matching the single raise in
        // getVehicleForPlate.
        decrementProgressDialog();

        // A result from any other call, or one that came with an exception, is dropped without
        // navigating.
        if ((call == mGetVehicleServiceCall) && (exception == null)) {
            mVehicle = (Vehicle)call.getResult();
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
    // AdapterView.OnItemSelectedListener overrides ...
    ////////////////////////////////////////////////////
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mStatesSpinner) {
            // A negative position clears the state and sets the keyboard action to Done; a real
            // state sets Go, because the form can then be submitted from the plate field.
            mState = (position < 0)?(null):(mStatesAdapter.getItem(position));
            mPlateEditText.setImeOptions((position < 0)?(EditorInfo.IME_ACTION_DONE):(EditorInfo.IME_ACTION_GO));
        }

        NorrebexUtility.hideKeyboard(getActivity());
        // Every selection, including the state list itself, asks the host to re-check the form.
        getAddVehicleHomeActivity().evaluateCurrentFormValidity();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    ////////////////////////////////////////////////////
    // TextWatcher overrides ...
    ////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field text rather than the changed part, so mPlate always holds the full
        // plate.
        mPlate = mPlateEditText.getText().toString();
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

        // The keyboard action submits only a valid form. The keyboard is hidden either way, and
        // returning true consumes the action.
        if (addVehicleFormIsValid()) {
            hostWishesToNavigateForward();
        }

        NorrebexUtility.hideKeyboard(getActivity());

        return true;
    }

    ////////////////////////////////////////////////////
    // Add vehicle form validation ...
    ////////////////////////////////////////////////////
    @Override
    public Boolean addVehicleFormIsValid() {
        // Both parts are required: for example, plate "ABC123" with no state chosen gives false.
        return !StringUtil.isEmpty(mPlate) && (mState != null);
    }

    ////////////////////////////////////////////////////
    // Analytics ...
    ////////////////////////////////////////////////////
    @Override
    public String addVehicleAnalyticsMethod() {
        // Label that identifies this entry path in analytics.
        return "plate";
    }

}
