/*
 * Lists the user's vehicles in a ListView that always ends with an "add vehicle" row. onCreate
 * shows only that add row. Each onResume reloads the vehicles through the service manager behind a
 * progress dialog, and serviceCallFinished hands the matching call's result to updateListViewData,
 * which rebuilds the rows and the adapter. Vehicle rows come first and in service order, so a
 * row's position is also its index in the vehicle list. Tapping a vehicle opens the
 * service-request description screen for it, and tapping the last row opens the add-vehicle flow.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowAddVehicleItem;
import com.norrebex.vo.android.ListRowVehicleItem;
import com.norrebex.vo.android.addvehicle.AddVehicleHomeActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.vehicles.Vehicles;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;

public class VehiclesListActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack,AdapterView.OnItemClickListener {

    /**
     * Created with this activity as its callback, so the serviceCall* methods below receive the
     * results.
     */
    private NorrebexServiceManager norrebexServiceManager = null;

    private ListView listView = null;
    private TextView textViewTitle = null;
    /**
     * Null until the first load finishes. Before then, items holds only the add row, so every tap
     * takes the add branch and this field is not read.
     */
    private Vehicles vehicles = null;
    /**
     * Kept so onItemClick can tell which position is the add row.
     */
    private ArrayList<ListItem> items = null;
    /**
     * Compared by reference in serviceCallFinished, so only the latest vehicles call updates the
     * list.
     */
    private ServiceCall getAllVehiclesServiceCall = null;

    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // Setup defaults
        setContentView(R.layout.activity_vo_vehicles_vehicleslist);

        // Setup defaults
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        //Setup ListView
        listView = (ListView)findViewById(R.id.vehicles_vehicleslist_listview);

        // setup textView title
        textViewTitle = (TextView) findViewById(R.id.vehicles_vehicleslist_title_textview);
        Typeface typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM);
        textViewTitle.setTypeface(typeface);

        // Create Open Bay Service Manager
        norrebexServiceManager = new NorrebexServiceManager(this);

        // Capacity 1 for the lone add row shown until the vehicles load.
        items = new ArrayList<ListItem>(1);
        items.add(new ListRowAddVehicleItem(getResources().getString(R.string.add_vehicle)));

        BaseListViewArrayAdapter adapter = new BaseListViewArrayAdapter(this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void onResume(){
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.VEHICLE_SELECT);
        // Reloading on every resume makes vehicles added on another screen appear on return.
        getAllVehicles();
    }

    /**
     * Decrements first, so every finished call lowers the dialog count whether or not it is the
     * vehicles call.
     */
    public void serviceCallFinished(ServiceCall sc,Exception error){

        // Dismiss dialog
        decrementProgressDialog();

        // Check call
        if (sc == getAllVehiclesServiceCall && error == null) {
            // Save result and update
            updateListViewData(sc.getResult());
        }
    }

    public void serviceCallFailed(ServiceCall sc,Exception exception){

        // Dismiss dialog
        decrementProgressDialog();

        // Display message
        NorrebexUtility.showToast(exception,this);
    }

    public void serviceCallCancelled(ServiceCall sc,Exception exception){

        // Dismiss dialog
        decrementProgressDialog();

        // Display message
        NorrebexUtility.showToast(exception,this);
    }

    /**
     * The increment is paired with exactly one decrement: in the catch if starting the call
     * throws, otherwise in one of the three callbacks.
     */
    private void getAllVehicles(){
        try{
            incrementProgressDialogRegular();
            getAllVehiclesServiceCall = norrebexServiceManager.getAllVehicles();
        }catch(Exception e){
            decrementProgressDialog();
            e.printStackTrace();
            NorrebexUtility.showToast(e,this);
        }
    }

    private void updateListViewData(Object result){

        // Create Object Model
        vehicles = (Vehicles)result;

        // Expand the the list view weight if we have vehicles
        if(vehicles.getVehicles().size()!=0){
            // The cast requires the ListView's parent to be a LinearLayout. Weight 1 lets the list
            // take the remaining space. It is applied only when vehicles exist and is never
            // reverted by a later empty load.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
            params.weight=1;
            params.topMargin=8; // Margin is in pixels, the xml style uses dps
            listView.setLayoutParams(params);
        }

        // Capacity is the vehicle count plus one for the trailing add row.
        items = new ArrayList<ListItem>(vehicles.getVehicles().size()+1);

        for(Vehicle v : vehicles.getVehicles()){

            String vName = NorrebexUtility.vehicleName(v);
            Drawable vLogo = CarLogoUtility.blackLogo(v.getMake());
            ListRowVehicleItem item = new ListRowVehicleItem(vName,vLogo);
            items.add(item);

        }
        // Appended last; onItemClick relies on this when it treats the final position as the add
        // row.
        items.add(new ListRowAddVehicleItem(getResources().getString(R.string.add_vehicle)));

        // Update the adapter to refresh the list with the new vehicles
        BaseListViewArrayAdapter adapter = new BaseListViewArrayAdapter(this,items);
        // A new adapter replaces the old one rather than notifying it, so the rows reflect only
        // this result.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    // ListView delegate
    public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){

        // Check if the source of the click was the list view
        if(adapterView == listView){

            // Check special case for the add vehicle. It will be always the last element in the list
            if(position == items.size()-1){

                // With 3 vehicles, items has 4 entries: position 3 lands here, and positions 0–2
                // index the vehicles directly. The extra tells the add-vehicle screen where the
                // flow started.
                Intent i = new Intent(this,AddVehicleHomeActivity.class);
                i.putExtra("AddVehicle_From", "AddVehicle_FromDashboard");
                startActivity(i);

            }else{

                // Get Vehicle item
                Vehicle vehicle = vehicles.getVehicles().get(position);

                // Show service request for that vehicle
                Intent intent = new Intent(this,ChooseServiceDescribeActivity.class);

                // Set vehicle
                Bundle bundle = new Bundle();
                // Passed as a Parcelable under "Vehicle", together with the mode string below, in
                // one bundle.
                bundle.putParcelable("Vehicle",vehicle);

                // Send mode so we know what style to display the activity
                bundle.putString("ChooseServiceDescribeActivityMode", "ChooseServiceDescribeNeedBackButton");

                // Pass info
                intent.putExtras(bundle);

                startActivity(intent);
            }
        }
    }
}
