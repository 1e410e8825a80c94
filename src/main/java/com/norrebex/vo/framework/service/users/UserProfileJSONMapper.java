/*
 * Parses JSON object text into a UserProfile, copying each profile field through the inherited
 * safe readers for numbers, strings and booleans. Most keys match their setter names, but two do
 * not: the promo code is read from invite_code, and the partner-driver flag from a key with a
 * different name. Input is read through toString(), so a String or a JSONObject both work.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class UserProfileJSONMapper extends NorrebexJSONMapper
{
	private static UserProfileJSONMapper _instance = new UserProfileJSONMapper();

	public static UserProfileJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object inObject) throws Exception
	{
		JSONObject obj = new JSONObject(inObject.toString());

		UserProfile userProfile = new UserProfile();
		userProfile.setId(safeNumber(obj, "id"));
		userProfile.setFirst_name(safeString(obj, "first_name"));
		userProfile.setLast_name(safeString(obj, "last_name"));
		userProfile.setEmail(safeString(obj, "email"));
		userProfile.setPhone_number(safeString(obj, "phone_number"));
		userProfile.setGender(safeString(obj, "gender"));
		userProfile.setNumber_of_vehicles(safeNumber(obj, "number_of_vehicles"));

		userProfile.setBirth_year(safeNumber(obj, "birth_year"));
		userProfile.setCompany(safeString(obj, "company"));
		userProfile.setStatus(safeString(obj, "status"));
		userProfile.setMarketing_source(safeString(obj, "marketing_source"));
		userProfile.setRewards(safeString(obj, "rewards"));
		userProfile.setPassword(safeString(obj, "password"));
		// The server key is invite_code while the model field is named promo code; renaming either
		// side breaks the mapping.
		userProfile.setPromo_code(safeString(obj, "invite_code"));
		userProfile.setIs_Transient(safeBoolean(obj, "is_transient"));
		userProfile.setNorrebex_id(safeString(obj, "norrebex_id"));

		// The key read here differs from the setter's name, so searching for the setter name alone
		// will not find it in responses.
		userProfile.setIs_partner_driver(safeBoolean(obj, "is_lyft_driver"));

		return userProfile;
	}
}
