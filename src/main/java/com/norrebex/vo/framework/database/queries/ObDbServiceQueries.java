/*
 * SQL text for the services and service_categories tables: create and drop statements plus selects
 * that return rows ordered by their id columns. services_category_id ties a service to
 * service_categories_id.
 */
package com.norrebex.vo.framework.database.queries;

import java.util.Locale;

public class ObDbServiceQueries {
	
	/**
	 * Locale.US keeps the digits ASCII; serviceId 7 gives "SELECT * FROM services WHERE
	 * services_id = 7".
	 */
	public static String selectServiceForId(long serviceId) {
		return String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d",
			"services",
			"services_id", serviceId);
	}

	/**
	 * Results come sorted by services_id, so they keep a stable order on each call.
	 */
	public static String selectServicesForServiceCategory(long categoryId) {
		return String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d ORDER BY %s",
			"services",
			"services_category_id", categoryId,
			"services_id");
	}
	
	/**
	 * No number is formatted here, so no locale is passed.
	 */
	public static String selectServiceCategories() {
		return String.format("SELECT * FROM %s ORDER BY %s",
				"service_categories",
				"service_categories_id");
	}
	
	public static String allServices() {
		return String.format("SELECT * FROM %s ORDER BY %s",
				"services",
				"services_id");
	}
	
	public static final String CREATE_SERVICES_TABLE =
			"CREATE TABLE " + "services" + " (" +
				"_id INTEGER PRIMARY KEY," +
				"services_id" + " INTEGER," +
				"services_name" + " TEXT," +
				"services_category_id" + " INTEGER" +
			")";
	
	public static final String DROP_SERVICES_TABLE =
			"DROP TABLE IF EXISTS " + "services";
	
	public static final String CREATE_SERVICE_CATEGORIES_TABLE =
			"CREATE TABLE " + "service_categories" + " (" +
				"_id INTEGER PRIMARY KEY," +
				"service_categories_id" + " INTEGER," +
				"service_categories_name" + " TEXT" +
			")";
	
	public static final String DROP_SERVICE_CATEGORIES_TABLE =
			"DROP TABLE IF EXISTS " + "service_categories";
}
