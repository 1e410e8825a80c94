package com.norrebex.vo.framework.model.users;

import com.norrebex.vo.framework.service.JSONMapper;
import com.norrebex.vo.framework.service.users.MessageThreadMember;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message thread in the inbox, read from an element of GET /v2/users/threads.json:
 * {"id", "members":[thread members], "most_recent_message": message or null, "unread_count"}.
 */
public class InboxListItem {

  private Number messageThreadId;
  private List<MessageThreadMember> members = new ArrayList<MessageThreadMember>();
  private MessageResponse mostRecentMessage;
  private Number unreadCount;

  /**
   * The thread id is kept as the raw JSON number, so it can be matched against other JSON ids.
   */
  public InboxListItem(JSONObject jsonObject) throws JSONException, ParseException {
    messageThreadId = JSONMapper.safeNumber(jsonObject, "id");
    JSONArray membersJSON = JSONMapper.safeJSONArray(jsonObject, "members");
    if (membersJSON != null) {
      members = MessageThreadMember.fromJsonArray(membersJSON);
    }
    JSONObject messageJSON = JSONMapper.safeJSONObject(jsonObject, "most_recent_message");
    if (messageJSON != null) {
      mostRecentMessage = new MessageResponse(messageJSON);
    }
    unreadCount = JSONMapper.safeNumber(jsonObject, "unread_count");
  }

  /**
   * All or nothing, like MessageResponse.fromJsonArray: one malformed element throws.
   */
  public static ArrayList<InboxListItem> fromJsonArray(JSONArray jsonArray) throws JSONException, ParseException {
    ArrayList<InboxListItem> items = new ArrayList<InboxListItem>();
    for (int i = 0; i < jsonArray.length(); i++) {
      items.add(new InboxListItem(jsonArray.getJSONObject(i)));
    }
    return items;
  }

  /**
   * Newest most-recent message first. Threads without a message, or whose message has no date,
   * go last.
   */
  public static Comparator<InboxListItem> dateComparator() {
    return new Comparator<InboxListItem>() {
      @Override
      public int compare(InboxListItem lhs, InboxListItem rhs) {
        Date lhsDate = lhs.getMostRecentDate();
        Date rhsDate = rhs.getMostRecentDate();
        if (lhsDate == null) {
          return rhsDate == null ? 0 : 1;
        }
        if (rhsDate == null) {
          return -1;
        }
        return rhsDate.compareTo(lhsDate);
      }
    };
  }

  private Date getMostRecentDate() {
    return mostRecentMessage == null ? null : mostRecentMessage.getCreatedDate();
  }

  public Number getMessageThreadId() {
    return messageThreadId;
  }

  /**
   * The member that is a shop location (actor type "ServiceStation::Location"), or null when the
   * thread has none.
   */
  public MessageThreadMember getServiceProvider() {
    for (MessageThreadMember member : members) {
      if (member.getActorType() == MessageThreadMember.ActorType.Location) {
        return member;
      }
    }
    return null;
  }

  public MessageResponse getMostRecentMessage() {
    return mostRecentMessage;
  }

  public Number getUnreadCount() {
    return unreadCount;
  }
}
