/*
 * Holds the success1 string copied by ChangePasswordJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

public class ChangePasswordResponse
{
	public String success1;
}
