/*
 * One attachment of a message, built in three ways: by a caller before sending, from server JSON,
 * or from a message_attachments row. Content type and the two upload statuses are kept as raw
 * strings and turned into enums only when read, so any stored text survives a round trip.
 * getContentValues writes the same columns the cursor constructor reads. prepareForSending ties a
 * new attachment to its message and marks both files NotUploaded, and the status setters then
 * track upload progress.
 */
package com.norrebex.vo.framework.model.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norrebex.vo.framework.database.ObDbModel;
import com.norrebex.vo.framework.service.JSONMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAttachment implements Serializable, ObDbModel {
	
	public enum MessageAttachmentUploadStatus {
		
		Unknown("Unknown"),
		Uploaded("Uploaded"),
		NotUploaded("NotUploaded"),
		Uploading("Uploading");
		
		public String rawValue;
		MessageAttachmentUploadStatus(String rawValue) { this.rawValue = rawValue; }
		/**
		 * A null value throws NullPointerException, which is why the status getters check for null
		 * first. Any unmatched string, "Unknown" included, falls to Unknown.
		 */
		public static MessageAttachmentUploadStatus fromString(String value) {
			
			if(value.equals(Uploaded.rawValue)) {
				return Uploaded;
			}
			else if(value.equals(NotUploaded.rawValue)) {
				return NotUploaded;
			}
			else if(value.equals(Uploading.rawValue)) {
				return Uploading;
			}
			else {
				return Unknown;
			}
		}
	}
	
	public enum MessageAttachmentContentType {
		
		Unknown("unknown"),
		Image("image/jpeg"),
		Video("video/mp4");
		
		public String rawValue;
		MessageAttachmentContentType(String rawValue) { this.rawValue = rawValue; }
		/**
		 * The match is exact, so "image/png" becomes Unknown. A null value throws.
		 */
		public static MessageAttachmentContentType fromString(String value) {

			if(value.equals(Image.rawValue)) {
				return Image;
			}
			else if(value.equals(Video.rawValue)) {
				return Video;
			}
			else {
				return Unknown;
			}
		}
	}
	
    private String uuid;
    private String mediaUrl;
    private String thumbUrl;
    private String contentTypeRaw;
    private long messageId;
    private String mediaUploadStatusRaw;
    private String thumbUploadStatusRaw;
    
    /**
     * messageId stays 0 and both statuses stay null until prepareForSending, so the status getters
     * report Unknown before then.
     */
    public MessageAttachment(String uuid, String mediaUrl, String thumbUrl, MessageAttachmentContentType contentType) {
    	
    	this.uuid = uuid;
    	this.mediaUrl = mediaUrl;
    	this.thumbUrl = thumbUrl;
    	this.contentTypeRaw = contentType.rawValue;
    }
    
    /**
     * Both statuses start as Uploaded, so nothing built from JSON enters the upload flow unless a
     * setter changes it.
     */
    public MessageAttachment(JSONObject json, long messageId) throws JSONException {
    	
    	this.uuid = JSONMapper.safeString(json, "uuid");
    	this.mediaUrl = JSONMapper.safeString(json, "url");
    	this.thumbUrl = JSONMapper.safeString(json, "thumb");
    	this.contentTypeRaw = JSONMapper.safeString(json, "content_type");
    	
    	this.messageId = messageId;
    	
    	this.mediaUploadStatusRaw = MessageAttachmentUploadStatus.Uploaded.rawValue;
    	this.thumbUploadStatusRaw = MessageAttachmentUploadStatus.Uploaded.rawValue;
    }
    
    /**
     * Expects the row to hold the message_attachments columns, as in the join from
     * selectMessagesForThread.
     */
    public MessageAttachment(Cursor attachmentCursor) {
    	
    	this.uuid = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_uuid"));
    	this.mediaUrl = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_media_url"));
    	this.thumbUrl = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_thumb_url"));
    	this.contentTypeRaw = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_content_type"));
    	this.messageId = attachmentCursor.getLong(attachmentCursor.getColumnIndex("message_attachments_message_id"));
    	
    	this.mediaUploadStatusRaw = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_media_upload_status"));
    	this.thumbUploadStatusRaw = attachmentCursor.getString(attachmentCursor.getColumnIndex("message_attachments_thumb_upload_status"));
    }
    
    /**
     * Reads forward from the cursor's current position: a fresh cursor starts before the first
     * row, so every row is read. The cursor is left open.
     */
    public static List<MessageAttachment> fromCursor(Cursor cursor) {
    	List<MessageAttachment> models = new ArrayList<MessageAttachment>();
    	
    	while(cursor.moveToNext()) {
    		models.add(new MessageAttachment(cursor));
    	}
    	
    	return models;
    }
    
    /**
     * _id is not set, so the row's local key comes from the database.
     */
    public ContentValues getContentValues() {
    	
    	ContentValues values = new ContentValues();
    	
    	values.put("message_attachments_uuid", this.uuid);
    	values.put("message_attachments_media_url", this.mediaUrl);
    	values.put("message_attachments_thumb_url", this.thumbUrl);
    	values.put("message_attachments_content_type", this.contentTypeRaw);
    	values.put("message_attachments_message_id", this.messageId);
    	values.put("message_attachments_media_upload_status", this.mediaUploadStatusRaw);
    	values.put("message_attachments_thumb_upload_status", this.thumbUploadStatusRaw);
    	
        return values;
    }
	
	/**
	 * A uuid of a'b gives message_attachments_uuid = 'a''b'.
	 */
	public String getUpdateWhereClause() {
		// Single quotes are doubled so the uuid stays inside the SQL string literal
        return String.format("%s = '%s'", "message_attachments_uuid",
                this.uuid == null ? null : this.uuid.replace("'", "''"));
    }
	
	public void prepareForSending(long messageId) {
        this.messageId = messageId;
        this.mediaUploadStatusRaw = MessageAttachmentUploadStatus.NotUploaded.rawValue;
        this.thumbUploadStatusRaw = MessageAttachmentUploadStatus.NotUploaded.rawValue;
    }
	
	public String getUuid() {
        return this.uuid;
    }
	
	public String getMediaUrl() {
        return this.mediaUrl;
    }
	
	public String getThumbUrl() {
        return this.thumbUrl;
    }
	
	public MessageAttachmentContentType getContentType() {
        return MessageAttachmentContentType.fromString(this.contentTypeRaw);
    }
	
	/**
	 * Looks for a substring rather than an exact type, so "video/quicktime" counts as video even
	 * though getContentType returns Unknown for it. A null raw type throws.
	 */
	public boolean isVideo() {
		return this.contentTypeRaw.contains("video");
    }
	
	public String getMediaFileName() {
		// For "/media/abc.mp4" this returns "abc.mp4"; any query string is not part of the
		// segment.
		Uri uri = Uri.parse(this.mediaUrl);	
		return uri.getLastPathSegment();
	}
			
	public String getThumbFileName() {
		Uri uri = Uri.parse(this.thumbUrl);
        return uri.getLastPathSegment();
	}
	
	public MessageAttachmentUploadStatus getMediaUploadStatus() {
		
		// A null status, as on a caller-built attachment before prepareForSending, maps to Unknown
		// instead of reaching fromString.
		if(this.mediaUploadStatusRaw == null) {
			return MessageAttachmentUploadStatus.Unknown;
		}
		else {
			return MessageAttachmentUploadStatus.fromString(this.mediaUploadStatusRaw);
		}
    }
	
	public void setMediaUploadStatus(MessageAttachmentUploadStatus status) {
        this.mediaUploadStatusRaw = status.rawValue;
    }
	
	public MessageAttachmentUploadStatus getThumbUploadStatus() {
		
		if(this.thumbUploadStatusRaw == null) {
			return MessageAttachmentUploadStatus.Unknown;
		}
		else {
			return MessageAttachmentUploadStatus.fromString(this.thumbUploadStatusRaw);
		}
        
    }
	
	public void setThumbUploadStatus(MessageAttachmentUploadStatus status) {
        this.thumbUploadStatusRaw = status.rawValue;
    }
	
	public String getTableName() {
		return "message_attachments";
	}
	
	/**
	 * An attachment has no child rows to save with it.
	 */
	public List<? extends ObDbModel> getDependentModels() {
		return null;
	}
}
