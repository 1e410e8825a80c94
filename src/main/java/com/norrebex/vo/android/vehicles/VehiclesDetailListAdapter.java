/*
 * Binds a list of vehicles into RecyclerView rows, each showing a name line, a year/make/model
 * line, mileage, VIN, city and a logo chosen by make. The adapter keeps a reference to the list it
 * was given, along with the callback. onCreateViewHolder inflates one row, and its ViewHolder
 * looks up and styles that row's views once. onBindViewHolder then fills those views from the
 * vehicle at the position and wires the edit, history and request-service taps to the callback
 * with that vehicle. Because the list is read on each bind and count, it must stay non-null, and
 * the adapter must be notified when the list changes.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;

public class VehiclesDetailListAdapter extends RecyclerView.Adapter<VehiclesDetailListAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied. getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private ArrayList<Vehicle> vehicles = null;
    /**
     * Called on every edit, history or request-service tap, so it must be non-null by the time a
     * row is tapped.
     */
    private IVehiclesListAdapterCallBack callback = null;
    private Context context;

    public VehiclesDetailListAdapter(ArrayList<Vehicle> vehicleItems,IVehiclesListAdapterCallBack aCallback, Context aContext) {
        this.vehicles = vehicleItems;
        callback = aCallback;
        this.context = aContext;
    }

    /**
     * Holds the views of one inflated row so that repeated binds of a recycled row skip the
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView carNameTextView;
        protected TextView yearTextView;
        protected TextView mileageTextView;
        protected TextView locationTextView;
        protected TextView vinTextView;
        protected ImageView editButton;
        protected ImageView logoImageView;
        protected Button viewHistoryButton;
        protected Button viewRequestServiceButton;

        public ViewHolder(View v){
            super(v);

            // Setup Car Name TextView
            carNameTextView = (TextView)v.findViewById(R.id.vehicles_vehiclesitems_vehiclename_textview);
            // Only the name line uses the medium weight. The mileage, year, location and VIN lines
            // below all use bold.
            Typeface typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM);
            carNameTextView.setTypeface(typeface);

            // Setup Mileage TextView
            mileageTextView = (TextView)v.findViewById(R.id.vehicles_vehiclesitems_mileage_textview);
            typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD);
            mileageTextView.setTypeface(typeface);

            // Setup Year TextView
            yearTextView = (TextView)v.findViewById(R.id.vehicles_vehiclesitems_year_textview);
            typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD);
            yearTextView.setTypeface(typeface);

            // Setup Location TextView
            locationTextView = (TextView)v.findViewById(R.id.vehicles_vehiclesitems_location_textview);
            typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD);
            locationTextView.setTypeface(typeface);

            vinTextView = (TextView) v.findViewById(R.id.vehicles_vehiclesitems_vin_textview);
            typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD);
            vinTextView.setTypeface(typeface);

            // Setup EditButton
            editButton = (ImageView) v.findViewById(R.id.vehicles_vehiclesitems_edit_button);

            // Setup History button
            viewHistoryButton = (Button)v.findViewById(R.id.vehicles_vehiclesitems_viewhistory_button);
            viewRequestServiceButton = (Button)v.findViewById(R.id.vehicles_vehiclesitems_requestservice_button);

            // Setup Logo ImageView
            logoImageView = (ImageView)v.findViewById(R.id.vehicles_vehiclesitems_vehiclelogo_imageView);
        }
    }

    @Override
    public VehiclesDetailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row's layout params be built for it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_vehicles_vehicleitems, parent, false);
        return new VehiclesDetailListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VehiclesDetailListAdapter.ViewHolder holder,int position){

        // RecyclerView only passes positions from 0 to getItemCount() - 1, so this lookup stays in
        // range while the list is unchanged.
        final Vehicle vehicle = vehicles.get(position);
        StringBuilder vehicleNameStringBuffer = null;
        String vehicleModelYearString = null;

        // Without a nickname, the name line shows only the year and the second line shows make and
        // model, e.g. 2012 Honda Civic gives "2012" and "HONDA CIVIC ". A null year shows an
        // empty name line.
        if(StringUtil.isEmpty(vehicle.getNick_name()) == true){
            // Change vehicle name string
            vehicleModelYearString = vehicle.getYear() != null ? vehicle.getYear().toString() : "";
            holder.carNameTextView.setText(vehicleModelYearString);
            vehicleNameStringBuffer = new StringBuilder();
            if (StringUtil.isEmpty(vehicleNameStringBuffer.toString()) == true) {
                if (StringUtil.isEmpty(vehicle.getMake()) == false) {
                    vehicleNameStringBuffer.append(vehicle.getMake() + " ");
                }
                if (StringUtil.isEmpty(vehicle.getModel()) == false) {
                    vehicleNameStringBuffer.append(vehicle.getModel() + " ");
                }
                String vehicleNameNoNickname = vehicleNameStringBuffer.toString().toUpperCase();
                vehicleNameStringBuffer = new StringBuilder(vehicleNameNoNickname);
            }
            vehicleModelYearString = vehicleNameStringBuffer.toString().toUpperCase();
            holder.yearTextView.setText(vehicleModelYearString);
        }else{
            // Change vehicle name string
            holder.carNameTextView.setText(NorrebexUtility.vehicleName(vehicle));
            // With a nickname, the name line shows the result of NorrebexUtility.vehicleName, and
            // the second line is built from year, make and model.
            vehicleNameStringBuffer = new StringBuilder();
            if (StringUtil.isEmpty(vehicleNameStringBuffer.toString()) == true) {

                // A null or zero year is dropped here. For example, 2012 Honda Civic gives "2012
                // HONDA CIVIC ", while year 0 gives "HONDA CIVIC ". The no-nickname branch, by
                // contrast, shows a zero year as "0".
                if (vehicle.getYear() != null && vehicle.getYear().intValue() != 0) {
                    vehicleNameStringBuffer.append(vehicle.getYear() + " ");
                }
                if (StringUtil.isEmpty(vehicle.getMake()) == false) {
                    vehicleNameStringBuffer.append(vehicle.getMake() + " ");
                }

                if (StringUtil.isEmpty(vehicle.getModel()) == false) {
                    vehicleNameStringBuffer.append(vehicle.getModel() + " ");
                }
                String nicknameNoVehicleName = vehicleNameStringBuffer.toString().toUpperCase();
                vehicleNameStringBuffer = new StringBuilder(nicknameNoVehicleName);
            }
            vehicleModelYearString = vehicleNameStringBuffer.toString().toUpperCase();
            holder.yearTextView.setText(vehicleModelYearString);
        }

        // Change miles string
        String milesString = "--";
        // "--" stands in for a null mileage or an empty VIN. Mileage is shown through toString
        // with no unit or grouping.
        String vin = "--";
        if(vehicle.getMileage() != null)
            milesString = vehicle.getMileage().toString();
        holder.mileageTextView.setText(milesString);

        // Emptiness is judged by StringUtil.isEmpty, the same test used for make, model and
        // nickname above.
        String vinString = vehicle.getVin();
        if (StringUtil.isEmpty(vinString) == false)
            vin = vinString;
        holder.vinTextView.setText(vin);

        // Set Location
        holder.locationTextView.setText(vehicle.getCity());

        // Set Logo
        Drawable vehicleLogo = null;
        // The logo is looked up by make alone, so vehicles of the same make share a logo.
        vehicleLogo = CarLogoUtility.blackLogo(vehicle.getMake());
        holder.logoImageView.setImageDrawable(vehicleLogo);

        // Recycled holders get fresh listeners on every bind, replacing the previous ones. Each
        // listener captures the final vehicle, so a tap reports the vehicle currently bound to the
        // row, not the one it held before recycling.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.didSelectVehicleForEdit(vehicle);
            }
        });

        holder.viewHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.didSelectVehicleToViewHistory(vehicle);
            }
        });

        holder.viewRequestServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.didSelectVehicleToRequestService(vehicle);
            }
        });
    }

    @Override
    public int getItemCount(){
        // One row per vehicle, with no header or footer rows added.
        return vehicles.size();
    }

}
