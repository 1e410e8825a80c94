/*
 * Callbacks that report a chosen Vehicle for editing, viewing history or requesting service.
 */
package com.norrebex.vo.android.vehicles;

import com.norrebex.vo.framework.model.vehicles.Vehicle;

public interface IVehiclesListAdapterCallBack {
    void didSelectVehicleForEdit(Vehicle vehicle);
    void didSelectVehicleToViewHistory(Vehicle vehicle);
    void didSelectVehicleToRequestService(Vehicle vehicle);
}
