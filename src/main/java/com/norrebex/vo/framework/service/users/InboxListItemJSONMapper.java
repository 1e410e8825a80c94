/*
 * Parses a reply whose top level is a JSON array and hands it to InboxListItem.fromJsonArray,
 * returning whatever that builds. mapResponse forwards to _map through the class-load singleton.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.InboxListItem;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONArray;

public class InboxListItemJSONMapper extends NorrebexJSONMapper
{
	private static InboxListItemJSONMapper _instance = new InboxListItemJSONMapper();

	public static InboxListItemJSONMapper instance()
	{
		return _instance;
	}

	protected Object _map(Object json) throws Exception
	{
		JSONArray appointmentsJson = new JSONArray(json.toString());
		return InboxListItem.fromJsonArray(appointmentsJson);
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}
}
