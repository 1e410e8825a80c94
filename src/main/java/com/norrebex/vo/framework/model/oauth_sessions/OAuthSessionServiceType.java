/*
 * Enumerates OAuth session services, each with a lowercase name that toString returns and
 * equalsName matches case-sensitively, false on null.
 */
package com.norrebex.vo.framework.model.oauth_sessions;

public enum OAuthSessionServiceType {

  Facebook("facebook"),
  ;

  private final String name;

  OAuthSessionServiceType(String name) {
    this.name = name;
  }

  public boolean equalsName(String otherName) {
    return otherName != null && name.equals(otherName);
  }

  @Override public String toString() {
    return name;
  }

}
