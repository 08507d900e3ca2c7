/*
 * Stores and reads single chat messages in the CHATRECORD table through the shared DbOpenHelper
 * instance. add inserts one message with bound parameters. queryLast returns the newest messages
 * of one two-person conversation, and queryAll returns every row; both map rows into ChatRecord
 * and force nums to "0". Methods that use the db field reassign it on each call, while the two
 * query methods fetch their own local handle and close it after reading. dropTableChatRecord
 * rebuilds the table with the same columns as DbOpenHelper.onCreate, so a schema change has to be
 * made in both places.
 */
package com.privino.dbchat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordDao {

    /**
     * Only remembers the handle fetched most recently; each method that uses it fetches a fresh
     * one first, so no method relies on an earlier call having opened it.
     */
    private SQLiteDatabase db;
    public DbOpenHelper dbOpenHelper;

    /**
     * Must match the table name that DbOpenHelper.onCreate creates, or every statement here fails
     * with no such table.
     */
    private static final String TABLENAME = "CHATRECORD";

    public ChatRecordDao(Context context) {
        dbOpenHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Deletes every stored message by dropping the table, then recreates it with a column list
     * identical to DbOpenHelper.onCreate.
     */
    public void dropTableChatRecord() {
        db = dbOpenHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + " ");
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS ");
        tableSql.append(TABLENAME).append("(");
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
    }

    /**
     * 修改
     * 
     * @param id
     * @param recruitment
     * @return
     */
    public boolean update(int id, int recruitment) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        try {
            db.execSQL("update account set amount=? where _id=?", new String[] {
                    String.valueOf(recruitment), String.valueOf(id) });
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加聊天记录
     * 
     * @param mChatRecord
     * @return
     */
    public boolean add(ChatRecord mChatRecord) {
        boolean result = false;
        db = dbOpenHelper.getWritableDatabase();
        // Values are bound by position, so this order must match the column list in key one to
        // one; pid and nums are not inserted.
        String[] value = new String[] { mChatRecord.getFromUserPid(),
                mChatRecord.getFromHeadImg(), mChatRecord.getFromName(),
                mChatRecord.getFromType(), mChatRecord.getToUserPid(),
                mChatRecord.getFromContent(), mChatRecord.getFromTime(),
                mChatRecord.getIsRead() };
        String key = "fromUserPid,fromHeadImg,fromName,fromType,toUserPid,fromContent,fromTime,isRead";
        // Only SQLException is caught and turned into a false result; any other runtime exception
        // reaches the caller.
        try {
            db.execSQL("insert into " + TABLENAME + "(" + key
                    + ")values(?,?,?,?,?,?,?,?)", value);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清空表
     */
    public void deleteAll() {
        db = dbOpenHelper.getWritableDatabase();
        // A null where clause deletes every row but keeps the table, and the AUTOINCREMENT counter
        // is not reset.
        db.delete(TABLENAME, null, null);
    }

    /**
     * 返回总条数
     * 
     * @return
     */
    public int getAllCount() {
        db = dbOpenHelper.getReadableDatabase();
        // count(*) always yields exactly one row, with 0 for an empty table, so moveToFirst and
        // getInt(0) always find a value.
        Cursor cursor = db.rawQuery("select count(*) from " + TABLENAME, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        return result;
    }

    /**
     * 按照条件去获取数据
     * 
     * @param from
     * @param to
     * @param limit
     * @return
     */
    public List<ChatRecord> queryLast(String from, String to, String limit) {
        List<ChatRecord> lists = new ArrayList<ChatRecord>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String table = TABLENAME;
        String[] columns = null;
        // Matches the conversation in both directions: with from = "a" and to = "b" the arguments
        // become a, b, b, a, which selects both a→b and b→a messages.
        String selection = "(fromUserPid=? and toUserPid=?) or (fromUserPid=? and toUserPid=?)";
        String[] selectionArgs = new String[] { from, to, to, from };
        String groupBy = null;
        String having = null;
        // Newest first by insertion id; limit becomes the SQL LIMIT, so "20" yields the 20 most
        // recent messages in descending order, and null applies no limit.
        String orderBy = "_id desc";
        Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so column order in the table does not matter, but
            // each name must exist or getColumnIndex returns -1.
            String pid = cursor.getString(cursor.getColumnIndex("_id"));
            String fromUserPid = cursor.getString(cursor
                    .getColumnIndex("fromUserPid"));
            String fromHeadImg = cursor.getString(cursor
                    .getColumnIndex("fromHeadImg"));
            String fromName = cursor.getString(cursor.getColumnIndex("fromName"));
            String fromType = cursor.getString(cursor.getColumnIndex("fromType"));
            String toUserPid = cursor.getString(cursor.getColumnIndex("toUserPid"));
            String fromContent = cursor.getString(cursor
                    .getColumnIndex("fromContent"));
            String fromTime = cursor.getString(cursor.getColumnIndex("fromTime"));
            String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
            // nums is fixed at "0" because CHATRECORD has no such column.
            ChatRecord mChatRecord = new ChatRecord(pid, fromUserPid,
                    fromHeadImg, fromName, fromType, toUserPid, fromContent,
                    fromTime, "0", isRead);
            lists.add(mChatRecord);
        }
        // Closed only after the loop has consumed the cursor, because reading from a cursor needs
        // the database open.
        db.close();
        return lists;
    }

    /**
     * 查询所有消息列表
     * 
     * @return
     */
    public List<ChatRecord> queryAll() {
        List<ChatRecord> lists = new ArrayList<ChatRecord>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String table = TABLENAME;
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // No ORDER BY, so rows come back in whatever order SQLite chooses.
        String orderBy = null;
        Cursor cursor = db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        while (cursor.moveToNext()) {
            String pid = cursor.getString(cursor.getColumnIndex("_id"));
            String fromUserPid = cursor.getString(cursor
                    .getColumnIndex("fromUserPid"));
            String fromHeadImg = cursor.getString(cursor
                    .getColumnIndex("fromHeadImg"));
            String fromName = cursor.getString(cursor.getColumnIndex("fromName"));
            String fromType = cursor.getString(cursor.getColumnIndex("fromType"));
            String toUserPid = cursor.getString(cursor.getColumnIndex("toUserPid"));
            String fromContent = cursor.getString(cursor
                    .getColumnIndex("fromContent"));
            String fromTime = cursor.getString(cursor.getColumnIndex("fromTime"));
            // CHATRECORD has no nums column
            String nums = "0";
            String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
            ChatRecord mMyMessage = new ChatRecord(pid, fromUserPid,
                    fromHeadImg, fromName, fromType, toUserPid, fromContent,
                    fromTime, nums, isRead);
            lists.add(mMyMessage);
        }
        db.close();
        return lists;
    }

    /**
     * 事务
     */
    public void trans() {
        db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update account set amount=? where _id=?", new String[] {
                    String.valueOf(200), String.valueOf(1) });
            int i = 10 / 0;
            db.execSQL("update account set amount=? where _id=?", new String[] {
                    String.valueOf(100), String.valueOf(2) });
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

}
