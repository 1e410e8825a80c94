/*
 * Shows the repair history of one vehicle in a sticky-header list and opens the service total
 * screen for a tapped entry. onCreate reads the vehicle from the "Vehicle" intent extra, fills the
 * header, installs an empty adapter and requests the history by vehicle id. serviceCallFinished
 * routes a history result to updateHistoryList. That method either shows a no-content message or
 * formats the rows through VehicleRepairHistoryListProcessor and hands them to the adapter. A
 * tapped row triggers a detail fetch, and a detail result goes to navigateToServiceSummary. Each
 * call that raises the progress dialog also lowers it.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowRepairHistoryItem;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.servicerequest.ServiceTotalActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.ServiceRequestSummaries;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VehiclesRepairHistoryActivity extends NorrebexBaseActivity implements AdapterView.OnItemClickListener,INorrebexServiceManagerCallBack {

    // UI Objects
    private StickyListHeadersListView repairHistoryListView = null;
    /**
     * Starts empty and is filled only when the processor's listener delivers the formatted rows.
     */
    private VehicleRepairHistoryAdapter mAdapter;
    private TextView vehicleModelNameText;
    private ImageView vehicleLogoImageView;

    // Class objects
    private NorrebexServiceManager norrebexServiceManager = null;
    /**
     * Must be non-null, because onCreate reads its make and id right after loading it.
     */
    private Vehicle mVehicle;

    // Service calls
    private ServiceCall repairHistoryServiceCall;
    /**
     * Matched with NorrebexServiceManager.isServiceCallType rather than by reference, unlike the
     * history call.
     */
    private ServiceCall mServiceRequestServiceCall;

    public void onCreate(Bundle savedInstanceState){
        // call super's onCreate
        super.onCreate(savedInstanceState);

        // Setup defaults
        setContentView(R.layout.activity_vo_vehicles_vehicle_repair_history);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        // create serviceManger
        norrebexServiceManager = new NorrebexServiceManager(this);

        // Grab list view object
        repairHistoryListView=(StickyListHeadersListView)findViewById(R.id.vehicles_repairHistory_listView);

        // find the view components
        vehicleModelNameText = (TextView) findViewById(R.id.vehicleheader_title);
        vehicleLogoImageView = (ImageView) findViewById(R.id.vehicleheader_logo);

        Intent i = getIntent();
        // getParcelableExtra returns null when the extra is absent, so the caller must put a
        // Vehicle under "Vehicle" or the next line throws.
        mVehicle = i.getParcelableExtra("Vehicle");

        vehicleLogoImageView.setImageDrawable(CarLogoUtility.blackLogo(mVehicle.getMake()));
        vehicleModelNameText.setText(NorrebexUtility.vehicleName(mVehicle));

        // Create the repair history adapter
        mAdapter = new VehicleRepairHistoryAdapter(this);

        repairHistoryListView.setOnItemClickListener(this);
        repairHistoryListView.setAdapter(mAdapter);

        try {
            // progress bar
            incrementProgressDialogRegular();
            // If starting the call throws, the dialog is lowered and the error is only logged,
            // leaving the list empty with no message.
            repairHistoryServiceCall = norrebexServiceManager.getVehicleRepairHistoryRequestSummaries(mVehicle.getId());
        } catch (Exception e){
            decrementProgressDialog();
            e.printStackTrace();
            Log.e("Error:","Parsing Error",e);
        }
    }

    protected void onResume(){

        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VEHICLE_HISTORY);

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    private void updateHistoryList(Object result){

        final List<ServiceRequestSummary> repairHistoryList = ((ServiceRequestSummaries)result).getServiceRequestSummaries();

        // An empty history hides the list and shows the message, so the processor runs only when
        // there are summaries to format.
        if(repairHistoryList.size() == 0)
            showNoContentMessage(getString(R.string.no_repair_history));
        else {

            // Show the list view
            repairHistoryListView.setVisibility(View.VISIBLE);

            // Format the strings of the objects
            VehicleRepairHistoryListProcessor mRepairHistoryListProcessor = new VehicleRepairHistoryListProcessor(repairHistoryList, new VehicleRepairHistoryListProcessor.VehicleRepairHistoryListProcessorListener() {
                @Override
                public void onItemsProcessed(List<ListRowRepairHistoryItem> model) {
                    // Rows reach the adapter only through this listener, once the processor
                    // finishes after execute.
                    mAdapter.refreshWithServiceRepairSummaries(model);
                }
            });

            mRepairHistoryListProcessor.execute();
        }
    }


    @Override
     public void onItemClick(AdapterView<?> aAdapterView, View aView,int aPosition,long aId){

        // The position indexes the adapter's rows, and each row wraps the summary it was built
        // from.
        ServiceRequestSummary summary = mAdapter.getItem(aPosition).getSummary();
        fetchServiceRequestForSummary(summary);
    }

    public void serviceCallFinished(ServiceCall aServiceCall,Exception aServiceError){

        // Dismiss dialog
        decrementProgressDialog();

        // The history call is matched by reference, so only the call started in onCreate fills the
        // list.
        if(aServiceError == null && aServiceCall == repairHistoryServiceCall) {
            updateHistoryList(aServiceCall.getResult());

        }else if (aServiceError==null && NorrebexServiceManager.isServiceCallType(aServiceCall,mServiceRequestServiceCall)) {
            // Go to the summary
            ServiceRequestResponse serviceRequestResponse = (ServiceRequestResponse)aServiceCall.getResult();
            // The summary is read back from the call's data, and its settled date is passed along
            // to the total screen.
            ServiceRequestSummary summary = (ServiceRequestSummary)aServiceCall.getData();
            navigateToServiceSummary(serviceRequestResponse,summary.getSettledAtDate());
        }

    }

    public void serviceCallFailed(ServiceCall aServiceCall,Exception aServiceError){
        decrementProgressDialog();
        NorrebexUtility.showToast(aServiceError,this);
    }

    public void serviceCallCancelled(ServiceCall aServiceCall,Exception aServiceError){

        decrementProgressDialog();
        NorrebexUtility.showToast(aServiceError,this);

    }

    public void showNoContentMessage(String textMessage){

        TextView errorTextView = (TextView)findViewById(R.id.no_content_error_textview);

        // Update text
        errorTextView.setText(textMessage);

        // Show error
        errorTextView.setVisibility(View.VISIBLE);

        // Remove list view
        repairHistoryListView.setVisibility(View.GONE);
    }

    /**
     * The dialog is raised only after the call starts, so if the request throws, the catch shows a
     * toast and needs no matching decrement.
     */
    private void fetchServiceRequestForSummary(ServiceRequestSummary aSumamry){

        try {

            // Fetch the service request for this summary
            mServiceRequestServiceCall  = norrebexServiceManager.getServiceRequestDetail(aSumamry);

            // Show progress dialog
            incrementProgressDialogRegular();

        }catch(Exception e){
            NorrebexUtility.showToast(e,this);
        }
    }

    /**
     * Opens the service-request flow for a vehicle with the back-button mode;
     * onRequestServiceTapped calls it with this screen's vehicle.
     */
    private void navigateToServiceOnramp(Vehicle vehicle){

        Intent i = new Intent(this,ChooseServiceDescribeActivity.class);

        // Set vehicle
        i.putExtra("Vehicle",vehicle);

        // Send mode so we know what style to display the activity
        i.putExtra("ChooseServiceDescribeActivityMode", "ChooseServiceDescribeNeedBackButton");

        // Start activity
        startActivity(i);
    }

    /**
     * The offer chosen by NorrebexUtility.getOffer supplies the rewards amount, which is unboxed
     * into a new Double for the intent.
     */
    private void navigateToServiceSummary(ServiceRequestResponse serviceRequestResponse, Date settledAt){

        // Fetch the offer
        Offer offer = NorrebexUtility.getOffer(serviceRequestResponse);

        // Create other arguments
        Double rewardsAmount = new Double(offer.getRewards_amount().doubleValue());
        Intent i = ServiceTotalActivity.newIntent(this,serviceRequestResponse,offer,rewardsAmount,settledAt, true);

        // Start activity
        startActivity(i);
    }

    /*
     *
     * UI Callbacks
     *
     */
    public void onRequestServiceTapped(View view) {
        // Starts a new service request for the vehicle whose history is shown.
        navigateToServiceOnramp(mVehicle);
    }

}
