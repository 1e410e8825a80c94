/*
 * Read-only engine entry built from a JSON object, plus a helper that maps a JSON array into a
 * list of such entries.
 */
package com.norrebex.vo.framework.model.vehicles;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Engine
{

	private String identifier;
	private String engine;
	private String norrebexId;
	
	
	
	/**
	 * Reads "id", "engine" and "norrebex_id", storing "id" as identifier.
	 */
	public Engine(JSONObject jsonObject) throws JSONException 
	{
		this.identifier = JSONMapper.safeString(jsonObject, "id"); 
		
		this.engine = JSONMapper.safeString(jsonObject, "engine");
		
		this.norrebexId = JSONMapper.safeString(jsonObject, "norrebex_id");
		
	}

	/**
	 * Keeps the array's order and returns an empty list for an empty array. Every element must be
	 * a JSON object; otherwise getJSONObject throws JSONException and no list is returned.
	 */
	public static List<Engine> fromJsonArray(JSONArray jsonArray) throws JSONException
	{
		
		List<Engine> engines = new ArrayList<Engine>();

		for(int i = 0; i < jsonArray.length(); i ++)
		{
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			Engine engine = new Engine(jsonObj);
			
			engines.add(engine);
		}
		
		return engines;
				
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getEngine()
	{
		return engine;
	}

	public String getNorrebexId()
	{
		return norrebexId;
	}
	
	
}
