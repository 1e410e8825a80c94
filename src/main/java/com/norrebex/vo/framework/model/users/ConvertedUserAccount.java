package com.norrebex.vo.framework.model.users;

/**
 * Result of converting a transient account into a full one: the success text and the new session
 * token.
 */
public class ConvertedUserAccount {

  private String success;
  private String sessionToken;

  public ConvertedUserAccount() {
  }

  public String getSuccess() {
    return success;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  public String getSessionToken() {
    return sessionToken;
  }

  public void setSessionToken(String sessionToken) {
    this.sessionToken = sessionToken;
  }
}
