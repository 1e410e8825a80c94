/*
 * Asks the service for a vehicle's service-request summaries, using a vehicle ID passed as a
 * string extra. prepareActivity starts the request from onCreate and raises the progress dialog.
 * Every callback path lowers the dialog again, and a successful reply to the stored call is handed
 * to processServiceRequests.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Intent;
import android.os.Bundle;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;

public class VehicleServiceRequestHistoryActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {
    private ServiceCall vehicleHistoryServiceCall;
    NorrebexServiceManager norrebexServiceManager;
    ArrayList<Vehicle> vehicles;

    /*
     *************************************************************************
     * OVERRIDE METHODS
     *************************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vo_servicerequest_servicecart);

        norrebexServiceManager = new NorrebexServiceManager(this);

        prepareActivity();
    }

    /*
     *************************************************************************
     * PRIVATE METHODS
     *************************************************************************
     */

    private void prepareActivity() {
        final Intent intent = getIntent();

        // The ID arrives as a string under the key VehicleID and must parse as a long, because
        // parseLong runs outside the try block.
        String vid = intent.getStringExtra("VehicleID");
        // When StringUtil.isEmpty reports the ID empty, nothing is requested, so the dialog is
        // never raised and no decrement is owed.
        if (StringUtil.isEmpty(vid) == false) {
            Long id = Long.parseLong(vid);
            try {
                // The catch undoes this increment when the request cannot be started, keeping
                // increments and decrements paired.
                incrementProgressDialogRegular();
                vehicleHistoryServiceCall = norrebexServiceManager.getVehicleServiceRequestSummary(id);
            } catch (Exception e) {
                decrementProgressDialog();
                e.printStackTrace();
            }
        }
    }

    private void processServiceRequests(Object object) {
    }

    /*
     * Service Manager
     */

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        // Lowered for every finished call, whether or not it matches the stored one.
        decrementProgressDialog();

        // Identity comparison with the stored call; replies to any other call are ignored.
        if (serviceCall == vehicleHistoryServiceCall) {
            if (exception == null) {
                final Object result = serviceCall.getResult();

                processServiceRequests(result);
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
}
