/*
 * Models one chat message, which can be built three ways: composed locally by the user, parsed
 * from a server JSON object, or read from a database row that holds the message and its attachment
 * columns. It implements ObDbModel so a database writer can get the table name, update clause,
 * column values and the attachment as a dependent model. Sender type, sent status and creation
 * date are kept as raw strings and turned into enums or a Date on demand. A locally composed
 * message has no identifier until prepareForSending or setIdentifier runs, and getContentValues,
 * getUpdateWhereClause and toJson's attachment path rely on it.
 */
package com.norrebex.vo.framework.model.users;

import android.content.ContentValues;
import android.database.Cursor;

import com.norrebex.vo.framework.database.ObDbModel;
import com.norrebex.vo.framework.database.ObDbReader;
import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.database.queries.ObDbMessageQueries;
import com.norrebex.vo.framework.model.messages.MessageAttachment;
import com.norrebex.vo.framework.service.JSONMapper;
import com.norrebex.vo.framework.utils.MediaUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse implements Comparable, ObDbModel {

    // Within code, use these properties everywhere, but keep the raw strings as separate fields to recast into enums.
    //

    private String senderName, body;
    private Number identifier, messageThreadId, serviceRequestId;
    private Boolean isRead;
    private Date createdDate;
    /**
     * createdDateRaw is what gets written to the database and sent back out. The enum getters
     * parse the other two on every call, mapping null or unrecognized text to Unknown.
     */
    private String createdDateRaw, sentStatusRaw, senderTypeRaw;
    private MessageAttachment attachment;

    /**
     * One parser and formatter shared by every instance: milliseconds plus a numeric zone offset
     * such as +0000. It both stamps new messages and parses server and database values.
     */
    static final SimpleDateFormat existingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * Builds a message the user is composing. It is marked read and stamped with the current time.
     * Its sender type is User, so isMine is true. Its sent status stays null, which reads as
     * Unknown, until prepareForSending sets Unsent.
     */
    public MessageResponse(Number threadId, String senderName, String messageText, Number serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
        this.body = messageText;
        this.isRead = true;
        this.createdDate = new Date();
        this.createdDateRaw = existingFormat.format(createdDate);
        this.messageThreadId = threadId;
        this.senderTypeRaw = MessageSenderType.User.rawValue;

        this.senderName = senderName;

    }

    /**
     * Parses one server message, which is always marked Sent because it already exists remotely.
     * An attachment is built only when an attachment object with a non-null uuid is present. It is
     * then linked to this message's id, so the id key must be present in that case.
     */
    public MessageResponse(JSONObject jsonObject) throws JSONException, ParseException {
        identifier = JSONMapper.safeNumber(jsonObject, "id");
        serviceRequestId = JSONMapper.safeNumber(jsonObject, "service_request_id");
        senderName = JSONMapper.safeString(jsonObject, "sender_name");
        body = JSONMapper.safeString(jsonObject, "body");
        senderTypeRaw = JSONMapper.safeString(jsonObject, "sender_type");
        isRead = JSONMapper.safeBoolean(jsonObject, "read_at");
        messageThreadId = JSONMapper.safeNumber(jsonObject, "thread_id");
        createdDateRaw = JSONMapper.safeString(jsonObject, "created_at");
        // If created_at is missing or in another format, parseRawDate yields null. createdDate
        // then stays null while the raw text is still kept.
        createdDate = parseRawDate(createdDateRaw);
        sentStatusRaw = MessageSentStatus.Sent.rawValue;

        JSONObject attachmentJSON = JSONMapper.safeJSONObject(jsonObject, "attachment");
        if (attachmentJSON != null && !attachmentJSON.isNull("uuid")) {
            attachment = new MessageAttachment(attachmentJSON, identifier.longValue());
        }
    }

    /**
     * Converts each element in order. One element that is not an object, or that fails to parse,
     * throws and discards the whole result. An empty array gives an empty list.
     */
    public static ArrayList<MessageResponse> fromJsonArray(JSONArray jsonArray) throws JSONException, ParseException {
        ArrayList<MessageResponse> messages = new ArrayList<MessageResponse>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            MessageResponse message = new MessageResponse(jsonObject);
            messages.add(message);
        }
        return messages;
    }

    // DATABASE

    public MessageResponse(Cursor cursor) {
        // Reads a row whose columns are prefixed with the table name. Sent status comes from the
        // row, unlike the JSON path, which always sets Sent.
        this.identifier = ObDbReader.getLong(cursor, "messages_id");
        this.serviceRequestId = ObDbReader.getLong(cursor, "messages_service_request_id");
        this.senderName = ObDbReader.getString(cursor, "messages_sender_name");
        this.body = ObDbReader.getString(cursor, "messages_body");
        this.senderTypeRaw = ObDbReader.getString(cursor, "messages_sender_type");
        this.isRead = ObDbReader.getBool(cursor, "messages_is_read");
        this.messageThreadId = ObDbReader.getLong(cursor, "messages_message_thread_id");
        this.createdDateRaw = ObDbReader.getString(cursor, "messages_created_date");
        this.createdDate = parseRawDate(this.createdDateRaw);

        this.sentStatusRaw = ObDbReader.getString(cursor, "messages_sent_status");

        // A null message_attachments_uuid in the row means there is no attachment, so attachment
        // stays null. Otherwise MessageAttachment reads its own columns from the same row.
        if (!cursor.isNull(cursor.getColumnIndex("message_attachments_uuid"))) {
            this.attachment = new MessageAttachment(cursor);
        }
    }

    /**
     * The reader callback type that delivers a list of messages, as used by
     * fetchMessagesForThread.
     */
    public interface MessageCollectionCallback extends ObDbReader.ObDbReaderCallback<List<MessageResponse>> {
    }

    /**
     * Advances from the cursor's current position to its end, building one message per row. It
     * does not close the cursor, and a cursor with no rows gives an empty list.
     */
    public static ArrayList<MessageResponse> fromCursor(Cursor cursor) {
        ArrayList<MessageResponse> array = new ArrayList<MessageResponse>();
        while (cursor.moveToNext()) {
            MessageResponse model = new MessageResponse(cursor);
            array.add(model);
        }
        return array;
    }


    public String getTableName() {
        return "messages";
    }

    /**
     * Targets the row by id: identifier 42 gives messages_id = 42. The number is inserted as text,
     * so identifier must be set.
     */
    public String getUpdateWhereClause() {
        return String.format("%s = %s", "messages_id", identifier.toString());
    }

    /**
     * Maps fields to the same column names the Cursor constructor reads, so a saved message reads
     * back the same. isRead is stored as 1 or 0, and the attachment is not included here.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("messages_id", identifier.longValue());
        values.put("messages_body", body);
        values.put("messages_is_read", isRead ? 1 : 0);
        values.put("messages_created_date", createdDateRaw);
        values.put("messages_sender_type", senderTypeRaw);
        values.put("messages_sender_name", senderName);
        values.put("messages_sent_status", sentStatusRaw);
        // Null ids are written as explicit NULL so an update clears a stale value instead of
        // leaving the column untouched.
        if (serviceRequestId != null) {
            values.put("messages_service_request_id", serviceRequestId.longValue());
        } else {
            values.putNull("messages_service_request_id");
        }
        if (messageThreadId != null) {
            values.put("messages_message_thread_id", messageThreadId.longValue());
        } else {
            values.putNull("messages_message_thread_id");
        }

        return values;
    }

    /**
     * The attachment is saved as a separate model. With no attachment this returns null, not an
     * empty list, so callers must check for null.
     */
    public List<? extends ObDbModel> getDependentModels() {
        if (this.attachment != null) {
            return Arrays.asList(this.attachment);
        } else {
            return null;
        }
    }

    /**
     * Runs the thread's query and hands the callback a list: the parsed rows on success, or an
     * empty list plus the exception on failure. The list passed on is therefore never null.
     */
    public static void fetchMessagesForThread(long messageThreadId, final MessageCollectionCallback callback) {
        String sql = ObDbMessageQueries.selectMessagesForThread(messageThreadId);
        ObDbReader.fetchFromQuery(sql, new ObDbReader.ObDbReaderCallback<Cursor>() {
            public void onResult(boolean success, Cursor cursor, Exception e) {
                ArrayList<MessageResponse> messages = new ArrayList<MessageResponse>();
                if (success) {
                    messages = MessageResponse.fromCursor(cursor);
                }
                callback.onResult(success, messages, e);
            }
        });
    }

    /**
     * Returns null for text that does not match existingFormat, including null input. The error is
     * only printed.
     */
    private Date parseRawDate(String rawDate) {
        Date date = null;
        try {
            date = existingFormat.parse(rawDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    // NETWORK

    public void prepareForSending() {
        // Gives the message a temporary local id and Unsent status, and passes the same id to the
        // attachment.
        this.identifier = ObDbWriter.generateTemporaryId();
        this.sentStatusRaw = MessageSentStatus.Unsent.rawValue;

        if (this.attachment != null) {
            this.attachment.prepareForSending(identifier.longValue());
        }
    }

    /**
     * Builds the send request body. mobileDeviceId becomes the recipient, with a fixed recipient
     * type. reference_id and thread_id are included only when present.
     */
    public String toJson(long mobileDeviceId) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("recipient_id", mobileDeviceId);
        json.put("recipient_type", "ServiceStation::Location");
        json.put("body", body);

        if (serviceRequestId != null) {
            json.put("reference_id", getServiceRequestId());
        }

        if (messageThreadId != null) {
            json.put("thread_id", messageThreadId);
        }

        // The remote url and thumb paths are derived from the attachment uuid, and the url keeps
        // the media file's extension.
        if (attachment != null) {
            JSONObject attachmentParams = new JSONObject();
            attachmentParams.put("uuid", attachment.getUuid());
            attachmentParams.put("url", MediaUtil.awsMediaPath(attachment.getUuid(), MediaUtil.extensionFromPath(attachment.getMediaFileName())));
            attachmentParams.put("thumb", MediaUtil.awsThumbPath(attachment.getUuid()));
            attachmentParams.put("content_type", attachment.getContentType().rawValue);
            json.put("attachment", attachmentParams);

            // Dimensions are read from the local thumb and media files. Videos use the video
            // reader; everything else uses the image reader.
            JSONObject metadataParams = new JSONObject();
            MediaUtil.Dimensions thumbDimensions = MediaUtil.dimensionsOfImageFile(attachment.getThumbUrl());
            metadataParams.put("thumb_width", thumbDimensions.width);
            metadataParams.put("thumb_height", thumbDimensions.height);

            MediaUtil.Dimensions attachmentDimensions;
            if (attachment.isVideo()) {
                attachmentDimensions = MediaUtil.dimensionsOfVideoFile(attachment.getMediaUrl());
            } else {
                attachmentDimensions = MediaUtil.dimensionsOfImageFile(attachment.getMediaUrl());
            }
            metadataParams.put("attachment_width", attachmentDimensions.width);
            metadataParams.put("attachment_height", attachmentDimensions.height);

            // attachmentParams is already inside json, but org.json keeps the same object, so
            // metadata added now still appears in the output.
            attachmentParams.put("metadata", metadataParams);

        }

        return json.toString();
    }

    //
    // Getters and setters
    //

    public Number getServiceRequestId() {
        return serviceRequestId;
    }

    public void setServiceRequestId(Number number) {
        this.serviceRequestId = number;
    }

    public Number getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Number identifier) {
        this.identifier = identifier;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setSenderTypeRaw(String senderTypeRaw) {
        this.senderTypeRaw = senderTypeRaw;
    }

    public Number getMessageThreadId() {
        return messageThreadId;
    }

    public void setMessageThreadId(Number messageThreadId) {
        this.messageThreadId = messageThreadId;
    }

    /**
     * Null raw text gives Unknown, and fromString also maps any unmatched text to Unknown.
     */
    public MessageSenderType getSenderType() {
        if (senderTypeRaw == null) {
            return MessageSenderType.Unknown;
        } else {
            return MessageSenderType.fromString(senderTypeRaw);
        }
    }

    public MessageSentStatus getSentStatus() {
        if (sentStatusRaw == null) {
            return MessageSentStatus.Unknown;
        } else {
            return MessageSentStatus.fromString(sentStatusRaw);
        }
    }

    public void setSentStatus(MessageSentStatus sentStatus) {
        this.sentStatusRaw = sentStatus.rawValue;
    }

    /**
     * True only for sender type User, which the compose constructor sets.
     */
    public Boolean isMine() {
        return getSenderType() == MessageSenderType.User;
    }


    public MessageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MessageAttachment attachment) {
        this.attachment = attachment;
    }


    /**
     * Counts as a media message only when an attachment exists and has a thumbnail URL.
     */
    public boolean isMmsMessage() {
        return (attachment != null && attachment.getThumbUrl() != null);
    }

    /**
     * Orders by creation date, oldest first; MessageThread sorts with this. The argument must be a
     * MessageResponse.
     */
    @Override
    public int compareTo(Object messageRespVO) {
        Date compareDate = ((MessageResponse) messageRespVO).getCreatedDate();
        return this.getCreatedDate().compareTo(compareDate);
    }

    public enum MessageSentStatus {

        Unknown("Unknown"),
        Sent("Sent"),
        Unsent("Unsent"),
        Sending("Sending");

        public String rawValue;

        MessageSentStatus(String source) {
            rawValue = source;
        }

        /**
         * Exact, case-sensitive match. Anything else, including the text Unknown, falls through to
         * Unknown.
         */
        public static MessageSentStatus fromString(String source) {
            if (source.equals(Sent.rawValue)) {
                return Sent;
            } else if (source.equals(Unsent.rawValue)) {
                return Unsent;
            } else if (source.equals(Sending.rawValue)) {
                return Sending;
            } else {
                return Unknown;
            }
        }

    }

    /**
     * Raw values are the sender_type strings that are stored and sent. Employee's raw text is
     * ServiceStation::Employee, not its enum name.
     */
    public enum MessageSenderType {

        Unknown("Unknown"),
        User("User"),
        Employee("ServiceStation::Employee"),
        MemberServices("MemberServices");


        public String rawValue;

        MessageSenderType(String source) {
            rawValue = source;
        }

        public static MessageSenderType fromString(String source) {
            if (source.equals(User.rawValue)) {
                return User;
            } else if (source.equals(Employee.rawValue)) {
                return Employee;
            } else if (source.equals(MemberServices.rawValue)) {
                return MemberServices;
            } else {
                return Unknown;
            }
        }
    }

}
