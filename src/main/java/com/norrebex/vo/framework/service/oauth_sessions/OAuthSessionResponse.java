/*
 * A UsersResponse subtype with no members of its own, built by OAuthSessionsJSONMapper.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import com.norrebex.vo.framework.service.users.UsersResponse;

public class OAuthSessionResponse extends UsersResponse {
}
