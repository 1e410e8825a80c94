/*
 * Holds the message string filled by ForgotPasswordJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

public class ForgotPasswordResponse
{
	public String message;
}
