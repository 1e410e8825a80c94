/*
 * Parses a withdrawal-reasons response, which is a top-level JSON array, into a WithdrawalReasons
 * model whose list holds each element's string form. One instance is created eagerly and shared.
 */
package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.model.service_requests.WithdrawalReasons;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;

public class WithdrawalReasonsJSONMapper extends NorrebexJSONMapper {
	private static WithdrawalReasonsJSONMapper _instance = new WithdrawalReasonsJSONMapper();
	public static WithdrawalReasonsJSONMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception {
		
		// Unlike ReasonsJSONMapper, the reply here is a bare array, not an object with a key, and
		// parsing throws if it is not an array.
		JSONArray withdrawalReasonJSONObject = new JSONArray(serviceResponse.toString());
		ArrayList<String> withdrawalreasons = new ArrayList<String>();

		for (int i = 0, size = withdrawalReasonJSONObject.length(); i < size; i++)
		{

			String model = withdrawalReasonJSONObject.get(i).toString();
			withdrawalreasons.add(model);
		}
		
		WithdrawalReasons item = new WithdrawalReasons();
		item.setWithdrawalreasons(withdrawalreasons);
		
	    return item;	
	} 

}
