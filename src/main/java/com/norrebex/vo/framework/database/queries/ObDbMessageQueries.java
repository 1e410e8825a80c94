/*
 * SQL text for three tables: messages, message_attachments and unsent_messages, with create and
 * drop statements for each and two joined selects. Every column except _id carries its table name
 * as a prefix, so code that reads a joined row can look columns up by name. UnsentMessage runs
 * SELECT_UNSENT_MESSAGES to rebuild queued messages. The selects link tables through messages_id,
 * not through _id.
 */
package com.norrebex.vo.framework.database.queries;

import java.util.Locale;

public class ObDbMessageQueries {

	/**
	 * The left joins keep every unsent row even when no message matches, leaving the message
	 * columns null in that row. A message with two attachments yields two rows.
	 */
	public static final String SELECT_UNSENT_MESSAGES = String.format(
			"SELECT * FROM %s " +
			"LEFT JOIN %s ON %s = %s " +
			"LEFT JOIN %s ON %s = %s",
			"unsent_messages", 
			"messages", "unsent_messages_message_id", "messages_id", 
			"message_attachments", "messages_id", "message_attachments_message_id");
	
	/**
	 * Locale.US keeps the %d digits ASCII; threadId 42 gives "SELECT * FROM messages LEFT JOIN
	 * message_attachments ON messages_id = message_attachments_message_id WHERE
	 * messages_message_thread_id = 42". A message without attachments still appears once, with
	 * null attachment columns.
	 */
	public static String selectMessagesForThread(long threadId) {
		return String.format(Locale.US,
			"SELECT * FROM %s " +
			"LEFT JOIN %s ON %s = %s " +
			"WHERE %s = %d",
			"messages",
			"message_attachments", "messages_id", "message_attachments_message_id",
			"messages_message_thread_id", threadId);
	}
	
	/**
	 * messages_id is a separate column from the local _id key, and both joins match on it.
	 */
	public static final String CREATE_MESSAGES_TABLE =
			"CREATE TABLE " + "messages" + " (" +
				"_id INTEGER PRIMARY KEY," + 
				"messages_id" + " INTEGER," +
				"messages_service_request_id" + " INTEGER," +
				"messages_body" + " TEXT," +
				"messages_is_read" + " INTEGER," +
				"messages_created_date" + " TEXT," +
				"messages_message_thread_id" + " INTEGER," +
				"messages_sender_type" + " TEXT," +
				"messages_sender_name" + " TEXT," +
				"messages_sent_status" + " TEXT" +
			")";
			
	public static final String DROP_MESSAGES_TABLE =
			"DROP TABLE IF EXISTS " + "messages";
	
	public static final String CREATE_MESSAGE_ATTACHMENTS_TABLE =
			"CREATE TABLE " + "message_attachments" + " (" +
				"_id INTEGER PRIMARY KEY," + 
				"message_attachments_uuid" + " TEXT," +
				"message_attachments_media_url" + " TEXT," +
				"message_attachments_thumb_url" + " TEXT," +
				"message_attachments_content_type" + " TEXT," +
				"message_attachments_message_id" + " INTEGER," +
				"message_attachments_media_upload_status" + " TEXT," +
				"message_attachments_thumb_upload_status" + " TEXT" +
			")";
			
	public static final String DROP_MESSAGE_ATTACHMENTS_TABLE =
			"DROP TABLE IF EXISTS " + "message_attachments";
	
	/**
	 * unsent_messages_message_id points at messages_id in the messages table.
	 */
	public static final String CREATE_UNSENT_MESSAGES_TABLE =
			"CREATE TABLE " + "unsent_messages" + " (" +
				"_id INTEGER PRIMARY KEY," +
				"unsent_messages_id" + " INTEGER," +
				"unsent_messages_message_id" + " INTEGER," +
				"unsent_messages_location_id" + " INTEGER" +
			")";
	
	public static final String DROP_UNSENT_MESSAGES_TABLE =
			"DROP TABLE IF EXISTS " + "unsent_messages";
}
