/*
 * A plain holder whose string fields are filled by BillingInfoJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

public class BillingInfoResponse
{
	public String address_1;
	public String address_2;
	public String city;
	public String credit_cards;
	public String id;
	public String state;
	public String zipcode;
}
