/*
 * Runs the home screen, which lists the user's service requests with one row per status or, when
 * the filtered list is empty, the user's vehicles followed by an add-a-vehicle row. onCreate
 * requests the profile and the request summaries with a loading indicator. Each answer comes back
 * through serviceCallFinished, which matches it against the stored ServiceCall fields and hands it
 * to a processing method. Processing a response queues the next quiet request on a Handler after
 * IConstants.kHomeScreenPolling, so polling continues only while responses keep arriving. onPause
 * drops the queued requests, and onResume, after the first time, issues fresh ones that restart
 * the cycle.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowAddVehicleItem;
import com.norrebex.vo.android.ListRowVehicleItem;
import com.norrebex.vo.android.ListRowVehicleServiceCompleteItem;
import com.norrebex.vo.android.ListRowVehicleServiceConfirmedItem;
import com.norrebex.vo.android.ListRowVehicleServiceExpiredItem;
import com.norrebex.vo.android.ListRowVehicleServicePendingConfirmationItem;
import com.norrebex.vo.android.ListRowVehicleServicePendingOpenrequestItem;
import com.norrebex.vo.android.ListRowVehicleServiceScheduleItem;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.messages.ServiceProviderChatList;
import com.norrebex.vo.android.promotions.PromotionsActivity;
import com.norrebex.vo.android.vehicles.VehiclesListActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummaries;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.vehicles.Vehicles;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;
import java.util.HashSet;

public class HomeActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, AdapterView
        .OnItemClickListener {

    /**
     * Backing list handed to the adapter when the adapter is first built; refreshAdapter refills
     * it in place rather than replacing it.
     */
    private ArrayList<ListItem> items;
    private BaseListViewArrayAdapter adapter;
    private NorrebexServiceManager norrebexServiceManager;

    // Button
    private Button requestServiceButton;

    // List views
    private ListView listView;
    private TextView homeVehicleListTitleTextView;
    /**
     * True while the vehicles list is shown; updateUI uses it to choose the layout, and
     * onItemClick only reacts to taps in this mode.
     */
    private Boolean isVehiclesListMode = false;

    // Service Calls
    private ServiceCall getVehiclesServiceCall;
    /**
     * Latest call of each kind, kept so serviceCallFinished can tell which request a response
     * belongs to; issuing a new call of a kind replaces the older reference.
     */
    private ServiceCall getServiceRequestsSummariesServiceCall;
    private ServiceCall getUserProfileServiceCall;
    private ServiceCall reactivateServiceCall;

    // Service Results
    private Vehicles vehicles;
    /**
     * Filtered summaries from the last successful response; statusRowClicked indexes into this
     * list with the row position.
     */
    private ServiceRequestSummaries serviceRequestSummaries;

    // Header Views
    private TextView headerNameTextView;
    private TextView headerRewardTextView;
    private TextView headerRewardLabelTextView;
    private LinearLayout rewardsSection;

    // Set after the first resume so that onCreate's initial load is not repeated
    private Boolean firstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_servicerequest_home);
        setActivityUpStyle(ActionBarActivityAction.ACTION_DRAWER_HOME);
        setActivityTitle(null);

        listView = (ListView) findViewById(R.id.servicerequest_home_listview);
        homeVehicleListTitleTextView = (TextView) findViewById(R.id.home_vehicleslist_title_textview);

        headerNameTextView = (TextView) findViewById(R.id.servicerequest_home_name);
        headerNameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        headerRewardLabelTextView = (TextView) findViewById(R.id.servicerequest_home_rewardslabel);
        headerRewardLabelTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        headerRewardTextView = (TextView) findViewById(R.id.servicerequest_home_rewards);
        headerRewardTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        requestServiceButton = (Button) findViewById(R.id.servicerequest_home_requestservicebutton);
        requestServiceButton.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        rewardsSection = (LinearLayout) findViewById(R.id.servicerequest_home_rewards_section);

        // This activity is passed to the manager and implements INorrebexServiceManagerCallBack,
        // whose three methods below receive the outcomes of its calls.
        norrebexServiceManager = new NorrebexServiceManager(this);

        isVehiclesListMode = false;
        items = new ArrayList<>();

        // Listeners are attached before the first loads start.
        setupUI();

        // Both loads show the progress indicator, and the summaries answer decides which list mode
        // the screen starts in.
        getUserProfile(true);
        getServiceRequestSummaries(true);

    }

    private void setupUI() {
        listView.setOnItemClickListener(this);

        rewardsSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              navigateToPromotions();

            }
        });
    }

    private void navigateToPromotions() {
        Intent intent = PromotionsActivity.newIntent(this);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onCreate, whose loads are already under way, so only later
        // resumes reload, and they do so without the progress indicator.
        if (!firstTime) {
            getServiceRequestSummaries(false);
            getUserProfile(false);
        }

        if (firstTime) {
            firstTime = false;
        }

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.HOME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes queued polls so no request is issued while paused; the reloads made in onResume
        // restart polling once their responses are processed.
        if (null != vehiclesRunnable && null != vehiclesPollingHander) {
            vehiclesPollingHander.removeCallbacks(vehiclesRunnable);
        }

        if (null != serviceRequestSummariesPollingHander && null != serviceRequestSummariesRunnable) {
            serviceRequestSummariesPollingHander.removeCallbacks(serviceRequestSummariesRunnable);
        }

        if (null != userProfilePollingHander && null != userProfileRunnable) {
            userProfilePollingHander.removeCallbacks(userProfileRunnable);
        }
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {

        // Only successful responses are processed; with a non-null exception the screen is left as
        // it was and only the progress decrement below runs.
        if (NorrebexServiceManager.isServiceCallType(serviceCall, getServiceRequestsSummariesServiceCall) == true) {
            if (e == null) {
                processServiceRequestSummaries(serviceCall.getResult());
            }
        } else if (NorrebexServiceManager.isServiceCallType(serviceCall, getVehiclesServiceCall) == true) {
            if (e == null) {
                updateListViewData(serviceCall.getResult());
            }
        } else if (NorrebexServiceManager.isServiceCallType(serviceCall, getUserProfileServiceCall) == true) {
            if (e == null) {
                UserProfile userProfile = (UserProfile) serviceCall.getResult();

                // The profile is stored in the application first because updateProfileDetails
                // reads it back through UserProfile.currentUser() rather than taking this object.
                NorrebexApplication.getContext().saveCurrentUserProfile(userProfile);

                updateProfileDetails();

            }
        } else if (NorrebexServiceManager.isServiceCallType(serviceCall, reactivateServiceCall) == true) {
            if (e == null) {
                // A reactivated request changes status, so the summaries are reloaded without a
                // progress indicator to redraw its row.
                getServiceRequestSummaries(false);
            }
        }

        // Reached for every finished call, recognised or not, so the progress counter is lowered
        // once per response.
        decrementProgressDialog();
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast(e, this);

    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        this.decrementProgressDialog();
    }


    private void processServiceRequestSummaries(Object result) {

        try {
            serviceRequestSummaries = (ServiceRequestSummaries) result;

            // Filtering happens before the emptiness check, so a user whose summaries are all
            // filtered out is shown the vehicles list.
            serviceRequestSummaries = NorrebexUtility.filterServiceRequestSummaries(serviceRequestSummaries);

            if (serviceRequestSummaries.getServiceRequestSummaries().size() == 0) {

                // Vehicles are requested before the mode switch, and updateListViewData(null)
                // meanwhile shows only the add-a-vehicle row until the vehicles response replaces
                // it.
                getAllVehicles(true);
                isVehiclesListMode = true;

                updateUI();

                updateListViewData(null);

                // One delayed vehicles reload is queued per summaries response; the vehicles
                // response itself queues nothing.
                vehiclesPollingHander.postDelayed(vehiclesRunnable, IConstants.kHomeScreenPolling);

            } else {

                isVehiclesListMode = false;

                // Capacity is the summary count plus one, room for one row per summary.
                ArrayList<ListItem> newItems = new ArrayList<>(serviceRequestSummaries
                        .getServiceRequestSummaries().size() + 1);

                // Go through the list of summaries that were returned and adjust the
                // list displayed to the user based on status.
                for (ServiceRequestSummary summary : serviceRequestSummaries.getServiceRequestSummaries()) {

                    // needsScheduling is checked before any status, so such a summary always gets
                    // the scheduling row; a summary matching none of these checks gets no row at
                    // all.
                    if (summary.needsScheduling()) {
                        newItems.add(new ListRowVehicleServiceScheduleItem(summary));
                    } else if (summary.isStatusExpired() == true) {

                        newItems.add(new ListRowVehicleServiceExpiredItem(summary));

                    } else if (summary.isStatusCompleted() == true) {

                        newItems.add(new ListRowVehicleServiceCompleteItem(summary));

                    } else if (summary.isStatusConfirmed() == true) {

                        newItems.add(new ListRowVehicleServiceConfirmedItem(summary));

                    } else if (summary.isStatusPendingOpenRequest() == true) {

                        newItems.add(new ListRowVehicleServicePendingOpenrequestItem(summary));

                    } else if (summary.isStatusPendingConfirmation() == true) {

                        newItems.add(new ListRowVehicleServicePendingConfirmationItem(summary));
                    }
                }

                refreshAdapter(newItems);

                // Summaries polling is queued only in this branch, so in vehicles mode the
                // summaries are fetched again only on resume or after a reactivation.
                serviceRequestSummariesPollingHander.postDelayed(serviceRequestSummariesRunnable,
                                                                 IConstants.kHomeScreenPolling);

            }

        } catch (Exception e1) {

        }

        // Runs even when the try block threw, so the layout always follows the current value of
        // isVehiclesListMode.
        updateUI();

    }

    private void refreshAdapter(ArrayList<ListItem> newItems) {
        // The adapter was constructed over items, so the list is emptied and refilled in place,
        // and notifyDataSetChanged is enough on later refreshes.
        items.clear();

        items.addAll(newItems);

        if (adapter == null) {
            adapter = new BaseListViewArrayAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateUI() {
        // Vehicles mode hides the request button, shows the list title and pads the list at its
        // sides; the other mode pads only the list's top and clears the container's padding.
        if (isVehiclesListMode) {
            requestServiceButton.setVisibility(View.GONE);
            homeVehicleListTitleTextView.setVisibility(View.VISIBLE);

            listView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large), 0, getResources()
                    .getDimensionPixelSize(R.dimen.padding_large), 0);

        } else {
            requestServiceButton.setVisibility(View.VISIBLE);
            homeVehicleListTitleTextView.setVisibility(View.GONE);

            listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_large), 0, 0);
            LinearLayout containerLayout = (LinearLayout) findViewById(R.id.home_listview_container);
            containerLayout.setPadding(0, 0, 0, 0);
        }
    }

    //region Polling code
    Handler vehiclesPollingHander = new Handler();
    /**
     * Each runnable reissues its request without a progress indicator and does not repost itself;
     * the next run is queued only when a response is processed.
     */
    Runnable vehiclesRunnable = new Runnable() {

        @Override
        public void run() {
            getAllVehicles(false);
        }
    };

    Handler serviceRequestSummariesPollingHander = new Handler();
    Runnable serviceRequestSummariesRunnable = new Runnable() {

        @Override
        public void run() {
            getServiceRequestSummaries(false);
        }
    };

    Handler userProfilePollingHander = new Handler();
    Runnable userProfileRunnable = new Runnable() {

        @Override
        public void run() {
            getUserProfile(false);
        }
    };
    //endregion

    //region Service Calls
    private void getAllVehicles(Boolean showLoading) {
        // showLoading is false for polling and resume reloads, so repeated refreshes do not bring
        // up the progress dialog.
        try {
            if (showLoading) {
                this.incrementProgressDialogRegular();
            }

            getVehiclesServiceCall = norrebexServiceManager.getAllVehicles();

        } catch (Exception e) {
            // If starting the call throws, the progress counter is lowered here instead of in a
            // callback.
            this.decrementProgressDialog();
            e.printStackTrace();
        }
    }

    private void getUserProfile(Boolean showLoading) {

        try {

            if (showLoading) {
                this.incrementProgressDialogRegular();
            }

            getUserProfileServiceCall = norrebexServiceManager.getUserProfile();

        } catch (Exception e) {
            this.decrementProgressDialog();
            e.printStackTrace();
        }
    }

    private void updateListViewData(Object result) {

        // With a null result the list holds just the add-a-vehicle row; e.g. three vehicles give
        // four rows, with the add row last at position 3, which onItemClick relies on.
        ArrayList<ListItem> newItems = new ArrayList<>(1);

        if (result != null) {
            // Stored so onItemClick can map a tapped position back to its Vehicle.
            vehicles = (Vehicles) result;

            newItems = new ArrayList<>(vehicles.getVehicles().size() + 1);

            for (Vehicle vehicle : vehicles.getVehicles()) {
                String vehicleName = NorrebexUtility.vehicleName(vehicle);

                Drawable vehicleMakeLogoSmall = CarLogoUtility.blackLogo(vehicle.getMake());
                ListRowVehicleItem vehicleItem = new ListRowVehicleItem(vehicleName, vehicleMakeLogoSmall);

                newItems.add(vehicleItem);
            }
        }

        ListRowAddVehicleItem addVehicleItem = new ListRowAddVehicleItem("+ add a vehicle");
        newItems.add(addVehicleItem);

        refreshAdapter(newItems);
    }

    private void updateProfileDetails() {
        // Show Rewards in Customer Header
        UserProfile userProfile = UserProfile.currentUser();
        // Null or transient profiles return before the header is filled and before the next
        // profile poll is queued, so profile polling stops for them.
        if (userProfile == null || userProfile.isTransientUser() == true) {
            return;
        }

        headerNameTextView.setText(userProfile.getFirst_name());
        // Rewards are shown as a dollar value formatted by NorrebexUtility.
        headerRewardTextView.setText(NorrebexUtility.getDollarValue(userProfile.getRewards()));

        // Keep Refreshing the User Profile Every 15 Seconds
        userProfilePollingHander.postDelayed(userProfileRunnable, IConstants.kHomeScreenPolling);


        setUserEmailForDrawerProfile(userProfile.getEmail());

    }

    //endregion

    //region List View Actions

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // Taps only act in vehicles mode; in the request list mode nothing happens here.
        if (parent == listView) {

            if (isVehiclesListMode) {
                Intent intent;

                // Before the vehicles are loaded only the "add a vehicle" row is shown
                if (vehicles == null || position == vehicles.getVehicles().size()) {

                    intent = new Intent(HomeActivity.this, AddVehicleHomeActivity.class);
                } else {

                    // Any other position is a vehicle row, since vehicle rows come first in list
                    // order.
                    Vehicle vehicle = vehicles.getVehicles().get(position);

                    // Attach Parcelable Object to Next Intent
                    Bundle bundle = new Bundle();
                    // The vehicle travels as a Parcelable in the intent's extras together with a
                    // mode string.
                    bundle.putParcelable("Vehicle", vehicle);
                    bundle.putString("ChooseServiceDescribeActivityMode",
                                     "ChooseServiceDescribeNeedBackButton");

                    intent = new Intent(HomeActivity.this, ChooseServiceDescribeActivity.class);
                    intent.putExtras(bundle);

                }
                startActivity(intent);
            }
        }
    }

    public void requestNewServiceRequestButtonClicked(View view) {
        Intent intent = new Intent(HomeActivity.this, VehiclesListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Starts the launcher's home screen instead of calling super, so Back leaves this activity
        // in place behind it rather than finishing it.
        Intent setIntent = new Intent();
        setIntent.setAction(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(setIntent);
    }

    public void statusRowClicked(View view) {

        // Each action view carries its row position under TAG_POSITION_ID and its action name as
        // the plain tag; names are matched case-insensitively.
        Object positionTag = view.getTag(R.id.TAG_POSITION_ID);

        int position = Integer.parseInt(positionTag.toString());

        Object actionTag = view.getTag();
        if (actionTag.toString().equalsIgnoreCase("OFFERS")) {

            // The position indexes serviceRequestSummaries, the same filtered list the rows were
            // built from.
            showOffers(serviceRequestSummaries.getServiceRequestSummaries().get(position).getId());

        } else if (actionTag.toString().equalsIgnoreCase("DETAILS")) {

            showDetails(serviceRequestSummaries.getServiceRequestSummaries().get(position));

        } else if (actionTag.toString().equalsIgnoreCase("REACTIVATE")) {

            reactivateServiceRequest(serviceRequestSummaries.getServiceRequestSummaries().get(position));

        } else if (actionTag.toString().equalsIgnoreCase("REVIEW")) {

            rateService(serviceRequestSummaries.getServiceRequestSummaries().get(position));

        } else if (actionTag.toString().equalsIgnoreCase("MESSAGES")) {

            sendMessages(serviceRequestSummaries.getServiceRequestSummaries().get(position));

        }
    }

    //endregion

    private void sendMessages(ServiceRequestSummary serviceRequestSummary) {

        Number requestId = serviceRequestSummary.getId();

        // Active and accepted thread ids are merged into a set, so an accepted thread that is also
        // active counts once.
        HashSet<Number> threadIds = new HashSet<>(serviceRequestSummary.getActiveThreadIds());
        Number threadId = serviceRequestSummary.getAcceptedThreadId();
        if(threadId != null) {
            threadIds.add(threadId);
        }

        // Exactly one thread opens that chat directly; e.g. active {7} and accepted 7 give {7}.
        // Zero or several threads open the provider chat list instead.
        if(threadIds.size()==1) {

            // Launch chat screen
            int iThreadId = 0;

            // The set holds one element here, so the loop runs once and just takes it.
            for(Number number:threadIds) {
                iThreadId = number.intValue();
            }
            Intent intent = ScreenChatActivity.newIntentForRequestSummary(this, iThreadId, requestId.intValue());

            startActivity(intent);

        } else {
            // Launch a list of service providers and chat screen
            Intent intent = ServiceProviderChatList.newIntent(this, threadIds, requestId);

            startActivity(intent);
        }


    }

    private void showDetails(ServiceRequestSummary serviceRequestSummary) {

        Intent intent = ServiceDetailsStatusActivity.newIntent(this, serviceRequestSummary.getId().longValue(), true);
        startActivity(intent);

    }

    private void showOffers(final Number requestSummaryId) {
        Intent intent = new Intent(HomeActivity.this, ServiceOffersActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("ServiceOffers_Mode", "ServiceOffers_FromHome");
        // The request id goes as a long under "ServiceId", with a mode string marking that the
        // offers screen was opened from home.
        bundle.putLong("ServiceId", requestSummaryId.longValue());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void rateService(ServiceRequestSummary serviceRequestSummary) {
        Intent intent = new Intent(HomeActivity.this, RateServiceActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong("ServiceId", serviceRequestSummary.getId().longValue());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void reactivateServiceRequest(final ServiceRequestSummary serviceRequestSummary) {

        // The reactivation call is made only after the user confirms; "No" just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.reactivate_title))
                .setMessage(R.string.reactivate_message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        makeReactivateServiceRequestCall(serviceRequestSummary);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void makeReactivateServiceRequestCall(final ServiceRequestSummary serviceRequestSummary) {

        try {
            this.incrementProgressDialogRegular();

            // The result arrives in serviceCallFinished, which reloads the summaries on success.
            reactivateServiceCall = norrebexServiceManager.reactivateServiceRequest(serviceRequestSummary.getId());

        } catch (Exception e) {
            this.decrementProgressDialog();
            e.printStackTrace();
        }
    }

    private void getServiceRequestSummaries(Boolean showLoading) {

        try {
            if (showLoading) {
                this.incrementProgressDialogRegular();
            }

            getServiceRequestsSummariesServiceCall = norrebexServiceManager.getServiceRequestSummaries();

        } catch (Exception e) {
            this.decrementProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public NorrebexMenu menuItem() {
        return NorrebexMenu.NorreBex;
    }
}
