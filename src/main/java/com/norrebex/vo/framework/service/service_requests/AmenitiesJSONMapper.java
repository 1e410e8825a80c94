package com.norrebex.vo.framework.service.service_requests;

/**
 * Amenities come as a top-level array of names, mapped like the urgencies to a bare
 * ArrayList<String>.
 */
public class AmenitiesJSONMapper extends UrgencyJSONMapper {
	private static AmenitiesJSONMapper _instance = new AmenitiesJSONMapper();
	public static AmenitiesJSONMapper instance(){
		return _instance;
	}
}
