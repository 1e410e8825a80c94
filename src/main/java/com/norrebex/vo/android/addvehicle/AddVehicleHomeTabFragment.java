/*
 * Base for each add-vehicle tab: the host asks it whether its form is valid, which analytics
 * method label to log, and to move forward; getAddVehicleHomeActivity assumes
 * AddVehicleHomeActivity hosts it.
 */
package com.norrebex.vo.android.addvehicle;

import com.norrebex.framework.base.NorrebexBaseFragment;

abstract public class AddVehicleHomeTabFragment extends NorrebexBaseFragment {
    abstract public void hostWishesToNavigateForward();
    abstract public Boolean addVehicleFormIsValid();
    abstract public String addVehicleAnalyticsMethod();

    protected AddVehicleHomeActivity getAddVehicleHomeActivity() {
        return (AddVehicleHomeActivity)getActivity();
    }
}
