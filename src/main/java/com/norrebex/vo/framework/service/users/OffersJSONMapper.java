/*
 * Maps a JSON array of offers into an ArrayList of Offer, sending each element through
 * OfferJSONMapper and keeping array order.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersJSONMapper extends NorrebexJSONMapper{

	private static OffersJSONMapper _instance = 
			new OffersJSONMapper();
	
	public static OffersJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
			JSONArray offerArray = new JSONArray(response.toString());
		
			ArrayList<Offer> offers = new ArrayList<Offer>();
			
			for(int i = 0; i < offerArray.length(); i++){
				// Each element is fetched with safeJSONObject and turned back into text, since
				// OfferJSONMapper parses text itself. An empty array gives an empty list.
				JSONObject offerObject = safeJSONObject(offerArray, i);
			
				Offer offer = (Offer) OfferJSONMapper.instance().map(offerObject.toString());
				offers.add(offer);
			}
			
		return offers;
	}
	
}
