/*
 * Maps a user profile to one of five analytics user types, each carrying the label that toString
 * returns and that equalsName compares against.
 */
package com.norrebex.vo.application.analytics;

import com.facebook.AccessToken;
import com.norrebex.vo.framework.model.users.UserProfile;

public enum TrackedUserType {
    GuestNorreBex("Guest-Norrebex"),
    GuestLyft("Guest-Lyft"),
    RegisteredNorrebex("Registered-Norrebex"),
    RegisteredFacebook("Registered-Facebook"),
    RegisteredLyft("Registered-Lyft");

    private final String name;

    TrackedUserType(String name) { this.name = name; }

    /**
     * Case-sensitive match on the label, not the constant name; false for null.
     */
    public boolean equalsName(String otherName) {
        if(otherName == null) return false;
        else return name.equals(otherName);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static TrackedUserType trackedUsertypeFromProfile(UserProfile user) {
        if(user == null) return GuestNorreBex;
        // Partner drivers are checked first, so a transient partner driver is GuestLyft, never
        // GuestNorreBex.
        if(user.isPartnerDriver()) return user.isTransientUser() ? GuestLyft : RegisteredLyft;

        // Any other transient user is a guest; a registered user counts as Facebook when a
        // Facebook access token is currently active.
        if(user.isTransientUser()) return GuestNorreBex;
        else return AccessToken.isCurrentAccessTokenActive() ? RegisteredFacebook : RegisteredNorrebex;
    }
}
