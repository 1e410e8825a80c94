/*
 * Contract for building vehicle lookup calls, from the years, makes, models, engines and trims
 * cascade to VIN, plate and maintenance schedule lookups. Each method returns a GetVehicle call,
 * not a parsed result.
 */
package com.norrebex.vo.framework.service.vehicles;

public interface IVehiclesService {

	public GetVehicle getYears() throws Exception; 
	
	public GetVehicle getMakes(String year) throws Exception; 
	
	public GetVehicle getModels(String year, String make) throws Exception; 
	
	public GetVehicle getTrims(String year, String make, String model, String engine) throws Exception;
	
	public GetVehicle getEngines(String year, String make, String model) throws Exception;

	public GetVehicle getVehicleFromVIN(String vin) throws Exception;

	public GetVehicle getVehicleFromPlate(String plate, String state) throws Exception;

	public GetVehicle getMaintenanceSchedule(String year, String make, String model, String trim, String zipcode) throws Exception;

}
