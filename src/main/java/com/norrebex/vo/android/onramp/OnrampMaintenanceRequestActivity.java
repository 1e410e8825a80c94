/*
 * Lets the user pick a maintenance mileage interval for a vehicle and see the services due at it,
 * before moving on to the service cart. onCreate binds the views and requests the vehicle's
 * maintenance schedule. When the schedule arrives, the seek bar is sized to the list of intervals
 * and positioned near the vehicle's current mileage. Each progress change looks up the interval at
 * that index, stores it as the selection and rewrites the mileage and services text. The Next
 * action passes the vehicle and the selected interval to the cart.
 */
package com.norrebex.vo.android.onramp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ServiceCartActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.vehicles.MaintenanceScheduleResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OnrampMaintenanceRequestActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, SeekBar.OnSeekBarChangeListener {

    public static Intent newIntent(Context context, Vehicle vehicle) {
        Intent intent = new Intent(context, OnrampMaintenanceRequestActivity.class);
        intent.putExtra(EXTRA_VEHICLE, vehicle);

        return intent;
    }

    private static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";

    protected NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);

    /**
     * Kept so serviceCallFinished can match its callback by reference, and the response is stored
     * for later seek bar lookups.
     */
    protected ServiceCall mMaintenanceScheduleServiceCall;
    protected MaintenanceScheduleResponse mMaintenanceScheduleResponse;
    protected Vehicle mVehicle;
    /**
     * Mileage interval string currently chosen on the seek bar; it is used as the key for
     * getServices and stays null until onProgressChanged succeeds once.
     */
    protected String mSelectedMaintenanceInterval;

    protected SeekBar mMileageSeekBar;
    protected TextView mMileageTextView;
    protected TextView mServicesTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_onramp_maintenacerequest);

        createElementVars();
        this.registerListeners();

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        setActivityTitle(getString(R.string.onramp_maintenancerequest_title));

        mVehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);

        // Starts the schedule request; the seek bar cannot show anything until this response is
        // stored.
        refreshMaintenanceSchedule(mVehicle);
    }

    private void createElementVars() {
        mMileageSeekBar = (SeekBar) findViewById(R.id.onramp_maintenancerequest_mileageseekbar);
        mMileageTextView = (TextView) findViewById(R.id.onramp_maintenancerequest_mileagetextview);
        mServicesTextView = (TextView) findViewById(R.id.onramp_maintenancerequest_servicestextview);
    }

    private void registerListeners() {
        mMileageSeekBar.setOnSeekBarChangeListener(this);
    }

    protected void refreshMaintenanceSchedule(Vehicle vehicle) {
        try {
            mMaintenanceScheduleServiceCall = this.mServiceManager.getVehicleMaintenanceSchedule(vehicle);
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    public void onNextTapped(View view) {
        // Forwards whatever interval is selected at tap time, which may still be null if no
        // progress change has been handled.
        startActivity(ServiceCartActivity.newIntentForMaintenanceRequest(this, mVehicle, mSelectedMaintenanceInterval));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void fadeInContent() {
        final View content = findViewById(R.id.content);
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Setting alpha to zero before making the view visible keeps it from showing at full
        // opacity before the fade starts.
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);
        content.animate().alpha(1f).setDuration(duration);
    }

    protected void updateMileageText(String mileageText) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Intervals are numeric strings; for example "15000" is shown with the default locale's
        // grouping, as "15,000" in an English locale. A non-numeric value throws here and is
        // caught in onProgressChanged.
        String formattedMileage = numberFormat.format(Long.parseLong(mileageText));
        mMileageTextView.setText(formattedMileage);
    }

    protected void updateServicesText(ArrayList<Service> services) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < services.size(); i++) {
            Service s = services.get(i);
            // One bullet line per service, with newlines only between entries; an empty list
            // leaves the text empty.
            builder.append("\u2022 ");
            builder.append(s.getName());

            // add carage return except last Service
            if(i != services.size() - 1) {
                builder.append("\n");
            }
        }

        mServicesTextView.setText(builder.toString());
    }

    protected int indexOfNearestInterval(ArrayList<String> intervals) {
        Iterator<String> iterator = intervals.iterator();
        int i = 0;
        // Counts leading intervals at or below the vehicle's mileage, so it assumes ascending
        // order; with intervals 5000, 10000 and 15000 and mileage 12000 the count is 2, selecting
        // 15000, the next interval due.
        while (iterator.hasNext() && Integer.parseInt(iterator.next()) <= mVehicle.getMileage().intValue()) {
            i++;
        }
        // Clamps to the last index when the mileage is past every interval (mileage 20000 gives 3,
        // clamped to 2), and to 0 for an empty list.
        return Math.max(Math.min(i, intervals.size() - 1), 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The seek bar progress is a direct index into the interval list, because its max is
            // set to the size minus one.
            mSelectedMaintenanceInterval = mMaintenanceScheduleResponse.getMaintenanceIntervals().get(progress);
            ArrayList<Service> services = mMaintenanceScheduleResponse.getServices(mSelectedMaintenanceInterval);

            updateMileageText(mSelectedMaintenanceInterval);
            updateServicesText(services);
        }  catch (Exception e) {
            // Any failure, for example a progress change before the schedule has loaded, is
            // reported to analytics with whether the content was hidden and whether the user moved
            // the bar, instead of crashing.
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("Content Hidden", String.valueOf(findViewById(R.id.content).getVisibility() == View.GONE));
            eventData.put("Changed by User", String.valueOf(fromUser));

            AnalyticsManager.trackCaughtException(e, eventData);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {
        decrementProgressDialog();

        // Acts only on the schedule request it started, compared by reference, and only when no
        // error came back.
        if (serviceCall == mMaintenanceScheduleServiceCall && error == null) {
            this.mMaintenanceScheduleResponse = (MaintenanceScheduleResponse) serviceCall.getResult();

            // With no intervals the content is never faded in and the seek bar stays unconfigured;
            // only a toast is shown.
            if(mMaintenanceScheduleResponse.getMaintenanceIntervals().size() == 0) {
                Toast.makeText(this, R.string.onramp_maintenancerequest_nointervals, Toast.LENGTH_LONG).show();
                return;
            }
            
            fadeInContent();

            // Max must be set before the progress so that the nearest index is in range.
            mMileageSeekBar.setMax(mMaintenanceScheduleResponse.getMaintenanceIntervals().size() - 1);
            
            
            // Setting the progress fires onProgressChanged when the value changes, and that
            // callback fills in the selection and both texts.
            int nearestIntervalIndex = indexOfNearestInterval(mMaintenanceScheduleResponse.getMaintenanceIntervals());
            mMileageSeekBar.setProgress(nearestIntervalIndex);
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();

        NorrebexUtility.showToast(e, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        decrementProgressDialog();

        NorrebexUtility.showToast(e, this);
    }
}
