/*
 * Maps one JSON object onto an Interview holding its question and answer.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.Interview;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class InterviewJSONMapper extends NorrebexJSONMapper
{
	private static InterviewJSONMapper _instance = new InterviewJSONMapper();

	public static InterviewJSONMapper instance()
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
		JSONObject jsonObj = new JSONObject(json.toString());
		Interview item = new Interview();
		// Unlike the safeString reads elsewhere, getString throws JSONException when answer or
		// question is absent, so both keys are required.
		item.setAnswer(jsonObj.getString("answer"));
		item.setQuestion(jsonObj.getString("question"));
		return item;
	}
}
