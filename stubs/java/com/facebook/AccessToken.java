// Stand-in for the Facebook SDK (login + Graph "me"): the access token a stand-in login hands out.
// The current token lives in memory for the process; LoginManager.logOut clears it.
// Written for this project from its callers; not the vendor's code.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static volatile AccessToken sCurrent;

    private final String token;
    private final Date expires;
    private final Set<String> permissions;

    public AccessToken(String token, Date expires, Collection<String> permissions) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token must not be empty");
        }
        this.token = token;
        this.expires = new Date(expires.getTime());
        this.permissions = permissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return new Date(expires.getTime());
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires.getTime();
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken current = sCurrent;
        return current != null && !current.isExpired();
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + (token.length() > 8 ? token.substring(0, 8) + "..." : "...")
                + " expires:" + expires + " permissions:" + permissions + "}";
    }
}
