/*
 * Holds an invite code and its message, with getters, setters and a readable toString.
 */
package com.norrebex.vo.framework.model.invite_code;

public class InviteCode {
	
	private String invite_code;
	private String invite_message;
	
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	public String getInvite_message() {
		return invite_message;
	}
	public void setInvite_message(String invite_message) {
		this.invite_message = invite_message;
	}
	@Override
	public String toString() {
		// Null fields print as "null", e.g. "InviteCode [invite_code = null, invite_message =
		// null]".
		StringBuilder sb = new StringBuilder("InviteCode [");
		sb.append("invite_code = ").append(invite_code);
		sb.append(", invite_message = ").append(invite_message);
		sb.append("]");
		return sb.toString();
	}

}
