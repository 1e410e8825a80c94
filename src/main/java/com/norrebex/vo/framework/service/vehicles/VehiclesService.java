/*
 * Builds, but does not send, GET calls for the vehicle endpoints. Each method checks its arguments
 * with StringUtil.isEmpty and throws ServiceException when any is empty. It then encodes each path
 * part with encodeString and pairs the URL with the mapper that will parse the reply. Most
 * endpoints sit under version 1, while engines and trims use version 2. Every call carries an
 * empty body and secure set to false.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.Locale;

public class VehiclesService extends NorrebexJSONService implements
		IVehiclesService {
	
	// Builds the absolute service URL for a versioned vehicles sub-path
	protected String vehicleServicesURI(int version, String api) {
		// Locale.US keeps %d in ASCII digits. For example, version 2 and api "Y/makes.json" give
		// "<server>/v2/vehicles/Y/makes.json". No encoding happens here, so callers encode each
		// part first.
		String url = String.format(Locale.US, "%s/v%d/vehicles/%s",
				_server(), version, api);		
		return url;
	}

	/**
	 * Shortcut for version 1 paths: "years.json" becomes <server>/v1/vehicles/years.json.
	 */
	protected String _vehiclesServiceURI(String api) {
		return vehicleServicesURI(1, api);

	}

        @Override
	public GetVehicle getYears() throws Exception {
	
		GetVehicle servcall;
		String url;
		
		// The years list takes no arguments, so there is nothing to check before building the URL.
		url = _vehiclesServiceURI("years.json");	
		
		servcall = new GetVehicle(url, "", YearsJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getMakes(String year) throws Exception {
		GetVehicle servcall;
		String url;
		
		// The check comes before URL building, so an empty year can never produce a path with an
		// empty segment such as .../v1/vehicles//makes.json.
		if(StringUtil.isEmpty(year))
			throw new ServiceException("Empty year");
		
		url = _vehiclesServiceURI(encodeString(year)+"/makes.json");	
		
		servcall = new GetVehicle(url, "", MakesJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getModels(String year, String make) throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(year) || StringUtil.isEmpty(make) )
			throw new ServiceException("Empty year or make"); 
		
		// Year Y and make M give .../v1/vehicles/Y/M.json, with each part encoded first.
		url = _vehiclesServiceURI(encodeString(year)+"/"+encodeString(make)+".json");	
		
		servcall = new GetVehicle(url, "", ModelsJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getTrims(String year, String make, String model,
			String engine) throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(year) || StringUtil.isEmpty(make) || StringUtil.isEmpty(model) || StringUtil.isEmpty(engine))
			throw new ServiceException("Empty year, make, model or engine"); 
		
		// After encoding, each '.' in the engine becomes '!', so an encoded engine value of 2.0 is
		// sent as 2!0; year, make and model keep their dots.
		engine = encodeString(engine).replace(".", "!");
		// The version 2 path is year/make/model/engine.json, and the four parts must be in that
		// order.
		url = vehicleServicesURI(2, String.format("%s/%s/%s/%s.json", encodeString(year), encodeString(make), encodeString(model), engine)); 	
		
		servcall = new GetVehicle(url, "", TrimsJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getEngines(String year, String make, String model)
			throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(year) || StringUtil.isEmpty(make) || StringUtil.isEmpty(model))
			throw new ServiceException("Empty year or make or model"); 
		
		// Same year/make path as getModels with the model added, but under version 2 and parsed by
		// EnginesJSONMapper.
		url = vehicleServicesURI(2, encodeString(year)+"/"+encodeString(make)+"/"+encodeString(model)+".json");	
		
		servcall = new GetVehicle(url, "", EnginesJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	
	}


	@Override
	public GetVehicle getVehicleFromVIN(String vin) throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(vin))
			throw new ServiceException("Empty VIN"); 
		
		// The VIN sits under from_vin/ and the reply is parsed by VinJSONMapper.
		url = _vehiclesServiceURI("from_vin/"+encodeString(vin)+".json");	
		
		servcall = new GetVehicle(url, "", VinJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getVehicleFromPlate(String plate, String state)
			throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(plate) || StringUtil.isEmpty(state))
			throw new ServiceException("Empty plate or state"); 
		
		// The plate segment comes before the state segment, e.g. from_plate/P/S.json.
		url = _vehiclesServiceURI("from_plate/"+encodeString(plate)+"/"+encodeString(state)+".json");	
		
		servcall = new GetVehicle(url, "", PlateStateJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}


	@Override
	public GetVehicle getMaintenanceSchedule(String year, String make,
			String model, String trim, String zipcode) throws Exception {
		GetVehicle servcall;
		String url;
		
		if(StringUtil.isEmpty(year) || StringUtil.isEmpty(make) || StringUtil.isEmpty(model) || StringUtil.isEmpty(trim) || StringUtil.isEmpty(zipcode) )
			throw new ServiceException("Empty year or make or model or trim or zip code"); 
		
		// The values go in a query string after maintenance_schedule.json, each passed through
		// encodeString before it is joined with & separators.
		url = _vehiclesServiceURI("maintenance_schedule.json?year="+encodeString(year)+"&make="+encodeString(make)+"&model="+encodeString(model)+"&trim="+encodeString(trim)+"&zipcode="+encodeString(zipcode));	
		
		servcall = new GetVehicle(url, "", MaintenanceScheduleJSONMapper.instance(), false);
		servcall.setMethod(HTTPRequestMethod.GET);		
		
		return servcall;
	}

}
