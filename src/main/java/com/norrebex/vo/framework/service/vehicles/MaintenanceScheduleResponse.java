/*
 * Holds a maintenance schedule keyed by interval. The constructor walks each key of the given
 * object, records it as an interval, and maps it to the list of services built from that key's
 * array, so the interval list and the map share the same keys.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceScheduleResponse {
	
	private ArrayList<String> mMaintenanceIntervals;
	private HashMap<String, ArrayList<Service>> mServices;
	
	public MaintenanceScheduleResponse(JSONObject json) throws Exception {
		
		mMaintenanceIntervals = new ArrayList<String>();
		mServices = new HashMap<String, ArrayList<Service>>();
		
		String key = null;
		JSONArray jsonArray = null;
		JSONObject obj = null;
		ArrayList<Service> serv = null;
		// Keys come in the iteration order of json.keys(), and that order becomes the order of
		// getMaintenanceIntervals.
		Iterator<String> iter = json.keys();
		
		while(iter.hasNext()){
			
			key = iter.next();
			
			mMaintenanceIntervals.add(key);
			// Every value must be an array of objects; otherwise getJSONArray or getJSONObject
			// throws and construction fails.
			jsonArray = json.getJSONArray(key);
			
			serv = new ArrayList<Service>();
			
			for(int i=0; i<jsonArray.length(); i++){
				
				obj = jsonArray.getJSONObject(i);
				// Only service_id and service_name are read; the other two Service arguments get
				// empty strings.
				serv.add(new Service(JSONMapper.safeNumber(obj, "service_id"), "", JSONMapper.safeString(obj, "service_name"), ""));
				
			}
			
			mServices.put(key, serv);
			
		}
		
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller affect this object.
	 */
	public ArrayList<String> getMaintenanceIntervals() {
		return mMaintenanceIntervals;
	}
	
	public HashMap<String, ArrayList<Service>> getServices() {
		return mServices;
	}
	
	/**
	 * Returns null for an interval that is not in the schedule.
	 */
	public ArrayList<Service> getServices(String maintenanceInterval) {
		return mServices.get(maintenanceInterval);
	}
	
}
