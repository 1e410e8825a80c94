/*
 * Copies the id, the two address lines, city, state, zipcode and credit_cards fields of a JSON
 * text reply into the public fields of a BillingInfoResponse. It works through the shared instance
 * created when the class loads.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class BillingInfoJSONMapper extends NorrebexJSONMapper
{
	private static BillingInfoJSONMapper _instance = new BillingInfoJSONMapper();

	public static BillingInfoJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	protected Object _map(Object json) throws Exception
	{
		JSONObject res = new JSONObject((String) json);
		BillingInfoResponse resp = new BillingInfoResponse();
		resp.id = safeString(res, "id");
		resp.address_1 = safeString(res, "address_1");
		resp.address_2 = safeString(res, "address_2");
		resp.city = safeString(res, "city");
		resp.state = safeString(res, "state");
		resp.zipcode = safeString(res, "zipcode");
		// credit_cards is read as a single string and is not parsed into card objects.
		resp.credit_cards = safeString(res, "credit_cards");
		return resp;
	}
}
