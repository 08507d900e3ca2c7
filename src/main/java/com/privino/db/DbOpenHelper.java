/*
 * Opens the single SQLite file "privino.db" at schema version 1. When the file is first created,
 * it builds three tables: a request/response JSON cache, a per-message chat log and a latest-chat
 * table. Table names are taken from the TABLE_NAME constants of the three DAO classes, so a rename
 * there changes the schema. The DAOs share the one helper returned by getInstance.
 */
package com.privino.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description SQL 数据库共享
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	
	public static final String SQLITE_NAME = "privino.db";
	
	/**
	 * Lazily created process-wide instance, returned by getInstance.
	 */
	private static DbOpenHelper mInstance = null;
	
	private DbOpenHelper(Context context) {
		// Passing null as the factory uses the default cursor factory. Version 1 is what decides
		// whether onUpgrade is ever called.
		super(context, SQLITE_NAME, null, 1);
	}
	
	/**
	 * The first caller's context builds the helper, and later calls ignore their context argument
	 * and return that same instance.
	 */
	public static DbOpenHelper getInstance(Context context) {
		if (mInstance == null) {
            synchronized (DbOpenHelper.class) {
                if (mInstance == null) {
                    mInstance = new DbOpenHelper(context);
                }
            }
        }
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, and creates all three tables in one
		// pass.
		createJsonCache(db);
        createMessageRecord(db);
        createMessageLatest(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	private void createJsonCache(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS means running this against an existing table changes nothing.
		sb.append("CREATE TABLE IF NOT EXISTS "+ JsonCacheDAO.TABLE_NAME +" ( ");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("request TEXT, ");
        sb.append("response TEXT)");
        db.execSQL(sb.toString());
	}
	
	private void createMessageRecord(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS "+ SingleChatDAO.TABLE_NAME +" ( ");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("user_pid TEXT, ");
        sb.append("contact_id TEXT, ");
        sb.append("contact_name TEXT, ");
        sb.append("contact_image TEXT, ");
        sb.append("message_category TEXT, ");
        sb.append("message_type TEXT, ");
        sb.append("message_body TEXT, ");
        // message_time is the only INTEGER column apart from _id. The DAOs write a long here and
        // read it back with getLong.
        sb.append("message_time INTEGER, ");
        sb.append("message_status TEXT)");
        db.execSQL(sb.toString());
	}
	
	/**
	 * Has the same columns as the single chat table plus three group columns. LatestChatDAO keys
	 * each row by either group_id or contact_id.
	 */
	private void createMessageLatest(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS "+ LatestChatDAO.TABLE_NAME +" ( ");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

        sb.append("user_pid TEXT, ");
        sb.append("group_id TEXT, ");
        sb.append("group_name TEXT, ");
        sb.append("group_image TEXT, ");
        sb.append("contact_id TEXT, ");
        sb.append("contact_name TEXT, ");
        sb.append("contact_image TEXT, ");
        sb.append("message_category TEXT, ");
        sb.append("message_type TEXT, ");
        sb.append("message_body TEXT, ");
        sb.append("message_time INTEGER, ");
        sb.append("message_status TEXT)");
        db.execSQL(sb.toString());
	}

}
