/*
 * Maps one offer line item JSON text to an OfferLineItem, copying each key with a safe* helper.
 * OfferJSONMapper calls it once for each entry in an offer's offer_line_items array.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.OfferLineItem;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class OfferLineItemJSONMapper extends NorrebexJSONMapper{

	private static OfferLineItemJSONMapper _instance = 
			new OfferLineItemJSONMapper();
	
	public static OfferLineItemJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
			JSONObject object = new JSONObject(response.toString());
			OfferLineItem offerLineItem = new OfferLineItem();
			offerLineItem.setId(safeNumber(object, "id"));
			offerLineItem.setOffer_id(safeNumber(object, "offer_id"));
			// Quantity and the timestamps stay strings here. Only id, offer_id and unit_price go
			// through safeNumber, and only amenity and oem_part go through safeBoolean.
			offerLineItem.setQuantity(safeString(object,"quantity"));
			offerLineItem.setDescription(safeString(object,"description"));
			offerLineItem.setNote(safeString(object,"note"));
			offerLineItem.setCreated_at(safeString(object,"created_at"));
			offerLineItem.setUpdated_at(safeString(object,"updated_at"));
			offerLineItem.setDestroyed_at(safeString(object,"destroyed_at"));
			offerLineItem.setVariant(safeString(object,"variant"));
			offerLineItem.setUnit_price(safeNumber(object,"unit_price"));
			offerLineItem.setAmenity(safeBoolean(object, "amenity"));
			offerLineItem.setOem_part(safeBoolean(object, "oem_part"));
			
		return offerLineItem;
	}
	
}
