/*
 * Collects a payment card's number, expiry, CVC, ZIP code and cardholder name, typed by hand or
 * prefilled from a camera scan, and hands the server's card record back to the calling activity.
 * Each text change and each keyboard Next or Done action rechecks that all seven fields are
 * filled, and that check alone enables the save button. Saving builds a Stripe Card, validates it
 * locally and asks Stripe for a token. The token id is then sent to the server through
 * NorrebexServiceManager, and serviceCallFinished matches the returned call against
 * creditCardServiceCall before finishing with the card's id, last four digits and type. A progress
 * dialog is raised once before tokenizing and lowered on each error, cancel or completion path.
 */
package com.norrebex.vo.android.creditcards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;

public class AddCreditCardActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, INorrebexTextWatcherCallBack{
	/**
	 * Extra keys under which creditCardAddedSuccessfully returns the server card id as a long, its
	 * last four digits and its type; package-visible, so callers in this package can read the
	 * result with them.
	 */
	static String RESULT_CREDITCARDID = "RESULT_CREDITCARDID";
	static String RESULT_CREDITCARD_LAST4 = "RESULT_CREDITCARD_LAST4";
	static String RESULT_CREDITCARD_TYPE = "RESULT_CREDITCARD_TYPE";
	/**
	 * Lets onActivityResult tell the card scanner's result apart from any other result delivered
	 * to this activity.
	 */
	private final int CARD_OCR_REQUEST_CODE = 1;

	/**
	 * Holds the latest error dialog so onStop can dismiss it.
	 */
	private AlertDialog alertDialog;

	private EditText cardNumberText;
	private EditText expirationMMText;
	private EditText expirationYYText;
	private EditText cvcText;
	private EditText zipCodeText;
	private EditText firstNameText;
	private EditText lastNameText;
	private Button saveButton;

	private InputMethodManager inputManager;

	private StringBuilder message;
	
	private NorrebexServiceManager norrebexServiceManager;
	/**
	 * Kept so serviceCallFinished can tell the card-creation call apart from any other call that
	 * reports to this activity.
	 */
	private ServiceCall creditCardServiceCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_creditcards_addcreditcard);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

		cardNumberText = (EditText)findViewById(R.id.creditcard_add_cardNumberText);
		expirationMMText = (EditText)findViewById(R.id.creditcard_add_expirationMMText);
		expirationYYText = (EditText)findViewById(R.id.creditcard_add_expirationYYText);
		cvcText = (EditText)findViewById(R.id.creditcard_add_cvcText);
		zipCodeText = (EditText)findViewById(R.id.creditcard_add_zipCodeText);
		firstNameText = (EditText)findViewById(R.id.creditcard_add_firstNameText);
		lastNameText = (EditText)findViewById(R.id.creditcard_add_lastNameText);
		saveButton = (Button)findViewById(R.id.creditcard_add_saveButton );
		// Starts disabled because every field is empty; only checkIfAllFieldAreEntered turns it
		// on.
		saveButton.setEnabled(false);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// setup form focus changes & dismiss keyboard logic
		manageFormFocus();

		message = new StringBuilder( "" );
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.creditcard_add_parent);
		NorrebexUtility.setToAllEditTextTextWatcher(this,layout);		
    }
    
    @Override
    public void onResume() {
        super.onResume();
      	AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.CREDIT_CARD_ADD);	
    }

	@Override
	public void onStop() {
		super.onStop();
		if( alertDialog != null )
		{
			alertDialog.dismiss();
		}
	}

	@Override
	public void onTextChanged(View arg0, CharSequence arg1, int arg2, int arg3, int arg4) {
		// Every edit in a watched field re-evaluates the save button, so clearing any field after
		// filling the form disables it again.
		checkIfAllFieldAreEntered();
	}

	@Override
	public void afterTextChanged(View arg0, Editable arg1) {		
	}

	@Override
	public void beforeTextChanged(View arg0, CharSequence arg1, int arg2, int arg3, int arg4) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // The Up arrow behaves exactly like Back: RESULT_OK with no extras, then finish.
	        onBackPressed();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	public void onScanCardTapped(View view){
		// Scanning starts only when requestCameraPermission returns true; after a grant,
		// onRequestPermissionsResult calls this method again with a null view, which is fine
		// because the view is never read.
		if(requestCameraPermission(0)) {
			if(CardIOActivity.canReadCardWithCamera()) {
				Intent scanIntent = new Intent(this, CardIOActivity.class);
				scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
				// Requiring expiry makes the scanner ask for the expiry date, which the result
				// handler below copies into the two expiry fields.
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				startActivityForResult(scanIntent, CARD_OCR_REQUEST_CODE);
			} else {
				NorrebexUtility.showToast(this, NorrebexApplication.getContext().getString(R.string.creditcard_scan_device_not_supported));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant entry is checked, and an empty results array counts as a denial and
		// shows the no-permission toast.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onScanCardTapped(null);
		} else {
			NorrebexUtility.showToast(this, NorrebexApplication.getContext().getString(R.string.creditcard_scan_no_permission));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan or an unrelated request carries no scan extra, so the form is left
		// untouched.
		if (requestCode == CARD_OCR_REQUEST_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
			// Wipes all seven fields, including ZIP and names, which the scan does not supply, so
			// the user must type those again before saving is enabled.
			clearForm();
			CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			
			cardNumberText.setText(scanResult.cardNumber);
			// Check if card is valid by exp year
			// Expiration month gets a leading '0', year is cut to its last 2 digits
			if(scanResult.isExpiryValid()) {
				// For example, expiryMonth 7 becomes "07".
				String month = String.valueOf(scanResult.expiryMonth);
				if(month.length() < 2) {
					month = "0" + month;
				}
				expirationMMText.setText(month);
				
				String year = String.valueOf(scanResult.expiryYear);
				if(year.length() > 2) {
					// A four-digit year keeps only its last two digits; validateCreditCardFields
					// adds 2000 back when checking it.
					year = year.substring(year.length() - 2);
				}
				expirationYYText.setText(year);
			}
			// With no CVV from the scanner, the CVC field stays empty after clearForm, so the save
			// button stays disabled.
			if(scanResult.cvv != null) {
				cvcText.setText(scanResult.cvv);
			}
		}
	}
	
	private void clearForm() {
		cardNumberText.setText(null);
		expirationMMText.setText(null);
		expirationYYText.setText(null);
		cvcText.setText(null);
		zipCodeText.setText(null);
		firstNameText.setText(null);
		lastNameText.setText(null);
	}
	
	private void manageFormFocus() {

		// Next moves focus in a fixed chain: month, year, CVC, ZIP, first name, last name.
		// Returning true consumes the action so the default focus move does not also run; the card
		// number field has no listener.
		expirationMMText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					expirationYYText.requestFocus();
					checkIfAllFieldAreEntered();
					return true;
				}
				return false;
			}
		});

		expirationYYText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					cvcText.requestFocus();
					checkIfAllFieldAreEntered();
					return true;
				}
				return false;
			}
		});

		cvcText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					zipCodeText.requestFocus();
					checkIfAllFieldAreEntered();
					return true;
				}
				return false;
			}
		});

		zipCodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					firstNameText.requestFocus();
					checkIfAllFieldAreEntered();
					return true;
				}
				return false;
			}
		});

		firstNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					lastNameText.requestFocus();
					checkIfAllFieldAreEntered();
					return true;
				}
				return false;
			}
		});

		lastNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkIfAllFieldAreEntered();
					// This toggles the keyboard rather than hiding it, so it closes the keyboard
					// only if it is open when Done is pressed.
					inputManager.toggleSoftInput(0, 0);
					return true;
				}
				return false;
			}
		}
		);
	}

	/*
	 * check if all field have been filled out
	 */
	public void checkIfAllFieldAreEntered()
	{
		// All seven fields must be non-empty; a single empty field disables the button.
		if (!StringUtil.isEmpty(cardNumberText.getText().toString()) && !StringUtil.isEmpty(expirationMMText.getText().toString()) && !StringUtil.isEmpty(expirationYYText.getText().toString()) && !StringUtil.isEmpty(cvcText.getText().toString()) &&
				!StringUtil.isEmpty(zipCodeText.getText().toString()) && !StringUtil.isEmpty(firstNameText.getText().toString()) && !StringUtil.isEmpty(lastNameText.getText().toString()))
		{
			saveButton.setEnabled(true);
		}
		else
		{
			saveButton.setEnabled(false);
		}
	}

	/*
	* get stripe token for the credit card fields
	*
	*/
	public void saveCreditCard(View view)
	{
		// Placeholder values that the setters below overwrite one by one.
		Card creditCard = new Card("",0,0,"");
		creditCard.setNumber(cardNumberText.getText().toString().trim());
		// Parsing drops leading zeros, so "05" becomes 5.
		creditCard.setExpMonth(Integer.parseInt(expirationMMText.getText().toString().trim()));
		creditCard.setExpYear(Integer.parseInt(expirationYYText.getText().toString().trim()));
		creditCard.setCVC(cvcText.getText().toString().trim());
		creditCard.setAddressZip(zipCodeText.getText().toString().trim());
		// Both name parts are trimmed and joined with one space, so "Ann " and " Lee" become "Ann
		// Lee".
		creditCard.setName( firstNameText.getText().toString().trim() + " " + lastNameText.getText().toString().trim());

		// Nothing is sent to Stripe unless every local check passes; failing fields keep their
		// error markers.
		if (validateCreditCardFields(creditCard))
		{
			this.submitCreditCard( creditCard );
		}		
	}

	private void submitCreditCard( Card creditCard )
	{
		// Submit to Stripe. It returns a token for us to use
		try {
			// Raised once here; each outcome below and the service callbacks lower it.
			incrementProgressDialogRegular();

			// The Stripe constructor declares AuthenticationException for the publishable key,
			// which the catch below turns into an error dialog.
			Stripe stripe = new Stripe(NorrebexBuildConfig.stripeToken() );
			stripe.createToken(creditCard, new TokenCallback() {

				@Override
				public void onError(Exception error) {
					decrementProgressDialog();

					alertDialog = new AlertDialog.Builder(AddCreditCardActivity.this)
					.setTitle(getResources().getString(R.string.credit_card))
					.setMessage(error.getMessage())
					.show();
				}

				@Override
				public void onSuccess(Token token) {
					// The progress dialog stays up through the server call; createCard or the
					// service callbacks lower it.
					createCard(token);
				}
			});
		} catch (AuthenticationException ae) {
			decrementProgressDialog();

			alertDialog = new AlertDialog.Builder(AddCreditCardActivity.this)
			.setTitle(getResources().getString(R.string.credit_card))
			.setMessage(ae.getMessage())
			.show();
		}
	}

	private void createCard( Token token )
	{
		//create credit card on server
		norrebexServiceManager = new NorrebexServiceManager(this);
		try {
			// Only the Stripe token id goes to the server, not the raw card fields; the returned
			// call is kept for matching in serviceCallFinished.
			creditCardServiceCall =  norrebexServiceManager.createCreditCard(token.getId());
		} catch (Exception e) {
			// A synchronous failure here lowers the progress dialog without showing the user any
			// message.
			decrementProgressDialog();
			e.printStackTrace();
		}		
	}

	
	/**************************************************************************************************
	* NorrebexServiceManager delegate callbacks
	**************************************************************************************************/
	@Override
	public void serviceCallFinished(ServiceCall serviceCall,Exception e) {
		decrementProgressDialog();
		// A finished call that is not this one, or that carries an exception, only lowers the
		// progress dialog and the activity stays open.
		if( serviceCall == creditCardServiceCall && e == null )
		{
			// success
			this.creditCardAddedSuccessfully( (com.norrebex.vo.framework.model.users.CreditCard)serviceCall.getResult() );
		}
	}

	@Override
	public void serviceCallFailed(ServiceCall sc,Exception exceptionFromServer) {
		decrementProgressDialog();
		NorrebexUtility.showToast(exceptionFromServer, this);
	}

	@Override
	public void serviceCallCancelled(ServiceCall serviceCall,Exception exception) {
		decrementProgressDialog();
		NorrebexUtility.showToast(exception, this);
	}

	private void creditCardAddedSuccessfully( com.norrebex.vo.framework.model.users.CreditCard creditCard )
	{
		Intent data = new Intent();
		data.putExtra(RESULT_CREDITCARDID, creditCard.getCreditCardId().longValue());
		data.putExtra(RESULT_CREDITCARD_LAST4, creditCard.getLast4());
		data.putExtra(RESULT_CREDITCARD_TYPE, creditCard.getType());
		// Success and Back both return RESULT_OK, so a caller can tell a saved card only by these
		// extras being present.
		setResult(RESULT_OK, data);

		finish();
	}

    private boolean validateCreditCardFields(Card creditCard)
    {
    	// Every check runs even after one fails, so all invalid fields are marked at once.
    	boolean isValid = true;

		// month must be between 1 and 12
    	int month = creditCard.getExpMonth();
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
    	// Two-digit years map into the 2000s: typed "05" parses to 5 and becomes 2005. Only the
    	// year is compared with the current year; the month is checked only for 1 to 12.
    	int year = creditCard.getExpYear() + 2000;

    	if (month > 0 && month <= 12)
    	{
    		expirationMMText.setError(null);
    	}
    	else
    	{
    		isValid = false;
			expirationMMText.setError(this.getString(R.string.invalid_month));
    	}

		// Length is taken from the raw text, so a single digit like "9" gets the two-digit error
		// even though it parses.
		if(expirationYYText.getText().length() < 2) {
			expirationYYText.setError(this.getString(R.string.two_digits));
			isValid = false;
		} else if( year >= currentYear ) {
			expirationYYText.setError(null);
		} else {
			expirationYYText.setError(this.getString(R.string.invalid_year));
			isValid = false;
		}

    	// The CVC needs at least three characters and the ZIP at least five; neither has an upper
    	// limit here.
    	if( creditCard.getCVC().length() < 3 )
    	{
    		cvcText.setError(this.getString(R.string.invalid_cvc));
    		isValid = false;
    	}
    	else
    	{
    		cvcText.setError(null);
    	}

    	if( creditCard.getAddressZip().length() < 5 )
    	{
    		zipCodeText.setError(this.getString(R.string.enter_valid_us_zipcode));
    		isValid = false;
    	}
    	else
    	{
    		zipCodeText.setError(null);
    	}

    	return isValid;
    }
	
	@Override
	public void onBackPressed() {
		// A standalone activity sets its own result; when it is embedded in a parent activity, the
		// parent's result is set instead.
		if(this.getParent() == null) {
			setResult(RESULT_OK);
		} else {
			this.getParent().setResult(RESULT_OK);
		}
		finish();
	}
}
