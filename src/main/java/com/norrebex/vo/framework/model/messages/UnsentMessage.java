/*
 * Queues a message for sending by linking its id to a location id in the unsent_messages table.
 * Building one from a MessageResponse prepares that message, assigns a temporary id and records
 * the message's id, and the message is exposed as the dependent model. fetchUnsentMessages runs
 * SELECT_UNSENT_MESSAGES and rebuilds one UnsentMessage per joined row, with its message when the
 * join found one.
 */
package com.norrebex.vo.framework.model.messages;

import android.content.ContentValues;
import android.database.Cursor;

import com.norrebex.vo.framework.database.ObDbModel;
import com.norrebex.vo.framework.database.ObDbReader;
import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.database.queries.ObDbMessageQueries;
import com.norrebex.vo.framework.model.users.MessageResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UnsentMessage implements ObDbModel {
	private long identifier;
	private long messageId;
	private MessageResponse message;	
	private long locationId;
	
	public UnsentMessage(MessageResponse message, long locationId) {
		
		// Runs before getIdentifier is read, so messageId holds whatever id the message carries
		// after preparation.
		message.prepareForSending();
		
		this.identifier = ObDbWriter.generateTemporaryId();
		this.message = message;
		this.locationId = locationId;
		this.messageId = (long)message.getIdentifier();
	}
	
	/**
	 * Expects a row from SELECT_UNSENT_MESSAGES, which holds the unsent columns and the joined
	 * message columns.
	 */
	public UnsentMessage(Cursor unsentMessageCursor) {
		
		this.identifier = unsentMessageCursor.getLong(unsentMessageCursor.getColumnIndex("unsent_messages_id"));
		this.messageId = unsentMessageCursor.getLong(unsentMessageCursor.getColumnIndex("unsent_messages_message_id"));
		this.locationId = unsentMessageCursor.getLong(unsentMessageCursor.getColumnIndex("unsent_messages_location_id"));
		
		// The join may leave the message columns null; only build the message
    	// when the joined message id is present.
    	int messageIdColumn = unsentMessageCursor.getColumnIndex("messages_id");
    	
    	if(!unsentMessageCursor.isNull(messageIdColumn)) {
    		this.message = new MessageResponse(unsentMessageCursor);
    	}
	}
	
	public static List<UnsentMessage> fromCursor(Cursor cursor) {
    	List<UnsentMessage> models = new ArrayList<UnsentMessage>();
    	
    	while(cursor.moveToNext()) {
    		models.add(new UnsentMessage(cursor));
    	}
    	
    	return  models;
    }
	
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

    	values.put("unsent_messages_id", this.identifier);
        values.put("unsent_messages_message_id", this.messageId);
        values.put("unsent_messages_location_id", this.locationId);
    	
        return values;
	}

	@Override
	public String getUpdateWhereClause() {
		// identifier 5 gives "unsent_messages_id = 5".
		return String.format(Locale.US, "%s = %d", "unsent_messages_id", this.identifier);
	}

	@Override
	public List<? extends ObDbModel> getDependentModels() {
		// When no message was joined, the list holds one null element.
		return Arrays.asList(this.message);
	}
	
	public static interface UnsentMessageCollectionCallback extends ObDbReader.ObDbReaderCallback<List<UnsentMessage>> { }
	
	/**
	 * On failure the callback gets an empty list together with the exception. The cursor is read
	 * only when the query succeeded.
	 */
	public static void fetchUnsentMessages(final UnsentMessageCollectionCallback callback) {
		
		ObDbReader.fetchFromQuery(ObDbMessageQueries.SELECT_UNSENT_MESSAGES, new ObDbReader.ObDbReaderCallback<Cursor>() {

			public void onResult(boolean success, Cursor result, Exception context) {
				
				List<UnsentMessage> messages;
				
				if(success) {
					messages = UnsentMessage.fromCursor(result);
				}
				else {
					messages = new ArrayList<UnsentMessage>();
				}
				
				callback.onResult(success, messages, context);
			}
		});
	}
	
	public MessageResponse getMessage() {
		return this.message;
	}
	
	public long getLocationId() {
		return this.locationId;
	}
	
	public String getTableName() {
		return "unsent_messages";
	}
}
