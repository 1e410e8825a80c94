/*
 * Holds the invite code and message strings set by InviteCodeJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

public class InviteCodeResponse
{
	public String invite_code;
	public String invite_message;
}
