/*
 * Converts one card's JSON into a CreditCard. The id and the expiry month and year are read
 * through safeNumber; the zip, stripe_customer_id, last four digits, type and name are read
 * through safeString. CreditCardsJSONMapper reuses the shared instance for every array element.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.CreditCard;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class CreditCardJSONMapper extends NorrebexJSONMapper
{
	private static CreditCardJSONMapper _instance = new CreditCardJSONMapper();

	public static CreditCardJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object json) throws Exception
	{
		// Accepts any object via toString, which lets the list mapper pass JSONObject elements in
		// directly.
		JSONObject res = new JSONObject(json.toString());
		CreditCard card = new CreditCard();
		card.setCreditCardId(safeNumber(res, "id"));
		card.setExpMonth(safeNumber(res, "exp_month"));
		card.setExpYear(safeNumber(res, "exp_year"));
		card.setAddressZip(safeString(res, "address_zip"));
		card.setStripeCustomerId(safeString(res, "stripe_customer_id"));
		card.setLast4(safeString(res, "last4"));
		card.setType(safeString(res, "type"));
		card.setName(safeString(res, "name"));
		return card;
	}
}
