/*
 * Holds a withdrawal request's id, chosen reasons and free-text description. toJSONString writes
 * only the reasons and the description; serviceRequestId stays on the object and never reaches
 * that JSON.
 */
package com.norrebex.vo.framework.model.users;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawServiceRequest
{

	private Number serviceRequestId;
	private List<String> reasonWithdrawal;
	private String reasonWithDrawalDescription;
	
	
	public Number getServiceRequestId() {
		return serviceRequestId;
	}
	public void setServiceRequestId(Number serviceRequestId) {
		this.serviceRequestId = serviceRequestId;
	}
	public List<String> getReasonWithdrawal() {
		return reasonWithdrawal;
	}
	public void setReasonWithdrawal(List<String> reasonWithdrawal) {
		this.reasonWithdrawal = reasonWithdrawal;
	}
	public String getReasonWithDrawalDescription() {
		return reasonWithDrawalDescription;
	}
	public void setReasonWithDrawalDescription(String reasonWithDrawalDescription) {
		this.reasonWithDrawalDescription = reasonWithDrawalDescription;
	}
	
	
	public String toJSONString() throws Exception
	{
		JSONObject jsonObject = new JSONObject();
		
		
		// A null list leaves "reason_withdrawn" out, while an empty list sends an empty array; the
		// reasons keep their list order.
		if(reasonWithdrawal != null)
		{
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i <  reasonWithdrawal.size(); i ++)
			{
				jsonArray.put(reasonWithdrawal.get(i));
			}
			
			jsonObject.put("reason_withdrawn",jsonArray);
		}
		
		// The description is sent only when it is non-null.
		if(this.getReasonWithDrawalDescription() != null)
		{
			jsonObject.put("reason_withdrawn_description",this.reasonWithDrawalDescription);
		}
		
		return jsonObject.toString();
	}
}
