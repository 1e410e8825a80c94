/*
 * Holds one participant of a message thread, read from a JSON object's id, actor_type, actor_id
 * and actor_name keys. fromJsonArray builds one member per array element, in array order. The
 * actor type is stored as the raw string and turned into the ActorType enum only when getActorType
 * is called.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageThreadMember{
	
	public enum ActorType { Unknown, Location }
	
	private Number id;
	/**
	 * Kept as read from the JSON; no getter exposes it, and callers see it only through
	 * getActorType.
	 */
	private String actorTypeRaw;
	private Number actorId;
	private String actorName;
	
	public MessageThreadMember(JSONObject response) throws JSONException {
		this.id = JSONMapper.safeNumber(response, "id");
		this.actorTypeRaw = JSONMapper.safeString(response, "actor_type");
		this.actorId = JSONMapper.safeNumber(response, "actor_id");
		this.actorName = JSONMapper.safeString(response, "actor_name");
	}

	public static List<MessageThreadMember> fromJsonArray(JSONArray jsonArray) throws JSONException{
		List<MessageThreadMember> list = new ArrayList<MessageThreadMember>();
		for(int i = 0; i < jsonArray.length(); i++){
			// If an element is not an object, getJSONObject throws JSONException, which aborts the
			// whole list.
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			MessageThreadMember member = new MessageThreadMember(jsonObject);
			list.add(member);
		}
		return list;
	}
	
	public Number getId() {
		return id;
	}

	public void setId(Number id) {
		this.id = id;
	}


	public void setActorTypeRaw(String actorTypeRaw){
		this.actorTypeRaw = actorTypeRaw;
	}

	public Number getActorId() {
		return actorId;
	}

	public void setActorId(Number actorId) {
		this.actorId = actorId;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public ActorType getActorType(){
		// Exact, case-sensitive match: "ServiceStation::Location" gives Location, and any other
		// string gives Unknown.
		return (actorTypeRaw.equals("ServiceStation::Location")) ? ActorType.Location : ActorType.Unknown;
	}	
}
