package com.norrebex.vo.framework.service.users;

/**
 * Response of withdraw service request 
 *
 */
public class WithdrawServiceRequestResponse {
	/**
	 * Id of the deleted service request object 
	 */
	public String serviceRequestId;
	
	/**
	 *The enumeration id of reason for service withdrawal
	 */
	public String reasonWithdrawal;
	
	/**
	 * The description of withdrawal reason
	 */
	public String reasonWithDrawalDescription;
	
	
}
