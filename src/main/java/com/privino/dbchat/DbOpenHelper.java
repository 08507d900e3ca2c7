/*
 * Owns the SQLite file used for chat storage and creates its two tables the first time the file is
 * opened. getInstance hands every DAO the same helper. onCreate builds CHATRECORD, with one row
 * per message, and CHATINGRECORD, with one row per conversation plus a nums column. getString
 * supplies random identifiers.
 */
package com.privino.dbchat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a higher value runs
     * onUpgrade on existing files, and onCreate runs only for new files.
     */
    private static final int DBVERSION = 1;
    private static final String DBNAME = "anwan_1.db";
    /**
     * Single shared helper, created lazily on the first getInstance call.
     */
    private static DbOpenHelper mDbHelperInstance;

    private DbOpenHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from both constructing it; only the Context from the first call is kept, and later
     * ones are ignored.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (mDbHelperInstance == null) {
            synchronized (DbOpenHelper.class) {
                if (mDbHelperInstance == null) {
                    mDbHelperInstance = new DbOpenHelper(context);
                }
            }
        }
        return mDbHelperInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS CHATRECORD").append("(");
        tableSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        tableSql.append("fromUserPid text,");
        tableSql.append("fromHeadImg text,");
        tableSql.append("fromName text,");
        tableSql.append("fromType text,");
        tableSql.append("toUserPid text,");
        tableSql.append("fromContent text,");
        tableSql.append("fromTime text,");
        tableSql.append("isRead text);");
        db.execSQL(tableSql.toString());
        // Clears the builder so the second CREATE statement does not carry the first one's text.
        tableSql.delete(0, tableSql.length());
        tableSql.append("CREATE TABLE IF NOT EXISTS CHATINGRECORD")
                .append("(");
        tableSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        tableSql.append("fromUserPid text,");
        tableSql.append("fromHeadImg text,");
        tableSql.append("fromName text,");
        tableSql.append("fromType text,");
        tableSql.append("toUserPid text,");
        tableSql.append("fromContent text,");
        tableSql.append("fromTime text,");
        tableSql.append("nums text,");
        tableSql.append("isRead text);");
        db.execSQL(tableSql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Random UUID with its four hyphens removed, leaving a 32-character lowercase hex string.
     */
    public static String getString() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid;
    }
}
