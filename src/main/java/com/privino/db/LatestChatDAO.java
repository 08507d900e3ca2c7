/*
 * Stores one row per conversation in latest_chat_record. The key column is group_id when the
 * record has a group id and contact_id otherwise. insert works as an upsert: exists counts the
 * rows matching that key, and then a new row is added or the matching rows get every column
 * rewritten. query returns a user's three newest rows by message_time as LatestChatRecord objects.
 * All work goes through a single writable database handle opened from the shared DbOpenHelper when
 * the singleton is built.
 */
package com.privino.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 最近联系人消息表数据访问对象
 */
public class LatestChatDAO {
	
	public static final String TABLE_NAME = "latest_chat_record";
	
	/**
	 * Lazily created singleton, guarded by the lock below.
	 */
	private static LatestChatDAO mInstance = null;
	private SQLiteDatabase mDb = null;
	
	private LatestChatDAO(Context context) {
		SQLiteOpenHelper dbOpenHelper = DbOpenHelper.getInstance(context);
		mDb = dbOpenHelper.getWritableDatabase();
	}
	
	public static LatestChatDAO getInstance(Context context) {
		if (mInstance == null) {
            // The lock object is JsonCacheDAO.class, the same class object that JsonCacheDAO and
            // SingleChatDAO lock on.
            synchronized (JsonCacheDAO.class) {
                if (mInstance == null) {
                    mInstance = new LatestChatDAO(context);
                }
            }
        }
		return mInstance;
	}
	
	public void insert(LatestChatRecord record) {
		// Every column but _id is written, so an update also overwrites user_pid, names, images
		// and message fields with the record's current values.
		ContentValues cv = new ContentValues();
		
		cv.put("user_pid", record.getUserPid());
		cv.put("group_id", record.getGroupId());
		cv.put("group_name", record.getGroupName());
		cv.put("group_image", record.getGroupImage());
		cv.put("contact_id", record.getContactId());
		cv.put("contact_name", record.getContactName());
		cv.put("contact_image", record.getContactImage());
		cv.put("message_category", record.getMessageCategory());
		cv.put("message_type", record.getMessageType());
		cv.put("message_body", record.getMessageBody());
		cv.put("message_time", record.getMessageTime());
		cv.put("message_status", record.getMessageStatus());
		
		// Example: a record with group_id "g1" is keyed by group_id. If a row with group_id "g1"
		// already exists, it is updated; otherwise a new row is inserted.
		if (!exists(record)) {
			mDb.insert(LatestChatDAO.TABLE_NAME, null, cv);
		} else {
			String idColumn = getIdColumn(record);
			// The where clause filters on the key column only and does not include user_pid.
			String whereClause = idColumn + " = ?";
			String[] whereArgs = { 
					"contact_id".equals(idColumn) ? record.getContactId() : record.getGroupId() 
					};
			mDb.update(LatestChatDAO.TABLE_NAME, cv, whereClause, whereArgs);
		}
		
	}
	
	/**
	 * Runs SELECT COUNT(*) for the record's key column and value, and returns true when the count
	 * is above zero.
	 */
	private boolean exists(LatestChatRecord record) {
		boolean result = false;
		String idColumn = getIdColumn(record);
		String[] columns = new String[] { "COUNT(*)" };
		String selection = idColumn + " = ?";
		String[] selectionArgs = new String[] { 
				"contact_id".equals(idColumn) ? record.getContactId() : record.getGroupId() };
		Cursor cursor = mDb.query(LatestChatDAO.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		
		// A null cursor, or one with no first row, leaves the result false.
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(0) > 0;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	// Records with a group id are keyed by group, others by contact.
	private String getIdColumn(LatestChatRecord record) {
		String groupId = record.getGroupId();
		// TextUtils.isEmpty treats null and "" the same, so both fall back to contact_id.
		return TextUtils.isEmpty(groupId) ? "contact_id" : "group_id";
	}
	
	/**
	 * Returns at most three rows for userPid, newest message_time first. The result is an empty
	 * list when nothing matches and null only when the cursor itself is null.
	 */
	public List<LatestChatRecord> query(String userPid) {
		List<LatestChatRecord> array = null;
		String[] columns = new String[] { "*" };
		String selection = "user_pid = ?";
		String[] selectArgs = new String[] { userPid };
		String orderBy = "message_time DESC";
		// SQLiteDatabase.query takes the LIMIT clause as a string.
		String limit = "3";
		
		Cursor cursor = mDb.query(LatestChatDAO.TABLE_NAME, columns, selection, selectArgs, null, null, orderBy, limit);

		if (cursor == null) {
			return array;
		}
		
		array = new ArrayList<LatestChatRecord>();
		// moveToNext starts before the first row, so the loop also covers the first row and does
		// nothing on an empty cursor.
		while (cursor.moveToNext()) {
			
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String user_pid = cursor.getString(cursor.getColumnIndex("user_pid"));
			
			String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
			String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
			String group_image = cursor.getString(cursor.getColumnIndex("group_image"));
			
			String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
			String contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
			String contact_image = cursor.getString(cursor.getColumnIndex("contact_image"));
			
			String message_category = cursor.getString(cursor.getColumnIndex("message_category"));
			String message_type = cursor.getString(cursor.getColumnIndex("message_type"));
			String message_body = cursor.getString(cursor.getColumnIndex("message_body"));
			// Read as a long to match the INTEGER column and the long field.
			long message_time = cursor.getLong(cursor.getColumnIndex("message_time"));
			String message_status = cursor.getString(cursor.getColumnIndex("message_status"));
			LatestChatRecord record = new LatestChatRecord();
			record.setId(_id);
			record.setUserPid(user_pid);
			
			record.setGroupId(group_id);
			record.setGroupName(group_name);
			record.setGroupImage(group_image);
			
			record.setContactId(contact_id);
			record.setContactName(contact_name);
			record.setContactImage(contact_image);
			
			record.setMessageCategory(message_category);
			record.setMessageType(message_type);
			record.setMessageBody(message_body);
			record.setMessageTime(message_time);
			record.setMessageStatus(message_status);
			
			array.add(record);
		}
		cursor.close();
		return array;
	}
	
	/**
	 * In-memory copy of one latest_chat_record row. _id is set only when the record is read back
	 * by query, and insert does not write it.
	 */
	public static class LatestChatRecord {
		
		private int _id;
		
		private String user_pid;
		
		private String group_id;
		private String group_name;
		private String group_image;
		
		private String contact_id;
		private String contact_name;
		private String contact_image;
		
		private String message_category;
		private String message_type;
		private String message_body;
		private long message_time;
		private String message_status;

		public int getId() {
			return _id;
		}
		
		public void setId(int _id) {
			this._id = _id;
		}
		
		public String getUserPid() {
			return user_pid;
		}
		
		public void setUserPid(String user_pid) {
			this.user_pid = user_pid;
		}
		
		public String getGroupId() {
			return group_id;
		}
		
		public void setGroupId(String group_id) {
			this.group_id = group_id;
		}
		
		public String getGroupName() {
			return group_name;
		}
		
		public void setGroupName(String group_name) {
			this.group_name = group_name;
		}
		
		public String getGroupImage() {
			return group_image;
		}
		
		public void setGroupImage(String group_image) {
			this.group_image = group_image;
		}
		
		public String getContactId() {
			return contact_id;
		}
		
		public void setContactId(String contact_id) {
			this.contact_id = contact_id;
		}
		
		public String getContactName() {
			return contact_name;
		}
		
		public void setContactName(String contact_name) {
			this.contact_name = contact_name;
		}
		
		public String getContactImage() {
			return contact_image;
		}
		
		public void setContactImage(String contact_image) {
			this.contact_image = contact_image;
		}
		
		public String getMessageCategory() {
			return message_category;
		}
		
		public void setMessageCategory(String message_category) {
			this.message_category = message_category;
		}
		
		public String getMessageType() {
			return message_type;
		}
		
		public void setMessageType(String message_type) {
			this.message_type = message_type;
		}
		
		public String getMessageBody() {
			return message_body;
		}
		
		public void setMessageBody(String message_body) {
			this.message_body = message_body;
		}
		
		public long getMessageTime() {
			return message_time;
		}
		
		public void setMessageTime(long message_time) {
			this.message_time = message_time;
		}
		
		public String getMessageStatus() {
			return message_status;
		}
		
		public void setMessageStatus(String message_status) {
			this.message_status = message_status;
		}
		
	}

}
