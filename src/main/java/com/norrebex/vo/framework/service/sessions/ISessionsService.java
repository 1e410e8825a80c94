/*
 * Declares the session operations; each method returns a ValidateUser request object rather than a
 * result.
 */
package com.norrebex.vo.framework.service.sessions;

public interface ISessionsService
{
	public ValidateUser getCognitoIdentity() throws Exception;

	public ValidateUser logout() throws Exception;

	public ValidateUser validateUser(String email, String password) throws Exception;
}
