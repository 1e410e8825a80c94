/*
 * Parses a reply whose top level is a JSON array of cards. It returns a CreditCards holding one
 * CreditCard per element, in order, each produced by the single-card mapper.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.CreditCard;
import com.norrebex.vo.framework.model.users.CreditCards;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditCardsJSONMapper extends NorrebexJSONMapper
{
	private static CreditCardsJSONMapper _instance = new CreditCardsJSONMapper();

	public static CreditCardsJSONMapper instance()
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
		ArrayList<CreditCard> creditCardsList = new ArrayList<CreditCard>();
		// The reply must be an array, not an object; an object here makes the JSONArray
		// constructor throw JSONException.
		JSONArray res = new JSONArray(json.toString());
		for (int i = 0; i < res.length(); i++)
		{
			JSONObject creditCardJSON = res.getJSONObject(i);
			// Passing the JSONObject works because the single-card mapper reads its input with
			// toString.
			CreditCard creditCard = (CreditCard) CreditCardJSONMapper.instance()._map(creditCardJSON);
			creditCardsList.add(creditCard);
		}
		CreditCards resp = new CreditCards();
		resp.setCreditCards(creditCardsList);
		return resp;
	}
}
