/*
 * Lists the user's vehicles and routes to the add, edit, repair-history and service-request
 * screens. Each onStart raises the progress dialog and requests all vehicles. The reply reaches
 * serviceCallFinished, and processVehiclesList then shows either a sorted RecyclerView of vehicles
 * or, when there are none, a one-row ListView offering to add one. The RecyclerView adapter is
 * given this activity, which implements IVehiclesListAdapterCallBack, and the three callback
 * methods forward to private navigation helpers. The toolbar add action and the empty-list row
 * both open the add-vehicle flow.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowAddItem;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.addvehicle.ChooseLocationActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.vehicles.Vehicles;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;
import java.util.Collections;

public class VehiclesDetailListActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, IVehiclesListAdapterCallBack, AdapterView.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ServiceCall getVehiclesServiceCall;
    NorrebexServiceManager norrebexServiceManager;
    /**
     * Holds the last list received; it is sorted in place when it is not empty.
     */
    ArrayList<Vehicle> vehicles;
    /**
     * Placeholder list shown instead of recyclerView when there are no vehicles;
     * processVehiclesList always switches the visibility of the two together.
     */
    private android.widget.ListView noVehicleListView;


    /*
     *************************************************************************
     * OVERRIDE METHODS
     *************************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vo_vehicles_vehiclesdetaillist);


        // Sets the base activity's up style to ACTION_DRAWER_HOME.
        this.setActivityUpStyle(ActionBarActivityAction.ACTION_DRAWER_HOME);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noVehicleListView = (ListView) findViewById(R.id.no_vehicle_list);

        // The RecyclerView's size does not depend on its contents, which lets it skip full
        // relayouts when items change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        norrebexServiceManager = new NorrebexServiceManager(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VEHICLE_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose action_add item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.add, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_add:
                showAddVehicle();
                return true;

            default:
                // All other items fall through to the base activity.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only in onCreate, so the list reloads when the user returns
        // from the add, edit or service screens.
        try {
            incrementProgressDialogRegular();
            getVehiclesServiceCall = norrebexServiceManager.getAllVehicles();
        } catch (Exception e) {
            // Undoes the increment when the request could not be started, keeping the dialog count
            // balanced.
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    /*
     *************************************************************************
     * PRIVATE METHODS
     *************************************************************************
     */

    private void showAddVehicle() {
        Intent intent = new Intent(this, AddVehicleHomeActivity.class);
        // The receiving activity reads these key and value strings, so both sides must stay in
        // step.
        intent.putExtra("AddVehicle_From", "AddVehicle_FromVehiclesList");
        startActivity(intent);
    }

    private void processVehiclesList(Vehicles vehiclesList) {
        this.vehicles = vehiclesList.getVehicles();
        // vehicles must not be null; an empty list switches the screen to the placeholder view.
        if (vehicles.size() == 0) {
            noVehicleListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // A single add row, so any click on this list means "add a vehicle" (see onItemClick).
            ArrayList<ListItem> listItems = new ArrayList<>(1);
            listItems.add(new ListRowAddItem(getResources().getString(R.string.add_a_vehicle)));
            BaseListViewArrayAdapter baseListViewArrayAdapter= new BaseListViewArrayAdapter(this, listItems);
            noVehicleListView.setAdapter(baseListViewArrayAdapter);
            noVehicleListView.setOnItemClickListener(this);
        } else {
            noVehicleListView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts in place by Vehicle's natural ordering before the adapter sees the list.
            Collections.sort(vehicles);
            // A new adapter is built for every reply instead of updating the old one.
            adapter = new VehiclesDetailListAdapter(vehicles, this, getApplicationContext());
            recyclerView.setAdapter(adapter);
        }
    }

    /*
     * Service Manager
     */

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();

        // Only the reply to the latest getAllVehicles call is processed; its result must be a
        // Vehicles object for the cast.
        if (serviceCall == getVehiclesServiceCall) {
            if (exception == null) {
                processVehiclesList((Vehicles) serviceCall.getResult());
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder list registers this listener; its one row means that any position
        // opens the add flow.
        if (parent == noVehicleListView) {
            showAddVehicle();
        }
    }

    /**
     * Overrides the base activity's hook with this screen's NorrebexMenu entry.
     */
    @Override
    public NorrebexMenu menuItem() {
        return NorrebexMenu.Vehicles;
    }

    /*
     *
     * Redirection methods
     *
     */

    private void navigateToEditVehicle(Vehicle vehicle) {
        Intent intent = new Intent(this, ChooseLocationActivity.class);
        // The mode string and the whole Vehicle travel as extras; putExtra needs Vehicle to be
        // Parcelable or Serializable.
        intent.putExtra("AddVehicleMode", "EditVehicleModel");
        intent.putExtra("Vehicle", vehicle);
        startActivity(intent);
    }

    protected void navigateToVehicleHistory(Vehicle vehicle) {
        Intent intent = new Intent(this, VehiclesRepairHistoryActivity.class);
        intent.putExtra("Vehicle", vehicle);
        startActivity(intent);
    }

    private void navigateToServiceOnramp(Vehicle vehicle) {
        Intent intent = new Intent(this, ChooseServiceDescribeActivity.class);
        intent.putExtra("Vehicle", vehicle);
        // This mode string is read by ChooseServiceDescribeActivity, so it must match what that
        // activity expects.
        intent.putExtra("ChooseServiceDescribeActivityMode", "ChooseServiceDescribeNeedBackButton");
        startActivity(intent);
    }

    /**
     * Each adapter callback forwards straight to its navigation helper.
     */
    @Override
    public void didSelectVehicleForEdit(Vehicle vehicle){
        navigateToEditVehicle(vehicle);
    }

    @Override
    public void didSelectVehicleToViewHistory(Vehicle vehicle){
        navigateToVehicleHistory(vehicle);
    }

    @Override
    public void didSelectVehicleToRequestService(Vehicle vehicle){
        navigateToServiceOnramp(vehicle);
    }
}
