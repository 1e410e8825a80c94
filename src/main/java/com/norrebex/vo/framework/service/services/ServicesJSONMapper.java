/*
 * Parses the services response, which is a top-level JSON array, into Category models. It saves
 * them in one batch to the local database under the "services" content path, then returns the
 * list.
 */
package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.model.services.Category;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;
import com.norrebex.vo.framework.syncing.ObContentProvider;

import java.util.ArrayList;

import org.json.JSONArray;

public class ServicesJSONMapper extends NorrebexJSONMapper {
	private static ServicesJSONMapper _instance = new ServicesJSONMapper();
	public static ServicesJSONMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception{
		JSONArray responseJSONArray = new JSONArray(serviceResponse.toString());
		
		ArrayList<Category> categories = Category.fromJsonArray(responseJSONArray);
		
		// Saving happens during parsing, so each parse writes to the database before the caller
		// receives the list.
		ObDbWriter.batchSaveModels(categories, ObContentProvider.withAppendedPath(ObDbWriter.CONTENT_URI_BASE, "services"));
		
		return categories;
	}

}
