/*
 * Converts one offer JSON text into an Offer model, including its line items and its service
 * location. Scalar fields are copied key by key with the safeNumber, safeString, safeDate and
 * safeBoolean helpers. The offer_line_items array is mapped element by element through
 * OfferLineItemJSONMapper, and the location object goes through LocationJSONMapper.
 * OffersJSONMapper and ServiceRequestJSONMapper both reach this class through instance() for each
 * offer they map.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.OfferLineItem;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferJSONMapper extends NorrebexJSONMapper{

	private static OfferJSONMapper _instance = 
			new OfferJSONMapper();
	
	public static OfferJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
			// The input is parsed from toString(), so either JSON text or a JSONObject works here.
			JSONObject offerObject = new JSONObject(response.toString());
			
			Offer offer = new Offer();
			
			offer.setId(safeNumber(offerObject, "id"));
			offer.setTotal_labor_price(safeNumber(offerObject, "total_labor_price"));
			offer.setTotal_labor_tax(safeNumber(offerObject, "total_labor_tax"));
			// The two tax rates are read as strings, while the prices and taxes around them are
			// read as numbers.
			offer.setLabor_tax_rate(safeString(offerObject, "labor_tax_rate"));
			offer.setParts_tax_rate(safeString(offerObject, "parts_tax_rate"));
			offer.setTotal_parts_price(safeNumber(offerObject, "total_parts_price"));
			offer.setTotal_rate_price(safeNumber(offerObject, "total_rate_price"));
			offer.setTotal_flat_rate_price(safeNumber(offerObject, "total_flat_rate_price"));
			offer.setTotal_before_tax(safeNumber(offerObject, "total_before_tax"));
			offer.setTotal_parts_tax(safeNumber(offerObject, "total_parts_tax"));
			offer.setTotal_tax_price(safeNumber(offerObject, "total_tax_price"));
			offer.setTotal_price(safeNumber(offerObject, "total_price"));
			offer.setNet(safeNumber(offerObject, "net"));
			offer.setTotal_price_in_dollars(safeNumber(offerObject, "total_price_in_dollars"));
			offer.setQuote_number(safeString(offerObject, "quote_number"));
			offer.setInvoice_number(safeString(offerObject, "invoice_number"));
			offer.setAvailable_at(safeString(offerObject, "available_at"));
			offer.setTotal_repair_time_hours(safeString(offerObject, "total_repair_time_hours"));
			offer.setStatus(safeString(offerObject, "status"));
			offer.setSignature(safeString(offerObject, "signature"));
			offer.setRewards_amount(safeNumber(offerObject, "rewards_amount"));
			offer.setComments(safeString(offerObject, "comments"));
			offer.setUpdated_at(safeDate(offerObject, "updated_at"));
			offer.setSettlement_authorization_code(safeString(offerObject, "settlement_authorization_code"));
			offer.setService_request_id(safeNumber(offerObject, "service_request_id"));
			offer.setClickToCall(safeBoolean(offerObject, "click_to_call"));
			offer.setTaxAlreadyCalculated(safeBoolean(offerObject, "tax_already_calculated"));
			// message_thread_id may be any JSON type and is stored as its string form, so a
			// numeric 42 becomes "42". When safeObject returns null, the field is set to an empty
			// string instead.
			offer.setMessage_thread_id(safeObject(offerObject, "message_thread_id") != null ? safeObject(offerObject, "message_thread_id").toString() : "");
			
			JSONArray offerLineItemsObject = safeJSONArray(offerObject, "offer_line_items");
			ArrayList<OfferLineItem> offerLineItemArray = new ArrayList<OfferLineItem>();
			for(int i = 0; i < offerLineItemsObject.length(); i++){
				// Each item is turned back into text for OfferLineItemJSONMapper, and the
				// resulting list keeps the order of the JSON array.
				OfferLineItem offerItem = (OfferLineItem) OfferLineItemJSONMapper.instance().map(offerLineItemsObject.getJSONObject(i).toString());
				offerLineItemArray.add(offerItem);
			}
			offer.setOffer_line_items(offerLineItemArray);
			
			JSONObject locationObject = safeJSONObject(offerObject, "location");
			// The location object is passed to LocationJSONMapper as text in the same way, and the
			// result is cast to Location.
			Location location = (Location) LocationJSONMapper.instance().map(locationObject.toString());
			offer.setLocation(location);
			offer.setIsFromMobileMechanic(safeBoolean(offerObject, "mobile_mechanic"));
			
		return offer;
	}
}
