package com.norrebex.vo.framework.service.users;

/**
 * Result of the sign-in and sign-up calls: the session token and whether the account is new.
 */
public class UsersResponse {

    private String sessionToken;
    private Boolean newUser;

    public UsersResponse() {
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }
}
