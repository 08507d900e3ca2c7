/*
 * Logs chat messages in single_chat_record, one row per insert, with no check for duplicates.
 * query reads back a user's three newest rows by message_time, from every contact together, as
 * SingleChatRecord objects. Category, type and status are ints in the record but sit in TEXT
 * columns. SQLite's TEXT affinity stores them as text, and Cursor.getInt turns them back into
 * numbers. The database handle comes from the shared DbOpenHelper and is opened writable once,
 * when the singleton is built.
 */
package com.privino.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 单个好友的消息记录表数据访问对象
 */
public class SingleChatDAO {
	
	public static final String TABLE_NAME = "single_chat_record";
	
	private static SingleChatDAO mInstance = null;
	private SQLiteDatabase mDb = null;
	
	private SingleChatDAO(Context context) {
		SQLiteOpenHelper dbOpenHelper = DbOpenHelper.getInstance(context);
		mDb = dbOpenHelper.getWritableDatabase();
	}
	
	public static SingleChatDAO getInstance(Context context) {
		if (mInstance == null) {
            // Locks on JsonCacheDAO.class, the same class object that JsonCacheDAO and
            // LatestChatDAO lock on.
            synchronized (JsonCacheDAO.class) {
                if (mInstance == null) {
                    mInstance = new SingleChatDAO(context);
                }
            }
        }
		return mInstance;
	}
	
	/**
	 * Always adds a new row. _id is not written, so AUTOINCREMENT assigns it and the record's own
	 * id is ignored.
	 */
	public void insert(SingleChatRecord cache) {
		ContentValues cv = new ContentValues();
		
		cv.put("user_pid", cache.getUserPid());
		cv.put("contact_id", cache.getContactId());
		cv.put("contact_name", cache.getContactName());
		cv.put("contact_image", cache.getContactImage());
		// These three int values go into TEXT columns and are read back with getInt in query.
		cv.put("message_category", cache.getMessageCategory());
		cv.put("message_type", cache.getMessageType());
		cv.put("message_body", cache.getMessageBody());
		cv.put("message_time", cache.getMessageTime());
		cv.put("message_status", cache.getMessageStatus());
		
		mDb.insert(SingleChatDAO.TABLE_NAME, null, cv);
	}
	
	/**
	 * Calls the single-row insert once per element, each as its own statement, and does nothing
	 * for an empty list.
	 */
	public void insert(List<SingleChatRecord> array) {
		for (SingleChatRecord record : array) {
			insert(record);
		}
	}
	
	/**
	 * Filters only on user_pid, so the three rows returned may come from different contacts. Gives
	 * an empty list when no rows match and null only for a null cursor.
	 */
	public List<SingleChatRecord> query(String userPid) {
		List<SingleChatRecord> array = null;
		String[] columns = new String[] { "*" };
		String selection = "user_pid = ?";
		String[] selectArgs = new String[] { userPid };
		String orderBy = "message_time DESC";
		// Passed as the LIMIT clause string, so at most three rows come back.
		String limit = "3";
		
		Cursor cursor = mDb.query(SingleChatDAO.TABLE_NAME, columns, selection, selectArgs, null, null, orderBy, limit);

		if (cursor == null) {
			return array;
		}
		
		array = new ArrayList<SingleChatRecord>();
		while (cursor.moveToNext()) {
			
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			String user_pid = cursor.getString(cursor.getColumnIndex("user_pid"));
			String contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
			String contact_name = cursor.getString(cursor.getColumnIndex("contact_name"));
			String contact_image = cursor.getString(cursor.getColumnIndex("contact_image"));
			// getInt converts the stored text back to an int. Text that is not numeric would come
			// back as 0.
			int message_category = cursor.getInt(cursor.getColumnIndex("message_category"));
			int message_type = cursor.getInt(cursor.getColumnIndex("message_type"));
			String message_body = cursor.getString(cursor.getColumnIndex("message_body"));
			long message_time = cursor.getLong(cursor.getColumnIndex("message_time"));
			int message_status = cursor.getInt(cursor.getColumnIndex("message_status"));
			
			SingleChatRecord record = new SingleChatRecord();
			record.setId(_id);
			record.setUserPid(user_pid);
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
	 * In-memory copy of one single_chat_record row. Category, type and status are held as ints
	 * here.
	 */
	public static class SingleChatRecord {
		
		private int _id;
		
		private String user_pid;
		
		private String contact_id;
		private String contact_name;
		private String contact_image;
		
		private int message_category;
		private int message_type;
		private String message_body;
		private long message_time;
		private int message_status;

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
		
		public int getMessageCategory() {
			return message_category;
		}
		
		public void setMessageCategory(int message_category) {
			this.message_category = message_category;
		}
		
		public int getMessageType() {
			return message_type;
		}
		
		public void setMessageType(int message_type) {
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
		
		public int getMessageStatus() {
			return message_status;
		}
		
		public void setMessageStatus(int message_status) {
			this.message_status = message_status;
		}
		
	}

}
