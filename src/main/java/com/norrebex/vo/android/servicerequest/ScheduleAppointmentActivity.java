/*
 * Lets a user pick appointment time slots for a service request from slots the server proposes,
 * either inside the booking flow or as a standalone proposal or reschedule. onCreate reads the
 * intent extras, picks a single-option autoschedule layout or a three-option layout, and requests
 * the proposals. serviceCallFinished tells results apart by comparing the finished call with the
 * ServiceCall fields it stored. Proposals are grouped by formatted date into displaySlots, which
 * fill the date and time NumberPickers of each picker dialog. Choices go into selectedSlots, and
 * the send button turns on once enough are chosen. In the booking flow the choices are written to
 * the transaction and the user moves on; otherwise they are submitted as a JSON array of slot
 * keys.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.android.signuplogin.TransientAccountState;
import com.norrebex.vo.android.signuplogin.TransientUserAccountActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.AppointmentProposalSlot;
import com.norrebex.vo.framework.model.users.AppointmentProposalSlots;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as its own service callback, so every request it starts reports back through
 * serviceCallFinished, serviceCallCancelled or serviceCallFailed on this instance.
 */
public class ScheduleAppointmentActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

    /**
     * Built with this activity as the callback, so results of every call below arrive in the three
     * callback methods.
     */
    private NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);
    /**
     * Handles of started calls, compared by reference in serviceCallFinished; starting the same
     * kind of call again overwrites the handle, so only the latest one is recognised.
     */
    private ServiceCall mGetAppointmentSlotsServiceCall;
    private ServiceCall mProposeAppointmentSlotsServiceCall;
    private ServiceCall mProposeAppointmentSlotsServiceCallForReschedule;
    /**
     * Picker overlays shown one at a time. The autoschedule layout looks up only dialog1 and its
     * pickers, so the dialog2 and dialog3 fields stay null there and their users check
     * mHasAutoSchedule or null first.
     */
    private RelativeLayout dialog1;
    private NumberPicker dialog1TimeNumberPicker;
    private NumberPicker dialog1DateNumberPicker;

    private RelativeLayout dialog2;
    private NumberPicker dialog2TimeNumberPicker;
    private NumberPicker dialog2DateNumberPicker;

    private RelativeLayout dialog3;

    private NumberPicker dialog3TimeNumberPicker;
    private NumberPicker dialog3DateNumberPicker;

    /**
     * Chosen slots keyed "slot1" to "slot3" by option number. Replacing an option keeps its first
     * insertion position in the LinkedHashMap, so submission order follows when each option was
     * first set. The map's size decides whether the send button is enabled.
     */
    private LinkedHashMap<String, AppointmentProposalSlot> selectedSlots = new LinkedHashMap<String, AppointmentProposalSlot>();
    private Button sendButton;
    /**
     * Holds the Long boxed from getLongExtra, which is 0 when the extra is absent; it is sent with
     * every submit call and logged on reschedule.
     */
    private Number serviceRequestId;
    private Number mLocationId;
    private TextView option1RightTextView;
    private TextView option2RightTextView;
    private TextView option3RightTextView;

    //Extra Ids
    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
    private static final String EXTRA_SERVICEREQUESTID = "EXTRA_SERVICEREQUESTID";
    private static final String EXTRA_LOCATIONID = "EXTRA_LOCATIONID";
    private static final String EXTRA_ISPARTOFBOOKINGFLOW = "EXTRA_ISPARTOFBOOKINGFLOW";
    private static final String EXTRA_ISRESCHEDULE = "EXTRA_ISRESCHEDULE";
    private static final String EXTRA_ISEDITINGAPPOINTMENTS = "EXTRA_ISEDITINGAPPOINTMENTS";
    private static final String EXTRA_HASAUTOSCHEDULE = "EXTRA_HASAUTOSCHEDULE";

    /**
     * Both maps map a formatted date to its slot titles, in server order. displaySlots keeps every
     * time; updateTimeChoices rebuilds unclaimedDisplaySlots from copies without the chosen times.
     */
    Map<String, ArrayList<String>> displaySlots = new LinkedHashMap<String, ArrayList<String>>();
    Map<String, ArrayList<String>> unclaimedDisplaySlots = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Maps the date label joined directly to the slot title, with no separator, to the slot; date
     * "D" and title "T" give the key "DT". updateOption looks selections up with the same join.
     */
    HashMap<String, AppointmentProposalSlot> allDatesHashmap;

    private ServiceBookingTransaction mTransaction;
    /**
     * All four flags come from the intent in onCreate and select the layout, the button label and
     * the path taken on send.
     */
    private boolean mIsPartOfBookingFlow;
    private boolean mIsEditingAppointments;
    private boolean mIsRescheduling;
    private boolean mHasAutoSchedule;
    private ServiceCall usersProfileServiceCall;

    /**
     * Booking-flow entry point: carries the whole transaction and takes the autoschedule flag from
     * the offer's location. EXTRA_ISRESCHEDULE is left out, so it reads false. When
     * isEditingAppointments is true the chosen slots come back through setResult, which only
     * reaches a caller that started this screen for a result.
     */
    public static Intent newIntentInBookingFlow(Context context, ServiceBookingTransaction transaction, final boolean isEditingAppointments){
        Intent intent = new Intent(context, ScheduleAppointmentActivity.class);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        intent.putExtra(EXTRA_SERVICEREQUESTID, transaction.getServiceRequestId());
        intent.putExtra(EXTRA_LOCATIONID, transaction.getLocationId());
        intent.putExtra(EXTRA_ISPARTOFBOOKINGFLOW, true);
        intent.putExtra(EXTRA_ISEDITINGAPPOINTMENTS, isEditingAppointments);
        intent.putExtra(EXTRA_HASAUTOSCHEDULE, transaction.getOffer().getLocation().hasAutoschedule());
        return intent;
    }

    /**
     * Standalone entry point with no transaction. Autoschedule is forced to false, so onCreate
     * takes the three-option layout, which never reads mTransaction.
     */
    public static Intent newIntent(Context context, final long serviceRequestId, final long locationId, final boolean isReschedule) {
        Intent intent = new Intent(context, ScheduleAppointmentActivity.class);
        intent.putExtra(EXTRA_SERVICEREQUESTID, serviceRequestId);
        intent.putExtra(EXTRA_LOCATIONID, locationId);
        intent.putExtra(EXTRA_ISPARTOFBOOKINGFLOW, false);
        intent.putExtra(EXTRA_ISRESCHEDULE, isReschedule);
        intent.putExtra(EXTRA_HASAUTOSCHEDULE, false);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to false or 0, so an intent from neither factory acts as a
        // standalone proposal for request 0.
        mIsPartOfBookingFlow = getIntent().getBooleanExtra(EXTRA_ISPARTOFBOOKINGFLOW, false);
        serviceRequestId = getIntent().getLongExtra(EXTRA_SERVICEREQUESTID, 0);
        mLocationId = getIntent().getLongExtra(EXTRA_LOCATIONID, 0);
        mIsRescheduling = getIntent().getBooleanExtra(EXTRA_ISRESCHEDULE, false);
        mIsEditingAppointments = getIntent().getBooleanExtra(EXTRA_ISEDITINGAPPOINTMENTS, false);
        mHasAutoSchedule = getIntent().getBooleanExtra(EXTRA_HASAUTOSCHEDULE, false);

        // mTransaction is set only here. The autoschedule layout and the booking branch of
        // SendButtonClicked both read it, so they depend on the booking-flow flag being true.
        if(mIsPartOfBookingFlow)
            mTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);

        //User has autoschedule
        if(mHasAutoSchedule) {
            // Autoschedule offers use a layout with a single option row, which is why only option1
            // and dialog1 are looked up in this branch.
            setContentView(R.layout.activity_vo_servicerequest_scheduleappointment_autoschedule);

            option1RightTextView = (TextView) findViewById(R.id.creditcard_schedule_option1RightText);

            //UI alert dialog items
            dialog1 = (RelativeLayout) findViewById(R.id.servicerequest_scheduleappointment_dialog1);

            dialog1TimeNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog1_time_numberpicker);
            dialog1DateNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker);

            //If there are no work hours then remove the group
            if(StringUtil.isEmpty(mTransaction.getOffer().getTotal_repair_time_hours())) {
                findViewById(R.id.servicerequest_scheduleappointment_workhours_group).setVisibility(View.GONE);
            } else {
                TextView workhours = (TextView) findViewById(R.id.servicerequest_scheduleappointment_workhours);
                workhours.setText(mTransaction.getOffer().getTotal_repair_time_hours() + " HOURS");
            }

            //Set the shop's name
            TextView shopTextView = (TextView) findViewById(R.id.servicerequest_scheduleappointment_shoptext);
            // Fills the "[shop]" placeholder in the string resource with the offer location's
            // name.
            shopTextView.setText(getString(R.string.instant_book_schedule_shop).replace("[shop]", mTransaction.getOffer().getLocation().getName()));
        } else {
            // The three-option layout needs all three option rows and picker dialogs, and
            // checkSelectedSlots later requires at least two of them to be chosen.
            setContentView(R.layout.activity_vo_servicerequest_scheduleappointment);

            option1RightTextView = (TextView) findViewById(R.id.creditcard_schedule_option1RightText);
            option2RightTextView = (TextView) findViewById(R.id.creditcard_schedule_option2RightText);
            option3RightTextView = (TextView) findViewById(R.id.creditcard_schedule_option3RightText);

            //UI alert dialog items
            dialog1 = (RelativeLayout) findViewById(R.id.servicerequest_scheduleappointment_dialog1);
            dialog2 = (RelativeLayout) findViewById(R.id.servicerequest_scheduleappointment_dialog2);
            dialog3 = (RelativeLayout) findViewById(R.id.servicerequest_scheduleappointment_dialog3);

            dialog1TimeNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog1_time_numberpicker);
            dialog1DateNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog1_date_numberpicker);

            dialog2TimeNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog2_time_numberpicker);
            dialog2DateNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog2_date_numberpicker);

            dialog3TimeNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog3_time_numberpicker);
            dialog3DateNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog3_date_numberpicker);
        }

        //Set the actionbar back action to close
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        sendButton = (Button) findViewById(R.id.creditcard_schedule_sendButton);

        // Stays disabled until checkSelectedSlots finds enough options chosen.
        sendButton.setEnabled(false);

        int textId;
        // Label choice: booking flow while editing gives "save", booking flow otherwise gives
        // "next", and the standalone screen gives "send".
        if (mIsPartOfBookingFlow) {
            if(mIsEditingAppointments)
                textId = R.string.save;
            else
                textId = R.string.next;
        }
        else {
            textId = R.string.send;
        }
        sendButton.setText(getString(textId));

        // The pickers get their ranges and labels only after processAppointmentProposals runs on
        // this call's result.
        getAppointmentSlots();
    }

    @Override
    public void onResume(){
        super.onResume();
        //---------------------Track Screen Load----------------------------
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_SCHEDULE);
        //------------------------------------------------------------------
    }

    ///Screen Navigation
    private void navigateToCreditCardList(ServiceBookingTransaction transaction) {
        // Next booking step for a user who has a non-transient profile and an offer that is not
        // from a mobile mechanic.
        Intent creditCardSelectIntent = CreditCardsListActivity.newIntentInBookingFlow(this, transaction);
        startActivity(creditCardSelectIntent);
    }

    private void navigateToVehicleLocation(ServiceBookingTransaction transaction){
        // Next booking step for mobile-mechanic offers, which are checked before the user's
        // transient status.
        Intent scheduleVehicleLocationIntent = ScheduleVehicleLocationActivity.newIntent(this, transaction);
        startActivity(scheduleVehicleLocationIntent);
    }

    ///Service API Calls
    private void getAppointmentSlots(){
        try{
            // The progress count goes up only if the call was created without throwing;
            // serviceCallFinished, serviceCallCancelled or serviceCallFailed brings it back down.
            mGetAppointmentSlotsServiceCall = norrebexServiceManager.getAppointmentProposal(serviceRequestId, mLocationId);
            incrementProgressDialogRegular();
        }catch (Exception e){
            NorrebexUtility.showToast(e, this);
        }
    }

    private void proposeAppointmentSlots() {
        try{
            // Submits the chosen slot keys; the autoschedule flag is passed along, and a success
            // leads to showSuccessAlert.
            mProposeAppointmentSlotsServiceCall = norrebexServiceManager.submitAppointmentProposal(serviceRequestId, selectedAppointmentsAsJSONArray(), mHasAutoSchedule);
            incrementProgressDialogRegular();
        }catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    private void rescheduleAppointmentSlots() {
        try{
            // Same payload as a proposal, sent as a reschedule; on success serviceCallFinished
            // also logs an analytics event with the request id.
            mProposeAppointmentSlotsServiceCallForReschedule = norrebexServiceManager.rescheduleAppointmentProposal(serviceRequestId, selectedAppointmentsAsJSONArray());
            incrementProgressDialogRegular();
        }catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Collects each selected slot's key in selectedSlots order; with option 2 set first and option
     * 1 second, the array is [key of option 2, key of option 1].
     */
    private JSONArray selectedAppointmentsAsJSONArray(){
        JSONArray selectedAppointment = new JSONArray();
        for(AppointmentProposalSlot slot : selectedSlots.values()){
            selectedAppointment.put(slot.getKey());
        }
        return selectedAppointment;
    }

    //Used to check for transient status
    private void getUserProfile() {
        try {
            // The result is saved in serviceCallFinished, which then shows the retry alert instead
            // of continuing the booking.
            usersProfileServiceCall = norrebexServiceManager.getUserProfile();
            incrementProgressDialogRegular();
        }
        catch (Exception e) {
            NorrebexUtility.showToast(e, this);
            e.printStackTrace();
        }
    }

    ///Onclick
    public void SendButtonClicked(View view){
        // The selections are copied into the transaction before any branch, so the edit result and
        // every next screen see the current choices.
        if (mIsPartOfBookingFlow) {
            mTransaction.setAppointmentProposalSlots(new ArrayList(selectedSlots.values()));
            // When editing, the updated transaction goes back to the caller and no navigation
            // happens.
            if(mIsEditingAppointments){
                Intent data = new Intent();
                data.putExtra(EXTRA_TRANSACTION, mTransaction);
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            }

            final NorrebexApplication context = NorrebexApplication.getContext();
            UserProfile currentUserProfile = context.getCurrentUserProfile();

            boolean locationFromMobileMech = mTransaction.getOffer().isFromMobileMechanic();

            // Without a cached profile the screen only fetches one; the follow-up alert then
            // cancels and closes this screen rather than continuing.
            if (currentUserProfile == null) {
                getUserProfile();

                Log.e("ScheduleApptActivity","currentUser is null");

                return;

            } else if (locationFromMobileMech) {
                // Mobile-mechanic offers go to vehicle location even for transient users, because
                // this check comes before the transient check.
                navigateToVehicleLocation(mTransaction);

            } else if (currentUserProfile.isTransientUser()) {
                // Transient users must sign up first; onActivityResult picks up the booking flow
                // when this screen returns.
                startActivityForResult(TransientUserAccountActivity.newIntent(context, TransientAccountState.signup),
                        TransientUserAccountActivity.RESULT_TRANSIENT_ACCOUNT);
            } else {
                navigateToCreditCardList(mTransaction);
            }
        } else {

            // Outside the booking flow the choices are sent straight to the server; the success
            // alert then leads to the dashboard.
            if(mIsRescheduling)
                rescheduleAppointmentSlots();
            else
                proposeAppointmentSlots();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TransientUserAccountActivity.RESULT_TRANSIENT_ACCOUNT && resultCode == Activity.RESULT_OK) { //After creating user find out if norrebex plus and go appropriately
            // -1 is the default when the extra is absent.
            final int returnResult = data.getIntExtra("EXTRA_RETURNRESULT", -1);
            if (returnResult == TransientUserAccountActivity.ACCOUNT_CREATED) {
                // A newly created account continues to card selection with the same transaction.
                navigateToCreditCardList(mTransaction);
            }
            if (returnResult == TransientUserAccountActivity.ACCOUNT_CONVERTED) {
                final boolean isUserNorrebexPlus = NorrebexApplication.getContext().isNorrebexPlusUser();
                if(isUserNorrebexPlus) {
                    // Converted accounts with Norrebex Plus leave the booking flow for the startup
                    // screen; everyone else continues to card selection.
                    navigateToStartupActivity();
                }else {
                    navigateToCreditCardList(mTransaction);
                }
            }
            // Runs for every RESULT_OK from the signup screen, whatever the return value, so this
            // screen always closes after a successful signup result.
            finish();
        }
        else {
            // Any other request or a cancelled signup goes to the base class, and this screen
            // stays open.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void selectTimeTextPressed(View v)
    {
        // Maps each option row to its picker dialog; only option1 exists in the autoschedule
        // layout.
        if (v.getId() == R.id.creditcard_schedule_option1){
            showSlotPickerDialog(dialog1);

        } else if (v.getId() == R.id.creditcard_schedule_option2){
            showSlotPickerDialog(dialog2);

        } else if (v.getId() == R.id.creditcard_schedule_option3){
            showSlotPickerDialog(dialog3);
        }
    }

    /**
     * Order matters. The option is recorded first, then updateTimeChoices drops the chosen times
     * from the unclaimed lists and rebuilds the time pickers. Each time picker is rebuilt for the
     * date its own dialog shows.
     */
    public void dialogDoneButtonPressed (View v){
        if (v.getId() == R.id.servicerequest_scheduleappointment_dialog1_donebutton){
            updateOption1();
            updateTimeChoices(dialog1DateNumberPicker.getValue());

        } else if (v.getId() == R.id.servicerequest_scheduleappointment_dialog2_donebutton){
            updateOption2();
            updateTimeChoices(dialog2DateNumberPicker.getValue());

        } else if (v.getId() == R.id.servicerequest_scheduleappointment_dialog3_donebutton){
            updateOption3();
            updateTimeChoices(dialog3DateNumberPicker.getValue());
        }
        // Hiding the dialogs and rechecking the count run after every done press, even when no
        // dialog id matched.
        hideSlotPickerDialogs();
        checkSelectedSlots();
    }

    /**
     * Closing leaves any choice already recorded by the time picker's change listener in
     * selectedSlots.
     */
    public void dialogCloseButtonPressed (View v){
        hideSlotPickerDialogs();
    }

    /// Service Call Callback
    @Override
    public void serviceCallFinished(ServiceCall call, Exception exception) {
        // Runs first for every finished call, so the progress count stays balanced whichever
        // branch follows, errors included.
        decrementProgressDialog();
        // Each branch also requires a null exception; a failed call of any kind falls through to
        // the toast at the end.
        if(call == mGetAppointmentSlotsServiceCall && exception == null) {
            processAppointmentProposals(call.getResult());
        }
        //Submit proposals was good
        else if(call == mProposeAppointmentSlotsServiceCall && exception == null) {
            showSuccessAlert();
        }
        else if(call == mProposeAppointmentSlotsServiceCallForReschedule && exception == null) {
            final Map<String, String> map = new HashMap<>();
            // Analytics records the service request id as a string under "sr".
            map.put("sr", serviceRequestId.toString());
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.RESCHEDULE_SERVICE_REQUEST, null, map);

            showSuccessAlert();
        }
        //The users profile was fetched.
        else if (call == usersProfileServiceCall && exception == null) {
            // The fetched profile is cached so that the next send can find it, but the alert's
            // button ends this screen with RESULT_CANCELED.
            NorrebexApplication.getContext().saveCurrentUserProfile((UserProfile)call.getResult());

            showRetryAlert();
        }
        else if(exception != null){
            NorrebexUtility.showToast(exception, this);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall call, Exception exception) {
        // Cancelled and failed calls share this handling: the progress count goes down and the
        // exception is shown.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallFailed(ServiceCall call, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    /// Utility Functions
    private void showSlotPickerDialog(View selectedDialog)
    {
        // Shows only the requested dialog and hides the others; dialog2 and dialog3 are touched
        // only in the three-option layout, where they exist.
        dialog1.setVisibility(selectedDialog == dialog1 ? View.VISIBLE : View.GONE);

        if(!mHasAutoSchedule) {
            dialog2.setVisibility(selectedDialog == dialog2 ? View.VISIBLE : View.GONE);
            dialog3.setVisibility(selectedDialog == dialog3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same guard as showSlotPickerDialog, because the autoschedule layout has only dialog1.
     */
    private void hideSlotPickerDialogs()
    {
        dialog1.setVisibility(View.GONE);

        if(!mHasAutoSchedule) {
            dialog2.setVisibility(View.GONE);
            dialog3.setVisibility(View.GONE);
        }
    }

    private void checkSelectedSlots()
    {
        // Autoschedule needs exactly one choice; the three-option layout enables send at two or
        // three, so with options 1 and 3 chosen (size 2) it is enabled.
        int numSlots = selectedSlots.size();

        //If this is an autoschedule offer then only accept 1 timeslot
        if(mHasAutoSchedule)
            sendButton.setEnabled(numSlots == 1);
        else
            sendButton.setEnabled(numSlots >= 2);
    }

    /**
     * Shown after a proposal or reschedule succeeds; OK leaves for the dashboard.
     */
    private void showSuccessAlert() {
        new AlertDialog.Builder(this)
               .setTitle(R.string.service_schedule_request_title)
               .setMessage(getResources().getString(R.string.service_schedule_request_Message))
               .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       gotoDashboardActivity();
                   }
               })
               .show();
    }

    /**
     * Shown after the profile fetch; OK sets RESULT_CANCELED and finishes, so a booking-flow
     * caller sees a cancelled result.
     */
    private void showRetryAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.norrebex_plus_auth_error_message)
                .setMessage(getResources().getString(R.string.error_generic_try_again))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    private void processAppointmentProposals(Object result) {

        // All three maps are replaced on every result, dropping any earlier grouping.
        allDatesHashmap = new HashMap<String, AppointmentProposalSlot>();
        displaySlots = new LinkedHashMap<String, ArrayList<String>>();
        unclaimedDisplaySlots = new LinkedHashMap<String, ArrayList<String>>();

        AppointmentProposalSlots proposalSlots = (AppointmentProposalSlots)result;
        // An empty proposal list skips picker setup entirely and shows an error whose button
        // closes the screen.
        if (proposalSlots.getAppointmentProposalSlots().size()>0) {

            for (AppointmentProposalSlot slot : proposalSlots.getAppointmentProposalSlots()) {
                try {
                    ArrayList<String> times = new ArrayList<String>();
                    // hashMapTitle can throw ParseException, in which case the slot is skipped
                    // before it is added to any map.
                    allDatesHashmap.put(hashMapTitle(slot), slot);
                    // Groups titles by date in arrival order: slots (D1, 9), (D1, 10), (D2, 9)
                    // give {D1: [9, 10], D2: [9]}, with the date keys in first-seen order.
                    if (displaySlots.containsKey(slot.getFormattedDate())) {
                        //append value to the old list
                        times = displaySlots.get(slot.getFormattedDate());
                    }
                    times.add(slot.getSlot_title());
                    displaySlots.put(slot.getFormattedDate(), times);
                    // Same list instance as displaySlots until updateTimeChoices replaces it with copies.
                    unclaimedDisplaySlots.put(slot.getFormattedDate(), times);
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
            // Configures the pickers only after every slot has been grouped, since the date labels
            // come from the finished map's keys.
            prepareNumberPicker();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(R.string.no_appropriate_proposals)
                    .setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void prepareNumberPicker() {
        // Date labels in the map's key order, which is the order dates first appeared in the
        // server response.
        String[] dateLabels = unclaimedDisplaySlots.keySet().toArray(new String[unclaimedDisplaySlots.keySet().size()]);
        // Three dates give the range 0 to 2; wrapping is off so the wheel stops at the first and
        // last date.
        dialog1DateNumberPicker.setMaxValue(dateLabels.length - 1);
        dialog1DateNumberPicker.setWrapSelectorWheel(false);
        dialog1DateNumberPicker.setDisplayedValues(dateLabels);
        // Fills the time wheel with the times of the first date.
        resetTime1NumberPicker(0);

        // A date change only reloads the time wheel at its first time; the option itself is
        // recorded by the time wheel's listener or the done button.
        dialog1DateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                resetTime1NumberPicker(newDate);
            }
        });
        // Each time change records option 1 at once, before done is pressed.
        dialog1TimeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                updateOption1();
            }
        });

        // Pickers 2 and 3 exist only in the three-option layout, so they are wired only when
        // autoschedule is off.
        if (!mHasAutoSchedule) {
            dialog2DateNumberPicker.setMaxValue(dateLabels.length - 1);
            dialog2DateNumberPicker.setWrapSelectorWheel(false);
            dialog2DateNumberPicker.setDisplayedValues(dateLabels);
            resetTime2NumberPicker(0);

            dialog2DateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                    resetTime2NumberPicker(newDate);
                }
            });
            dialog2TimeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                    updateOption2();
                }
            });

            dialog3DateNumberPicker.setMaxValue(dateLabels.length - 1);
            dialog3DateNumberPicker.setWrapSelectorWheel(false);
            dialog3DateNumberPicker.setDisplayedValues(dateLabels);
            resetTime3NumberPicker(0);

            dialog3DateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                    resetTime3NumberPicker(newDate);
                }
            });
            dialog3TimeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldDate, int newDate) {
                    updateOption3();
                }
            });
        }

        //Autofill in the data if it exists and we're in booking flow
        if(mIsPartOfBookingFlow) {
            // Restores slots already on the transaction into options 1, 2, 3 in list order; a slot
            // whose date cannot be formatted is skipped silently.
            List<AppointmentProposalSlot> slots = mTransaction.getAppointmentProposalSlots();
            for(int i = 0; i < slots.size(); i++) {
                try {
                    AppointmentProposalSlot slot = slots.get(i);
                    updateOption(slot.getFormattedDate(), slot.getSlot_title(), i + 1);
                }
                catch (ParseException e) {
                }
            }
        }
        // Rechecks the count so restored choices can enable the button right away.
        checkSelectedSlots();
    }

    /**
     * Loads the time wheel with the unclaimed times of the date at index newDate in the date
     * wheel's labels and selects the first time.
     */
    public void resetTime1NumberPicker(int newDate) {
        if (dialog1TimeNumberPicker == null)
            return;

        // Clearing the labels first keeps NumberPicker from indexing the old label array with the
        // new range; for example, going from 2 old labels to 4 new times would otherwise read past
        // the old array.
        dialog1TimeNumberPicker.setDisplayedValues(null);
        String dateKey = dialog1DateNumberPicker.getDisplayedValues()[newDate];
        ArrayList<String> timesArray = unclaimedDisplaySlots.get(dateKey);
        String[] timeLabels = timesArray.toArray(new String[timesArray.size()]);
        dialog1TimeNumberPicker.setMaxValue(timeLabels.length - 1);
        dialog1TimeNumberPicker.setWrapSelectorWheel(false);
        dialog1TimeNumberPicker.setDisplayedValues(timeLabels);
        dialog1TimeNumberPicker.setValue(0);
    }

    /**
     * Same steps as resetTime1NumberPicker for dialog 2; the null check covers the autoschedule
     * layout, where this picker is never looked up.
     */
    public void resetTime2NumberPicker(int newDate) {
        if (dialog2TimeNumberPicker == null)
            return;
        dialog2TimeNumberPicker.setDisplayedValues(null);

        String dateKey = dialog2DateNumberPicker.getDisplayedValues()[newDate];
        ArrayList<String> timesArray = unclaimedDisplaySlots.get(dateKey);
        String[] timeLabels = timesArray.toArray(new String[timesArray.size()]);
        dialog2TimeNumberPicker.setMaxValue(timeLabels.length - 1);
        dialog2TimeNumberPicker.setWrapSelectorWheel(false);
        dialog2TimeNumberPicker.setDisplayedValues(timeLabels);
        dialog2TimeNumberPicker.setValue(0);
    }

    /**
     * Same steps as resetTime1NumberPicker for dialog 3, with the same null guard.
     */
    public void resetTime3NumberPicker(int newDate) {
        if (dialog3TimeNumberPicker == null)
            return;
        dialog3TimeNumberPicker.setDisplayedValues(null);
        String dateKey = dialog3DateNumberPicker.getDisplayedValues()[newDate];
        ArrayList<String> timesArray = unclaimedDisplaySlots.get(dateKey);
        String[] timeLabels = timesArray.toArray(new String[timesArray.size()]);
        dialog3TimeNumberPicker.setMaxValue(timeLabels.length - 1);
        dialog3TimeNumberPicker.setWrapSelectorWheel(false);
        dialog3TimeNumberPicker.setDisplayedValues(timeLabels);
        dialog3TimeNumberPicker.setValue(0);
    }

    /**
     * Reads the labels under each wheel's current value and records them as option 1; it returns
     * early while the pickers are missing or the labels are null.
     */
    private void updateOption1() {
        if (dialog1DateNumberPicker == null || dialog1TimeNumberPicker == null)
            return;
        String dateString = dialog1DateNumberPicker.getDisplayedValues()[dialog1DateNumberPicker.getValue()];
        String timeString = dialog1TimeNumberPicker.getDisplayedValues()[dialog1TimeNumberPicker.getValue()];
        if (dateString == null || timeString == null)
            return;
        updateOption(dateString, timeString,1);
    }

    /**
     * Same as updateOption1 but reads dialog 2's wheels and records option 2.
     */
    private void updateOption2() {
        if (dialog2DateNumberPicker == null || dialog2TimeNumberPicker == null)
            return;
        String dateString = dialog2DateNumberPicker.getDisplayedValues()[dialog2DateNumberPicker.getValue()];
        String timeString = dialog2TimeNumberPicker.getDisplayedValues()[dialog2TimeNumberPicker.getValue()];
        if (dateString == null || timeString == null)
            return;
        updateOption(dateString, timeString,2);
    }

    /**
     * Same as updateOption1 but reads dialog 3's wheels and records option 3.
     */
    private void updateOption3() {
        if (dialog3DateNumberPicker == null || dialog3TimeNumberPicker == null)
            return;
        String dateString = dialog3DateNumberPicker.getDisplayedValues()[dialog3DateNumberPicker.getValue()];
        String timeString = dialog3TimeNumberPicker.getDisplayedValues()[dialog3TimeNumberPicker.getValue()];
        if (dateString == null || timeString == null)
            return;
        updateOption(dateString, timeString,3);
    }

    /**
     * Date "D" and time "T" show as "D, T" in the option row, and the slot found under key "DT" is
     * stored as "slotN" for option N.
     */
    private void updateOption(String date, String time, int option) {
        final String fullString = date + ", " + time;
        selectedSlots.put("slot" + String.valueOf(option), allDatesHashmap.get(date + time));

        // Any option other than 1 or 2 writes to the third row.
        if (option == 1)
            option1RightTextView.setText(fullString);
        else if (option  == 2)
            option2RightTextView.setText(fullString);
        else
            option3RightTextView.setText(fullString);

        // Every recorded choice rechecks the send button.
        checkSelectedSlots();
    }

    /**
     * Builds the allDatesHashmap key; updateOption must join its date and time strings the same
     * way for the lookup to match.
     */
    private static String hashMapTitle(AppointmentProposalSlot s) throws java.text.ParseException {
        return s.getFormattedDate() + s.getSlot_title();
    }

    /**
     * Rebuilds unclaimedDisplaySlots as copies of the displaySlots lists without each selected
     * slot's time, so the pickers rebuilt below stop offering those times; a date left with no time
     * leaves unclaimedDisplaySlots and the date wheels. Each time picker is rebuilt for the date
     * its own dialog shows.
     */
    private void updateTimeChoices(int date) {

        // Copies each list, so removing claimed times never changes displaySlots and every rebuild
        // starts again from the full server set.
        unclaimedDisplaySlots = new LinkedHashMap<String, ArrayList<String>>();
        for (Map.Entry<String, ArrayList<String>> entry : displaySlots.entrySet())
            unclaimedDisplaySlots.put(entry.getKey(), new ArrayList<String>(entry.getValue()));

        // Every selected option claims its time, so times chosen in one dialog drop out of the
        // other dialogs' wheels.
        for (AppointmentProposalSlot slot : selectedSlots.values()) {
            try {
                String dateKey = slot.getFormattedDate();
                // Null when an earlier selected slot already emptied and removed this date.
                ArrayList<String> timesArray = unclaimedDisplaySlots.get(dateKey);
                String slotTitle = slot.getSlot_title();
                if (timesArray != null) {
                    for (int i = 0; i < timesArray.size(); i++) {
                        if (timesArray.get(i) == slotTitle) {
                            timesArray.remove(i);
                            break;
                        }
                    }
                    // A date whose last time is taken has no unclaimed time left to offer.
                    if (timesArray.isEmpty())
                        unclaimedDisplaySlots.remove(dateKey);
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

        }

        // The date wheels offer only the dates left in unclaimedDisplaySlots, as in prepareNumberPicker.
        String[] dates = unclaimedDisplaySlots.keySet().toArray(new String[unclaimedDisplaySlots.keySet().size()]);
        // The null check skips the date pickers for dialogs 2 and 3, which are never looked up in
        // the autoschedule layout.
        for (NumberPicker datePicker : new NumberPicker[] {dialog1DateNumberPicker, dialog2DateNumberPicker, dialog3DateNumberPicker}) {
            if (datePicker == null)
                continue;
            // The range follows the remaining dates; two dates left give 0 to 1.
            datePicker.setMaxValue(dates.length - 1);
            datePicker.setWrapSelectorWheel(false);
            datePicker.setDisplayedValues(dates);
        }
        // Each time wheel reloads from its own dialog's current date index against the rebuilt
        // date labels.
        resetTime1NumberPicker(dialog1DateNumberPicker.getValue());
        if (!mHasAutoSchedule) {
            resetTime2NumberPicker(dialog2DateNumberPicker.getValue());
            resetTime3NumberPicker(dialog3DateNumberPicker.getValue());
        }

    }
}
