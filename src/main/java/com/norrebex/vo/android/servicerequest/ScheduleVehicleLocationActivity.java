/*
 * Collects a street address, city, state and zip code for a mobile mechanic visit within a booking
 * flow. It stores them as one string on the ServiceBookingTransaction passed in the intent, then
 * moves on to card selection. States are loaded from a States.plist asset into the spinner. Every
 * text change, field focus loss and state pick runs validate, which enables Next only when all
 * fields pass; error messages appear only on focus loss or Next. Transient users first go through
 * account signup, and its result decides the next screen in onActivityResult.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.google.android.material.textfield.TextInputLayout;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.android.signuplogin.TransientAccountState;
import com.norrebex.vo.android.signuplogin.TransientUserAccountActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.zipcode.State;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ScheduleVehicleLocationActivity extends NorrebexBaseActivity implements AdapterView.OnItemSelectedListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher {

    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    private TextInputLayout mAddressContainer, mCityContainer, mZipcodeContainer;
    private EditText mAddressEditText, mCityEditText, mZipcodeEditText;
    private MaterialSpinner mStatesSpinner;
    private ArrayAdapter<State> mStatesAdapter;
    private TextView mDescriptionTextView;
    private Button mNextButton;

    private ServiceBookingTransaction mTransaction;
    private State mSelectedState;

    /**
     * onCreate reads the transaction through getOffer().getLocation() right away, so an intent
     * without this extra fails at startup.
     */
    public static Intent newIntent(Context from, ServiceBookingTransaction transaction) {
        Intent intent = new Intent(from, ScheduleVehicleLocationActivity.class);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_schedule_vehiclelocation);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        // Views must be looked up before the adapter and listeners are attached to them.
        createElementVars();
        createAdapters();
        registerListeners();

        mTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);
        String description = String.format(Locale.getDefault(), getString(R.string.msg_vehicle_location_description),
                mTransaction.getOffer().getLocation().getName());
        mDescriptionTextView.setText(description);
    }

    private void createElementVars() {
        mAddressContainer = (TextInputLayout) findViewById(R.id.vehicle_address_container);
        mAddressEditText = (EditText) findViewById(R.id.vehicle_address_edittext);
        mCityContainer = (TextInputLayout) findViewById(R.id.vehicle_city_container);
        mCityEditText = (EditText) findViewById(R.id.vehicle_city_edittext);
        mStatesSpinner = (MaterialSpinner) findViewById(R.id.vehicle_state_spinner);
        mZipcodeContainer = (TextInputLayout) findViewById(R.id.vehicle_zipcode_container);
        mZipcodeEditText = (EditText) findViewById(R.id.vehicle_zipcode_edittext);
        mDescriptionTextView = (TextView) findViewById(R.id.vehicle_description);
        mNextButton = (Button) findViewById(R.id.nextButton);
    }

    private void createAdapters() {
        mStatesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getStateList());
        mStatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStatesSpinner.setAdapter(mStatesAdapter);
    }

    /**
     * This activity handles editor actions, focus changes and text changes for all three text
     * fields; the spinner reports only selections.
     */
    private void registerListeners() {
        mAddressEditText.setOnEditorActionListener(this);
        mAddressEditText.setOnFocusChangeListener(this);
        mAddressEditText.addTextChangedListener(this);
        mCityEditText.setOnEditorActionListener(this);
        mCityEditText.setOnFocusChangeListener(this);
        mCityEditText.addTextChangedListener(this);
        mStatesSpinner.setOnItemSelectedListener(this);
        mZipcodeEditText.setOnEditorActionListener(this);
        mZipcodeEditText.setOnFocusChangeListener(this);
        mZipcodeEditText.addTextChangedListener(this);
    }

    private void navigateToCreditCardList(ServiceBookingTransaction transaction) {
        Intent intent = CreditCardsListActivity.newIntentInBookingFlow(this, transaction);
        startActivity(intent);
    }

    /**
     * Also called with a null view from the zip field's Done action. Validating with no scope
     * shows messages for every field before anything is stored.
     */
    public void onNextTapped(View view) {
        NorrebexUtility.hideKeyboard(this);

        if (!validate(null, true)) return;

        // Store the provided address information into the transaction object.
        String address = String.format(Locale.getDefault(), "%s, %s, %s %s", mAddressEditText.getText().toString(),
                mCityEditText.getText().toString(), mSelectedState.getAbbreviation(),
                mZipcodeEditText.getText().toString());
        mTransaction.setMobileMechanicAddress(address);

        NorrebexApplication context = NorrebexApplication.getContext();
        // Transient users must sign up first; the stored transaction waits in mTransaction until
        // onActivityResult continues the flow.
        if (context.getCurrentUserProfile().isTransientUser()) {
            Intent intent = TransientUserAccountActivity.newIntent(context, TransientAccountState.signup);
            startActivityForResult(intent, TransientUserAccountActivity.RESULT_TRANSIENT_ACCOUNT);
        } else {
            navigateToCreditCardList(mTransaction);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TransientUserAccountActivity.RESULT_TRANSIENT_ACCOUNT && resultCode == RESULT_OK) {
            // The default of -1 matches neither outcome, so a missing extra simply finishes this
            // screen.
            int returnResults = data.getIntExtra("EXTRA_RETURNRESULT", -1);

            if (returnResults == TransientUserAccountActivity.ACCOUNT_CREATED) {
                navigateToCreditCardList(mTransaction);
            }

            if (returnResults == TransientUserAccountActivity.ACCOUNT_CONVERTED) {
                // Converted Norrebex Plus users go back to the startup screen instead of card
                // selection.
                if (NorrebexApplication.getContext().isNorrebexPlusUser()) {
                    navigateToStartupActivity();
                } else {
                    navigateToCreditCardList(mTransaction);
                }
            }

            // Any RESULT_OK from signup closes this screen, whether or not a next screen was
            // started.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Helper function to parse the States.plist file from the assets.
     *
     * @return An ArrayList of State objects populated from the States.plist asset.
     */
    protected ArrayList<State> getStateList() {
        // Each plist entry must be a dictionary with Name and Abbreviation keys. Any failure shows
        // a toast and returns the states parsed so far, possibly none, in which case no state can
        // be chosen and Next never enables.
        ArrayList<State> list = new ArrayList<>();

        try (InputStream stream = getAssets().open("States.plist")) {
            NSArray stateArray = (NSArray) PropertyListParser.parse(stream);

            for (NSObject state : stateArray.getArray()) {
                NSDictionary dict = (NSDictionary) state;
                list.add(new State(dict.get("Name").toString(), dict.get("Abbreviation").toString()));
            }
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }

        return list;
    }

    /**
     * A null viewScope updates messages for all fields; a given view updates only that field's
     * message. The Next button state is always recomputed from every field and the state
     * selection, whatever the scope.
     */
    private boolean validate(View viewScope, boolean showMessages) {
        // Validate Address Field
        boolean isAddressEmpty = mAddressEditText.getText().toString().isEmpty();
        if (showMessages && (viewScope == null || viewScope == mAddressEditText)) {
            mAddressContainer.setErrorEnabled(isAddressEmpty);
            mAddressContainer.setError(isAddressEmpty ? getString(R.string.msg_missing_address) : null);
        }

        // Validate the City Field
        boolean isCityEmpty = mCityEditText.getText().toString().isEmpty();
        if (showMessages && (viewScope == null || viewScope == mCityEditText)) {
            mCityContainer.setErrorEnabled(isCityEmpty);
            mCityContainer.setError(isCityEmpty ? getString(R.string.msg_missing_city) : null);
        }

        // Validate the Zipcode Field
        String zipcode = mZipcodeEditText.getText().toString();
        boolean isZipEmpty = zipcode.isEmpty();
        // Only the length is checked, not the characters: four or six characters both get the
        // too-short message, and an empty field gets the missing message, because the empty check
        // is tested first.
        boolean isZipTooShort = zipcode.length() != 5;

        if (showMessages && (viewScope == null || viewScope == mZipcodeEditText)) {
            mZipcodeContainer.setErrorEnabled(isZipEmpty || isZipTooShort);
            mZipcodeContainer.setError(isZipEmpty ? getString(R.string.msg_missing_zipcode) : isZipTooShort ? getString(R.string.msg_zipcode_too_short) : null);
        }

        mNextButton.setEnabled(!isAddressEmpty && !isCityEmpty && !isZipEmpty && !isZipTooShort && (mSelectedState != null));

        // The button state doubles as the result, so onNextTapped proceeds exactly when Next would
        // be enabled.
        return mNextButton.isEnabled();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mStatesSpinner) {
            // A negative position clears the selected state, which keeps Next disabled.
            mSelectedState = position < 0 ? null : mStatesAdapter.getItem(position);
            validate(null, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No code required
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next moves from address to city, and from city opens the state spinner with the keyboard
        // hidden; Done on the zip field submits as if Next were tapped.
        if (v == mAddressEditText && actionId == EditorInfo.IME_ACTION_NEXT) {
            mCityEditText.requestFocus();
        } else if (v == mCityEditText && actionId == EditorInfo.IME_ACTION_NEXT) {
            NorrebexUtility.hideKeyboard(this);
            mStatesSpinner.performClick();
        } else if (v == mZipcodeEditText && actionId == EditorInfo.IME_ACTION_DONE) {
            onNextTapped(null);
        }
        // Returning true consumes every editor action, including ones not handled above.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Messages for a field appear only once it loses focus, so the user is not flagged while
        // typing.
        if (!hasFocus) {
            validate(v, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No code required
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-runs validation silently on each keystroke so Next tracks the fields without showing
        // error messages.
        validate(null, false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No code required
    }
}
