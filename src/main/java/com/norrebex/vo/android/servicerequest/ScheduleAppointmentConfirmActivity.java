/*
 * Lets the user pick one of a provider's proposed appointment times for a service request, or
 * reject them all. onCreate reads the request id and provider name from the intent extras and
 * requests the proposals. Results come back through serviceCallFinished, which branches on which
 * stored ServiceCall completed. The proposals become picker labels followed by one rejection
 * entry. Confirming either claims the chosen slot, then fetches the request detail and opens the
 * dashboard, or rejects all slots and finishes with a result; each request raises the progress
 * dialog count and each callback lowers it.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ProposedAppointment;
import com.norrebex.vo.framework.model.users.ProposedAppointments;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleAppointmentConfirmActivity extends NorrebexBaseActivity  implements INorrebexServiceManagerCallBack {
	
	private LinearLayout timeDialog;
	private TextView scheduleTitleTextView;
	private TextView scheduledTimeText;
	private Button scheduleConfirmButton;
	private NumberPicker dateAndTimeNumberPicker;	
	private Number serviceRequestId;
	private String providerName;
	
	private NorrebexServiceManager norrebexServiceManager;		
	private ServiceCall appointmentProposalServiceCall;
	private ServiceCall claimProposedTimeSlotServiceCall;
	private ServiceCall rejectAllTimeSlotsServiceCall;
	private ServiceCall serviceDetailsServiceCall;
	
	/**
	 * Slots in server order; picker value i refers to slot i, because the labels are built in the
	 * same order with the rejection entry appended after them.
	 */
	ProposedAppointments appointmentProposalSlots;
	/**
	 * Picker labels, one per slot plus the trailing rejection label.
	 */
	private String[] dateAndTimesArray;
	
	/**
	 * Appended as the last picker label and matched in confirmedButtonCliked to choose rejection
	 * over claiming a slot.
	 */
	private String kBadTimesFull =  "These times don't work for me";
	private String kBadTimes =  "These times don't work";
	/**
	 * Server days are parsed with the first pattern and shown with the second; a day that fails to
	 * parse is shown as received.
	 */
	private SimpleDateFormat existingDateFormat = new SimpleDateFormat("MM-dd-yy");
	private SimpleDateFormat newDateFormat = new SimpleDateFormat("EEE, MMM dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_scheduleappointmentconfirm);
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        scheduledTimeText = (TextView) findViewById(R.id.servicerequest_scheduleappointment_text);
        timeDialog = (LinearLayout) findViewById(R.id.servicerequest_scheduleappointment_dialog);
        scheduleConfirmButton = (Button) findViewById(R.id.service_schedule_confirmButton);
        scheduleTitleTextView = (TextView) findViewById(R.id.servicerequest_scheduleappointmentconfirm_title);

        TextView selectTextView = (TextView) findViewById(R.id.servicerequest_scheduleappointmentconfirm_selectappointment);
        selectTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));

        dateAndTimeNumberPicker = (NumberPicker) findViewById(R.id.servicerequest_scheduleappointment_dialog_numberpicker);
        
        // Tapping the text only opens the picker panel; the text itself changes when Done or Close
        // is pressed in dialogButtonPressed.
        scheduledTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	timeDialog.setVisibility(View.VISIBLE);
            }
        });
        scheduledTimeText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the confirm button enabled only while a time is shown, so Close, which
				// clears the text, disables it again.
				if(!StringUtil.isEmpty(scheduledTimeText.getText().toString()))
				{
					scheduleConfirmButton.setEnabled(true);
				}
				else
				{
					scheduleConfirmButton.setEnabled(false);
				}				
			}
		});
        
        // getLong yields 0 when the ServiceId extra is absent, and that id is then sent with every
        // request.
        Bundle extras = getIntent().getExtras();
        serviceRequestId = extras.getLong("ServiceId");
        providerName = extras.getString("ServiceProviderName");
        
        String title = providerName + " " + getString(R.string.schedule_confirm_title);
        scheduleTitleTextView.setText(title);
        
        norrebexServiceManager = new NorrebexServiceManager(this);
        
        try {
            // The count is raised before the request so the decrement in whichever callback fires
            // balances it; a synchronous throw means no callback will arrive, so the catch lowers
            // it at once.
            incrementProgressDialogRegular();
            appointmentProposalServiceCall = norrebexServiceManager.getServiceProviderProposedAppointments(serviceRequestId);
        } catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_SCHEDULE);
    }
    
    /**
     * Close clears the shown time and hides the panel; Done copies the label at the picker's
     * current value.
     */
    public void dialogButtonPressed(View view)
    {    	
    	if(view.getId() == R.id.servicerequest_scheduleappointment_dialog_closebutton)
    	{
    		scheduledTimeText.setText("");
    		timeDialog.setVisibility(View.GONE);
    	}
    	if(view.getId() == R.id.servicerequest_scheduleappointment_dialog_donebutton)
    	{
    		// If the proposals have not arrived, the picker has no displayed values; the failure
    		// is logged and the text stays as it was.
    		try {
    			scheduledTimeText.setText(dateAndTimeNumberPicker.getDisplayedValues()[dateAndTimeNumberPicker.getValue()]);
			} catch (Exception e) {
				e.printStackTrace();
			}    		
    		timeDialog.setVisibility(View.GONE);
    	}
    }	

	@Override
	public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
		decrementProgressDialog();
		// Calls are matched by identity against the stored handles; a completion carrying an
		// exception only lowers the progress count.
		if (serviceCall == appointmentProposalServiceCall)
		{
			if (e == null)
			{
				processAppointmentProposals(serviceCall.getResult());
			}
		}		
		else if (serviceCall == claimProposedTimeSlotServiceCall)
		{
			if (e == null)
			{	
				// A claimed slot is followed by a fetch of the request detail, whose completion
				// leads to the dashboard through showConfirmPage.
				getServiceRequestDetail();
			}
		}
		else if (serviceCall == rejectAllTimeSlotsServiceCall) {
            if (e == null) {
                finishActivity();
            }
		} else if (serviceCall == serviceDetailsServiceCall) {
		    if (e == null) {
                showConfirmPage(serviceCall.getResult());
            }
        }
	}

	@Override
	public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
		decrementProgressDialog();
	}

	@Override
	public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
		decrementProgressDialog();
		NorrebexUtility.showToast(e, this);
	}
	
	/**
	 * Returns RESULT_OK with ShowAppointmentProposals set to true, to the parent activity when
	 * this one is embedded in it.
	 */
	private void finishActivity() {
        Intent intentData = new Intent();
        intentData.putExtra("ShowAppointmentProposals", true);

        if (getParent() == null)
        {
            setResult(RESULT_OK, intentData);
        }
        else
        {
            getParent().setResult(RESULT_OK, intentData);
        } 		  
  		
	    finish();
	}
	
	/**
	 * Three slots, for example, give four labels at picker values 0 to 3, with the rejection label
	 * at 3.
	 */
	private void processAppointmentProposals(Object result) {
	    appointmentProposalSlots = (ProposedAppointments)result;
	    
	    ArrayList<String> timeList = new ArrayList<String>();	    
	    for (ProposedAppointment appointment : appointmentProposalSlots.getAppointmentSlots())
	    {
	    	// Falls back to the raw day string when it does not match MM-dd-yy. A match is
	    	// reformatted to an abbreviated weekday, an abbreviated month and a two-digit day.
	    	String dayFormatted = appointment.getDay();
	        Date appointmentDay;
	        
			try{
				appointmentDay = existingDateFormat.parse(appointment.getDay());
				dayFormatted = newDateFormat.format(appointmentDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
	    	// Each label reads as the formatted day, the word "at", then the slot's time string.
	    	String dateTime = dayFormatted+ " at "+ appointment.getTime();
	        timeList.add(dateTime);
	    }
	    timeList.add(kBadTimesFull);
	    
	    dateAndTimesArray = new String[timeList.size()];
	    for (int index=0; index < dateAndTimesArray.length; index++)
	    {
	    	dateAndTimesArray[index] = timeList.get(index);
	    }
	    
	    populateNumberPicker();
	}
	
	private void populateNumberPicker()
	{
		// A minimum of 0 makes the picker value a direct index into both the labels and the slot
		// list; the maximum is length minus one so the range matches the number of displayed
		// values.
		dateAndTimeNumberPicker.setMinValue(0);
	    
		//Specify the maximum value/number of NumberPicker
		dateAndTimeNumberPicker.setMaxValue(dateAndTimesArray.length-1);
	    
		//Labels shown for each value of the picker
		dateAndTimeNumberPicker.setDisplayedValues(dateAndTimesArray);
	    
		//Set the picker wrap around the potential values or not
		dateAndTimeNumberPicker.setWrapSelectorWheel( false );
	}
	
	/**
	 * Uses the picker's current value rather than the shown text. The rejection label is always
	 * last, so any other value indexes a real slot.
	 */
	public void confirmedButtonCliked(View view)
	{
	    try {
            incrementProgressDialogRegular();

            if (dateAndTimeNumberPicker.getDisplayedValues()[dateAndTimeNumberPicker.getValue()].equalsIgnoreCase(kBadTimesFull)) {
                rejectAllTimeSlotsServiceCall = norrebexServiceManager.rejectAllTimeSlots(serviceRequestId);
            } else {
                ProposedAppointment appointment = appointmentProposalSlots.getAppointmentSlots().get(dateAndTimeNumberPicker.getValue());
                claimProposedTimeSlotServiceCall = norrebexServiceManager.claimProposedTimeSlot(serviceRequestId, appointment);
            }
        } catch (Exception e) {
            // No callback follows a thrown request, so the count is lowered here and the error is
            // shown.
            decrementProgressDialog();
            NorrebexUtility.showToast(e, this);
            e.printStackTrace();
        }
	}
	
	/**
	 * Issued after a successful claim; a throw lowers the progress count immediately and nothing
	 * further happens.
	 */
	private void getServiceRequestDetail() {
		try {
		    incrementProgressDialogRegular();
            serviceDetailsServiceCall = norrebexServiceManager.getServiceRequestDetail(serviceRequestId);
		} catch (Exception e) {
            decrementProgressDialog();
			e.printStackTrace();
		}
	}

	/**
	 * The fetched detail is not inspected; completing the fetch is enough to go to the dashboard.
	 */
	private void showConfirmPage(Object result) {
        gotoDashboardActivity();
    }

    private void showConfirmAlert() {
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.thank_you))
            .setMessage(R.string.time_selection_confirmed)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
    }
}
