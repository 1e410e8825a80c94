/*
 * Collects a third-party login's user details through setters and turns them into one JSON body
 * with toJSONString. Callers build it empty, fill the fields, then serialise. Nothing is checked,
 * so an unset string field is left out of the body and an unset expires_at is sent as the not-set
 * number.
 */
package com.norrebex.vo.framework.model.oauth_sessions;

import com.norrebex.vo.application.NorrebexApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party (Facebook) login handed to the server to create or sign in the matching user.
 */
public class OAuthSessions {

	private String uid;
	private String firstName;
	private String lastName;
	private String email;
	private String gender;
	private String token;
	/**
	 * Token expiry in epoch milliseconds; -999 means unset.
	 */
	private long expires_at = NorrebexApplication.NOT_SET_NUMBER;
	private String service;

	/**
	 * Leaves every string null and expires_at at the not-set value, so the setters must run before
	 * toJSONString for the body to carry anything.
	 */
	public OAuthSessions() {
	}

	/**
	 * POST body for /v1/oauth_sessions.json. A null gender is left out.
	 */
	public String toJSONString() throws JSONException {
		JSONObject object = new JSONObject();
		// With org.json, put with a null value removes the key, so an unset uid, name, email,
		// token or service is left out just as a null gender is.
		object.put("uid", uid);
		object.put("first_name", firstName);
		object.put("last_name", lastName);
		object.put("email", email);
		object.putOpt("gender", gender);
		object.put("token", token);
		// A primitive long cannot be null, so this key is always present, even when it still holds
		// the not-set value.
		object.put("expires_at", expires_at);
		object.put("service", service);
		return object.toString();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpires_at() {
		return expires_at;
	}

	public void setExpires_at(long expires_at) {
		this.expires_at = expires_at;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
