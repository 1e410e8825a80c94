/*
 * Collects a name and email on the limited-coverage screen and submits them, with the zipcode from
 * the launching intent, to the beta contacts service. Submitting starts a service call and raises
 * the progress dialog. The service manager answers through the finished, failed or cancelled
 * callbacks, and each of them lowers the dialog. Only a successful finish of that same call opens
 * the thank-you screen. The keyboard action on the name field moves to the email field, and on the
 * email field it submits.
 */
package com.norrebex.vo.android.otm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.signuplogin.SignupActivity;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

public class OtmLimitedCoverageActivity extends NorrebexBaseActivity implements TextView.OnEditorActionListener, INorrebexServiceManagerCallBack {

    /**
     * Key for the zipcode extra. It is read in onCreate and forwarded when opening add-vehicle.
     */
    public static final String  EXTRA_ZIPCODE   = "EXTRA_ZIPCODE";

    protected EditText          mEmailEditText;
    protected EditText          mNameEditText;
    protected String            mZipcode;

    /**
     * Kept so serviceCallFinished can tell whether the call that finished is this submission.
     */
    protected ServiceCall       mBetaContactServiceCall;

    /**
     * Built with this activity, which implements the callback interface that service results come
     * back on.
     */
    protected NorrebexServiceManager mServiceManager = new NorrebexServiceManager( this );

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_vo_otm_limitedcoverage );
        this.setActivityUpStyle( ActionBarActivityAction.ACTION_HOME_UP );
        this.createElementVars();
        this.registerListeners();

        // mZipcode is null if the extra is absent, and is passed on as-is in that case.
        mZipcode = this.getIntent().getStringExtra( EXTRA_ZIPCODE );
    }

    private void createElementVars() {
        mEmailEditText = (EditText) this.findViewById( R.id.otm_limitedcoverage_emailedittext );
        mNameEditText = (EditText) this.findViewById( R.id.otm_limitedcoverage_nameedittext );
    }

    private void registerListeners() {
        mEmailEditText.setOnEditorActionListener( this );
        mNameEditText.setOnEditorActionListener( this );
    }

    //#region OnClickListener/Delegation

    public void keepMePostedButtonPressed( View view ) {

        // The fields are not checked here; empty fields are sent as empty strings.
        this.hideKeyboard();

        try {
            String fullName = mNameEditText.getText().toString();
            String emailAddress = mEmailEditText.getText().toString();

            mBetaContactServiceCall = mServiceManager.addToBetaContactsList( fullName, emailAddress, mZipcode );

            // The dialog is raised only once the call object exists. If addToBetaContactsList
            // throws, the catch shows a toast and the counter stays unchanged, so no decrement is
            // owed.
            this.incrementProgressDialogRegular();
        }
        catch ( Exception ex ) {
            NorrebexUtility.showToast( ex, this );
        }
    }

    public void tryAgainButtonPressed( View view ) {
        // Closes this screen and returns to whichever activity is beneath it.
        this.finish();
    }

    //#endregion

    //#region Activity Calls

    protected void navigateToSignupActivity() {
        Intent intent = new Intent( this, SignupActivity.class );
        this.startActivity( intent );
    }

    protected void navigateToThankYouActivity() {
        Intent intent = new Intent( this, OtmThankYouActivity.class );
        this.startActivity( intent );
    }

    protected void navigateToAddVehicleActivity() {
        Intent intent = new Intent( this, AddVehicleHomeActivity.class );
        intent.putExtra( "AddVehicle_From", "AddVehicle_FromLearnMore" );
        intent.putExtra( EXTRA_ZIPCODE, mZipcode);
        this.startActivity( intent );
    }

    //#endregion

    //#region Temp Common Functions

    @Override
    public boolean onEditorAction( TextView view, int actionId, KeyEvent event ) {
        // Returns true for every view, so the default keyboard action is always consumed.
        boolean handled = true;

        // The email field's action submits the form; the name field's action only moves focus to
        // email.
        if ( view == mEmailEditText ) {
            this.keepMePostedButtonPressed(view);
        }
        else if ( view == mNameEditText ) {
            mEmailEditText.requestFocus();
        }

        return handled;
    }

    //#endregion

    //#region INorrebexServiceManagerCallBack

    @Override
    public void serviceCallFinished( ServiceCall call, Exception exception ) {

        // Every callback lowers the dialog exactly once, matching the one raise per submission.
        this.decrementProgressDialog();

        // Finished callbacks for other calls, or a finish that carries an exception, lower the
        // dialog and do not navigate.
        if ( call == mBetaContactServiceCall ) {
            if ( exception == null ) {
                this.navigateToThankYouActivity();
            }
        }
    }

    @Override
    public void serviceCallFailed( ServiceCall call, Exception exception ) {
        this.decrementProgressDialog();
        // Failure and cancellation show the exception as a toast and leave the user on this screen
        // to retry.
        NorrebexUtility.showToast( exception, this );
    }

    @Override
    public void serviceCallCancelled( ServiceCall call, Exception exception ) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast( exception, this );
    }

    //#endregion
}
